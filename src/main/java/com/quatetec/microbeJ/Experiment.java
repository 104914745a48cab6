/*
 * Holds one analysis run, from its settings through detection to the results table, and saves or
 * reloads it from disk. run(ImPlus) loads the image and calls detection(ImPlus, Property), which
 * fills listParticles with one ListOfSubParticle per image field through the per-field
 * detection(int, ...). setResult(Property) then turns those lists into a Result stored in the
 * transient result field, which show(...) displays, edits or exports. The static runAndSave and
 * runAndFlush helpers drive batch work: they build one Experiment per image series and store each
 * Result as a .res file. The static nbExperiment counter is shared by all instances and numbers
 * experiments that have no name.
 */
package com.quatetec.microbeJ;

import com.quatetec.microbeJ.panels.BacteriaPanel;
import com.quatetec.microbeJ.panels.ExperimentPanel;
import com.quatetec.microbeJ.panels.ImagePanel;
import com.quatetec.microbeJ.panels.InfoPanel;
import com.quatetec.microbeJ.panels.MaximaPanel;
import com.quatetec.microbeJ.value.ExperimentNameValue;
import com.quatetec.resultJ.Data;
import com.quatetec.resultJ.FileExtension;
import com.quatetec.resultJ.IconNode;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.ListOfRoi;
import com.quatetec.resultJ.PanelTreeList;
import com.quatetec.resultJ.PanelTreeNode;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.Serializer;
import com.quatetec.resultJ.Template;
import com.quatetec.resultJ.TypeParameters;
import com.quatetec.resultJ.panels.TemplatePanel;
import com.quatetec.resultJ.value.ListValue;
import com.quatetec.resultJ.value.TimeValue;

import ij.gui.Overlay;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

@SuppressWarnings("ALL")
public class Experiment implements Serializable, PanelTreeList, Runnable {

    public static String INI_PATH = "MicrobeJ.ini";
    /**
     * Type labels read by index in getSubParticleType, which returns an empty string for any index
     * outside 0 to 3.
     */
    public static String[] SUB_PARTICLE_TYPE = new String[]{"Point", "Foci", "Bacteria", "Filament"};
    /**
     * Holds 21 colours matched by position with COLOR_NAME. The last two have alpha 0, so they are
     * fully transparent, and getColorIndex reports unknown colours as the second to last index.
     */
    public static Color[] COLOR_EXPERIMENT = new Color[]{Color.green, Color.orange, Color.blue, Color.red,
            Color.yellow, Color.cyan, Color.magenta, Color.pink, new Color(154, 205, 50), new Color(218, 165, 32),
            new Color(95, 158, 160), new Color(220, 20, 60), new Color(240, 230, 140), new Color(72, 209, 204),
            new Color(153, 50, 204), new Color(255, 105, 180), Color.WHITE, Color.BLACK, Color.GRAY,
            new Color(255, 255, 255, 0),
            new Color(0, 0, 0, 0)};
    /**
     * Gives one display name per COLOR_EXPERIMENT entry, in the same order and count (21), so one
     * index from getColorIndex picks both the colour and its label. The two transparent entries
     * are labelled "Rainbow" and "*none*".
     */
    public static String[] COLOR_NAME = new String[]{"Green", "Orange", "Blue", "Red", "Yellow", "Cyan", "Magenta",
            "Pink", "Yellow green", "Golden orange", "Cadet blue", "Crimson red", "Khaki yellow", "Turquoise",
            "Dark orchid", "Hot pink", "White", "Black", "Gray", "Rainbow", "*none*"};
    /**
     * Static counter shared by every instance. Each Experiment(Property) call and each clear() of
     * a default-named experiment increment it, and setName reads its current value to build the
     * "Experiment N" default.
     */
    public static int nbExperiment = 0;
    /**
     * Receives the result of duplicate() on the Property given to setParameters, not the caller's
     * reference itself. Template, name and description are re-derived from it each time it is set.
     */
    private Property parameters;
    /**
     * Indexed by image field, so slot i belongs to field i. Fields outside the SLICE range stay
     * null, and the array starts empty until detection runs.
     */
    private ListOfSubParticle[] listParticles;
    private Template template;
    /**
     * Transient, so Java serialization does not write it. After load it is null until
     * getResult(true) or show rebuilds or creates it.
     */
    private transient Result result;
    /**
     * Holds a random UUID string that is regenerated by clear() and copied into every
     * ExperimentNameValue built by getNameValue.
     */
    private String id;
    private String name;
    private String description = "";
    private String index = "";
    /**
     * Holds the creation date in the pattern M/d/y, set once in the constructor and passed on to
     * each ExperimentNameValue.
     */
    private String date;
    /**
     * Zero-based series index; getNameValue reports it as serie + 1.
     */
    private int serie = 0;
    private ImPlus image;
    /**
     * Set to true at the start of run and back to false only after detection and result generation
     * finish. An early return for a missing image therefore leaves it true.
     */
    private boolean error;
    private String path;
    /**
     * Output codes dispatched by show(int, Result). The value 7 is not among them.
     */
    public static final int OUTPUT_TEST_ACTIVE_FRAME = 1;
    public static final int OUTPUT_TEST_ALL_FRAME = 2;
    public static final int OUTPUT_EDIT_BLANK = 3;
    public static final int OUTPUT_EDIT = 4;
    public static final int OUTPUT_TEMPLATE = 5;
    public static final int OUTPUT_RESULT_TABLE = 6;
    /**
     * Behaves like OUTPUT_RESULT_TABLE in show(int, Result), except that the template is not
     * attached to the result shown.
     */
    public static final int OUTPUT_RESULT_TABLE_ACTIVE_IMG = 9;
    public static final int OUTPUT_MATLAB = 8;
    private static final long serialVersionUID = 1L;

