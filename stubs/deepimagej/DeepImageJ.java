/*
 * Plain stand-in for the host that runs deep-learning models, which is not rebuilt here. A model
 * is a folder of the models directory; with no host to load it, no model is ever valid, so the
 * deep-learning threshold mode runs and finds no model.
 */
package deepimagej;

public class DeepImageJ
{
    public final String dirname;
    public final String path;

    public DeepImageJ(String pathModel, String dirname)
    {
        this.path = pathModel;
        this.dirname = dirname;
    }

    public String getName()
    {
        return dirname;
    }

    public String getPath()
    {
        return path + java.io.File.separator + dirname;
    }

    public boolean getValid()
    {
        return false;
    }
}
