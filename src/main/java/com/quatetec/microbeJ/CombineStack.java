/*
 * Swing dialog that turns an ImageJ hyperstack into per-channel output images: a snapshot, a
 * time-lapse montage or a kymograph, optionally with particle contours found in one channel.
 * setPrefs restores every option from ImageJ Prefs in the constructor, and storePrefs writes them
 * back before each run and when the window closes, so both must keep the same keys and the same
 * checkbox order. updateWindow works out which controls are enabled or visible and refreshes the
 * list of open images; it runs at start, on most combo changes and whenever the frame gains focus.
 * combine reads the controls, splits the image per channel through ImPlus, transforms and resizes
 * each channel, shows the results, then advances tIndex.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.AutoComboBox;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.ImProcessor;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.ui.MicrobeJButton;
import com.quatetec.resultJ.ui.MicrobeJCheckBox;
import com.quatetec.resultJ.ui.MicrobeJTextField;

import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.Prefs;
import ij.WindowManager;
import ij.gui.Overlay;
import ij.gui.Roi;
import ij.process.Blitter;
import ij.process.ImageProcessor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.awt.event.WindowListener;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * The constructor registers this frame as its own window listener and window focus listener.
 * Gaining focus refreshes the controls and the image list. A closed window saves the current
 * options to Prefs.
 */
public class CombineStack extends JFrame implements KeyListener, WindowListener, ComponentListener, WindowFocusListener {
    /**
     * Checkbox rows for channels 1 to 5, in channel order, so index i is channel i + 1.
     * updateImage keeps row i visible only while i is below the image's channel count. The
     * contours row jChannel6 is not in this array; updateWindow sets its visibility from the
     * contour combo instead.
     */
    private final JPanel[] pChannel;
    /**
     * Display grid indexed [column][channel]. The first index is one of the seven numbered columns
     * in the header, and the second is channel 1 to 5. For example channelBox[2][0] is the third
     * box in the ch1 row. getDisplay hands a boolean copy of this shape to ImPlus.getComposite.
     * The Prefs string stores it column by column, with the channel index varying fastest.
     */
    private final JCheckBox[][] channelBox;
    /**
     * One box per numbered column in the contours row. In manual channel mode, composite image x
     * gets the contour overlay only when entry x is ticked.
     */
    private final JCheckBox[] channelBoxOverlay;
    private JButton bCombineStack;
    private JButton bSliceEnd;
    private JButton bSliceReset;
    private JButton bSliceStart;
    /**
     * Placed in the contours row of the layout; no action listener is attached to it here.
     */
    private JButton jButton1;
    /**
     * Its index goes to ImPlus.getCStack as the bleach correction mode. updateWindow enables it
     * only outside SnapShot mode.
     */
    private JComboBox cBleachCorrectionMode;
    /**
     * Index 0 keeps the outputs apart. Any other index is passed unchanged to ImPlus.combine,
     * which joins them into one image.
     */
    private JComboBox cCombine;
    /**
     * Index 1 ("manual") makes combine read the channelBox grid and the contour boxes. Index 0
     * ("auto") passes null for both.
     */
    private JComboBox cComposite;
    /**
     * Entry 0 means no contours. Entry k picks the k-th per-channel image, which combine turns
     * into array index k - 1.
     */
    private JComboBox cContourChannel;
    private JComboBox cCropMethod;
    /**
     * Entry 0 is always "active" and follows ImageJ's current image. Every other entry is a window
     * title, resolved by name in getImage.
     */
    private JComboBox cImage;
    /**
     * Index 0 draws the kymograph alone. Index 1 places it between the first and the last plane of
     * the stack.
     */
    private JComboBox cKymographMode;
    /**
     * 0 is SnapShot, 1 is Timelapse and 2 is Kymograph. These indexes drive both the enable rules
     * in updateWindow and the branches in combine.
     */
    private JComboBox cMode;
    /**
     * Montage index passed to ImPlus.getStackMontage in Timelapse mode. Index 0 skips the montage
     * step.
     */
    private JComboBox cMontage;
    /**
     * Index 0 builds coloured composites through ImPlus.getComposite. Any other index sends the
     * raw per-channel images straight to ImPlus.combine.
     */
    private JComboBox cOutput;
    /**
     * The constructor replaces its model with Geometry.STATISTIC_NAME_SHORT, so its index is a
     * position in that list. Index 0 lets the kymograph step pick a projection by itself.
     */
    private JComboBox cProjectionMode;
    /**
     * Index 0 turns resizing off. Index 1 resizes bilinear and index 2 bicubic.
     */
    private JComboBox cScalingMethod;
    private JCheckBox cbDisplay1;
    private JCheckBox cbDisplay10;
    private JCheckBox cbDisplay11;
    private JCheckBox cbDisplay12;
    private JCheckBox cbDisplay13;
    private JCheckBox cbDisplay14;
    private JCheckBox cbDisplay15;
    private JCheckBox cbDisplay16;
    private JCheckBox cbDisplay17;
    private JCheckBox cbDisplay18;
    private JCheckBox cbDisplay19;
    private JCheckBox cbDisplay2;
    private JCheckBox cbDisplay20;
    private JCheckBox cbDisplay21;
    private JCheckBox cbDisplay22;
    private JCheckBox cbDisplay23;
    private JCheckBox cbDisplay24;
    private JCheckBox cbDisplay25;
    private JCheckBox cbDisplay26;
    private JCheckBox cbDisplay27;
    private JCheckBox cbDisplay28;
    private JCheckBox cbDisplay29;
    private JCheckBox cbDisplay3;
    private JCheckBox cbDisplay30;
    private JCheckBox cbDisplay31;
    private JCheckBox cbDisplay32;
    private JCheckBox cbDisplay33;
    private JCheckBox cbDisplay34;
    private JCheckBox cbDisplay35;
    private JCheckBox cbDisplay4;
    private JCheckBox cbDisplay5;
    private JCheckBox cbDisplay6;
    private JCheckBox cbDisplay7;
    private JCheckBox cbDisplay8;
    private JCheckBox cbDisplay9;
    private JCheckBox cbOverlay1;
    private JCheckBox cbOverlay2;
    private JCheckBox cbOverlay3;
    private JCheckBox cbOverlay4;
    private JCheckBox cbOverlay5;
    private JCheckBox cbOverlay6;
    private JCheckBox cbOverlay7;
    private JPanel jChannel1;
    private JPanel jChannel2;
    private JPanel jChannel3;
    private JPanel jChannel4;
    private JPanel jChannel5;
    private JPanel jChannel6;
    private JLabel jLabelArea;
    private JLabel jLabelArea1;
    private JLabel jLabelArea10;
    private JLabel jLabelArea11;
    private JLabel jLabelArea12;
    private JLabel jLabelArea13;
    private JLabel jLabelArea14;
    private JLabel jLabelArea15;
    private JLabel jLabelArea16;
    private JLabel jLabelArea17;
    private JLabel jLabelArea18;
    private JLabel jLabelArea19;
    private JLabel jLabelArea2;
    private JLabel jLabelArea20;
    private JLabel jLabelArea21;
    private JLabel jLabelArea22;
    private JLabel jLabelArea23;
    private JLabel jLabelArea24;
    private JLabel jLabelArea25;
    private JLabel jLabelArea26;
    private JLabel jLabelArea27;
    private JLabel jLabelArea28;
    private JLabel jLabelArea29;
    private JLabel jLabelArea30;
    private JLabel jLabelArea31;
    private JLabel jLabelArea5;
    private JLabel jLabelArea6;
    private JLabel jLabelArea7;
    private JLabel jLabelArea8;
    private JLabel jLabelArea9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanelCrop;
    private JPanel jPanelDisplay;
    private JPanel jPanelKymograph;
    private JPanel jPanelScaling;
    private JSeparator jSeparator1;
    private JTextField tHeight;
    /**
     * Integer handed to ImPlus.getCStack next to the range; combine parses it on every run, even
     * in SnapShot mode.
     */
    private JTextField tIncrement;
    /**
     * Free-text suffix appended to every output title after the mode letter. When it is numeric,
     * combine raises it by one after each run.
     */
    private JTextField tIndex;
    /**
     * Parsed as a double. It goes to getStackKymograph and also serves as the width of one frame's
     * column when combine places contour points on the kymograph.
     */
    private JTextField tKymographScaling;
    /**
     * Range text of the form start-end, parsed by Range only outside SnapShot mode. The slice
     * buttons rewrite one side of its last '-'.
     */
    private JTextField tRange;
    private JTextField tRatioH;
    /**
     * Width and height factors, read as doubles. Resizing is skipped when scaling is off or both
     * factors equal 1.
     */
    private JTextField tRatioW;
    /**
     * Crop size text, converted with Property.toInt together with tHeight. The crop rectangle
     * built from them is anchored at 0,0.
     */
    private JTextField tWidth;

    /**
     * Builds the controls, fills the lookup arrays and only then calls setPrefs and updateWindow.
     * The order matters: setPrefs writes through channelBox and channelBoxOverlay, which must
     * exist first, and updateWindow has to see the restored selections to enable the right
     * controls.
     */
    public CombineStack() {
        RJ.setLookAndFeel();
        initComponents();
        // 2 is WindowConstants.DISPOSE_ON_CLOSE. It replaces the DO_NOTHING_ON_CLOSE set in
        // initComponents. Disposal fires windowClosed, which stores the preferences.
        setDefaultCloseOperation(2);
        // Replaces the title that initComponents sets.
        setTitle("Combine Stack");
        setResizable(false);
        setIconImage(RJ.getIcon("icone").getImage());
        bSliceStart.setIcon(RJ.getIcon("sliceStart"));
        bSliceEnd.setIcon(RJ.getIcon("sliceEnd"));
        bSliceReset.setIcon(RJ.getIcon("reset"));
        bCombineStack.setIcon(RJ.getIcon("test_3"));
        // Array order is channel order. updateImage relies on it to show only as many rows as the
        // image has channels.
        pChannel = new JPanel[]{jChannel1, jChannel2, jChannel3, jChannel4, jChannel5};
        // The model is swapped before setPrefs runs. The stored projection index is therefore
        // applied to the statistic names, not to the two entries set in initComponents.
        cProjectionMode.setModel((new javax.swing.DefaultComboBoxModel(Geometry.STATISTIC_NAME_SHORT)));
        // Registering both listeners ties the dialog's refresh to focus and its save to window
        // close.
        addWindowFocusListener(this);
        addWindowListener(this);
        // Seven overlay boxes, in the same left-to-right order as the numbered columns.
        channelBoxOverlay = new JCheckBox[7];
        channelBoxOverlay[0] = cbOverlay1;
        channelBoxOverlay[1] = cbOverlay2;
        channelBoxOverlay[2] = cbOverlay3;
        channelBoxOverlay[3] = cbOverlay4;
        channelBoxOverlay[4] = cbOverlay5;
        channelBoxOverlay[5] = cbOverlay6;
        channelBoxOverlay[6] = cbOverlay7;
        // Seven columns by five channels. cbDisplay1 to cbDisplay7 form the ch1 row, cbDisplay8 to
        // cbDisplay14 the ch2 row, and so on in blocks of seven. Column y of a row is the y-th box
        // in that block.
        channelBox = new JCheckBox[7][5];
        channelBox[0][0] = cbDisplay1;
        channelBox[1][0] = cbDisplay2;
        channelBox[2][0] = cbDisplay3;
        channelBox[3][0] = cbDisplay4;
        channelBox[4][0] = cbDisplay5;
        channelBox[5][0] = cbDisplay6;
        channelBox[6][0] = cbDisplay7;
        channelBox[0][1] = cbDisplay8;
        channelBox[1][1] = cbDisplay9;
        channelBox[2][1] = cbDisplay10;
        channelBox[3][1] = cbDisplay11;
        channelBox[4][1] = cbDisplay12;
        channelBox[5][1] = cbDisplay13;
        channelBox[6][1] = cbDisplay14;
        channelBox[0][2] = cbDisplay15;
        channelBox[1][2] = cbDisplay16;
        channelBox[2][2] = cbDisplay17;
        channelBox[3][2] = cbDisplay18;
        channelBox[4][2] = cbDisplay19;
        channelBox[5][2] = cbDisplay20;
        channelBox[6][2] = cbDisplay21;
        channelBox[0][3] = cbDisplay22;
        channelBox[1][3] = cbDisplay23;
        channelBox[2][3] = cbDisplay24;
        channelBox[3][3] = cbDisplay25;
        channelBox[4][3] = cbDisplay26;
        channelBox[5][3] = cbDisplay27;
        channelBox[6][3] = cbDisplay28;
        channelBox[0][4] = cbDisplay29;
        channelBox[1][4] = cbDisplay30;
        channelBox[2][4] = cbDisplay31;
        channelBox[3][4] = cbDisplay32;
        channelBox[4][4] = cbDisplay33;
        channelBox[5][4] = cbDisplay34;
        channelBox[6][4] = cbDisplay35;
        // Restores the saved options, then derives enabled and visible states from them.
        setPrefs();
        updateWindow();
    }