    /**
     * Delegates with a fresh Property, so NAME is empty and the name falls back to the "Experiment
     * N" default.
     */
    public Experiment() {
        this(new Property());
    }

    /**
     * setParameters runs before nbExperiment++, so its setName sees the old count. With the
     * counter at 0, new Experiment() is named "Experiment 0" and the counter then becomes 1.
     * listParticles starts empty, so setResult and getWeight see zero fields until detection runs.
     */
    public Experiment(Property parameter) {
        setParameters(parameter);
        setID();
        nbExperiment++;
        listParticles = new ListOfSubParticle[0];
        date = new SimpleDateFormat("M/d/y").format(new Date());
    }

    /**
     * setName runs after the delegated constructor has already incremented the counter. It
     * replaces any NAME read from the parameters, and an empty name gets the incremented number.
     */
    public Experiment(String name, Property parameter) {
        this(parameter);
        setName(name);
    }

    /**
     * The description argument replaces the DESCRIPTION value that setParameters read from the
     * parameters.
     */
    public Experiment(String name, String description, Property parameter) {
        this(parameter);
        setName(name);
        setDescription(description);
    }

    public Experiment(String name, String description, int serie, Property parameter) {
        this(parameter);
        setName(name);
        setDescription(description);
        setSerie(serie);
    }

    /**
     * runAndSave calls this with its batchFolder as description and its batchIndex as index.
     * getNameValue then rebuilds the same dotted full name as the batch file root.
     */
    public Experiment(String name, String description, String index, int serie, Property parameter) {
        this(parameter);
        setName(name);
        setIndex(index);
        setDescription(description);
        setSerie(serie);
    }

    /**
     * Random UUID in String format.
     * @return UUID
     */
    public final String setID() {
        // Called by the constructor and by clear(), so an experiment that has been cleared carries
        // a new identifier in the results produced afterwards.
        id = UUID.randomUUID().toString();
        return id;
    }

    /**
     * Defines the name of the experiment.
     * @param name name
     */
    public final void setName(String name) {
        // An empty name becomes "Experiment " plus the current counter, for example "Experiment 4"
        // when nbExperiment is 4. A null name throws NullPointerException on length().
        this.name = name.length() == 0 ? "Experiment " + nbExperiment : name;
    }

    /**
     * Returns the name of the experiment.
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * Defines the description of the experiment.
     * @param description description
     */
    public final void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the description of the experiment.
     * @return description
     */
    public String getDescription() {
        return description;
    }

    public final void setIndex(String index) {
        this.index = index;
    }

    public String getIndex() {
        return index;
    }

    public final void setSerie(int serie) {
        this.serie = serie;
    }

    /**
     * Returns the serie number of the experiment.
     * @return serie
     */
    public int getSerie() {
        return serie;
    }

    /**
     * Get the identifier of the Experiment
     * @return the identifier of the Experiment
     */
    public String getId() {
        return id;
    }
    
