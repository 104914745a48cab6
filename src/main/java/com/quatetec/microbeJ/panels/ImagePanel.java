/*
 * Picks the image source for an analysis. The mode, image and mask combos, the path field and the
 * calibration fields together describe an image. updatePanel turns them into an ImPlus and an
 * ImCalibration, stores the image, and passes both to the superclass and to every registered
 * ImageChangedListener before refreshing which controls are enabled. The silent flag is shared by
 * all programmatic changes: while it is set, the common action listener skips updatePanel, so a
 * batch of changes ends in one explicit update. As an ImageJ image listener the panel reloads the
 * list of open images when one opens or closes, and close unregisters it.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.microbeJ.MJ;
import com.quatetec.resultJ.IconNode;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.ImageChangedListener;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.panels.AbstractPanel;
import com.quatetec.resultJ.panels.ParentPanel;
import com.quatetec.resultJ.ui.MicrobeJButton;
import com.quatetec.resultJ.ui.MicrobeJCheckBox;
import com.quatetec.resultJ.ui.MicrobeJComboBox;
import com.quatetec.resultJ.ui.MicrobeJTextField;

import ij.ImageListener;
import ij.ImagePlus;
import ij.WindowManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The Image tab: the image to analyse (ImageJ's current image, an open image, a file or a folder
 * of images), its mask, its calibration and the positions to analyse. The listeners get the
 * image (and its calibration) each time it changes.
 */
public class ImagePanel extends AbstractPanel implements ImageListener {

    /** IMAGE_OPENING_MODE: 0 ImageJ's current image, 1 an image (open or file), 2 a folder, 3 a folder per field. */
    public static final String[] MODE = {"Current image", "Image", "Folder", "Folder (fields)"};
    /**
     * The index plus one is passed to setMask as the mask kind, so Binary gives 1 and Labels gives
     * 2.
     */
    public static final String[] MASK_TYPE = {"Binary", "Labels"};
    /**
     * First entry of the mask list, meaning no mask; it is also stored as IMAGE_MASK when no mask
     * is chosen.
     */
    private static final String NONE = "*none*";
    private static final String NUMBER = "[-]{0,1}[0-9]+[.]{0,1}[0-9]*";
    private static final String RANGE = "[0-9a-z]+[-]{1}[0-9a-z]+";

    private final JComboBox cbMode = bind("IMAGE_OPENING_MODE", new MicrobeJComboBox(), 0);
    private final JComboBox cbImage = new MicrobeJComboBox();
    private final JTextField tPath = new MicrobeJTextField();
    private final JButton bBrowse = new MicrobeJButton();
    private final JComboBox cbMask = new MicrobeJComboBox();
    private final JComboBox cbMaskType = bind("MASK_TYPE", new MicrobeJComboBox(), 0);
    private final JCheckBox cbCalibration = bind("CALIBRATION_MANUAL", new MicrobeJCheckBox(), false);
    private final JTextField tPixel = bind("PIXEL_SIZE", new MicrobeJTextField(NUMBER), "1");
    private final JTextField tUnit = bind("UNIT", new MicrobeJTextField(), "pixel");
    private final JTextField tInterval = bind("FRAME_INTERVAL", new MicrobeJTextField(NUMBER), "1");
    private final JTextField tTimeUnit = bind("TIME_UNIT", new MicrobeJTextField(), "frame");
    private final JCheckBox cbVirtual = bind("VIRTUAL", new MicrobeJCheckBox(), false);
    private final JCheckBox cbRange = bind("POSITION_RANGE", new MicrobeJCheckBox(), false);
    /**
     * One field bound to both POSITION_MIN and POSITION_MAX, with the default text max.
     */
    private final JTextField tPositions = bind("POSITION_MIN,POSITION_MAX", new MicrobeJTextField(RANGE), "max");
    private final JTextField tFields = bind("SLICE_MIN,SLICE_MAX", new MicrobeJTextField(RANGE), "max");
    private final JLabel lInfo = label("");
    /**
     * Set once in the constructor; when true, refreshControls keeps every control disabled.
     */
    private final boolean edit;
    private final ArrayList<ImageChangedListener> listeners = new ArrayList<ImageChangedListener>();
    private ImPlus image;
    /**
     * Set through setLoadingState; while true, refreshControls disables every control.
     */
    private boolean loading;
    /**
     * While true, the shared action listener skips updatePanel; it is set around programmatic
     * changes so they do not each trigger an update.
     */
    private boolean silent;