    /**
     * Enable rules by mode. Timelapse (1) turns on bleach correction, range, increment and
     * montage, and turns projection off. Kymograph (2) turns on bleach, range, increment,
     * projection and the kymograph panel, and turns montage off. SnapShot (0) turns all of them
     * off. Composite and combine apply only to rgb output. The channel grid shows only for manual
     * channels with rgb output.
     */
    public final void updateWindow() {
        cBleachCorrectionMode.setEnabled(cMode.getSelectedIndex()>0);
        tRange.setEnabled(cMode.getSelectedIndex()>0);
        tIncrement.setEnabled(cMode.getSelectedIndex()>0);
        cProjectionMode.setEnabled(cMode.getSelectedIndex()>1);
        cMontage.setEnabled(cMode.getSelectedIndex()==1);
        tRatioW.setEnabled(cScalingMethod.getSelectedIndex()>0);
        tRatioH.setEnabled(cScalingMethod.getSelectedIndex()>0);
        cComposite.setEnabled(cOutput.getSelectedIndex()==0);
        cCombine.setEnabled(cOutput.getSelectedIndex()==0);
        jPanelDisplay.setVisible(cComposite.getSelectedIndex()==1 && cOutput.getSelectedIndex()==0);
        // The contours row appears only once a contour channel is chosen, since its boxes have no
        // effect otherwise.
        jChannel6.setVisible(cContourChannel.getSelectedIndex()>0);
        // The image list is rebuilt on every call, so images opened or closed while the dialog was
        // in the background show up the next time it gains focus.
        final int[] idList = WindowManager.getIDList();
        final ArrayList<String> imageList = new ArrayList<>();
        // "active" is always entry 0. getImage treats index 0 as "use the current image" rather
        // than as a title. With no image open the ID list is null and "active" stands alone.
        imageList.add("active");
        // IDs that no longer resolve to an image are skipped, so only titles of live images are
        // offered.
        for (int i = 0; idList != null && i < idList.length; i++) {
            final ImagePlus image =  WindowManager.getImage(idList[i]);
            if (image != null) {
                imageList.add(image.getTitle());
            }
        }
        // Passing an empty lastSelected makes setComboBoxModel keep the current selection across
        // the rebuild. A chosen image title therefore survives the refresh on each focus gain.
        setComboBoxModel(cImage, "", imageList.toArray(new String[0]));
        // The scaling and crop sub-panels with their numeric fields appear only when a method
        // other than "*none*" is selected.
        jPanelScaling.setVisible(cScalingMethod.getSelectedIndex()>0);
        jPanelCrop.setVisible(cCropMethod.getSelectedIndex()>0);
        // The kymograph options panel is shown only in Kymograph mode (index 2).
        jPanelKymograph.setVisible(cMode.getSelectedIndex()==2);
    }
    
    /**
     * Index 0 returns whatever ImageJ reports as current at call time, which can change between
     * calls. Any other entry is looked up by title. Either path returns null when no matching
     * image is open, and callers test for that.
     */
    public ImagePlus getImage() {
        if (cImage.getSelectedIndex() == 0) {
            return WindowManager.getCurrentImage();
        } else {
            return WindowManager.getImage((String)cImage.getSelectedItem());
        }
    }

    /**
     * Runs when the image choice changes. dim[2] from getDimensions is the channel count, so a
     * 3-channel image keeps rows ch1 to ch3 and hides ch4 and ch5. With no image found, the rows
     * keep their current visibility.
     */
    public void updateImage() {
        final ImagePlus image = getImage();
        if (image != null) {
            final int[] dim = image.getDimensions();
            for (int i = 0; i < pChannel.length; i++) {
                pChannel[i].setVisible(i < dim[2]);
            }
        }
    }
    
    /**
     * Each combo index and text field comes from its own MicrobeJ.combineStack key, with a
     * fallback for first use. The text fallbacks match the texts initComponents sets, and "1-max"
     * and "1" match what the reset button writes. Prefs returns doubles for numeric keys, hence
     * the int casts.
     */
    public final void setPrefs() {
        cMode.setSelectedIndex((int) Prefs.get("MicrobeJ.combineStack.mode", 0));
        cBleachCorrectionMode.setSelectedIndex((int) Prefs.get("MicrobeJ.combineStack.bleachCorrection", 0));
        cProjectionMode.setSelectedIndex((int) Prefs.get("MicrobeJ.combineStack.projection", 0));
        cMontage.setSelectedIndex((int) Prefs.get("MicrobeJ.combineStack.montage", 0));
        cOutput.setSelectedIndex((int) Prefs.get("MicrobeJ.combineStack.output", 0));
        cCombine.setSelectedIndex((int) Prefs.get("MicrobeJ.combineStack.combine", 0));
        cComposite.setSelectedIndex((int) Prefs.get("MicrobeJ.combineStack.composite", 0));
        tRange.setText(Prefs.get("MicrobeJ.combineStack.range","1-max"));
        tIncrement.setText(Prefs.get("MicrobeJ.combineStack.increment","1"));
        cCropMethod.setSelectedIndex((int) Prefs.get("MicrobeJ.combineStack.cropMethod", 0));
        tWidth.setText(Prefs.get("MicrobeJ.combineStack.cropWidth","max"));
        tHeight.setText(Prefs.get("MicrobeJ.combineStack.cropHeight","max"));
        cScalingMethod.setSelectedIndex((int) Prefs.get("MicrobeJ.combineStack.scaling", 0));
        tRatioW.setText(Prefs.get("MicrobeJ.combineStack.scalingWidth","1"));
        tRatioH.setText(Prefs.get("MicrobeJ.combineStack.scalingHeight","1"));
        tIndex.setText(Prefs.get("MicrobeJ.combineStack.index","1"));
        tKymographScaling.setText(Prefs.get("MicrobeJ.combineStack.kymoScaling","1"));
        cKymographMode.setSelectedIndex((int) Prefs.get("MicrobeJ.combineStack.kymoMode", 0));
        cContourChannel.setSelectedIndex((int) Prefs.get("MicrobeJ.combineStack.contourChannel", 0));
        // The display grid is stored as one character per box, 7 columns times 5 channels, 35
        // characters in all. The fallback has that full length, so every box gets set on first
        // use.
        final String display = Prefs.get("MicrobeJ.combineStack.display", "10000000100000001000000010000000100");
        int y = 0, z = 0;
        // Compared through Character.equals against each char. Any character other than '1',
        // including '0', clears its box.
        Character c = '1';
        // Walks the string with a running (y, z) pair. z advances on each character and wraps at
        // 5, and then y advances. Position 7 lands on y = 1, z = 2: the second column of channel
        // 3. Characters past the grid fail the bounds check and are ignored. A shorter string
        // leaves the remaining boxes as they were.
        for (int x = 0; x  < display.length(); x++) {
            if (y < channelBox.length && z < channelBox[y].length) {
                channelBox[y][z].setSelected(c.equals(display.charAt(x)));
            }
            z++;
            if (z >= channelBox[0].length) {
                z = 0; y++;
            }
        }
        // One character per contour box. The fallback has eight characters; the eighth fails the
        // length check, so only the seven boxes are set.
        final String displayOverlay = Prefs.get("MicrobeJ.combineStack.displayOverlay", "00000000");
        for (int x = 0; x  < displayOverlay.length(); x++) {
            if (x < channelBoxOverlay.length) {
                channelBoxOverlay[x].setSelected(c.equals(displayOverlay.charAt(x)));
            }
        }
    }

    /**
     * Writes the same keys setPrefs reads. combine calls it before any processing, and
     * windowClosed calls it on close.
     */
    public void storePrefs() {
        Prefs.set("MicrobeJ.combineStack.mode", cMode.getSelectedIndex());
        Prefs.set("MicrobeJ.combineStack.bleachCorrection", cBleachCorrectionMode.getSelectedIndex());
        Prefs.set("MicrobeJ.combineStack.projection", cProjectionMode.getSelectedIndex());
        Prefs.set("MicrobeJ.combineStack.montage", cMontage.getSelectedIndex());
        Prefs.set("MicrobeJ.combineStack.output", cOutput.getSelectedIndex());
        Prefs.set("MicrobeJ.combineStack.combine", cCombine.getSelectedIndex());
        Prefs.set("MicrobeJ.combineStack.composite", cComposite.getSelectedIndex());
        Prefs.set("MicrobeJ.combineStack.range", tRange.getText());
        Prefs.set("MicrobeJ.combineStack.increment", tIncrement.getText());
        Prefs.set("MicrobeJ.combineStack.cropMethod", cCropMethod.getSelectedIndex());
        Prefs.set("MicrobeJ.combineStack.cropWidth", tWidth.getText());
        Prefs.set("MicrobeJ.combineStack.cropHeight", tHeight.getText());
        Prefs.set("MicrobeJ.combineStack.scaling", cScalingMethod.getSelectedIndex());
        Prefs.set("MicrobeJ.combineStack.scalingWidth", tRatioW.getText());
        Prefs.set("MicrobeJ.combineStack.scalingHeight", tRatioH.getText());
        Prefs.set("MicrobeJ.combineStack.index", tIndex.getText());
        Prefs.set("MicrobeJ.combineStack.kymoScaling", tKymographScaling.getText());
        Prefs.set("MicrobeJ.combineStack.kymoMode", cKymographMode.getSelectedIndex());
        Prefs.set("MicrobeJ.combineStack.contourChannel", cContourChannel.getSelectedIndex());
        // Serialised with y outer and z inner, the same order setPrefs walks. A round trip
        // therefore puts each box back in its own place. For example, the first five characters
        // are column 1 for channels 1 to 5.
        String display = "";
        for (int y  = 0; y < channelBox.length; y++) {
            for (int z  = 0; z < channelBox[y].length; z++) {
                display += channelBox[y][z].isSelected() ? "1" : "0";
            }
        }
        Prefs.set("MicrobeJ.combineStack.display", display);
        String displayOverlay = "";
        // Writes exactly seven characters, one per overlay box, in column order.
        for (int x  = 0; x < channelBoxOverlay.length; x++) {
            displayOverlay += channelBoxOverlay[x].isSelected() ? "1" : "0";
        }
        Prefs.set("MicrobeJ.combineStack.displayOverlay", displayOverlay);
        
    }
    
    /**
     * Copies a [column][channel] boolean grid onto the boxes. Entries missing from a smaller or
     * ragged array leave those boxes unchanged, and extra entries are ignored.
     */
    public void setDisplay(final boolean[][] display) {
        for (int y = 0; y  < channelBox.length; y++) {
            for (int z = 0; z  < channelBox[y].length; z++) {
                if (y < display.length && z < display[y].length) {
                    channelBox[y][z].setSelected(display[y][z]);
                }
            }
        }
    }
    
    /**
     * Builds a fresh 7 by 5 array in the same [column][channel] shape, read at call time. combine
     * passes it to ImPlus.getComposite in manual mode.
     */
    public boolean[][] getDisplay() {
        final boolean[][] display = new boolean[channelBox.length][];
        for (int y = 0; y  < channelBox.length; y++) {
            display[y] = new boolean[channelBox[y].length];
            for (int z  = 0; z < channelBox[y].length; z++) {
                display[y][z] = channelBox[y][z].isSelected();
            }
        }
        return display;
    }
    
    /**
     * Expects at least seven entries, one per box. A shorter array throws
     * ArrayIndexOutOfBoundsException partway through, after the earlier boxes are already set.
     */
    public void setDisplayOverlay(final boolean[] displayOverlay) {
        for (int y = 0; y  < channelBoxOverlay.length; y++) {
            channelBoxOverlay[y].setSelected(displayOverlay[y]);
        }
    }
    
    /**
     * Copy of the seven contour boxes. combine reads entry x to decide whether composite x gets
     * the contour overlay.
     */
    public boolean[] getDisplayOverlay() {
        final boolean[] display = new boolean[channelBoxOverlay.length];
        for (int y = 0; y  < channelBoxOverlay.length; y++) {
            display[y] = channelBoxOverlay[y].isSelected();
        }
        return display;
    }
    
