/*
 * Plain stand-in for the host that runs deep-learning models, which is not rebuilt here. A model
 * is a folder of the models directory; with no host to load it, no model is ever valid, so the
 * deep-learning threshold mode runs and finds no model.
 */
package deepimagej;

import java.io.File;

public class DeepImageJ
{
    public final String dirname;
    public final String path;
    public boolean valid;

    public DeepImageJ(String pathModel, String dirname)
    {
        this.path = pathModel;
        this.dirname = dirname;
        this.valid = false;
    }

    public String getName()
    {
        return dirname;
    }

    public String getPath()
    {
        return path + File.separator + dirname;
    }

    public boolean getValid()
    {
        return valid;
    }
}