    /**
     * Sets the file path of the experiment
     * @param path
     */
    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        // Returns an empty string rather than null for experiments that were never loaded from
        // disk.
        return path != null ? path : "";
    }

    /**
     * Defines the Template associated with the experiment.
     * @param parameter parameter
     */
    public final void setTemplate(Property parameter) {
        // A null argument is treated as an empty Property, whose TEMPLATE defaults to false, so
        // the template becomes null.
        Property param = parameter != null ? parameter : new Property();
        // RESULT_TEMPLATE is read only when TEMPLATE is true; otherwise any earlier template is
        // replaced by null.
        setTemplate(param.getB("TEMPLATE", false) ? (Template) param.get("RESULT_TEMPLATE") : null);
    }

    /**
     * Defines the Template associated with the experiment.
     * @param input input
     */
    public void setTemplate(Template input) {
        template = input;
    }

    /**
     * Returns the Template associated with the experiment.
     * @return template
     */
    public Template getTemplate() {
        return template;
    }

    /**
     * Returns the Property of the experiment.
     * @return parameter
     */
    public Property getParameters() {
        return parameters;
    }

    /**
     * Defines the Property associated with the experiment.
     * @param parameter parameter
     */
    public final void setParameters(Property parameter) {
        Property param = parameter != null ? parameter : new Property();
        // The experiment keeps the duplicate, and the template, description and name below are all
        // derived from it in that order.
        parameters = param.duplicate();
        setTemplate(parameters);
        // Resets the description on every call; it is empty when DESCRIPTION is absent.
        description = parameters.getS("DESCRIPTION", "");
        // An absent or empty NAME gives the "Experiment N" default through setName.
        setName(parameters.getS("NAME", ""));
    }

    /**
     * Defines the Property associated with the experiment.
     * @param inputFile path of the file
     */
    public final void setParameters(String inputFile) {
        // Reads the file through the static getParameters(String). An unreadable file yields an
        // empty Property, which resets the name, description and template to their defaults.
        setParameters(getParameters(inputFile));
    }

    /**
     * Defines the reference image of the experiment.
     * @param input inputImage
     */
    public void setImage(ImPlus input) {
        image = input;
    }

    /**
     * Clear all References and results contained in the experiment.
     */
    public void clear() {
        setID();
        // Keeps the field slots and clears each existing list in place; null slots are skipped.
        for (ListOfSubParticle list : listParticles) {
            if (list != null) {
                list.clear();
            }
        }
        // Drops the stored Result; getResult(true) or show must rebuild or recreate it.
        result = null;
        // Renumbers only names of the form "Experiment <digits>". For example, "Experiment 3" with
        // the counter at 5 becomes "Experiment 6", while a user-given name is kept.
        if (name.matches("Experiment [0-9]+")) {
            nbExperiment++;
            setName("");
        }
    }

    @Override
    public void run() {
        // The Runnable entry point takes its image from getImage(), which honours
        // IMAGE_OPENING_MODE.
        run(getImage());
    }

    public void run(String path) {
        // Retargets the image held in the parameters to the folder given by path before running.
        run(getImage(path));
    }

    /**
     * Performs the analysis of the experiment with the given image and the experiment parameters.
     * Stores the results within the current Experiment object.
     *
     */
    public void run(ImPlus img) {
        // Marks the run as failed up front, so a missing image or a thrown exception leaves
        // isError() true.
        error = true;
        // Replaces the stored image even when it is null, which the check below then reports.
        image = img;
        if (parameters.getB("CLEAR_MEMORY", false)) {
            MJ.showStatus("Clear Memory");
            MJ.clearMemory();
        }
        MJ.showStatus(getName());
        if (image == null) {
            MJ.showError("No Image found");
            return;
        }
        // The image is loaded before detection, because detection reads each of its fields.
        image.load();
        double time = System.currentTimeMillis();
        // detection fills listParticles and setResult then reads them with the same parameters, so
        // the order of these two calls cannot be swapped.
        detection(image, parameters);
        setResult(parameters);
        // Elapsed milliseconds become seconds and are multiplied back for formatTime. For example,
        // 2500 ms gives 2.5 and then 2500 again.
        double analysisTime = (System.currentTimeMillis() - time) / 1000d;
        MJ.showStatus("Done (" + MJ.formatTime(analysisTime * 1000d) + ")");
        error = false;
    }

    /**
     * Convenience form with no batch folder or index that never flushes the caller's image.
     */
    public static File[] runAndSave(String name, String path, ImPlus image, Property parameters) {
        return runAndSave(name, "", "", path, image, parameters, false);
    }

    public static File[] runAndSave(String name, String batchFolder, String batchIndex, String path, ImPlus image, 
            Property parameters, boolean flush) {
        // An empty output path or a null image returns an empty array without running anything.
        if (!path.isEmpty() && image != null) {
            Experiment exp;
            int nbSeries = image.getLoadingSeriesCount();
            // Holds one output file per image series. A series count of 0 skips the loop and
            // returns this empty array.
            File[] result = new File[nbSeries];
            String root = getFullName(name, batchFolder, batchIndex);
            for (int i = 0 ; i < nbSeries ; i++) {
                // Only multi-series images get a suffix. For example, name "cells", batch folder
                // "A" and index "2" with 3 series give "cells.A.2_s1" to "cells.A.2_s3".
                String filename = (nbSeries > 1) ? root + "_s" + (i + 1) : root;
                // Adds a separator only when the path does not already end with one.
                String output = (path.endsWith(File.separator) ? path + filename + ".res" : path + File.separator + filename + ".res");
                // Passes the series index so that the stored name reports series i + 1.
                exp = new Experiment(name, batchFolder, batchIndex, i, parameters);
                ImPlus currentImage;
                if (nbSeries > 1) {
                    // Each series works on a duplicate, so setDefaultSerie does not change the
                    // caller's image; a single series uses the image directly.
                    currentImage = image.duplicate();
                    currentImage.setDefaultSerie(i);
                } else {
                    currentImage = image;
                }
                exp.run(currentImage);
                // A failed run or a pressed Escape stops the batch and returns an empty array,
                // even if files for earlier series were already stored.
                if (!(exp.isError()) && !MJ.escapePressed()) {
                    // getResult() regenerates the Result from the detected lists before it is
                    // stored.
                    Result res = exp.getResult();
                    res.store(output, false);
                    Template template = exp.getTemplate();
                    if (template != null) {
                        // Template panels are written under the BATCH_FOLDER parameter (empty by
                        // default) with the same file root as the .res file.
                        template.savePanels(parameters.getS("BATCH_FOLDER", ""), filename, res);
                    }
                    // Only runAndFlush asks for flushing, since there the image was created just
                    // for this batch.
                    if (flush) {
                        currentImage.flush();
                    }
                    result[i] = new File(output);
                    exp = null;
                    MJ.clearMemory();
                } else {
                    if (flush) {
                        currentImage.flush();
                    }
                    exp = null;
                    return new File[0];
                }
            }
            return result;
        }
        return new File[0];
    }

    public static File[] runAndFlush(String name, String batchFolder, String batchIndex, File input, Property parameters) {
        if (input.exists()) {
            // Returns null for input that does not exist, or for a directory when the parameters
            // hold no template image.
            ImPlus image = getImage(name, input, parameters);
            if (image != null) {
                // Results go into the input directory itself, or into the parent folder when the
                // input is a file.
                return runAndSave(name, batchFolder, batchIndex, input.isDirectory() ? input.getPath() : input.getParent(), image, parameters, true);
            }
        }
        return new File[0];
    }

    /**
     * Returns true if the last analysis failed.
     * @return <b>true</b> if analysis at an error state
     */
    public boolean isError() {
        return error;
    }

    /**
     * Returns true if the last analysis passed without error.
     * @return <b>true</b> if analysis finished correctly
     */
    public boolean isDone() {
        // Because error starts false, a new experiment reports done before any run.
        return !error;
    }

    /**
     * Returns the reference image of the experiment according to the parameters settings.
     * With the opening modes 2 and 3, the image is taken from the image directory of the parameters.
     * @return inputImage
     */
    public ImPlus getImage() {
        // Opening modes 2 and 3 point the image at IMAGE_DIRECTORY; every other mode, including
        // the default 0, passes null and keeps the image's own location.
        int openingMode = parameters.getI("IMAGE_OPENING_MODE", 0);
        if (openingMode == 2 || openingMode == 3) {
            return getImage(parameters.getS("IMAGE_DIRECTORY", ""));
        }
        return getImage(null);
    }

    public ImPlus getImage(String path) {
        // Starts from the image held in the parameters; when there is none, null is returned.
        ImPlus img = parameters.getImage();
        if (img != null) {
            // A "current" image setting is resolved to ImageJ's active image, and any path is then
            // ignored.
            if (img.isCurrent()) {
                img = ImPlus.getCurrentImPlus();
            } else if (path != null && path.length() > 0) {
                // Duplicates before retargeting, so the folder of the image in the parameters
                // stays unchanged. A null or empty path returns the parameters' image itself.
                img = img.duplicate();
                img.setFolder(path);
            }
        }
        return img;
    }

    public static ImPlus getImage(String name, File input, Property parameters) {
        return getImage(name, input, 0, parameters);
    }

    public static ImPlus getImage(String name, File input, int serie, Property parameters) {
        ImPlus img = parameters.getImage();
        // A directory needs the template image from the parameters to retarget; a plain file opens
        // a new ImPlus from its path and honours VIRTUAL. Any other input gives null.
        if (input.exists()) {
            if (input.isDirectory()) {
                if (img != null) {
                    img = img.duplicate();
                    img.setFolder(input.getPath());
                    img.setTitle(name);
                    img.setDefaultSerie(serie);
                    return img;
                }
            } else if (input.isFile()) {
                img = new ImPlus(input.getPath());
                img.setTitle(name);
                img.setDefaultSerie(serie);
                img.setVirtual(parameters.getB("VIRTUAL", false));
                return img;
            }
        }
        return null;
    }

    private ListOfSubParticle detection(int field, ImPlus image, Property parameter) {
        // Slot 0 holds bacteria and slot i + 1 holds maxima setting i. nb ends one past the last
        // slot filled by detection, and only slots below it are associated and tracked.
        ListOfSubParticle list = new ListOfSubParticle();
        double time = System.currentTimeMillis();
        // The field is selected before any detection, so every list below reads the same field.
        image.setField(field);
        // Bacteria Detection
        int nb = 0;
        ListOfBacteria bacteria = null;
        if (parameter.getB("DETECTION_BACTERIA")) {
            bacteria = new ListOfBacteria();
            bacteria.set(image, parameter.getP("bacteria"));
            list.put(0, bacteria);
            // Marks the bacteria list with index -1, apart from the maxima lists that are numbered
            // by setting.
            list.get(0, false).setIndex(-1);
            nb = 1;
        }
        // MAXIMA Detection
        if (parameter.getB("DETECTION_SUBPARTICLE")) {
            // Reads the maxima settings from the experiment's own parameters field; this local
            // array shadows that field's name, while the argument still drives the detection
            // flags.
            Property[] parameters = this.parameters.getArrayP("maxima", new Property[0]);
            for (int i = 0; i < parameters.length; i++) {
                // Null or inactive settings still get an empty list in slot i + 1 below, so slot
                // numbers stay aligned with setting numbers.
                if (parameters[i] != null && parameters[i].getB("ACTIVE")) {
                    int channel = parameters[i].getI("CHANNEL_INDEX", 0);
                    if (bacteria != null && parameters[i].getB("EXCLUDE_BOUNDARY")) {
                        // With bacteria detected and EXCLUDE_BOUNDARY on, the bacteria mask is
                        // written into that maxima setting before its particles are detected.
                        parameters[i].set("BACTERIA_MASK", new ImPlus(bacteria.getMask()));
                    }
                    // Channels up to 3 are detected from the image. Higher channels duplicate the
                    // list in slot channel - 3; for example, channel 5 copies slot 2, which holds
                    // maxima setting 1, so that setting must come earlier in the array.
                    if (channel <= 3) {
                        list.put(i + 1, ListOfParticle.getParticles(image, parameters[i]));
                    } else {
                        ListOfParticle particles = list.get(channel - 3).duplicate();
                        particles.setParameters(parameters[i]);
                        particles.updateColor();
                        list.put(i + 1, particles);
                    }
                    // Tracks one past the last active slot. For example, active settings 0 and 2
                    // leave nb at 4.
                    nb = i + 2;
                } else {
                    list.put(i + 1, new ListOfParticle(parameters[i]));
                }
            }
        }
        // Features of the bacteria: one list per feature setting, after the maxima lists
        if (bacteria != null) {
            for (ListOfFeature features : bacteria.getFeatureLists()) {
                list.add(features);
            }
        }
        // Starts at 1, so the bacteria list is never the list being attached. ASSOCIATION_INDEX 0
        // attaches a maxima list to the bacteria list.
        for (int i = 1; i < nb; i++) {
            ListOfParticle particles = list.get(i, false);
            if (particles != null && particles.getParameters().getB("ASSOCIATION")) {
                ListOfParticle associatedParticles = list.get(particles.getParameters().getI("ASSOCIATION_INDEX", 0), false);
                // Skips self-association and targets that are inactive or missing.
                if (associatedParticles != null && !associatedParticles.equals(particles)
                        && associatedParticles.getParameters().getB("ACTIVE")) {
                    int channel = particles.getParameters().getI("CHANNEL_INDEX", 0);
                    // A derived list (channel above 3) is refilled, position by position, with the
                    // source list's particles that are not yet associated before being attached.
                    if (channel > 3) {
                        ListOfParticle currentParticles = list.get(channel - 3);
                        int nbPosition = currentParticles.getNPosition();
                        particles.clear();
                        for (int p = 0; p < nbPosition; p++) {
                            particles.add(p, currentParticles.getNonAssociated(p));
                        }
                    }
                    associatedParticles.addSubParticles(particles);
                }
            }
        }
        // The colocalization pass runs over every slot returned by toArray from 1 upward, not only
        // those below nb.
        ListOfParticle[] particles = list.toArray();
        // Particle Colocalization
        for (int i = 1; i < particles.length; i++) {
            if (particles[i] != null) {
                ShapeFilter shape = particles[i].getParameters().getShape();
                if (shape.colocalization.isActive()) {
                    for (int j = 1; j < particles.length; j++) {
                        if (particles[j] != null && !particles[j].equals(particles[i])
                                && !(particles[i] instanceof ListOfBacteria)) {
                            if (particles[j].size() > 0) {
                                particles[i].setColocalization(particles[j], shape.colocalization);
                            }
                        }
                    }
                }
            }
        }
        // Tracking covers slot 0 (bacteria) through the last active maxima slot.
        for (int i = 0; i < nb; i++) {
            ListOfParticle subParticle = list.get(i, false);
            if (subParticle != null) {
                subParticle.doTracking();
            }
        }
        // Stores the per-field analysis time in seconds, which setResult later reports as
        // ANALYSIS_TIME.
        list.analysisTime = (System.currentTimeMillis() - time) / 1000d;
        return list;
    }

    /**
     * Runs the detection algorithms on the image using the parameters.
     * @param input inputImage
     * @param parameter parameter
     */
    public void detection(ImPlus input, Property parameter) {
        // A null image leaves listParticles untouched.
        if (input != null) {
            // Stores the image in the given parameters before the field loop.
            parameter.setImage(input);
            int nbField = input.getNFields();
            // SLICE_MIN and SLICE_MAX are 1-based and inclusive, and they become a 0-based
            // half-open range. For example, 2 and 4 on 10 fields run fields 1, 2 and 3, and values
            // out of bounds are clamped to 0 and nbField.
            boolean positionRange = parameters.getB("POSITION_RANGE", false);
            int fieldStart = positionRange ? parameters.getI("SLICE_MIN", 1) - 1 : 0;
            int fieldStop = positionRange ? parameters.getI("SLICE_MAX", nbField) : nbField;
            fieldStart = (fieldStart < 0) ? 0 : fieldStart;
            fieldStop = (fieldStop > nbField) ? nbField : fieldStop;
            // Sized for all fields, so a slot index equals its field number; fields outside the
            // range remain null.
            listParticles = new ListOfSubParticle[nbField];
            for (int i = (fieldStart); i < fieldStop; i++) {
                listParticles[i] = detection(i, input, parameter);
                // Memory is cleared between fields only when there are several of them.
                if (nbField > 1) {
                    MJ.clearMemory();
                }
            }
        }
    }

    /**
     * Tags each field's lists with that field's experiment name and refreshes sub time particles.
     * It returns early, with no rebuild and no display, as soon as a time-particle list reports a
     * changed particle.
     */
    public void displayEditedExperiment(int output) {
        for (int i = 0; i < listParticles.length; i++) {
            ListOfSubParticle list = listParticles[i];
            if (list != null) {
                list.setProperty("EXPERIMENT", getNameValue(i));
                for (ListOfParticle particles : list.toArray()) {
                    if (particles != null) {
                        ListOfTimeParticle timeParticles = particles.getTimeParticles();
                        if (timeParticles != null && timeParticles.checkFlagParticleChanged()) {
                            return;
                        }
                        particles.updateSubTimeParticle();
                    }
                }
            }
        }
        // Rebuilds the result from the edited lists before showing it with the requested output
        // code.
        getResult(true);
        show(output);
    }

    public Result getResult() {
        return getResult(true);
    }

    public Result getResult(boolean forced) {
        // Passing true regenerates the Result from listParticles; false returns the stored one,
        // which may be null.
        if (forced) {
            setResult(parameters);
        }
        return result;
    }

    /**
     * Joins the non-empty parts with dots. For example, ("cells", "", "3") gives "cells.3", and a
     * null part throws NullPointerException on isEmpty().
     */
    public static String getFullName(String name, String batchFolder, String batchIndex) {
        StringBuilder fullName = new StringBuilder();
        fullName.append(name);
        if (!(batchFolder.isEmpty())) {
            fullName.append(".");
            fullName.append(batchFolder);
        }
        if (!(batchIndex.isEmpty())) {
            fullName.append(".");
            fullName.append(batchIndex);
        }
        return fullName.toString();
    }

    public ExperimentNameValue getNameValue(int field) {
        // Series and field numbers are shifted to 1-based. Description and index serve as the
        // batch folder and index, matching the batch file root.
        ExperimentNameValue experimentName = new ExperimentNameValue(name, description, index, getFullName(name, description, index), serie + 1, field + 1, date);
        experimentName.setId(id);
        return experimentName;
    }

    /**
     * Generates a Result from the current analysis.
     */
    public void setResult(Property property) {
        MJ.showStatus("Generating Results");
        Result finalResult = new Result("Experiment", getIcon());
        // Builds one Data per field, but adds it to the Result only when that field's list exists
        // and has at least one slot.
        for (int field = 0; field < listParticles.length; field++) {
            ListOfSubParticle list = listParticles[field];
            Data fileData = new Data();
            ExperimentNameValue name = getNameValue(field);
            fileData.set("NAME", name);
            if (image != null) {
                fileData.setImage(image);
                fileData.set("IMAGE", image.getValue(field));
            }
            if (list != null) {
                fileData.set("ANALYSIS_TIME", new TimeValue(list.analysisTime));
                if (image != null) {
                    list.setProperty("IMAGE", image.getValue(field));
                }

                ListOfParticle[] particles = list.toArray();
                if (particles.length > 0) {
                    // Slot 0 gives the BACTERIA summary: relevant count, total count and, when
                    // tracking exists, the tracked count.
                    if (particles[0] != null) {
                        particles[0].setExperimentProperty("EXPERIMENT", name);
                        int nbRelevant = particles[0].totalRelevant();
                        int nbBacteria = particles[0].size();
                        ListOfTimeParticle timeParticles = particles[0].getTimeParticles();
                        if (timeParticles != null) {
                            fileData.set("BACTERIA", new ListValue(nbRelevant, nbBacteria, timeParticles.size()));
                            timeParticles.setProperty("IMAGE", image.getValue(field));
                        } else {
                            fileData.set("BACTERIA", new ListValue(nbRelevant, nbBacteria));
                        }
                    }
                    int nbTime = 0;
                    // These arrays cover slots 1 onward, so entry j - 1 describes slot j.
                    int[] nbRelevant = new int[particles.length - 1];
                    int[] nbTotal = new int[particles.length - 1];
                    int[] nbTime2 = new int[particles.length - 1];
                    String[] name2 = new String[particles.length - 1];

                    // Keeps the array position of the last non-null slot, so trailing null slots
                    // are cut off while inner null slots keep -1 markers. For example, 4 slots
                    // with only slot 1 present give arrays of length 1.
                    int nbTotalValue = -1;
                    for (int j = 1; j < particles.length; j++) {
                        if (particles[j] != null) {
                            particles[j].setExperimentProperty("EXPERIMENT", name);
                            name2[j - 1] = particles[j].getName();
                            nbRelevant[j - 1] = particles[j].totalRelevant();
                            nbTotal[j - 1] = particles[j].size();
                            ListOfTimeParticle timeParticles = particles[j].getTimeParticles();
                            if (timeParticles != null) {
                                nbTime2[j - 1] = timeParticles.size();
                                timeParticles.setProperty("IMAGE", image.getValue(field));
                                // Counts lists that have time tracking; any such list switches
                                // MAXIMA to the four-array form.
                                nbTime++;
                            }
                            nbTotalValue = j - 1;
                        } else {
                            nbRelevant[j - 1] = -1;
                            nbTotal[j - 1] = -1;
                        }
                    }
                    name2 = Arrays.copyOf(name2, nbTotalValue + 1);
                    nbRelevant = Arrays.copyOf(nbRelevant, nbTotalValue + 1);
                    nbTotal = Arrays.copyOf(nbTotal, nbTotalValue + 1);
                    nbTime2 = Arrays.copyOf(nbTime2, nbTotalValue + 1);

                    // No non-null slot after bacteria leaves MAXIMA unset.
                    if (nbTotalValue >= 0) {
                        if (nbTime > 0) {
                            fileData.set("MAXIMA", new ListValue(name2, nbRelevant, nbTotal, nbTime2));
                        } else {
                            fileData.set("MAXIMA", new ListValue(name2, nbRelevant, nbTotal));
                        }
                    }
                    // Adds the summary row together with the detailed Result of that field's list.
                    finalResult.add(fileData, list.getResult());
                }
            }
            if (listParticles.length > 1) {
                MJ.clearMemory();
            }
        }
        if (property != null) {
            // Attaches a copy of the settings and its tree model; a null property skips both.
            Property p = property.duplicate();
            finalResult.setSettings(p);
            finalResult.setSettingsTreeModel(getSettingsTreeModel(property));
        }
        setResult(finalResult);
        MJ.showStatus("");
    }

    public void setResult(Result finalResult) {
        result = finalResult;
    }

    /**
     * Returns an ImageJ-compatible Overlay generated from the currently stored particles.
     * @return overlay
     */
    public Overlay getOverlay() {
        Overlay overlay = new Overlay();
        // Null lists give an empty overlay, and a single field returns that list's overlay
        // directly, creating an empty list if needed.
        if (listParticles == null) {
            return overlay;
        }
        if (listParticles.length == 1) {
            return getListParticle().getOverlay();
        }
        for (ListOfSubParticle list : listParticles) {
            if (list != null) {
                // Several fields are merged into one overlay, skipping fields that were not
                // analysed.
                ListOfRoi.copyOverlay(overlay, list.getOverlay());
            }
        }
        return overlay;
    }

    public void edit() {
        EditExperimentTreeFrame editFrame = new EditExperimentTreeFrame(this);
        editFrame.setVisible(true);
    }

    public Result show() {
        return show(true);
    }

    public Result show(boolean show) {
        // Creates an empty Result when none exists, so this method never returns null. True opens
        // the table frame; false only refreshes the overlay.
        result = (result != null) ? result : new Result();
        if (show) {
            result.show(false);
        } else {
            MJ.showStatus("Generating Overlay");
            result.refreshOverlay();
            MJ.showStatus("");
        }
        return result;
    }

    public Result show(int output) {
        return show(output, null);
    }

    public Result show(int output, Result result) {
        // The Result argument shadows the field and is what gets returned; codes not listed return
        // it unchanged.
        switch (output) {
            case OUTPUT_TEST_ACTIVE_FRAME:
            case OUTPUT_TEST_ALL_FRAME: 
                show(false);
                break;
            case OUTPUT_EDIT_BLANK:
            case OUTPUT_EDIT:
                // Edit modes return null and open the edit tree frame after clearing the image
                // selection.
                result = null;
                image.setRoi(null);
                EditExperimentTreeFrame editFrame = new EditExperimentTreeFrame(this);
                editFrame.setVisible(true);
                break;
            case OUTPUT_TEMPLATE:
                // show(false) never returns null, so the template is always attached here.
                result = show(false);
                if (result != null) {
                    result.setTemplate(template);
                }
                showAdditionalOutput();
                break;
            case OUTPUT_RESULT_TABLE:
            case OUTPUT_RESULT_TABLE_ACTIVE_IMG:
                // An open result table receives this experiment's rows in place and is returned;
                // otherwise the experiment's own Result is shown.
                if (result != null && result.isShowing()) {
                    result.add(this.result);
                    result.updateFrame();
                } else {
                    result = show(true);
                    if (output == OUTPUT_RESULT_TABLE && result != null) {
                        result.setTemplate(template);
                    }
                    showAdditionalOutput();
                }
                break;
            case OUTPUT_MATLAB:
                Result export = show(false);
                String path = RJ.showFileChooser("Result", "", new String[]{"mat"});
                if (path != null) {
                    // A chosen path without a dot gets ".mat"; a cancelled chooser (null path)
                    // saves nothing.
                    if (!path.contains(".")) {
                        path = path + ".mat";
                    }
                    export.save(path);
                }
                break;
        }
        return result;
    }

    public void showAdditionalOutput() {
        // Passes the experiment image to every non-null particle list of every field.
        for (int i = 0; i < listParticles.length; i++) {
            if (listParticles[i] != null) {
                for (ListOfParticle subParticle : listParticles[i].toArray()) {
                    if (subParticle != null) {
                        subParticle.showAdditionalOutput(image);
                    }
                }
            }
        }
    }

    public static ParameterTester getMaximaTester(ImPlus image, Property parameter, boolean test, boolean label, Overlay parent) {
        if (parameter != null) {
            if (image != null) {
                // Works on a duplicate, so labels and overlay settings do not change the caller's
                // parameters.
                Property param = parameter.duplicate();
                int mode = param.getI("MODE_DETECTION", 0);
                // Labels are used only for detection modes above 0.
                if (label && mode > 0) {
                    param.set("LABEL_ATTRIBUTES", param.getC("COLOR_BOUNDARY", Color.GREEN, 200));
                }
                param.set("PARENT_OVERLAY", parent);
                param.setColorActive("COLOR_ACCESSORY");
                param.setColorActive("COLOR_BOUNDARY");
                int channel = param.getI("CHANNEL_INDEX", 0);
                return new ParameterTester(channel, image, param, test);
            }
            // A null image shows an error and returns null; a null parameter returns null with no
            // message.
            MJ.showError("No Image Selected");
        }
        return null;
    }

    public static ParameterTester getBacteriaTester(ImPlus image, Property parameter, boolean test, boolean label, Overlay parent) {
        if (parameter != null) {
            if (image != null) {
                Property param = parameter.duplicate();
                int mode = param.getI("MODE", 2);
                String channelArrayRef = "";
                if (label) {
                    param.set("LABEL_ATTRIBUTES", param.getC("COLOR_BOUNDARY", Color.GREEN, 200));
                }
                param.set("PARENT_OVERLAY", parent);
                // Orientation and type rules based on maxima properties need maxima data, which
                // this bacteria-only tester, fixed to channel 0, does not produce, so the user is
                // only warned.
                if (param.getB("ORIENTATION")) {
                    String refLongitudinal = param.getS("ORIENTATION_LONGITUDINAL", "");
                    if (refLongitudinal.contains("MAXIMA")) {
                        MJ.showWarning("The longitudinal orientation using Maxima-related property (" + refLongitudinal
                                + ") cannot be determined using the bacteria test button. Please use the MAIN test button"
                                + " to determine the Orientation properly.");
                    }
                    refLongitudinal = param.getS("ORIENTATION_LONGITUDINAL", "");
                    if (refLongitudinal.contains("MAXIMA")) {
                        MJ.showWarning("The lateral orientation using Maxima-related property (" + refLongitudinal
                                + ") cannot be determined using the bacteria test button. Please use the MAIN test button"
                                + " to determine the Orientation properly.");
                    }
                }
                if (param.getB("TYPE_DETECTION")) {
                    if (TypeParameters.containsProperty(param.getArrayP("TYPES", new Property[0]), "MAXIMA")) {
                        MJ.showWarning("Criteria using Maxima-related property cannot be determined using the bacteria "
                                + "test button. Please use the MAIN test button to determine Types properly.");
                    }
                }
                param.setColorActive("COLOR_BOUNDARY");
                return new ParameterTester(0, image, param, test);
            }
            MJ.showError("No Image Selected");
        }
        return null;
    }

    public ImageIcon getIcon() {
        return MJ.getIcon("experiment");
    }

    /**
     * Returns a rough size estimation of the data contained in the object.
     * @return weight
     */
    public long getWeight() {
        // Sums the weight of each non-null list across all fields.
        long weight = 0;
        for (ListOfSubParticle list : listParticles) {
            if (list != null) {
                for (ListOfParticle particles : list.toArray()) {
                    if (particles != null) {
                        weight += particles.getWeight();
                    }
                }
            }
        }
        return weight;
    }

    public void store(String path) {
        double time = System.currentTimeMillis();
        // Adds ".exp" only when the path contains no dot anywhere, so a dotted folder name such as
        // "v1.2/run" also suppresses it. The status is shown only when writing succeeds.
        if (Serializer.writeObject(this, path + ((!path.contains(".")) ? ".exp" : "")))
            MJ.showStatus("Experiment saved (" + MJ.formatTime(System.currentTimeMillis() - time) + ")");
    }
    
    @Override
    public Runnable getSaver(String path) {
        // Writes the file at once, then returns a Serializer runnable bound to the same object and
        // path.
        String newPath = path + ((!path.contains(".")) ? ".exp" : "");
        Serializer.writeObject(this, newPath);
        Serializer store = new Serializer(this, newPath);
        return store;
    }

    public static Experiment load(String inputPath) {
        // Uses the same extension rule as store, so a path saved without extension reloads with
        // ".exp".
        String path = inputPath + ((!inputPath.contains(".")) ? ".exp" : "");
        Object o = Serializer.readObject(path);
        if (o instanceof Experiment) {
            Experiment res = (Experiment) o;
            res.setPath(path);
            return res;
        } else if (o instanceof Property) {
            Experiment exp = new Experiment((Property) o);
            exp.setPath(path);
            return exp;
        } 
        // Any other content, including a failed read, gives a fresh default experiment with no
        // path, which also increments the counter.
        return new Experiment();
    }

    public static Property getParameters(String inputFile) {
        try {
            // Reads a single object with Java serialization. An Experiment yields its parameters
            // and a Property is returned as is; any error or other type yields an empty Property.
            FileInputStream fi = new FileInputStream(inputFile);
            ObjectInputStream oi = new ObjectInputStream(fi);
            Object o = oi.readObject();
            oi.close();
            fi.close();
            if (o instanceof Experiment) {
                return ((Experiment) o).getParameters();
            } else if (o instanceof Property) {
                return (Property) o;
            }
        } catch (IOException e) {
            MJ.showError("Experiment.getParameters: " + e, e);
        } catch (ClassNotFoundException e) {
            MJ.showError("Experiment.getParameters: " + e, e);
        }
        return new Property();
    }

    public static ArrayList<File> getListOfFinalFolder(String path) {
        // An empty path gives an empty list without touching the file system.
        return (path.length() > 0) ? getListOfFinalFolder(new File(path)) : new ArrayList<File>();
    }

    public static ArrayList<File> getListOfFinalFolder(File input) {
        ArrayList<File> fileList = new ArrayList<File>();
        if (input.isDirectory()) {
            // Depth-first: folders found under subfolders are added before the folder itself,
            // which is added only if it contains images.
            for (File subFile : input.listFiles()) {
                if (subFile.isDirectory()) {
                    ArrayList<File> subFiles = getListOfFinalFolder(subFile);
                    for (File file : subFiles) {
                        fileList.add(file);
                    }
                }
            }
            if (ImPlus.containsImages(input)) {
                fileList.add(input);
            }
        }
        return fileList;
    }

    public static int getColorIndex(Color color) {
        // Exact match by Color.equals, which compares RGB and alpha. An unknown colour gives index
        // 19 ("Rainbow"), and null gives 0 ("Green").
        if (color != null) {
            for (int i = 0; i < COLOR_EXPERIMENT.length; i++) {
                if (COLOR_EXPERIMENT[i].equals(color)) {
                    return i;
                }
            }
            return COLOR_EXPERIMENT.length - 2;
        }
        return 0;
    }

    public ListOfSubParticle getListParticle() {
        return getListParticle(0);
    }

    public ListOfSubParticle getListParticle(int field) {
        // Ensures the slot exists before reading it, so the result is never null for a
        // non-negative field.
        verifyListParticle(field);
        return listParticles[field];
    }

    public void setListParticle(int field, ListOfSubParticle list) {
        verifyListParticle(field);
        listParticles[field] = list;
    }

    private void verifyListParticle(int field) {
        if (listParticles == null) {
            // Grows the array with Arrays.copyOf, which keeps existing slots. For example, length
            // 2 and field 4 give length 5, with slot 4 filled and slots 2 and 3 still null.
            listParticles = new ListOfSubParticle[field + 1];
        }
        if (field >= listParticles.length) {
            listParticles = Arrays.copyOf(listParticles, field + 1);
        }
        if (listParticles[field] == null) {
            listParticles[field] = new ListOfSubParticle();
        }
    }

    @Override
    public PanelTreeNode getPanelTree() {
        // Built from field 0 only. Associated lists are skipped here because they appear under the
        // list they are attached to.
        PanelTreeNode node = new PanelTreeNode(name, new ExperimentPanel(this), getIcon());
        for (ListOfParticle particle : getListParticle().toArray()) {
            if (particle != null && !particle.isAssociated()) {
                node.add(particle.getPanelTree(true));
            }
        }
        return node;
    }

    @Override
    public ImPlus[] getImages() {
        return parameters.getImages();
    }
    
    @Override
    public PanelTreeList open(String path) {
        // load never returns null, so open always yields an Experiment.
        return load(path);
    }

    @Override
    public void save(String path) {
        store(path);
    }

    @Override
    public FileExtension[] getFilters() {
        return new FileExtension[]{new FileExtension(".exp (Experiment file)", "exp")};
    }

    @Override
    public String getListName() {
        return "Experiment";
    }

    public DefaultTableModel getTableModel() {
        // Builds one row from field 0: the name, then one column per slot with its particle count.
        ListOfParticle[] listParticle = getListParticle().toArray();
        String[] headName = new String[listParticle.length + 1];
        Object[][] values = new Object[1][headName.length];
        values[0][0] = name;
        headName[0] = "Name";
        for (int i = 0; i < listParticle.length; i++) {
            headName[i + 1] = listParticle[i].getTitle(listParticle[i].getIndex());
            values[0][i + 1] = listParticle[i].size();
        }
        // The anonymous subclass makes every cell read-only.
        return new DefaultTableModel(values, headName) {
            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }
        };
    }

    public static DefaultTreeModel getSettingsTreeModel(Property parameter) {
        // The root gets info, image, bacteria, maxima and template nodes in that order; maxima
        // children are added only when DETECTION_SUBPARTICLE is on, and the maxima icon shows that
        // state.
        DefaultMutableTreeNode root = getSettingsTreeNode(parameter);
        root.add(InfoPanel.getSettingsTreeNode(parameter));
        root.add(ImagePanel.getSettingsTreeNode(parameter));
        root.add(BacteriaPanel.getSettingsTreeNode(parameter.getB("DETECTION_BACTERIA", false),
                parameter.getP("bacteria")));
        boolean detection = parameter.getB("DETECTION_SUBPARTICLE", false);
        DefaultMutableTreeNode maxima = new IconNode("Maxima", (detection) ? MJ.getIcon("maxima_active") : MJ.getIcon("maxima_inactive"));
        if (detection) {
            Property[] array = parameter.getArrayP("maxima", new Property[0]);
            for (int i = 0; i < array.length; i++) {
                DefaultMutableTreeNode max = MaximaPanel.getSettingsTreeNode(i, array[i]);
                maxima.add(max);
            }
        }
        root.add(maxima);
        root.add(TemplatePanel.getSettingsTreeNode(parameter));
        return new DefaultTreeModel(root);
    }

    public static DefaultMutableTreeNode getSettingsTreeNode(Property parameter) {
        // Returns a new root node on each call, so separate settings trees never share nodes.
        return new IconNode("Settings", MJ.getIcon("parameters_inactive"));
    }
    
    public static String getSubParticleType(int type) {
        return type >= 0 && type < SUB_PARTICLE_TYPE.length ? SUB_PARTICLE_TYPE[type] : "";
    }
}