    /**
     * Runs the whole pipeline on the image chosen in cImage. Preferences are saved first, so the
     * options are remembered even when later parsing fails. With no image, the save is all that
     * happens.
     */
    public void combine() {
        final ImagePlus image = getImage();
        storePrefs();
        if (image != null) {
            // Auto channel mode (index 0) passes null for the grid and the overlay choice.
            // getComposite then decides the channel layout, and every composite gets the overlay.
            final boolean[][] display = cComposite.getSelectedIndex() == 1 ? getDisplay() : null;
            final boolean[] displayOverlay = cComposite.getSelectedIndex() == 1 ? getDisplayOverlay() : null;
            // Integer.parseInt throws NumberFormatException for text such as "2.5" or an empty
            // field. combine then stops before producing any image, with the preferences already
            // saved.
            final int increment = Integer.parseInt(tIncrement.getText());
            // SnapShot passes a null range to getCStack. The range text is parsed only for
            // Timelapse and Kymograph.
            final Range range = cMode.getSelectedIndex() > 0 ? new Range(tRange.getText()) : null;
            image.getCalibration();
            // A crop rectangle is built for the "rectangular" crop (index 1).
            final Rectangle roiCrop = cCropMethod.getSelectedIndex() > 0 ? new Rectangle(0, 0,  Property.toInt(tWidth.getText()),  Property.toInt(tHeight.getText())) : null;
            // Index of the bleach combo: 0 for "*none*", 1 for "ratio". It is handed to getCStack
            // as is.
            final int bleachCorrection = cBleachCorrectionMode.getSelectedIndex();
            // The channel, slice and frame are read before getCStack and put back after it. The
            // source window therefore shows the same position as before the call.
            final int srcChannel = image.getChannel();
            final int srcSlice = image.getSlice();
            final int srcFrame = image.getFrame();
            // One ImagePlus per channel. From here on imp[k] holds channel k + 1, which is why the
            // contour channel is the combo index minus one.
            final ImagePlus[] imp = ImPlus.getCStack(image, range, increment, roiCrop, bleachCorrection);
            image.setPosition(srcChannel, srcSlice, srcFrame);
            // Entry 0 ("none") gives -1, which fails the range test below and leaves contourArray
            // null. A channel number beyond the number of per-channel images also skips contours.
            final int contourIndex = cContourChannel.getSelectedIndex() - 1;
            Overlay[] contourArray = null;
            if (contourIndex >= 0 && contourIndex < imp.length) {
                // Particles are detected on the contour channel's stack with a fixed set of
                // drawing and detection properties. Each detected ROI is cloned before it is
                // placed, so the detection result's own ROIs are not moved.
                final Overlay overlay = new Overlay();
                final Property property = new Property();
                property.set("COLOR_BOUNDARY", new Color(255, 255, 255, 50));
                property.set("COLOR_BOUNDARY_STROKE", 1);
                property.set("LONG_AXIS", RJ.TRANSPARENT);
                property.set("THRESHOLD_RESOLUTION", 0.5);
                property.set("EXCLUDE_ON_EDGE", true);
                // The particle list is asked only for its overlay; each ROI in it is then sorted
                // by plane below.
                final Overlay particleOverlay = ListOfBacteria.getParticles(imp[contourIndex], property).getOverlay();
                // One bucket per plane of the contour channel's stack. A bucket stays null when no
                // ROI falls on that plane; the kymograph code tests for null before reading one.
                contourArray =  new Overlay[imp[contourIndex].getStackSize()];
                for (final Roi roi : particleOverlay.toArray()) {
                    final Roi clonedRoi = (Roi) roi.clone();
                    // Uses the T position for hyperstack ROIs, else the single stack position.
                    // Writing it back onto the clone keeps each contour on its own plane in the
                    // overlay.
                    final int roiSlice = roi.getTPosition() > 0 ? roi.getTPosition() : roi.getPosition();
                    clonedRoi.setPosition(roiSlice);
                    overlay.add(clonedRoi);
                    // The position (T, else the plane) is 1-based, so frame 1 fills slot 0. ROIs with position 0
                    // (index -1), or past the stack, go into the overlay but not into any bucket.
                    final int index = roiSlice - 1;
                    // For example, with 20 planes, roiSlice 20 fills slot 19 and roiSlice 21 is
                    // left out of every bucket.
                    if (index >= 0 && index < contourArray.length) {
                        if (contourArray[index] == null) {
                            contourArray[index] = new Overlay();
                        }
                        contourArray[index].add(clonedRoi);
                    }
                }
                // The contour channel image carries all contours as its overlay. The output step
                // reads this overlay back and copies it onto the composites.
                imp[contourIndex].setOverlay(overlay);
            }
            // All remaining options are read once here. They stay fixed for the per-channel loops
            // that follow.
            final int montage = cMontage.getSelectedIndex();
            final int projection = cProjectionMode.getSelectedIndex();
            final int scaling = cScalingMethod.getSelectedIndex();
            final int output = cOutput.getSelectedIndex();
            final int combine = cCombine.getSelectedIndex();
            final String index = tIndex.getText();
            final double ratioW = Property.toDouble(tRatioW.getText());
            final double ratioH = Property.toDouble(tRatioH.getText());
            // False when scaling is off or both factors equal 1. For example, 1 x 1 skips
            // resampling, while 2 x 1 resizes even though only the width changes.
            final boolean resize = scaling > 0 && (ratioW != 1 || ratioH != 1);
            // Index 1 selects bilinear and index 2 bicubic. Index 0 also maps to bicubic, but then
            // resize is false and the method is never applied.
            final int resizeMethod  = scaling == 1 ? ImageProcessor.BILINEAR : ImageProcessor.BICUBIC;
            // The letter goes into the output title: "c" for SnapShot and for Timelapse without
            // montage, "m" for a montage, "k" for a kymograph.
            String mode = "c";
            // Timelapse with montage index 0 skips this branch and keeps the per-channel stacks
            // unchanged. The stacks then pass to output with mode "c".
            if (cMode.getSelectedIndex() == 1 && montage > 0) {
                mode = "m"; //timelapse
                for (int x = 0; x < imp.length; x++) {
                    imp[x] = ImPlus.getStackMontage(imp[x], montage);
                }
            } else if (cMode.getSelectedIndex() == 2) { //kymograph
                // Each channel's stack is collapsed into one kymograph image. Each channel gets
                // its own overlay, built from the shared contour buckets.
                mode = "k";
                for (int x = 0; x < imp.length; x++) {
                    final Overlay overlay = new Overlay();
                    final ImageStack stack = imp[x].getStack();
                    // With projection index 0, the test ImProcessor.isDarkBackground makes on the
                    // first plane picks one of two fixed projection codes. Any other index is
                    // passed through as the user chose it.
                    final int proj = projection == 0 ? (ImProcessor.isDarkBackground(stack.getProcessor(1)) ? 3 : 7) : projection;
                    final double kymographScaling = Property.toDouble(tKymographScaling.getText());
                    // The result is a single 2D processor. It replaces the whole stack for this
                    // channel once the loop body ends.
                    ImageProcessor kymographStack = ImPlus.getStackKymograph(stack, proj, true, kymographScaling);                        
                    int offsetX = 0;
                    // "start/end" lays the first plane, the kymograph and the last plane side by
                    // side on one canvas. offsetX shifts the contour lines right by the width of
                    // the first plane so they stay over the kymograph.
                    if (cKymographMode.getSelectedIndex() > 0) {
                        final ImageProcessor ip1 = stack.getProcessor(1);
                        final ImageProcessor ip2 = kymographStack;
                        final ImageProcessor ip3 = stack.getProcessor(stack.size());
                        final ImageProcessor[] ipArray = new ImageProcessor[]{ip1, ip2, ip3};
                        offsetX = ip1.getWidth();
                        // The canvas is as wide as the three pieces together and as high as the
                        // tallest one. ipIm ends on the last non-null piece, and the canvas takes
                        // that processor's type.
                        int width = 0;
                        int height = 0;
                        ImageProcessor ipIm = null; //last processor
                        for (final ImageProcessor ip : ipArray) {
                            if (ip != null) {
                                width += ip.getWidth(); 
                                height = Math.max(height, ip.getHeight());
                                ipIm = ip;
                            }
                        }
                        // First-plane contours are copied without moving, because the first plane
                        // sits at x = 0 on the canvas. They keep their plane position.
                        if (contourArray != null) {
                            if (contourArray[0] != null) {
                                final Roi[] roiArray =  contourArray[0].toArray();
                                for (final Roi roi : roiArray) {
                                    overlay.add((Roi) roi.clone());
                                }
                            }
                            // Last-plane contours are moved right past the first plane and the
                            // kymograph, so they land on the third piece.
                            if (contourArray[contourArray.length-1] != null) {
                                for (final Roi roi : contourArray[contourArray.length-1].toArray()) {
                                    final Roi clonedRoi = (Roi) roi.clone();
                                    final Rectangle2D.Double r2d = roi.getFloatBounds();
                                    // For example, with a 100-wide first plane and a 50-wide
                                    // kymograph, a contour at x = 12 is moved to x = 162. Position
                                    // 0 then makes it show whatever plane is displayed.
                                    clonedRoi.setLocation(r2d.x + ip1.getWidth() + ip2.getWidth(), r2d.y);
                                    clonedRoi.setPosition(0);
                                    overlay.add(clonedRoi);
                                }
                            }
                        }
                        if (ipIm != null) {
                            // The canvas is created from the last piece so that the copies below
                            // write into pixels of the same type.
                            final ImageProcessor ipStack = ipIm.createProcessor(width, height);
                            final Blitter blitter = ImProcessor.getBlitter(ipStack);
                            int startX = 0;
                            for (final ImageProcessor ip : ipArray) {
                                // Each piece is centred vertically. An 80-high plane on a 120-high
                                // canvas gets startY = 20. With widths 100, 50 and 100, the pieces
                                // start at x = 0, 100 and 150.
                                final int startY = (height - ip.getHeight())/2;
                                // The pieces never overlap, so ADD gives each canvas pixel at most
                                // one source.
                                blitter.copyBits(ip, startX, startY, Blitter.ADD);
                                startX += ip.getWidth();
                            }
                            kymographStack = ipStack;
                        }
                    }
                    // Draws two polylines along the kymograph from the contour buckets. p1 follows
                    // the top of each plane's contour (bounds y) and p2 its bottom (y + height),
                    // so the pair outlines the particle over time.
                    if (contourArray != null) {
                        final DoublePolygon p1 = new DoublePolygon(6);
                        final DoublePolygon p2 = new DoublePolygon(6);
                        Color c = null;
                        BasicStroke s = null;
                        // Planes with no bucket add no point. Each line then runs straight from
                        // the previous plane's point to the next one found.
                        for (int y = 0; y < contourArray.length; y++) {
                            if (contourArray[y] != null) {
                                double yStart = Double.NaN;
                                double yEnd = Double.NaN;
                                final Roi[] roiArray = contourArray[y].toArray();
                                // Only the last ROI in a bucket survives this loop. With several
                                // particles on one plane, the lines follow the last one listed.
                                // The stroke colour and stroke of the last ROI read overall become
                                // the style of both lines.
                                for (final Roi roi : roiArray) {
                                    final Rectangle2D.Double r2d = roi.getFloatBounds();
                                    yStart = r2d.y;
                                    yEnd = r2d.y + r2d.height;
                                    c = roi.getStrokeColor();
                                    s = roi.getStroke();
                                }
                                // A lead-in point at the left edge of the kymograph area is added
                                // only when the first bucket holds ROIs.
                                if (y == 0) {
                                    p1.addPoint(offsetX, yStart);
                                    p2.addPoint(offsetX, yEnd);
                                }
                                // Each plane occupies a column kymographScaling wide, and its
                                // point goes to the column centre. With scaling 4 and offsetX 0,
                                // plane y = 3 lands at 4/2 + 3 * 4 = 14.
                                final double xCenter = (offsetX + (kymographScaling/2) + (y * kymographScaling));
                                p1.addPoint(xCenter, yStart);
                                p2.addPoint(xCenter, yEnd);
                                // Closing point at the right edge, added only when the last bucket
                                // holds ROIs. With 10 planes and scaling 4 it lands at 4 + 9 * 4 =
                                // 40.
                                if (y == contourArray.length - 1) {
                                    final double xEnd = offsetX + kymographScaling + (y * kymographScaling);
                                    p1.addPoint(xEnd, yStart);
                                    p2.addPoint(xEnd, yEnd);
                                }
                            }
                        }
                        p1.setStrokeColor(c);
                        p1.setStroke(s);
                        p2.setStrokeColor(c);
                        p2.setStroke(s);
                        // Both lines are smoothed with the same argument before they are turned
                        // into ROIs, so the top and bottom edges stay matched.
                        p1.smooth(2);
                        p2.smooth(2);
                        overlay.add(p1.getRoi());
                        overlay.add(p2.getRoi());
                    }
                    // createImagePlus gives a new ImagePlus that carries the source's attributes,
                    // such as calibration. The single kymograph processor then becomes its only
                    // image.
                    imp[x] = imp[x].createImagePlus();
                    imp[x].setProcessor(kymographStack);
                    // Every channel gets the same contour lines, because they come from
                    // contourArray and not from imp[x]'s own data.
                    imp[x].setOverlay(overlay);
                }
            }
            // Resizing runs after the mode step, so montages and kymographs are scaled as finished
            // images.
            if (resize) {
                for (int x = 0; x < imp.length; x++) {
                    imp[x] = ImPlus.resize(imp[x], ratioW, ratioH, resizeMethod);
                }
            }
            // Title split at the last dot. "cells.tif" gives lab "cells" and ext ".tif". "a.b.tif"
            // gives "a.b" and ".tif". A name without a dot keeps the whole title and an empty
            // extension.
            String filename = image.getTitle();
            final String lab = filename.contains(".") ? filename.substring(0, filename.lastIndexOf(".")) : filename;
            final String ext = filename.contains(".") ? filename.substring(filename.lastIndexOf(".")) : "";
            // For example, "cells.tif" in SnapShot mode with index "1" becomes "cells_c1", and the
            // extension is added back when each output is titled.
            filename =   lab + "_" + mode + index;
            // Read after the mode and resize steps, so this is whatever overlay the contour
            // channel image holds at this point. In Kymograph mode that is the overlay built in
            // the loop above.
            final Overlay overlay = contourIndex >= 0 && contourIndex < imp.length ? imp[contourIndex].getOverlay() : null;
            switch (output) {
                case 0:
                    // Passing a null display leaves the channel layout to getComposite. Otherwise
                    // the manual 7 by 5 grid chooses which channels feed which output.
                    final ImagePlus[] composite = ImPlus.getComposite(imp, display);
                    if (overlay != null) {
                        for (int x = 0; x < composite.length; x++) {
                            // With auto channels displayOverlay is null, and every composite gets
                            // the contour overlay. In manual mode composite x gets it only when
                            // box x is ticked.
                            if (displayOverlay == null || displayOverlay[x]) {
                                 composite[x].setOverlay(overlay);
                            }
                        }
                   }
                   // A non-zero combine choice joins all composites into one image titled with the
                   // base name and extension. For example, "cells_c1.tif".
                   if (combine > 0) {
                       ImPlus.combine(filename + ext, composite, combine).show();
                   } else {
                       // Separate composites are numbered from 1: "cells_c1_d1.tif",
                       // "cells_c1_d2.tif" and so on.
                       int count = 1;
                       for (final ImagePlus impl : composite) {
                            impl.setTitle(filename + "_d" + count + ext);
                            impl.show();
                            count++;
                        }
                    }
                    break;
                default:
                    // Raw output always goes through ImPlus.combine with the combine index, even
                    // 0. The combine combo is disabled in this mode, but its stored value is still
                    // passed.
                    ImPlus.combine(filename + ext, imp, combine).show();
                    break;
            }
            // A numeric index moves on after each run, for example "3" becomes "4", so the next
            // output gets a new title. Text that Property.isNumeric rejects is left as typed.
            if (Property.isNumeric(index)) {
                final int next  = Property.toInt(index) + 1;
                tIndex.setText("" + next);
            }
        }
    }

