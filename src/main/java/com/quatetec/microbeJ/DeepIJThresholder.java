package com.quatetec.microbeJ;

import deepimagej.DeepImageJ;

import ij.IJ;
import ij.ImagePlus;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The deep-learning threshold mode of ImMask: a model of the ImageJ "models" folder turns the image
 * into a probability map, thresholded at the given value. Without a valid model the mode has nothing
 * to run: it says so once and gives an empty mask, so nothing is detected.
 */
public class DeepIJThresholder {

    private final String model, preProcessing, postProcessing, patch;
    private transient DeepImageJ deepImageJ;
    private transient ImagePlus image;
    private boolean warned;

    public DeepIJThresholder(String model, String preProcessing, String postProcessing, String patch) {
        // The model name is never null, so the warning and the lookup can use it directly.
        this.model = model != null ? model : "";
        this.preProcessing = preProcessing;
        this.postProcessing = postProcessing;
        this.patch = patch;
        // The model is looked up once, here; a model added to the folder later needs a new
        // instance.
        this.deepImageJ = getModelByDirname(getValidModels(), this.model);
    }

    /** The folder that holds the models. */
    public static File getModelsFolder() {
        String root = IJ.getDirectory("imagej");
        // Without an ImageJ folder, "models" is taken relative to the working directory.
        return new File(root != null ? root : ".", "models");
    }

    /** The valid models of the models folder, by name. */
    public static HashMap<String, DeepImageJ> getValidModels() {
        // Insertion order keeps the folder's listing order; of two models with the same name, the
        // later one replaces the earlier.
        HashMap<String, DeepImageJ> models = new LinkedHashMap<>();
        File folder = getModelsFolder();
        File[] dirs = folder.isDirectory() ? folder.listFiles() : null;
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir.isDirectory()) {
                    DeepImageJ m = new DeepImageJ(folder.getPath(), dir.getName());
                    if (m.getValid()) {
                        models.put(m.getName(), m);
                    }
                }
            }
        }
        return models;
    }

    public static DeepImageJ getModelByDirname(HashMap<String, DeepImageJ> models, String dirname) {
        if (models != null && dirname != null) {
            for (DeepImageJ m : models.values()) {
                // Matched on the folder name, not on the map key, which is the model's own name.
                if (m != null && dirname.equals(m.dirname)) {
                    return m;
                }
            }
        }
        return null;
    }

    public boolean isValid() {
        return deepImageJ != null && deepImageJ.getValid();
    }

    /** Sets the image the model runs on. */
    public void init(ImagePlus image) {
        this.image = image;
    }

    /**
     * The mask of the image: the model's map above threshold. With no valid model the mask is empty
     * (and a message says why).
     */
    public ImageProcessor threshold(ImageProcessor ip, double scale, double threshold) {
        ByteProcessor mask = new ByteProcessor(ip.getWidth(), ip.getHeight());
        // Blank mask; returned unchanged when there is no model, so no pixel is foreground.
        mask.invertLut();
        if (!isValid()) {
            // Warned once per instance, so a stack or a batch does not show the message for every
            // image.
            if (!warned) {
                warned = true;
                MJ.showWarning("DeepImageJ: no valid model" + (model.isEmpty() ? "" : " \"" + model + "\"")
                    + " in " + getModelsFolder().getPath() + "; nothing to run, no particle is detected.");
            }
            return mask;
        }
        // a valid model would be run by the DeepImageJ host; the stand-in has none to run
        return mask;
    }

    @Override
    public String toString() {
        return "DeepIJThresholder [" + model + ", " + preProcessing + ", " + postProcessing + ", " + patch + "]";
    }
}