    public ImagePanel(ParentPanel parent, boolean edit) {
        super(parent);
        this.edit = edit;
        cbMode.setModel(new DefaultComboBoxModel(MODE));
        cbMaskType.setModel(new DefaultComboBoxModel(MASK_TYPE));
        cbMask.setModel(new DefaultComboBoxModel(new String[]{NONE}));
        bBrowse.setIcon(MJ.getIcon("open"));
        bBrowse.setToolTipText("Choose the image file or folder");
        cbCalibration.setText("Manual calibration");
        cbVirtual.setText("Virtual stack");
        cbRange.setText("Range");
        // One listener serves all source controls, so any user change to them rebuilds the image
        // and calibration through updatePanel.
        ActionListener change = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (!silent) {
                    updatePanel();
                }
            }
        };
        cbMode.addActionListener(change);
        cbImage.addActionListener(change);
        cbMask.addActionListener(change);
        cbMaskType.addActionListener(change);
        cbCalibration.addActionListener(change);
        cbRange.addActionListener(change);
        tPath.addActionListener(change);
        bBrowse.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                browse();
            }
        });
        layoutRows(this,
            new Component[]{label("Source:"), cbMode, label("Image:"), cbImage},
            new Component[]{label("Path:"), tPath, null, bBrowse},
            new Component[]{label("Mask:"), cbMask, label("Type:"), cbMaskType},
            new Component[]{null, cbCalibration, label("Pixel size:"), tPixel},
            new Component[]{label("Unit:"), tUnit, label("Interval:"), tInterval},
            new Component[]{label("Time unit:"), tTimeUnit, null, cbVirtual},
            new Component[]{null, cbRange, label("Positions:"), tPositions},
            new Component[]{label("Fields:"), tFields, null, lInfo});
        setPreferredSize(new Dimension(420, 260));
        // Registers in ImageJ's global list of image listeners; close removes it again.
        ImagePlus.addImageListener(this);
    }

    public void addImageChangedListener(ImageChangedListener listener) {
        // Null and duplicate listeners are ignored. A new listener gets the current image
        // (possibly null) at once, but gets a calibration only at the next updatePanel.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            listener.setImage(image);
        }
    }

    // ******************************* Image ******************************* //

    /**
     * Fills the list of images with those open in ImageJ, keeping the selection.
     */
    public void refreshListOfImages() {
        Object selected = cbImage.getSelectedItem();
        Object mask = cbMask.getSelectedItem();
        String[] titles = WindowManager.getImageTitles();
        // The mask list is the image titles shifted by one with NONE first, so titles A and B give
        // NONE, A, B.
        String[] masks = new String[titles.length + 1];
        masks[0] = NONE;
        System.arraycopy(titles, 0, masks, 1, titles.length);
        // The earlier silent value is restored rather than cleared, so a caller that has already
        // set silent (selectImage, setParameters) stays silent.
        boolean s = silent;
        silent = true;
        cbImage.setModel(new DefaultComboBoxModel(titles));
        cbMask.setModel(new DefaultComboBoxModel(masks));
        // The old choices are put back by value once the new models are installed.
        if (selected != null) {
            cbImage.setSelectedItem(selected);
        }
        // With no earlier mask selection, the mask list falls back to NONE.
        cbMask.setSelectedItem(mask != null ? mask : NONE);
        silent = s;
    }

    /**
     * Chooses an image: the title of an open image, or the path of a file or a folder.
     */
    public void selectImage(String path) {
        if (path == null || path.isEmpty()) {
            return;
        }
        silent = true;
        // The title of an open image selects Image mode with an empty path, so getSelectedImage
        // takes the image from the combo, not from a file.
        if (WindowManager.getImage(path) != null) {
            refreshListOfImages();
            cbMode.setSelectedIndex(1);
            cbImage.setSelectedItem(path);
            tPath.setText("");
        } else {
            // A folder keeps Folder (fields) if it is already chosen, or else becomes Folder:
            // index 3 stays 3, and index 0 or 1 becomes 2. Any other path is taken as a file and
            // sets mode 1.
            cbMode.setSelectedIndex(new File(path).isDirectory() ? Math.max(2, cbMode.getSelectedIndex()) : 1);
            tPath.setText(path);
        }
        // Silent is cleared and one update covers all the changes above.
        silent = false;
        updatePanel();
    }

    /**
     * With true, the analysis runs on ImageJ's current image.
     */
    public void setModeCurrentImage(boolean current) {
        // Changes the mode only when it disagrees: false moves Current image to Image, but leaves
        // the folder modes alone.
        if (current != (cbMode.getSelectedIndex() == 0)) {
            cbMode.setSelectedIndex(current ? 0 : 1);
        }
    }

    private void browse() {
        JFileChooser fc = new JFileChooser(tPath.getText());
        // The folder modes (index 2 and 3) choose folders and the others choose files; the chooser
        // opens at the typed path.
        fc.setFileSelectionMode(cbMode.getSelectedIndex() >= 2 ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
        if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            selectImage(fc.getSelectedFile().getPath());
        }
    }

    /**
     * The image that the settings describe: ImageJ's current image, an open image, a file or a
     * folder; null when there is none.
     */
    public ImPlus getSelectedImage() {
        ImPlus img;
        String path = tPath.getText().trim();
        switch (cbMode.getSelectedIndex()) {
            // Current image mode builds an ImPlus with no arguments and ignores both the path and
            // the combo.
            case 0:
                img = new ImPlus();
                break;
            case 1:
                // A typed path wins over the combo. It must name an existing file, or the result
                // is null.
                if (!path.isEmpty()) {
                    img = new File(path).isFile() ? new ImPlus(path) : null;
                } else {
                    ImagePlus imp = cbImage.getSelectedItem() != null ? WindowManager.getImage((String) cbImage.getSelectedItem()) : null;
                    img = imp != null ? new ImPlus(imp) : null;
                }
                break;
            // The folder modes need an existing directory in the path; an empty path or a plain
            // file gives null.
            default:
                img = !path.isEmpty() && new File(path).isDirectory() ? new ImPlus(path) : null;
        }
        if (img != null) {
            img.setVirtual(cbVirtual.isSelected());
            // A null or NONE selection gives no mask. Otherwise the mask is looked up by title
            // among the open images and is null if that image has been closed.
            ImagePlus mask = NONE.equals(cbMask.getSelectedItem()) || cbMask.getSelectedItem() == null ? null
                    : WindowManager.getImage((String) cbMask.getSelectedItem());
            if (mask != null && img.isCurrent()) {
                // the mask goes with the image current now (a run replaces a "current" image)
                img = ImPlus.getCurrentImPlus();
            }
            if (mask != null && img != null) {
                img.setMask(mask, cbMaskType.getSelectedIndex() + 1); // ImMask.MASK_BINARY or MASK_LABELMAP
            }
        }
        return img;
    }

    /**
     * The calibration entered (manual) or the one of the image.
     */
    public ImCalibration getSelectedCalibration() {
        ImCalibration cal = new ImCalibration();
        // The image's own calibration is used unless manual calibration is on or there is no
        // image, in which case the fields are read.
        if (image != null && !cbCalibration.isSelected()) {
            cal.update(image);
        } else {
            cal.manual = cbCalibration.isSelected();
            // Values that are zero, negative or NaN become 1: 0.1 stays 0.1, while 0 or -2 give 1.
            cal.pixelWidth = cal.pixelHeight = positive(Property.toDouble(tPixel.getText()));
            // An empty unit falls back to pixel, and an empty time unit falls back to frame.
            cal.unit = tUnit.getText().trim().isEmpty() ? "pixel" : tUnit.getText().trim();
            cal.frameInterval = positive(Property.toDouble(tInterval.getText()));
            cal.timeUnit = tTimeUnit.getText().trim().isEmpty() ? "frame" : tTimeUnit.getText().trim();
            // Width and height are filled only when an image exists, even in manual mode.
            if (image != null) {
                cal.width = image.getWidth();
                cal.height = image.getHeight();
            }
        }
        return cal;
    }

    private static double positive(double v) {
        return v > 0 && !Double.isNaN(v) ? v : 1;
    }

    /**
     * Reads the image again from the controls and tells the listeners.
     */
    public void updatePanel() {
        image = getSelectedImage();
        ImCalibration cal = getSelectedCalibration();
        // With automatic calibration the fields are overwritten with the image's values, so
        // turning manual on starts from them.
        if (!cbCalibration.isSelected()) {
            silent = true;
            tPixel.setText(Property.toString(cal.pixelWidth));
            tUnit.setText(cal.unit);
            tInterval.setText(Property.toString(cal.frameInterval));
            tTimeUnit.setText(cal.timeUnit);
            silent = false;
        }
        // Example: a 512 by 512 image with 2 channels and 10 positions reads 512x512, 2 ch., 10
        // pos.; a folder with several fields also shows its field count.
        lInfo.setText(image != null && image.getImagePlus() != null ? image.getWidth() + "x" + image.getHeight() + ", "
                + image.getNChannels() + " ch., " + image.getNPositions() + " pos." + (isMultiField() ? ", " + image.getNFields() + " fields" : "") : "no image");
        super.setImage(image);
        super.setCalibration(cal);
        // Listeners are called on a copy of the list, so a listener can add or remove listeners
        // during the call without breaking the loop.
        for (ImageChangedListener l : new ArrayList<ImageChangedListener>(listeners)) {
            l.setImage(image);
            l.setCalibration(cal);
        }
        refreshControls();
    }

    public boolean isImageActive() {
        return image != null && image.getImagePlus() != null;
    }

    public boolean isMultiField() {
        // Multi-field means a folder image with more than one field.
        return image != null && image.isFolder() && image.getNFields() > 1;
    }

    @Override
    public ImPlus getImage() {
        return image;
    }

    // ******************************* Parameters ******************************* //

    @Override
    public void setParameters(Property parameters) {
        Property p = parameters != null ? parameters : new Property();
        // Silent stays on while the controls are loaded, so the whole load ends in a single
        // updatePanel.
        silent = true;
        // The combos are refilled first so the saved title and mask can be found among the open
        // images.
        refreshListOfImages();
        readBound(p);
        String path = p.getS("IMAGE_PATH", "");
        // The mode here is the one readBound has just set: the folder modes read IMAGE_DIRECTORY
        // and fall back to IMAGE_PATH, and the other modes read IMAGE_PATH.
        tPath.setText(cbMode.getSelectedIndex() >= 2 ? p.getS("IMAGE_DIRECTORY", path) : path);
        String title = p.getS("IMAGE_TITLE", "");
        if (!title.isEmpty()) {
            cbImage.setSelectedItem(title);
        }
        cbMask.setSelectedItem(p.getS("IMAGE_MASK", NONE));
        silent = false;
        updatePanel();
    }

    /**
     * The settings of the image alone (the base of the detection settings).
     */
    @Override
    public Property getParameters() {
        return getParameters(new Property());
    }

    @Override
    public Property getParameters(Property parameters, int level) {
        Property p = super.getParameters(parameters, level);
        writeBound(p);
        String path = tPath.getText().trim();
        p.set("IMAGE_PATH", path);
        // IMAGE_DIRECTORY is written only for the folder modes and emptied otherwise, which
        // matches how setParameters reads it.
        p.set("IMAGE_DIRECTORY", cbMode.getSelectedIndex() >= 2 ? path : "");
        p.set("IMAGE_TITLE", cbImage.getSelectedItem() != null ? (String) cbImage.getSelectedItem() : "");
        p.set("IMAGE_MASK", cbMask.getSelectedItem() != null ? (String) cbMask.getSelectedItem() : NONE);
        p.set("CALIBRATION", getSelectedCalibration());
        // In current-image mode with a mask, a fresh image is built so the mask goes with the
        // image current at this call; otherwise the image from the last updatePanel is stored.
        p.setImage(cbMode.getSelectedIndex() == 0 && !NONE.equals(cbMask.getSelectedItem()) ? getSelectedImage() : image);
        return p;
    }

    public static DefaultMutableTreeNode getSettingsTreeNode(Property parameters) {
        Property p = parameters != null ? parameters : new Property();
        int mode = p.getI("IMAGE_OPENING_MODE", 0);
        DefaultMutableTreeNode node = new IconNode("Image", MJ.getIcon("image_active"));
        // A mode outside the MODE table is shown as its number.
        node.add(new IconNode("Source: " + (mode >= 0 && mode < MODE.length ? MODE[mode] : "" + mode), MJ.getIcon("setting")));
        String path = mode >= 2 ? p.getS("IMAGE_DIRECTORY", "") : p.getS("IMAGE_PATH", "");
        // An open image chosen by title has no path, so its title is shown instead.
        if (mode == 1 && path.isEmpty()) {
            path = p.getS("IMAGE_TITLE", "");
        }
        if (!path.isEmpty()) {
            node.add(new IconNode("Path: " + path, MJ.getIcon("setting")));
        }
        if (!NONE.equals(p.getS("IMAGE_MASK", NONE))) {
            node.add(new IconNode("Mask: " + p.getS("IMAGE_MASK", ""), MJ.getIcon("setting")));
        }
        // The calibration and position lines appear only when their options are on.
        if (p.getB("CALIBRATION_MANUAL", false)) {
            node.add(new IconNode("Calibration: " + p.getS("PIXEL_SIZE", "1") + " " + p.getS("UNIT", "pixel") + "/pixel",
                    MJ.getIcon("setting")));
        }
        if (p.getB("POSITION_RANGE", false)) {
            node.add(new IconNode("Positions: " + p.getRange("POSITION_MIN", "POSITION_MAX", "0", "max"), MJ.getIcon("setting")));
        }
        return node;
    }

    // ******************************* State ******************************* //

    @Override
    public void setLoadingState(boolean loading) {
        super.setLoadingState(loading);
        this.loading = loading;
        refreshControls();
    }

    @Override
    public void refreshControls() {
        // tFields is the last control to be initialised; a call made before the field initialisers
        // have run finds it null and returns without touching any control.
        if (tFields == null) {
            return;
        }
        // Master switch: nothing is editable while the panel is disabled, while it edits an
        // existing experiment, or while a run is loading.
        boolean on = isEnabled() && !edit && !loading;
        int mode = cbMode.getSelectedIndex();
        cbMode.setEnabled(on);
        // The image combo applies only in Image mode; the path, browse button and virtual stack
        // apply in every mode except Current image.
        cbImage.setEnabled(on && mode == 1);
        tPath.setEnabled(on && mode >= 1);
        bBrowse.setEnabled(on && mode >= 1);
        cbMask.setEnabled(on);
        cbMaskType.setEnabled(on && !NONE.equals(cbMask.getSelectedItem()));
        cbCalibration.setEnabled(on);
        // The four calibration fields are editable only in manual mode.
        for (Component c : new Component[]{tPixel, tUnit, tInterval, tTimeUnit}) {
            c.setEnabled(on && cbCalibration.isSelected());
        }
        cbVirtual.setEnabled(on && mode >= 1);
        cbRange.setEnabled(on);
        tPositions.setEnabled(on && cbRange.isSelected());
        // Both ranges need Range ticked, and the fields range also needs a folder mode.
        tFields.setEnabled(on && cbRange.isSelected() && mode >= 2);
    }

    @Override
    public void close() {
        // Removes this panel from ImageJ's static listener list, which would otherwise keep
        // calling it.
        ImagePlus.removeImageListener(this);
    }

    // ******************************* ImageJ ******************************* //

    @Override
    public void imageOpened(ImagePlus imp) {
        imageListChanged();
    }

    @Override
    public void imageClosed(ImagePlus imp) {
        imageListChanged();
    }

    /**
     * Updates to an image's pixels or properties are ignored; only opening and closing change the
     * list.
     */
    @Override
    public void imageUpdated(ImagePlus imp) {
    }

    private void imageListChanged() {
        // The refresh is queued on the Swing event thread, so the combos are changed there
        // whatever thread reported the event.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                refreshListOfImages();
                // Only the Current image and Image modes depend on the open images, so the folder
                // modes keep their image.
                if (cbMode.getSelectedIndex() <= 1) {
                    updatePanel();
                    // the Bacteria and Maxima tabs follow the new image, as on a change of tab
                    if (getParentPanel() instanceof MicrobeJPanel) {
                        ((MicrobeJPanel) getParentPanel()).refreshBacteriaControls();
                    }
                }
            }
        });
    }
}