    /**
     * Escape beeps and reports the key through RJ.setKeyDown. Other keys are ignored.
     */
    @Override
    public void keyPressed(KeyEvent e) {
        final int keyCode = e.getKeyCode();
        if (keyCode == KeyEvent.VK_ESCAPE) {
            IJ.beep();
            RJ.setKeyDown(keyCode);
        }
    }

    /**
     * Refreshing here keeps the image list and the enabled controls current each time the user
     * comes back to the dialog.
     */
    @Override
    public void windowGainedFocus(WindowEvent e) {
        updateWindow();
    }

    @Override
    public void windowLostFocus(WindowEvent e) {
    }
    
    @Override
    public void keyReleased(KeyEvent e) {
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void windowClosing(WindowEvent e) {
    }

    @Override
    public void windowActivated(WindowEvent e) {
    }

    /**
     * Fires after dispose, which the close operation set in the constructor triggers. The options
     * are saved even when combine never ran.
     */
    @Override
    public void windowClosed(WindowEvent e) {
        storePrefs();
    }

    @Override
    public void windowDeactivated(WindowEvent e) {
    }

    @Override
    public void windowDeiconified(WindowEvent e) {
    }

    @Override
    public void windowIconified(WindowEvent e) {
    }

    @Override
    public void windowOpened(WindowEvent e) {
    }

    @Override
    public void componentHidden(ComponentEvent e) {
    }

    @Override
    public void componentMoved(ComponentEvent e) {
    }

    @Override
    public void componentResized(ComponentEvent e) {
    }

    @Override
    public void componentShown(ComponentEvent e) {
    }
    
    /**
     * Rebuilds a combo's model but keeps a selection. A non-empty lastSelected wins; otherwise the
     * current item is kept.
     */
    private static void setComboBoxModel(JComboBox combobox, String lastSelected, String[] labels) {
        // The current item must be read before setModel, because the new model brings its own
        // selection.
        final String lastValue = lastSelected != null && !lastSelected.isEmpty() ? lastSelected : (String) combobox.getSelectedItem();
        combobox.setModel(new DefaultComboBoxModel(labels));
        // With no value to restore, the last label is chosen. For example, ["active", "a.tif"]
        // selects "a.tif". An empty label array leads to setSelectedIndex(-1), which leaves
        // nothing selected.
        if (lastValue != null && lastValue.length() > 0) {
            combobox.setSelectedItem(lastValue);
        } else {
           combobox.setSelectedIndex(labels.length - 1); // last item
       }
    }

    /**
     * Creates every control and lays them out with GroupLayout in three stacked panels. jPanel3
     * (image choice) is on top, jPanel2 (options, the only part that grows vertically) in the
     * middle, and jPanel1 (range field and buttons) at the bottom. The values set here are
     * starting points: setPrefs in the constructor then replaces the combo choices, texts and
     * checkbox states.
     */
    @SuppressWarnings("unchecked")
    private void initComponents()
    {

        jPanel1 = new JPanel();
        bCombineStack = new MicrobeJButton();
        bSliceStart = new MicrobeJButton();
        bSliceEnd = new MicrobeJButton();
        bSliceReset = new MicrobeJButton();
        tIndex = new MicrobeJTextField();
        tRange = new MicrobeJTextField();
        tIncrement = new MicrobeJTextField();
        jPanel2 = new JPanel();
        jLabelArea = new JLabel();
        cMontage = new AutoComboBox();
        jLabelArea6 = new JLabel();
        cBleachCorrectionMode = new AutoComboBox();
        jSeparator1 = new JSeparator();
        jLabelArea19 = new JLabel();
        cComposite = new AutoComboBox();
        jPanelDisplay = new JPanel();
        jLabelArea5 = new JLabel();
        jChannel4 = new JPanel();
        jLabelArea17 = new JLabel();
        cbDisplay22 = new MicrobeJCheckBox();
        cbDisplay23 = new MicrobeJCheckBox();
        cbDisplay24 = new MicrobeJCheckBox();
        cbDisplay25 = new MicrobeJCheckBox();
        cbDisplay26 = new MicrobeJCheckBox();
        cbDisplay27 = new MicrobeJCheckBox();
        cbDisplay28 = new MicrobeJCheckBox();
        jChannel2 = new JPanel();
        jLabelArea15 = new JLabel();
        cbDisplay8 = new MicrobeJCheckBox();
        cbDisplay9 = new MicrobeJCheckBox();
        cbDisplay10 = new MicrobeJCheckBox();
        cbDisplay11 = new MicrobeJCheckBox();
        cbDisplay12 = new MicrobeJCheckBox();
        cbDisplay13 = new MicrobeJCheckBox();
        cbDisplay14 = new MicrobeJCheckBox();
        jChannel5 = new JPanel();
        jLabelArea18 = new JLabel();
        cbDisplay29 = new MicrobeJCheckBox();
        cbDisplay30 = new MicrobeJCheckBox();
        cbDisplay31 = new MicrobeJCheckBox();
        cbDisplay32 = new MicrobeJCheckBox();
        cbDisplay33 = new MicrobeJCheckBox();
        cbDisplay34 = new MicrobeJCheckBox();
        cbDisplay35 = new MicrobeJCheckBox();
        jChannel3 = new JPanel();
        jLabelArea16 = new JLabel();
        cbDisplay15 = new MicrobeJCheckBox();
        cbDisplay16 = new MicrobeJCheckBox();
        cbDisplay17 = new MicrobeJCheckBox();
        cbDisplay18 = new MicrobeJCheckBox();
        cbDisplay19 = new MicrobeJCheckBox();
        cbDisplay20 = new MicrobeJCheckBox();
        cbDisplay21 = new MicrobeJCheckBox();
        jChannel1 = new JPanel();
        jLabelArea8 = new JLabel();
        cbDisplay1 = new MicrobeJCheckBox();
        cbDisplay2 = new MicrobeJCheckBox();
        cbDisplay3 = new MicrobeJCheckBox();
        cbDisplay4 = new MicrobeJCheckBox();
        cbDisplay5 = new MicrobeJCheckBox();
        cbDisplay6 = new MicrobeJCheckBox();
        cbDisplay7 = new MicrobeJCheckBox();
        jChannel6 = new JPanel();
        jLabelArea30 = new JLabel();
        cbOverlay1 = new MicrobeJCheckBox();
        cbOverlay2 = new MicrobeJCheckBox();
        cbOverlay3 = new MicrobeJCheckBox();
        cbOverlay4 = new MicrobeJCheckBox();
        cbOverlay5 = new MicrobeJCheckBox();
        cbOverlay6 = new MicrobeJCheckBox();
        cbOverlay7 = new MicrobeJCheckBox();
        jPanel4 = new JPanel();
        jLabelArea2 = new JLabel();
        jLabelArea9 = new JLabel();
        jLabelArea10 = new JLabel();
        jLabelArea11 = new JLabel();
        jLabelArea12 = new JLabel();
        jLabelArea13 = new JLabel();
        jLabelArea14 = new JLabel();
        jLabelArea22 = new JLabel();
        cMode = new AutoComboBox();
        jPanelKymograph = new JPanel();
        jLabelArea7 = new JLabel();
        tKymographScaling = new MicrobeJTextField();
        jLabelArea29 = new JLabel();
        cKymographMode = new AutoComboBox();
        jLabelArea26 = new JLabel();
        cOutput = new AutoComboBox();
        jLabelArea27 = new JLabel();
        cCombine = new AutoComboBox();
        jLabelArea25 = new JLabel();
        cScalingMethod = new AutoComboBox();
        jPanelScaling = new JPanel();
        jLabelArea23 = new JLabel();
        tRatioW = new MicrobeJTextField();
        jLabelArea24 = new JLabel();
        tRatioH = new MicrobeJTextField();
        jLabelArea20 = new JLabel();
        cCropMethod = new AutoComboBox();
        jPanelCrop = new JPanel();
        tWidth = new MicrobeJTextField();
        jLabelArea21 = new JLabel();
        tHeight = new MicrobeJTextField();
        jLabelArea28 = new JLabel();
        cProjectionMode = new AutoComboBox();
        cContourChannel = new AutoComboBox();
        jLabelArea31 = new JLabel();
        jButton1 = new MicrobeJButton();
        jPanel3 = new JPanel();
        jLabelArea1 = new JLabel();
        cImage = new AutoComboBox();

        // The close operation and title set here are replaced by the constructor right after this
        // method returns.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Batch Experiment");
        setIconImages(null);

        bCombineStack.setToolTipText("Analyzes selected experiments and displays Results");
        // The run button is the only trigger for combine.
        bCombineStack.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                bCombineStackActionPerformed(evt);
            }
        });
        bSliceStart.setToolTipText("");
        bSliceStart.addActionListener(new java.awt.event.ActionListener()            {
            @Override
            public void actionPerformed(ActionEvent evt) {
                bSliceStartActionPerformed(evt);
            }
        });

        bSliceEnd.setToolTipText("");
        bSliceEnd.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                bSliceEndActionPerformed(evt);
            }
        });

        bSliceReset.setToolTipText("Reset range of Slices/Frames");
        bSliceReset.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                bSliceResetActionPerformed(evt);
            }
        });

        // Style 0 is Font.PLAIN. The channel row labels further down use 1, Font.BOLD.
        tIndex.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tIndex.setHorizontalAlignment(JTextField.RIGHT);
        tIndex.setText("1");
        tIndex.setToolTipText("Particles with Area outside the range specified in this field are rejected. Values may range between 0 and max.");
        tIndex.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                tIndexActionPerformed(evt);
            }
        });

        tRange.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tRange.setHorizontalAlignment(JTextField.RIGHT);
        tRange.setText("1-max");
        tRange.setToolTipText("Range of Frames/Slices");
        tRange.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                tRangeActionPerformed(evt);
            }
        });

        tIncrement.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tIncrement.setHorizontalAlignment(JTextField.RIGHT);
        tIncrement.setText("1");
        tIncrement.setToolTipText("");
        tIncrement.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                tIncrementActionPerformed(evt);
            }
        });

        // One row of fixed-width items: start button, range, increment, end button, reset, index
        // and the run button. The index field has no fixed width, so it takes the spare space.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addComponent(bSliceStart, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2).addComponent(tRange, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(tIncrement, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2).addComponent(bSliceEnd, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2).addComponent(bSliceReset, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2).addComponent(tIndex).addGap(2, 2, 2).addComponent(bCombineStack, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0)));
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(bSliceStart, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(tRange, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(tIncrement, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addComponent(bSliceEnd, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(bSliceReset, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(tIndex, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(bCombineStack, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE));

        jPanel2.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabelArea.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelArea.setHorizontalAlignment(JLabel.LEFT);
        jLabelArea.setText("Mode:");

        cMontage.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // The index of this list goes to ImPlus.getStackMontage. "*none*" (0) skips the montage
        // step in combine.
        cMontage.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "*none*", "auto", "Vertical", "Horizontal" }));
        cMontage.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cMontageActionPerformed(evt);
            }
        });

        jLabelArea6.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelArea6.setHorizontalAlignment(JLabel.LEFT);
        jLabelArea6.setText("Bleach C.:");

        cBleachCorrectionMode.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // The choice here becomes the bleachCorrection index handed to getCStack.
        cBleachCorrectionMode.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "*none*", "ratio" }));
        cBleachCorrectionMode.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cBleachCorrectionModeActionPerformed(evt);
            }
        });

        jSeparator1.setForeground(new Color(204, 204, 204));

        jLabelArea19.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelArea19.setHorizontalAlignment(JLabel.LEFT);
        jLabelArea19.setText("Channels:");

        cComposite.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // Choosing "manual" shows the channel grid, through updateWindow.
        cComposite.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "auto", "manual" }));
        cComposite.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cCompositeActionPerformed(evt);
            }
        });

        jPanelDisplay.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabelArea5.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelArea5.setForeground(new Color(153, 153, 153));
        jLabelArea5.setHorizontalAlignment(JLabel.RIGHT);

        // Each channel row starts with a 60 px bold label, ahead of its seven boxes.
        jLabelArea17.setFont(new Font("Tahoma", 1, 10)); // NOI18N
        jLabelArea17.setHorizontalAlignment(JLabel.RIGHT);
        jLabelArea17.setText("ch4");

        cbDisplay22.setMargin(new Insets(0, 0, 0, 0));
        cbDisplay22.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cbDisplay22ActionPerformed(evt);
            }
        });

        cbDisplay23.setMargin(new Insets(0, 0, 0, 0));
        cbDisplay23.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cbDisplay23ActionPerformed(evt);
            }
        });

        cbDisplay24.setMargin(new Insets(0, 0, 0, 0));
        cbDisplay24.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cbDisplay24ActionPerformed(evt);
            }
        });

        // Initial tick only; setPrefs overwrites every box from the stored 35-character string.
        cbDisplay25.setSelected(true);
        cbDisplay25.setMargin(new Insets(0, 0, 0, 0));
        cbDisplay25.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cbDisplay25ActionPerformed(evt);
            }
        });

        cbDisplay26.setMargin(new Insets(0, 0, 0, 0));
        cbDisplay26.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cbDisplay26ActionPerformed(evt);
            }
        });

        cbDisplay27.setSelected(true);
        cbDisplay27.setMargin(new Insets(0, 0, 0, 0));
        cbDisplay27.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cbDisplay27ActionPerformed(evt);
            }
        });

        cbDisplay28.setMargin(new Insets(0, 0, 0, 0));
        cbDisplay28.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cbDisplay28ActionPerformed(evt);
            }
        });

        // 60 px label, 3 px gap, then seven 20 px boxes with no gaps between them. This lines the
        // boxes up under the 60 px spacer and the seven 20 px number labels of the header panel.
        GroupLayout jChannel4Layout = new GroupLayout(jChannel4);
        jChannel4.setLayout(jChannel4Layout);
        jChannel4Layout.setHorizontalGroup(
            jChannel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jChannel4Layout.createSequentialGroup().addGap(0, 0, 0).addComponent(jLabelArea17, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE).addGap(3, 3, 3).addComponent(cbDisplay22, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(cbDisplay23, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(cbDisplay24, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(cbDisplay25, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(cbDisplay26, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(cbDisplay27, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(cbDisplay28, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0)));
        jChannel4Layout.setVerticalGroup(
            jChannel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jChannel4Layout.createSequentialGroup().addGap(0, 0, 0).addGroup(jChannel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(cbDisplay28, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(cbDisplay27, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(cbDisplay26, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(cbDisplay25, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(cbDisplay24, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(cbDisplay23, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(cbDisplay22, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(jLabelArea17, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGap(0, 0, 0)));

        jLabelArea15.setFont(new Font("Tahoma", 1, 10)); // NOI18N
        jLabelArea15.setHorizontalAlignment(JLabel.RIGHT);
        jLabelArea15.setText("ch2");

        cbDisplay8.setMargin(new Insets(0, 0, 0, 0));
        cbDisplay8.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cbDisplay8ActionPerformed(evt);
            }
        });

        cbDisplay9.setSelected(true);
        cbDisplay9.setMargin(new Insets(0, 0, 0, 0));
        cbDisplay9.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cbDisplay9ActionPerformed(evt);
            }
        });

        cbDisplay10.setMargin(new Insets(0, 0, 0, 0));
        cbDisplay10.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cbDisplay10ActionPerformed(evt);
            }
        });
        cbDisplay11.setMargin(new Insets(0, 0, 0, 0));
        cbDisplay11.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cbDisplay11ActionPerformed(evt);
            }
        });

        cbDisplay12.setMargin(new Insets(0, 0, 0, 0));
        cbDisplay12.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cbDisplay12ActionPerformed(evt);
            }
        });

        cbDisplay13.setSelected(true);
        cbDisplay13.setMargin(new Insets(0, 0, 0, 0));
        cbDisplay13.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cbDisplay13ActionPerformed(evt);
            }
        });
        cbDisplay14.setMargin(new Insets(0, 0, 0, 0));
        cbDisplay14.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cbDisplay14ActionPerformed(evt);
            }
        });

        GroupLayout jChannel2Layout = new GroupLayout(jChannel2);
        jChannel2.setLayout(jChannel2Layout);
        jChannel2Layout.setHorizontalGroup(
            jChannel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jChannel2Layout.createSequentialGroup().addGap(0, 0, 0).addComponent(jLabelArea15, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE).addGap(3, 3, 3).addComponent(cbDisplay8, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(cbDisplay9, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(cbDisplay10, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(cbDisplay11, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(cbDisplay12, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(cbDisplay13, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(cbDisplay14, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0)));
        jChannel2Layout.setVerticalGroup(
            jChannel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jChannel2Layout.createSequentialGroup().addGap(0, 0, 0).addGroup(jChannel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(cbDisplay14, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(cbDisplay13, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(cbDisplay12, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(cbDisplay11, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(cbDisplay10, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(cbDisplay9, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(cbDisplay8, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(jLabelArea15, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGap(0, 0, 0)));

        jLabelArea18.setFont(new Font("Tahoma", 1, 10)); // NOI18N
        jLabelArea18.setHorizontalAlignment(JLabel.RIGHT);
        jLabelArea18.setText("ch5");

        cbDisplay29.setMargin(new Insets(0, 0, 0, 0));
        cbDisplay29.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cbDisplay29ActionPerformed(evt);
            }
        });

        cbDisplay30.setMargin(new Insets(0, 0, 0, 0));
        cbDisplay30.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cbDisplay30ActionPerformed(evt);
            }
        });

        cbDisplay31.setMargin(new Insets(0, 0, 0, 0));
        cbDisplay31.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cbDisplay31ActionPerformed(evt);
            }
        });

        cbDisplay32.setMargin(new Insets(0, 0, 0, 0));
        cbDisplay32.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cbDisplay32ActionPerformed(evt);
            }
        });

        cbDisplay33.setSelected(true);
        cbDisplay33.setMargin(new Insets(0, 0, 0, 0));
        cbDisplay33.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cbDisplay33ActionPerformed(evt);
            }
        });

        cbDisplay34.setSelected(true);
        cbDisplay34.setMargin(new Insets(0, 0, 0, 0));
        cbDisplay34.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cbDisplay34ActionPerformed(evt);
            }
        });

        cbDisplay35.setMargin(new Insets(0, 0, 0, 0));
        cbDisplay35.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cbDisplay35ActionPerformed(evt);
            }
        });

        GroupLayout jChannel5Layout = new GroupLayout(jChannel5);
        jChannel5.setLayout(jChannel5Layout);
        // In addContainerGap, -1 is GroupLayout.DEFAULT_SIZE and 32767 is Short.MAX_VALUE, so the
        // space after the last box may stretch.
        jChannel5Layout.setHorizontalGroup(
            jChannel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jChannel5Layout.createSequentialGroup().addGap(0, 0, 0).addComponent(jLabelArea18, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE).addGap(3, 3, 3).addComponent(cbDisplay29, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(cbDisplay30, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(cbDisplay31, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(cbDisplay32, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(cbDisplay33, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(cbDisplay34, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(cbDisplay35, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addContainerGap(-1, 32767)));
        jChannel5Layout.setVerticalGroup(
            jChannel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jChannel5Layout.createSequentialGroup().addGap(0, 0, 0).addGroup(jChannel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(cbDisplay35, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(cbDisplay34, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(cbDisplay33, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(cbDisplay32, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(cbDisplay31, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(cbDisplay30, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(cbDisplay29, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(jLabelArea18, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGap(0, 0, 0)));

        jLabelArea16.setFont(new Font("Tahoma", 1, 10)); // NOI18N
        jLabelArea16.setHorizontalAlignment(JLabel.RIGHT);
        jLabelArea16.setText("ch3");

        cbDisplay15.setMargin(new Insets(0, 0, 0, 0));
        cbDisplay15.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cbDisplay15ActionPerformed(evt);
            }
        });

        cbDisplay16.setMargin(new Insets(0, 0, 0, 0));
        cbDisplay16.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cbDisplay16ActionPerformed(evt);
            }
        });

        cbDisplay17.setSelected(true);
        cbDisplay17.setMargin(new Insets(0, 0, 0, 0));
        cbDisplay17.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cbDisplay17ActionPerformed(evt);
            }
        });

        cbDisplay18.setMargin(new Insets(0, 0, 0, 0));
        cbDisplay18.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cbDisplay18ActionPerformed(evt);
            }
        });

        cbDisplay19.setMargin(new Insets(0, 0, 0, 0));
        cbDisplay19.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cbDisplay19ActionPerformed(evt);
            }
        });

        cbDisplay20.setSelected(true);
        cbDisplay20.setMargin(new Insets(0, 0, 0, 0));
        cbDisplay20.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cbDisplay20ActionPerformed(evt);
            }
        });

        cbDisplay21.setMargin(new Insets(0, 0, 0, 0));
        cbDisplay21.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cbDisplay21ActionPerformed(evt);
            }
        });

        GroupLayout jChannel3Layout = new GroupLayout(jChannel3);
        jChannel3.setLayout(jChannel3Layout);
        jChannel3Layout.setHorizontalGroup(
            jChannel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jChannel3Layout.createSequentialGroup().addGap(0, 0, 0).addComponent(jLabelArea16, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE).addGap(3, 3, 3).addComponent(cbDisplay15, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(cbDisplay16, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(cbDisplay17, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(cbDisplay18, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(cbDisplay19, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(cbDisplay20, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(cbDisplay21, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addContainerGap(-1, 32767)));
        jChannel3Layout.setVerticalGroup(
            jChannel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jChannel3Layout.createSequentialGroup().addGap(0, 0, 0).addGroup(jChannel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(cbDisplay21, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(cbDisplay20, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(cbDisplay19, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(cbDisplay18, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(cbDisplay17, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(cbDisplay16, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(cbDisplay15, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(jLabelArea16, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGap(0, 0, 0)));

        jLabelArea8.setFont(new Font("Tahoma", 1, 10)); // NOI18N
        jLabelArea8.setHorizontalAlignment(JLabel.RIGHT);
        jLabelArea8.setText("ch1");

        cbDisplay1.setSelected(true);
        cbDisplay1.setMargin(new Insets(0, 0, 0, 0));
        cbDisplay1.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cbDisplay1ActionPerformed(evt);
            }
        });

        cbDisplay2.setMargin(new Insets(0, 0, 0, 0));
        cbDisplay2.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cbDisplay2ActionPerformed(evt);
            }
        });

        cbDisplay3.setMargin(new Insets(0, 0, 0, 0));
        cbDisplay3.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cbDisplay3ActionPerformed(evt);
            }
        });

        cbDisplay4.setMargin(new Insets(0, 0, 0, 0));
        cbDisplay4.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cbDisplay4ActionPerformed(evt);
            }
        });

        cbDisplay5.setMargin(new Insets(0, 0, 0, 0));
        cbDisplay5.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cbDisplay5ActionPerformed(evt);
            }
        });

        cbDisplay6.setSelected(true);
        cbDisplay6.setMargin(new Insets(0, 0, 0, 0));
        cbDisplay6.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cbDisplay6ActionPerformed(evt);
            }
        });

        cbDisplay7.setMargin(new Insets(0, 0, 0, 0));
        cbDisplay7.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cbDisplay7ActionPerformed(evt);
            }
        });

        GroupLayout jChannel1Layout = new GroupLayout(jChannel1);
        jChannel1.setLayout(jChannel1Layout);
        jChannel1Layout.setHorizontalGroup(
            jChannel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jChannel1Layout.createSequentialGroup().addGap(0, 0, 0).addComponent(jLabelArea8, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE).addGap(3, 3, 3).addComponent(cbDisplay1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(cbDisplay2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(cbDisplay3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(cbDisplay4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(cbDisplay5, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(cbDisplay6, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(cbDisplay7, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0)));
        jChannel1Layout.setVerticalGroup(
            jChannel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jChannel1Layout.createSequentialGroup().addGap(0, 0, 0).addGroup(jChannel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(cbDisplay7, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(cbDisplay6, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(cbDisplay5, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(cbDisplay4, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(cbDisplay3, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(cbDisplay2, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(cbDisplay1, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(jLabelArea8, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGap(0, 0, 0)));

        // The contours row mirrors the channel rows, with one overlay box per numbered column.
        jLabelArea30.setFont(new Font("Tahoma", 1, 10)); // NOI18N
        jLabelArea30.setHorizontalAlignment(JLabel.RIGHT);
        jLabelArea30.setText("contours");

        cbOverlay1.setMargin(new Insets(0, 0, 0, 0));
        cbOverlay1.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cbOverlay1ActionPerformed(evt);
            }
        });

        cbOverlay2.setMargin(new Insets(0, 0, 0, 0));
        cbOverlay2.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cbOverlay2ActionPerformed(evt);
            }
        });

        cbOverlay3.setMargin(new Insets(0, 0, 0, 0));
        cbOverlay3.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cbOverlay3ActionPerformed(evt);
            }
        });

        cbOverlay4.setMargin(new Insets(0, 0, 0, 0));
        cbOverlay4.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cbOverlay4ActionPerformed(evt);
            }
        });

        cbOverlay5.setMargin(new Insets(0, 0, 0, 0));
        cbOverlay5.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cbOverlay5ActionPerformed(evt);
            }
        });

        cbOverlay6.setMargin(new Insets(0, 0, 0, 0));
        cbOverlay6.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cbOverlay6ActionPerformed(evt);
            }
        });

        cbOverlay7.setMargin(new Insets(0, 0, 0, 0));
        cbOverlay7.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cbOverlay7ActionPerformed(evt);
            }
        });

        GroupLayout jChannel6Layout = new GroupLayout(jChannel6);
        jChannel6.setLayout(jChannel6Layout);
        jChannel6Layout.setHorizontalGroup(
            jChannel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jChannel6Layout.createSequentialGroup().addGap(0, 0, 0).addComponent(jLabelArea30, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE).addGap(3, 3, 3).addComponent(cbOverlay1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(cbOverlay2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(cbOverlay3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(cbOverlay4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(cbOverlay5, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(cbOverlay6, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(cbOverlay7, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addContainerGap(-1, 32767)));
        jChannel6Layout.setVerticalGroup(
            jChannel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jChannel6Layout.createSequentialGroup().addGap(0, 0, 0).addGroup(jChannel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(cbOverlay7, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(cbOverlay6, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(cbOverlay5, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(cbOverlay4, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(cbOverlay3, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(cbOverlay2, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(cbOverlay1, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(jLabelArea30, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGap(0, 0, 0)));

        // The header labels 1 to 7 number the columns that the first index of channelBox refers
        // to.
        jLabelArea2.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelArea2.setForeground(new Color(153, 153, 153));
        jLabelArea2.setHorizontalAlignment(JLabel.CENTER);
        jLabelArea2.setText("1");

        jLabelArea9.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelArea9.setForeground(new Color(153, 153, 153));
        jLabelArea9.setHorizontalAlignment(JLabel.CENTER);
        jLabelArea9.setText("2");

        jLabelArea10.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelArea10.setForeground(new Color(153, 153, 153));
        jLabelArea10.setHorizontalAlignment(JLabel.CENTER);
        jLabelArea10.setText("3");

        jLabelArea11.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelArea11.setForeground(new Color(153, 153, 153));
        jLabelArea11.setHorizontalAlignment(JLabel.CENTER);
        jLabelArea11.setText("4");

        jLabelArea12.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelArea12.setForeground(new Color(153, 153, 153));
        jLabelArea12.setHorizontalAlignment(JLabel.CENTER);
        jLabelArea12.setText("5");

        jLabelArea13.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelArea13.setForeground(new Color(153, 153, 153));
        jLabelArea13.setHorizontalAlignment(JLabel.CENTER);
        jLabelArea13.setText("6");

        jLabelArea14.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelArea14.setForeground(new Color(153, 153, 153));
        jLabelArea14.setHorizontalAlignment(JLabel.CENTER);
        jLabelArea14.setText("7");

        // Seven 20 px number labels after a 2 px lead gap, matching the box width of the channel
        // rows below.
        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel4Layout.createSequentialGroup().addGap(2, 2, 2).addComponent(jLabelArea2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(jLabelArea9, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(jLabelArea10, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(jLabelArea11, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(jLabelArea12, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(jLabelArea13, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(jLabelArea14, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addContainerGap(-1, 32767)));
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel4Layout.createSequentialGroup().addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jLabelArea11, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE).addComponent(jLabelArea12, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE).addComponent(jLabelArea10, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE).addComponent(jLabelArea9, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE).addComponent(jLabelArea2, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE).addComponent(jLabelArea13, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE).addComponent(jLabelArea14, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)).addGap(0, 0, 0)));

        // Header first, then rows ch1 to ch5 and the contours row stacked with no gaps. Hidden
        // rows give up their space, so the panel shrinks to the channels present.
        GroupLayout jPanelDisplayLayout = new GroupLayout(jPanelDisplay);
        jPanelDisplay.setLayout(jPanelDisplayLayout);
        jPanelDisplayLayout.setHorizontalGroup(
            jPanelDisplayLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanelDisplayLayout.createSequentialGroup().addComponent(jLabelArea5, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767)).addGroup(jPanelDisplayLayout.createSequentialGroup().addGap(0, 0, 0).addGroup(jPanelDisplayLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jChannel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767).addComponent(jChannel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767).addComponent(jChannel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767).addComponent(jChannel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767).addComponent(jChannel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767).addComponent(jChannel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767))));
        jPanelDisplayLayout.setVerticalGroup(
            jPanelDisplayLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanelDisplayLayout.createSequentialGroup().addGap(0, 0, 0).addGroup(jPanelDisplayLayout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(jLabelArea5, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)).addGap(2, 2, 2).addComponent(jChannel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(jChannel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(jChannel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(jChannel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(jChannel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(jChannel6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2)));

        jLabelArea22.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelArea22.setHorizontalAlignment(JLabel.LEFT);
        jLabelArea22.setText("Montage:");

        cMode.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // The order of this list fixes the mode indexes used in updateWindow and combine.
        cMode.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "SnapShot", "Timelapse", "Kymograph" }));
        cMode.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cModeActionPerformed(evt);
            }
        });

        jLabelArea7.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelArea7.setHorizontalAlignment(JLabel.RIGHT);

        tKymographScaling.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tKymographScaling.setHorizontalAlignment(JTextField.RIGHT);
        tKymographScaling.setText("1");
        tKymographScaling.setToolTipText("Particles with Area outside the range specified in this field are rejected. Values may range between 0 and max.");
        tKymographScaling.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                tKymographScalingActionPerformed(evt);
            }
        });

        jLabelArea29.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelArea29.setHorizontalAlignment(JLabel.RIGHT);
        jLabelArea29.setText("Scal.:");

        cKymographMode.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // "default" draws the kymograph alone. "start/end" puts the first and last plane on either
        // side of it.
        cKymographMode.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "default", "start/end" }));
        cKymographMode.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cKymographModeActionPerformed(evt);
            }
        });

        GroupLayout jPanelKymographLayout = new GroupLayout(jPanelKymograph);
        jPanelKymograph.setLayout(jPanelKymographLayout);
        jPanelKymographLayout.setHorizontalGroup(
            jPanelKymographLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanelKymographLayout.createSequentialGroup().addGap(5, 5, 5).addComponent(jLabelArea7, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE).addGap(3, 3, 3).addComponent(cKymographMode, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2).addComponent(jLabelArea29, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767).addGap(2, 2, 2).addComponent(tKymographScaling, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0)));
        jPanelKymographLayout.setVerticalGroup(
            jPanelKymographLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, jPanelKymographLayout.createSequentialGroup().addGap(2, 2, 2).addGroup(jPanelKymographLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jLabelArea7, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(cKymographMode, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(jLabelArea29, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(tKymographScaling, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGap(0, 0, 0)));

        jLabelArea26.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelArea26.setHorizontalAlignment(JLabel.LEFT);
        jLabelArea26.setText("Output:");

        cOutput.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // "rgb" is index 0, the only output that builds composites and uses the channel grid.
        cOutput.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "rgb", "raw" }));
        cOutput.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cOutputActionPerformed(evt);
            }
        });

        jLabelArea27.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelArea27.setHorizontalAlignment(JLabel.LEFT);
        jLabelArea27.setText("Combine:");

        cCombine.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // "*none*" is 0, which shows composites one by one. The other two indexes are passed on to
        // ImPlus.combine.
        cCombine.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "*none*", "vertical", "horizontal" }));
        cCombine.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cCombineActionPerformed(evt);
            }
        });

        jLabelArea25.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelArea25.setHorizontalAlignment(JLabel.LEFT);
        jLabelArea25.setText("Scaling:");

        cScalingMethod.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // The list order gives index 1 for bilinear and 2 for bicubic, matching the method choice
        // in combine.
        cScalingMethod.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "*none*", "bilinear", "bicubic" }));
        cScalingMethod.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cScalingMethodActionPerformed(evt);
            }
        });

        jLabelArea23.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelArea23.setHorizontalAlignment(JLabel.RIGHT);
        jLabelArea23.setText("w:");

        tRatioW.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tRatioW.setHorizontalAlignment(JTextField.RIGHT);
        tRatioW.setText("1");
        tRatioW.setToolTipText("Particles with Area outside the range specified in this field are rejected. Values may range between 0 and max.");
        tRatioW.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                tRatioWActionPerformed(evt);
            }
        });

        jLabelArea24.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelArea24.setHorizontalAlignment(JLabel.RIGHT);
        jLabelArea24.setText("x   h:");

        tRatioH.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tRatioH.setHorizontalAlignment(JTextField.RIGHT);
        tRatioH.setText("1");
        tRatioH.setToolTipText("Particles with Area outside the range specified in this field are rejected. Values may range between 0 and max.");
        tRatioH.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                tRatioHActionPerformed(evt);
            }
        });

        GroupLayout jPanelScalingLayout = new GroupLayout(jPanelScaling);
        jPanelScaling.setLayout(jPanelScalingLayout);
        jPanelScalingLayout.setHorizontalGroup(
            jPanelScalingLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanelScalingLayout.createSequentialGroup().addComponent(jLabelArea23, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE).addGap(3, 3, 3).addComponent(tRatioW, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(jLabelArea24, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767).addGap(0, 0, 0).addComponent(tRatioH, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE).addGap(5, 5, 5)));
        jPanelScalingLayout.setVerticalGroup(
            jPanelScalingLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanelScalingLayout.createSequentialGroup().addGap(2, 2, 2).addGroup(jPanelScalingLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jLabelArea23, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(tRatioW, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(jLabelArea24, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(tRatioH, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGap(0, 0, 0)));

        jLabelArea20.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelArea20.setHorizontalAlignment(JLabel.LEFT);
        jLabelArea20.setText("Crop:");

        cCropMethod.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // "rectangular" is the only crop. It builds a width by height rectangle at 0,0.
        cCropMethod.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "*none*", "rectangular" }));
        cCropMethod.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cCropMethodActionPerformed(evt);
            }
        });

        tWidth.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tWidth.setHorizontalAlignment(JTextField.RIGHT);
        tWidth.setText("max");
        tWidth.setToolTipText("Particles with Area outside the range specified in this field are rejected. Values may range between 0 and max.");
        tWidth.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                tWidthActionPerformed(evt);
            }
        });

        jLabelArea21.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelArea21.setHorizontalAlignment(JLabel.RIGHT);
        jLabelArea21.setText("x   h:");

        tHeight.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tHeight.setHorizontalAlignment(JTextField.RIGHT);
        tHeight.setText("max");
        tHeight.setToolTipText("Particles with Area outside the range specified in this field are rejected. Values may range between 0 and max.");
        tHeight.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                tHeightActionPerformed(evt);
            }
        });

        jLabelArea28.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelArea28.setHorizontalAlignment(JLabel.RIGHT);
        jLabelArea28.setText("w:");

        GroupLayout jPanelCropLayout = new GroupLayout(jPanelCrop);
        jPanelCrop.setLayout(jPanelCropLayout);
        jPanelCropLayout.setHorizontalGroup(
            jPanelCropLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanelCropLayout.createSequentialGroup().addGap(0, 0, 0).addComponent(jLabelArea28, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE).addGap(3, 3, 3).addComponent(tWidth, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(jLabelArea21, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767).addGap(0, 0, 0).addComponent(tHeight, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE).addGap(5, 5, 5)));
        jPanelCropLayout.setVerticalGroup(
            jPanelCropLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, jPanelCropLayout.createSequentialGroup().addGap(1, 1, 1).addGroup(jPanelCropLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jLabelArea21, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(tHeight, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(tWidth, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(jLabelArea28, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGap(0, 0, 0)));

        cProjectionMode.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // The constructor replaces these two entries with Geometry.STATISTIC_NAME_SHORT.
        cProjectionMode.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "default", "mean" }));
        cProjectionMode.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cProjectionModeActionPerformed(evt);
            }
        });

        cContourChannel.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // Offers ch1 to ch6. combine skips contours when the chosen channel is beyond the number
        // of per-channel images.
        cContourChannel.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "none", "ch1", "ch2", "ch3", "ch4", "ch5", "ch6" }));
        cContourChannel.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cContourChannelActionPerformed(evt);
            }
        });

        jLabelArea31.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelArea31.setHorizontalAlignment(JLabel.LEFT);
        jLabelArea31.setText("Contours:");

        // Each option row pairs a 60 px label with a combo that stretches. The mode row also
        // carries the 60 px projection combo, and the sub-panels span the full width.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jSeparator1, GroupLayout.Alignment.TRAILING).addComponent(jPanelScaling, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767).addComponent(jPanelCrop, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767).addGroup(jPanel2Layout.createSequentialGroup().addGap(5, 5, 5).addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel2Layout.createSequentialGroup().addComponent(jLabelArea26, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE).addGap(3, 3, 3).addComponent(cOutput, 0, GroupLayout.DEFAULT_SIZE, 32767)).addGroup(jPanel2Layout.createSequentialGroup().addComponent(jLabelArea6, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE).addGap(3, 3, 3).addComponent(cBleachCorrectionMode, 0, GroupLayout.DEFAULT_SIZE, 32767)).addGroup(jPanel2Layout.createSequentialGroup().addComponent(jLabelArea, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE).addGap(3, 3, 3).addComponent(cMode, 0, GroupLayout.DEFAULT_SIZE, 32767).addGap(2, 2, 2).addComponent(cProjectionMode, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)).addGroup(jPanel2Layout.createSequentialGroup().addComponent(jLabelArea22, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE).addGap(3, 3, 3).addComponent(cMontage, 0, GroupLayout.DEFAULT_SIZE, 32767)).addGroup(jPanel2Layout.createSequentialGroup().addComponent(jLabelArea27, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE).addGap(3, 3, 3).addComponent(cCombine, 0, GroupLayout.DEFAULT_SIZE, 32767)).addGroup(jPanel2Layout.createSequentialGroup().addComponent(jLabelArea19, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE).addGap(3, 3, 3).addComponent(cComposite, 0, GroupLayout.DEFAULT_SIZE, 32767)).addGroup(jPanel2Layout.createSequentialGroup().addComponent(jLabelArea25, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE).addGap(3, 3, 3).addComponent(cScalingMethod, 0, GroupLayout.DEFAULT_SIZE, 32767)).addGroup(jPanel2Layout.createSequentialGroup().addComponent(jLabelArea20, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE).addGap(3, 3, 3).addComponent(cCropMethod, 0, GroupLayout.DEFAULT_SIZE, 32767)).addComponent(jPanelDisplay, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767)).addGap(5, 5, 5)).addGroup(jPanel2Layout.createSequentialGroup().addGap(5, 5, 5).addComponent(jLabelArea31, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE).addGap(3, 3, 3).addComponent(cContourChannel, 0, GroupLayout.DEFAULT_SIZE, 32767).addGap(2, 2, 2).addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(5, 5, 5)).addGroup(jPanel2Layout.createSequentialGroup().addGap(0, 0, 0).addComponent(jPanelKymograph, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767).addGap(5, 5, 5)));
        // Top to bottom: mode, kymograph panel, bleach, montage, output, combine, contours,
        // channels, channel grid, scaling with its panel, crop with its panel, and the separator.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel2Layout.createSequentialGroup().addGap(2, 2, 2).addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(cProjectionMode, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(cMode, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addComponent(jLabelArea, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGap(0, 0, 0).addComponent(jPanelKymograph, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2).addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(cBleachCorrectionMode, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(jLabelArea6, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGap(2, 2, 2).addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jLabelArea22, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(cMontage, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGap(2, 2, 2).addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jLabelArea26, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(cOutput, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGap(2, 2, 2).addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jLabelArea27, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(cCombine, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGap(2, 2, 2).addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jLabelArea31, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(cContourChannel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGap(2, 2, 2).addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(cComposite, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(jLabelArea19, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGap(2, 2, 2).addComponent(jPanelDisplay, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2).addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(cScalingMethod, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(jLabelArea25, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGap(0, 0, 0).addComponent(jPanelScaling, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2).addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jLabelArea20, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(cCropMethod, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGap(0, 0, 0).addComponent(jPanelCrop, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(20, 20, 20).addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(5, 5, 5)));

        jPanel3.setBorder(BorderFactory.createMatteBorder(1, 1, 0, 1, new Color(204, 204, 204)));

        jLabelArea1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelArea1.setHorizontalAlignment(JLabel.LEFT);
        jLabelArea1.setText("Image:");

        cImage.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // Starts with "active" only. updateWindow rebuilds the list with open image titles.
        cImage.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "active" }));
        cImage.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cImageActionPerformed(evt);
            }
        });

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel3Layout.createSequentialGroup().addGap(5, 5, 5).addComponent(jLabelArea1, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE).addGap(3, 3, 3).addComponent(cImage, 0, GroupLayout.DEFAULT_SIZE, 32767).addGap(5, 5, 5)));
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel3Layout.createSequentialGroup().addGap(5, 5, 5).addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jLabelArea1, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(cImage, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGap(2, 2, 2)));

        // The three panels share the full width. Only jPanel2 may grow vertically.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(5, 5, 5).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767).addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767).addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767)).addGap(5, 5, 5)));
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(5, 5, 5).addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767).addGap(2, 2, 2).addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(5, 5, 5)));

        // Sizes the frame to the preferred layout. setResizable(false) in the constructor keeps
        // the user from changing that size.
        pack();
    }

    private void EditBlank1ActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_EditBlank1ActionPerformed
    }//GEN-LAST:event_EditBlank1ActionPerformed

    /**
     * Runs the full pipeline on the event thread, so the dialog is busy until all outputs are
     * shown.
     */
    private void bCombineStackActionPerformed(ActionEvent evt)
    {
        combine();
    }

    /**
     * Enter in this field triggers nothing. The text is read only when combine runs.
     */
    private void tIncrementActionPerformed(ActionEvent evt)//GEN-FIRST:event_tIncrementActionPerformed
    {//GEN-HEADEREND:event_tIncrementActionPerformed
    }//GEN-LAST:event_tIncrementActionPerformed

    /**
     * Re-evaluates the enable rules after a montage change, like most combo handlers below.
     */
    private void cMontageActionPerformed(ActionEvent evt)//GEN-FIRST:event_cMontageActionPerformed
    {//GEN-HEADEREND:event_cMontageActionPerformed
        updateWindow();
    }//GEN-LAST:event_cMontageActionPerformed

    private void tRangeActionPerformed(ActionEvent evt)//GEN-FIRST:event_tRangeActionPerformed
    {//GEN-HEADEREND:event_tRangeActionPerformed
    }//GEN-LAST:event_tRangeActionPerformed

    /**
     * Uses ImageJ's current image, not the cImage choice. ImPlus.getPosition on that image becomes
     * the start of the range.
     */
    private void bSliceStartActionPerformed(ActionEvent evt)//GEN-FIRST:event_bSliceStartActionPerformed
    {//GEN-HEADEREND:event_bSliceStartActionPerformed
        final ImagePlus imp = WindowManager.getCurrentImage();
        if (imp != null) {
            final int start = ImPlus.getPosition(imp);
            final String range = tRange.getText();
            // Keeps the text after the last '-'. "1-max" with position 5 becomes "5-max". Without
            // a '-', lastIndexOf gives -1 and the whole text is kept as the end, so "7" becomes
            // "5-7".
            final String end = range.substring(range.lastIndexOf("-")+1);
            tRange.setText(start + "-" + end);
        }
    }//GEN-LAST:event_bSliceStartActionPerformed

    /**
     * Same as the start button, but it writes the current position as the end of the range.
     */
    private void bSliceEndActionPerformed(ActionEvent evt)//GEN-FIRST:event_bSliceEndActionPerformed
    {//GEN-HEADEREND:event_bSliceEndActionPerformed
        final ImagePlus imp = WindowManager.getCurrentImage();
        if (imp != null) {
            final int end = ImPlus.getPosition(imp);
            final String range = tRange.getText();
            // Keeps the text before the last '-'. "5-max" with position 20 becomes "5-20". Text
            // without a '-' makes substring(0, -1) throw StringIndexOutOfBoundsException.
            final String start = range.substring(0, range.lastIndexOf("-"));
            tRange.setText(start + "-" + end);
            
        }
    }//GEN-LAST:event_bSliceEndActionPerformed

    /**
     * Restores the same range and increment texts that setPrefs uses when nothing is stored.
     */
    private void bSliceResetActionPerformed(ActionEvent evt)//GEN-FIRST:event_bSliceResetActionPerformed
    {//GEN-HEADEREND:event_bSliceResetActionPerformed
        tRange.setText("1-max");
        tIncrement.setText("1");
    }//GEN-LAST:event_bSliceResetActionPerformed

    /**
     * Checkbox states are read by getDisplay when combine runs, so a toggle needs no immediate
     * action.
     */
    private void cbDisplay1ActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbDisplay1ActionPerformed
    {//GEN-HEADEREND:event_cbDisplay1ActionPerformed
    }//GEN-LAST:event_cbDisplay1ActionPerformed

    private void cBleachCorrectionModeActionPerformed(ActionEvent evt)//GEN-FIRST:event_cBleachCorrectionModeActionPerformed
    {//GEN-HEADEREND:event_cBleachCorrectionModeActionPerformed
        updateWindow();
    }//GEN-LAST:event_cBleachCorrectionModeActionPerformed

    private void cbDisplay2ActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbDisplay2ActionPerformed
    {//GEN-HEADEREND:event_cbDisplay2ActionPerformed
    }//GEN-LAST:event_cbDisplay2ActionPerformed

    private void cbDisplay3ActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbDisplay3ActionPerformed
    {//GEN-HEADEREND:event_cbDisplay3ActionPerformed
    }//GEN-LAST:event_cbDisplay3ActionPerformed

    private void cbDisplay4ActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbDisplay4ActionPerformed
    {//GEN-HEADEREND:event_cbDisplay4ActionPerformed
    }//GEN-LAST:event_cbDisplay4ActionPerformed

    private void cbDisplay5ActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbDisplay5ActionPerformed
    {//GEN-HEADEREND:event_cbDisplay5ActionPerformed
    }//GEN-LAST:event_cbDisplay5ActionPerformed

    private void cbDisplay6ActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbDisplay6ActionPerformed
    {//GEN-HEADEREND:event_cbDisplay6ActionPerformed
    }//GEN-LAST:event_cbDisplay6ActionPerformed

    private void cbDisplay7ActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbDisplay7ActionPerformed
    {//GEN-HEADEREND:event_cbDisplay7ActionPerformed
    }//GEN-LAST:event_cbDisplay7ActionPerformed

    private void cbDisplay8ActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbDisplay8ActionPerformed
    {//GEN-HEADEREND:event_cbDisplay8ActionPerformed
    }//GEN-LAST:event_cbDisplay8ActionPerformed

    private void cbDisplay9ActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbDisplay9ActionPerformed
    {//GEN-HEADEREND:event_cbDisplay9ActionPerformed
    }//GEN-LAST:event_cbDisplay9ActionPerformed

    private void cbDisplay10ActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbDisplay10ActionPerformed
    {//GEN-HEADEREND:event_cbDisplay10ActionPerformed
    }//GEN-LAST:event_cbDisplay10ActionPerformed

    private void cbDisplay11ActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbDisplay11ActionPerformed
    {//GEN-HEADEREND:event_cbDisplay11ActionPerformed
    }//GEN-LAST:event_cbDisplay11ActionPerformed

    private void cbDisplay12ActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbDisplay12ActionPerformed
    {//GEN-HEADEREND:event_cbDisplay12ActionPerformed
    }//GEN-LAST:event_cbDisplay12ActionPerformed

    private void cbDisplay13ActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbDisplay13ActionPerformed
    {//GEN-HEADEREND:event_cbDisplay13ActionPerformed
    }//GEN-LAST:event_cbDisplay13ActionPerformed

    private void cbDisplay14ActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbDisplay14ActionPerformed
    {//GEN-HEADEREND:event_cbDisplay14ActionPerformed
    }//GEN-LAST:event_cbDisplay14ActionPerformed

    private void cbDisplay15ActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbDisplay15ActionPerformed
    {//GEN-HEADEREND:event_cbDisplay15ActionPerformed
    }//GEN-LAST:event_cbDisplay15ActionPerformed

    private void cbDisplay16ActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbDisplay16ActionPerformed
    {//GEN-HEADEREND:event_cbDisplay16ActionPerformed
    }//GEN-LAST:event_cbDisplay16ActionPerformed

    private void cbDisplay17ActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbDisplay17ActionPerformed
    {//GEN-HEADEREND:event_cbDisplay17ActionPerformed
    }//GEN-LAST:event_cbDisplay17ActionPerformed

    private void cbDisplay18ActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbDisplay18ActionPerformed
    {//GEN-HEADEREND:event_cbDisplay18ActionPerformed
    }//GEN-LAST:event_cbDisplay18ActionPerformed

    private void cbDisplay19ActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbDisplay19ActionPerformed
    {//GEN-HEADEREND:event_cbDisplay19ActionPerformed
    }//GEN-LAST:event_cbDisplay19ActionPerformed

    private void cbDisplay20ActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbDisplay20ActionPerformed
    {//GEN-HEADEREND:event_cbDisplay20ActionPerformed
    }//GEN-LAST:event_cbDisplay20ActionPerformed

    private void cbDisplay21ActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbDisplay21ActionPerformed
    {//GEN-HEADEREND:event_cbDisplay21ActionPerformed
    }//GEN-LAST:event_cbDisplay21ActionPerformed

    private void cbDisplay22ActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbDisplay22ActionPerformed
    {//GEN-HEADEREND:event_cbDisplay22ActionPerformed
    }//GEN-LAST:event_cbDisplay22ActionPerformed

    private void cbDisplay23ActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbDisplay23ActionPerformed
    {//GEN-HEADEREND:event_cbDisplay23ActionPerformed
    }//GEN-LAST:event_cbDisplay23ActionPerformed

    private void cbDisplay24ActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbDisplay24ActionPerformed
    {//GEN-HEADEREND:event_cbDisplay24ActionPerformed
    }//GEN-LAST:event_cbDisplay24ActionPerformed

    private void cbDisplay25ActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbDisplay25ActionPerformed
    {//GEN-HEADEREND:event_cbDisplay25ActionPerformed
    }//GEN-LAST:event_cbDisplay25ActionPerformed

    private void cbDisplay26ActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbDisplay26ActionPerformed
    {//GEN-HEADEREND:event_cbDisplay26ActionPerformed
    }//GEN-LAST:event_cbDisplay26ActionPerformed

    private void cbDisplay27ActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbDisplay27ActionPerformed
    {//GEN-HEADEREND:event_cbDisplay27ActionPerformed
    }//GEN-LAST:event_cbDisplay27ActionPerformed

    private void cbDisplay28ActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbDisplay28ActionPerformed
    {//GEN-HEADEREND:event_cbDisplay28ActionPerformed
    }//GEN-LAST:event_cbDisplay28ActionPerformed

    private void cbDisplay29ActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbDisplay29ActionPerformed
    {//GEN-HEADEREND:event_cbDisplay29ActionPerformed
    }//GEN-LAST:event_cbDisplay29ActionPerformed

    private void cbDisplay30ActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbDisplay30ActionPerformed
    {//GEN-HEADEREND:event_cbDisplay30ActionPerformed
    }//GEN-LAST:event_cbDisplay30ActionPerformed

    private void cbDisplay31ActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbDisplay31ActionPerformed
    {//GEN-HEADEREND:event_cbDisplay31ActionPerformed
    }//GEN-LAST:event_cbDisplay31ActionPerformed

    private void cbDisplay32ActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbDisplay32ActionPerformed
    {//GEN-HEADEREND:event_cbDisplay32ActionPerformed
    }//GEN-LAST:event_cbDisplay32ActionPerformed

    private void cbDisplay33ActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbDisplay33ActionPerformed
    {//GEN-HEADEREND:event_cbDisplay33ActionPerformed
    }//GEN-LAST:event_cbDisplay33ActionPerformed

    private void cbDisplay34ActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbDisplay34ActionPerformed
    {//GEN-HEADEREND:event_cbDisplay34ActionPerformed
    }//GEN-LAST:event_cbDisplay34ActionPerformed

    private void cbDisplay35ActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbDisplay35ActionPerformed
    {//GEN-HEADEREND:event_cbDisplay35ActionPerformed
    }//GEN-LAST:event_cbDisplay35ActionPerformed

    /**
     * A change here shows or hides the channel grid.
     */
    private void cCompositeActionPerformed(ActionEvent evt)//GEN-FIRST:event_cCompositeActionPerformed
    {//GEN-HEADEREND:event_cCompositeActionPerformed
        updateWindow();
    }//GEN-LAST:event_cCompositeActionPerformed

    private void tWidthActionPerformed(ActionEvent evt)//GEN-FIRST:event_tWidthActionPerformed
    {//GEN-HEADEREND:event_tWidthActionPerformed
    }//GEN-LAST:event_tWidthActionPerformed

    private void tHeightActionPerformed(ActionEvent evt)//GEN-FIRST:event_tHeightActionPerformed
    {//GEN-HEADEREND:event_tHeightActionPerformed
    }//GEN-LAST:event_tHeightActionPerformed

    private void cProjectionModeActionPerformed(ActionEvent evt)//GEN-FIRST:event_cProjectionModeActionPerformed
    {//GEN-HEADEREND:event_cProjectionModeActionPerformed
        updateWindow();
    }//GEN-LAST:event_cProjectionModeActionPerformed

    private void cModeActionPerformed(ActionEvent evt)//GEN-FIRST:event_cModeActionPerformed
    {//GEN-HEADEREND:event_cModeActionPerformed
        updateWindow();
    }//GEN-LAST:event_cModeActionPerformed

    private void tRatioWActionPerformed(ActionEvent evt)//GEN-FIRST:event_tRatioWActionPerformed
    {//GEN-HEADEREND:event_tRatioWActionPerformed
    }//GEN-LAST:event_tRatioWActionPerformed

    private void tRatioHActionPerformed(ActionEvent evt)//GEN-FIRST:event_tRatioHActionPerformed
    {//GEN-HEADEREND:event_tRatioHActionPerformed
    }//GEN-LAST:event_tRatioHActionPerformed

    private void cScalingMethodActionPerformed(ActionEvent evt)//GEN-FIRST:event_cScalingMethodActionPerformed
    {//GEN-HEADEREND:event_cScalingMethodActionPerformed
        updateWindow();
    }//GEN-LAST:event_cScalingMethodActionPerformed

    /**
     * Switching output enables or disables the composite and combine combos, and the channel grid
     * follows.
     */
    private void cOutputActionPerformed(ActionEvent evt)//GEN-FIRST:event_cOutputActionPerformed
    {//GEN-HEADEREND:event_cOutputActionPerformed
        updateWindow();
    }//GEN-LAST:event_cOutputActionPerformed

    private void cCombineActionPerformed(ActionEvent evt)//GEN-FIRST:event_cCombineActionPerformed
    {//GEN-HEADEREND:event_cCombineActionPerformed
        updateWindow();
    }//GEN-LAST:event_cCombineActionPerformed

    private void tIndexActionPerformed(ActionEvent evt)//GEN-FIRST:event_tIndexActionPerformed
    {//GEN-HEADEREND:event_tIndexActionPerformed
    }//GEN-LAST:event_tIndexActionPerformed

    private void cCropMethodActionPerformed(ActionEvent evt)//GEN-FIRST:event_cCropMethodActionPerformed
    {//GEN-HEADEREND:event_cCropMethodActionPerformed
        updateWindow();
    }//GEN-LAST:event_cCropMethodActionPerformed

    private void tKymographScalingActionPerformed(ActionEvent evt)//GEN-FIRST:event_tKymographScalingActionPerformed
    {//GEN-HEADEREND:event_tKymographScalingActionPerformed
    }//GEN-LAST:event_tKymographScalingActionPerformed

    /**
     * A new image choice updates how many channel rows are shown.
     */
    private void cImageActionPerformed(ActionEvent evt)//GEN-FIRST:event_cImageActionPerformed
    {//GEN-HEADEREND:event_cImageActionPerformed
        updateImage();
    }//GEN-LAST:event_cImageActionPerformed

    /**
     * The choice is read only inside the kymograph step of combine.
     */
    private void cKymographModeActionPerformed(ActionEvent evt)//GEN-FIRST:event_cKymographModeActionPerformed
    {//GEN-HEADEREND:event_cKymographModeActionPerformed
    }//GEN-LAST:event_cKymographModeActionPerformed

    private void cbOverlay1ActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbOverlay1ActionPerformed
    {//GEN-HEADEREND:event_cbOverlay1ActionPerformed
    }//GEN-LAST:event_cbOverlay1ActionPerformed

    private void cbOverlay2ActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbOverlay2ActionPerformed
    {//GEN-HEADEREND:event_cbOverlay2ActionPerformed
    }//GEN-LAST:event_cbOverlay2ActionPerformed

    private void cbOverlay3ActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbOverlay3ActionPerformed
    {//GEN-HEADEREND:event_cbOverlay3ActionPerformed
    }//GEN-LAST:event_cbOverlay3ActionPerformed

    private void cbOverlay4ActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbOverlay4ActionPerformed
    {//GEN-HEADEREND:event_cbOverlay4ActionPerformed
    }//GEN-LAST:event_cbOverlay4ActionPerformed

    private void cbOverlay5ActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbOverlay5ActionPerformed
    {//GEN-HEADEREND:event_cbOverlay5ActionPerformed
    }//GEN-LAST:event_cbOverlay5ActionPerformed

    private void cbOverlay6ActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbOverlay6ActionPerformed
    {//GEN-HEADEREND:event_cbOverlay6ActionPerformed
    }//GEN-LAST:event_cbOverlay6ActionPerformed

    private void cbOverlay7ActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbOverlay7ActionPerformed
    {//GEN-HEADEREND:event_cbOverlay7ActionPerformed
    }//GEN-LAST:event_cbOverlay7ActionPerformed

    /**
     * Shows the contours row once a channel is picked, and hides it for "none".
     */
    private void cContourChannelActionPerformed(ActionEvent evt)//GEN-FIRST:event_cContourChannelActionPerformed
    {//GEN-HEADEREND:event_cContourChannelActionPerformed
        updateWindow();
    }//GEN-LAST:event_cContourChannelActionPerformed

    /**
     * Stand-alone entry point. It sets a Swing look and feel and queues a Runnable on the event
     * thread.
     */
    public static void main()
    {
        try {
            // Loads the Windows look and feel by class name. Where that class is absent, the
            // exception is printed and the default look stays.
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
            }
        });
    }

}
