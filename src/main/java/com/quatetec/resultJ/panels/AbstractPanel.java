package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.ColorSelector;
import com.quatetec.resultJ.EditListTableModel;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.NotifyingThread;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;

import ij.gui.Overlay;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

/**
 * Base of the parameter panels. A panel reads its values from a Property (setParameters), writes
 * them back (getParameters), refreshes its controls, and knows its image, calibration and unit.
 * It is also the parent of its own sub-panels: what it does not know itself it asks its parent.
 */
public class AbstractPanel extends JPanel implements ParameterPanel, ParentPanel, MouseWheelListener {

    /** Level used by getParameters(Property): every output level up to the tracking one. */
    public static final int LEVEL_ALL = 2;

    protected ParentPanel parent;
    protected EditListTableModel model;
    protected NotifyingThread testerThread;
    protected final ImageIcon panelOpen, panelClose;

    private ImPlus image;
    private ImCalibration calibration;
    /**
     * The unit stays "pixel" until a calibration or setUnit changes it.
     */
    private String unit = "pixel";
    private String title = "";
    private boolean active = true;
    private boolean associationActive;
    private boolean trackingActive;
    private boolean simplified;
    private int index;
    private int mode;
    private Color color = Color.GREEN;
    private Color[] colors;
    private MultiPanel multiParent;
    /**
     * Each entry is {key, control, default}. Reading and writing follow the order of binding.
     */
    private final ArrayList<Object[]> bound = new ArrayList<Object[]>();

    public AbstractPanel(ParentPanel parent) {
        this(parent, false);
    }

    public AbstractPanel(ParentPanel parent, boolean associationActive) {
        this(parent, associationActive, false);
    }

    public AbstractPanel(ParentPanel parent, boolean associationActive, boolean trackingActive) {
        this.parent = parent;
        this.associationActive = associationActive;
        this.trackingActive = trackingActive;
        panelOpen = RJ.getIcon("extend");
        panelClose = RJ.getIcon("collapse");
    }

    // ******************************* Parameters ******************************* //

    /**
     * Reads the common keys: ACTIVE (default true) and TITLE (default: the current title).
     */
    @Override
    public void setParameters(Property parameters) {
        if (parameters != null) {
            // A missing ACTIVE reads as true; a missing TITLE keeps the current title.
            active = parameters.getB("ACTIVE", true);
            title = parameters.getS("TITLE", title);
        }
    }

    @Override
    public Property getParameters() {
        return getParameters(new Property());
    }

    @Override
    public Property getParameters(Property parameters) {
        return getParameters(parameters, LEVEL_ALL);
    }

    /**
     * Returns the given Property (a new one when null) for the subclass to fill. The level tells
     * how much a subclass writes: 0 detection, 1 with shape, 2 with tracking. Child panels share
     * the Property of their owner, so ACTIVE and TITLE (the switch bar's state) are only written
     * for a panel of a MultiPanel; a top panel of a window writes its ACTIVE (the association of
     * maxima with the bacteria needs it).
     */
    public Property getParameters(Property parameters, int level) {
        Property p = parameters != null ? parameters : new Property();
        if (multiParent != null) {
            p.set("ACTIVE", isActive());
            p.set("TITLE", getTitle());
        } else if (!(parent instanceof AbstractPanel)) {
            p.set("ACTIVE", isActive());
        }
        return p;
    }

    /**
     * Single panels take the first entry; MultiPanel spreads the array over its sub-panels.
     */
    public void setMultiParameters(Property[] parameters) {
        // A null or empty array passes null, which the base setParameters ignores.
        setParameters(parameters != null && parameters.length > 0 ? parameters[0] : null);
    }

    public Property[] getMultiParameters(int level) {
        return new Property[]{getParameters(new Property(), level)};
    }

    /**
     * Writes this panel's values into the given Property in place.
     */
    public void setTo(Property parameters, int level) {
        if (parameters != null) {
            // The return value is dropped. This relies on getParameters filling the Property it is
            // given, as the base does.
            getParameters(parameters, level);
        }
    }

    @Override
    public Property getTestParameters() {
        return getTesterParameters(false);
    }

    /**
     * Parameters used by the test button: those of the parent with this panel's values on top.
     */
    protected Property getTesterParameters(boolean current) {
        // Tests use level 1, detection with shape and no tracking. current is not used at this
        // level.
        return getParameters(getParentParameters(), 1);
    }

    /**
     * Detection parameters of the parent, or an empty Property without one.
     */
    public Property getParentParameters() {
        // A parent that gives null yields an empty Property, so callers never see null.
        Property p = parent != null ? parent.getDetectionParameters() : null;
        return p != null ? p : new Property();
    }

    @Override
    public Property getDetectionParameters() {
        // Each panel passes its parent's detection parameters on, so the request climbs to the top
        // panel.
        return getParentParameters();
    }

    // ******************************* Tester ******************************* //

    @Override
    public Runnable getTester(ImPlus iplus, Property parameters, boolean roimanager, boolean saveInfo, Overlay out) {
        return parent != null ? parent.getTester(iplus, parameters, roimanager, saveInfo, out) : null;
    }

    protected JButton getTesterButton() {
        return null;
    }

    /**
     * Runs the tester of this panel in its own thread, on the active position only when current
     * is set. A call while a test runs cancels it.
     */
    public void testParameters(boolean current) {
        // A second call while the test runs sets the escape flag, interrupts the thread and starts
        // no new test.
        if (testerThread != null && testerThread.isAlive()) {
            RJ.setEscape();
            testerThread.interrupt();
            return;
        }
        // current also goes as the roimanager argument. Info is saved and no overlay is given.
        Runnable tester = getTester(getImage(), getTesterParameters(current), current, true, null);
        if (tester != null) {
            testerThread = new NotifyingThread(tester);
            JButton button = getTesterButton();
            if (button != null) {
                testerThread.setButton(button, RJ.getIcon("loading_small"));
            }
            testerThread.setPriority(Thread.NORM_PRIORITY);
            testerThread.start();
        }
    }

    // ******************************* State ******************************* //

    @Override
    public void refreshControls() {
    }

    /**
     * Asks the parent to refresh (it refreshes its children), or refreshes this panel alone.
     */
    public void refreshParentControls() {
        // The parent's refresh is expected to reach this panel too; alone, the panel refreshes
        // itself.
        if (parent != null) {
            parent.refreshControls();
        } else {
            refreshControls();
        }
    }

    /**
     * Called when the panel is shown; brings its controls up to date.
     */
    public void load() {
        refreshControls();
    }

    public void open() {
    }

    /**
     * Brings the panel up to date with what it shows.
     */
    public void updatePanel() {
        refreshControls();
    }

    /**
     * After a change of what names the panel (its type), shows the names again in the switch bar
     * of its multi-panel.
     */
    public void udpateName() {
        // The switch bar is redrawn only if this panel still holds its index in the multi-panel.
        if (multiParent != null && multiParent.getPanel(index) == this) {
            multiParent.selectPanel(index);
        }
    }

    @Override
    public void close() {
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The refresh lets the controls follow the new enabled state.
        refreshControls();
    }

    /**
     * On means enabled and switched active.
     */
    public boolean isOn() {
        return isEnabled() && isActive();
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public void setTrackingActive(boolean trackingActive) {
        this.trackingActive = trackingActive;
    }

    public boolean isTrackingActive() {
        return trackingActive;
    }

    public void setAssociationActive(boolean associationActive) {
        this.associationActive = associationActive;
    }

    public boolean isAssociationActive() {
        return associationActive;
    }

    /**
     * Hook: a long task starts (true) or ends (false).
     */
    public void setLoadingState(boolean loading) {
    }

    public void setSimplified(boolean simplified) {
        this.simplified = simplified;
    }

    public boolean isSimplified() {
        return simplified;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public int getPanelMode() {
        return 0;
    }

    /**
     * A fixed detection type, or -1 when the panel lets the user choose it.
     */
    public int getType() {
        return -1;
    }

    public boolean isBacteria() {
        return false;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setTitle(String title) {
        // A null title is stored as empty.
        this.title = title != null ? title : "";
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Label of the panel in lists: its title.
     */
    public String getLabel() {
        return getTitle();
    }

    public void setMultiParent(MultiPanel multiParent) {
        this.multiParent = multiParent;
    }

    /**
     * True when this panel is the first enabled one of its multi-panel (or stands alone).
     */
    public boolean isFirstActive() {
        // A panel standing alone counts as first.
        return multiParent == null || multiParent.isFirstActive(index);
    }

    /**
     * Hook: the panels before this one in its multi-panel (possible parents of associations).
     */
    public void setListPanel(ParameterPanel[] listPanel) {
    }

    /**
     * Options shared by all panels of a multi-panel; see fireGlobalOptionChanged.
     */
    public boolean[] getOptionsActive() {
        return new boolean[0];
    }

    public void setOptionsActive(boolean[] active) {
    }

    /**
     * Passes this panel's shared options to the other panels of its multi-panel.
     */
    public void fireGlobalOptionChanged() {
        if (multiParent != null) {
            boolean[] options = getOptionsActive();
            for (AbstractPanel p : multiParent.getPanels()) {
                // The panel itself and empty slots are skipped.
                if (p != null && p != this) {
                    p.setOptionsActive(options);
                }
            }
        }
    }

    // ******************************* Image ******************************* //

    @Override
    public void setImage(ImPlus image) {
        this.image = image;
        // The image is stored before the hook runs, so updateImage sees the new image.
        updateImage();
    }

    public ImPlus getImage() {
        return image;
    }

    /**
     * Hook called when the image changes.
     */
    public void updateImage() {
    }

    /**
     * The calibration also gives the unit.
     */
    @Override
    public void setCalibration(ImCalibration calibration) {
        this.calibration = calibration;
        if (calibration != null) {
            // The unit goes through setUnit, so updateUnit runs too. A null calibration keeps the
            // current unit.
            setUnit(calibration.getFormattedUnit());
        }
    }

    public ImCalibration getCalibration() {
        return calibration;
    }

    public void setUnit(String unit) {
        // A null unit is stored as an empty string.
        this.unit = unit != null ? unit : "";
        updateUnit();
    }

    public String getUnit() {
        return unit;
    }

    /**
     * Hook called when the unit changes.
     */
    public void updateUnit() {
    }

    public boolean isImageActive() {
        return image != null && image.isChannelActive(0);
    }

    /**
     * Whether the image holds the given channel (0-based; -1 is the mask).
     */
    public boolean isImageActive(int channel) {
        return image != null && image.isChannelActive(channel);
    }

    public boolean isImageShowing() {
        return image != null && image.isShowing();
    }

    public boolean isImageBinary(int channel) {
        return image != null && image.isBinary(channel);
    }

    /**
     * Whether a mask is given with the image.
     */
    public boolean isImageBinaryActive() {
        // Channel -1 stands for the mask.
        return isImageActive(-1);
    }

    // ******************************* Colors, labels, model ******************************* //

    @Override
    public void updateColor(Color color) {
        this.color = color;
    }

    @Override
    public void updateColors(Color[] colors) {
        this.colors = colors;
        if (colors != null && colors.length > 0) {
            // The first color becomes the single panel color. A null or empty array leaves it as
            // it was.
            this.color = colors[0];
        }
    }

    public Color getColor() {
        return color;
    }

    /**
     * The color of the panel with the given alpha (0-255).
     */
    public Color getColor(int alpha) {
        Color c = getColor();
        // Color rejects an alpha outside 0-255 with an IllegalArgumentException.
        return new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha);
    }

    public Color[] getColors() {
        // Without an array, the single color comes back as a one-element array.
        return colors != null ? colors : new Color[]{color};
    }

    public void updateStroke(int stroke) {
    }

    /**
     * Hook: the labels of the other particle lists (e.g. the maxima), for panels that refer to them.
     */
    public void updateLabels(String[] labels) {
    }

    /**
     * Hook: the property names offered by the text fields that complete them.
     */
    public void setAutoTextField(ArrayList<String> property) {
    }

    public void setModel(EditListTableModel model) {
        this.model = model;
    }

    public EditListTableModel getModel() {
        return model;
    }

    // ******************************* ParentPanel ******************************* //

    @Override
    public ParentPanel getParentPanel() {
        return parent;
    }

    @Override
    public boolean isDarkBackground() {
        return parent != null && parent.isDarkBackground();
    }

    @Override
    public String getSource() {
        return parent != null ? parent.getSource() : "";
    }

    // ******************************* Bound controls ******************************* //

    /**
     * Binds a control to a key: readBound and writeBound then move its value between the control
     * and a Property. A key "MIN_X,MAX_X" binds a "min-max" text to a range. Text fields hold
     * strings, check boxes booleans, combo boxes indexes and color selectors colors.
     */
    protected <T extends JComponent> T bind(String key, T control, Object defaultValue) {
        // The default must match the control, or readBound fails on the cast or on unboxing. Text
        // takes a String, check box a Boolean, combo box an Integer and color selector a Color.
        bound.add(new Object[]{key, control, defaultValue});
        return control;
    }

    protected void readBound(Property p) {
        for (Object[] b : bound) {
            String key = (String) b[0];
            Object c = b[1], d = b[2];
            // ColorSelector is tested first, so it is read as a color even if it is also another
            // kind of control.
            if (c instanceof ColorSelector) {
                ((ColorSelector) c).setColor(p.getC(key, (Color) d));
            } else if (c instanceof JTextComponent) {
                // A key with exactly one comma reads a range from two keys. Any other key,
                // including one with two commas, is read as plain text under the whole key.
                String[] keys = key.split(",");
                ((JTextComponent) c).setText(keys.length == 2 ? p.getRange(keys[0], keys[1], "0", (String) d)
                        : p.getS(key, String.valueOf(d)));
            } else if (c instanceof AbstractButton) {
                ((AbstractButton) c).setSelected(p.getB(key, (Boolean) d));
            } else if (c instanceof JComboBox) {
                // An index out of range keeps the current selection.
                setSelectedIndex((JComboBox) c, p.getI(key, (Integer) d));
            }
        }
    }

    protected void writeBound(Property p) {
        for (Object[] b : bound) {
            String key = (String) b[0];
            Object c = b[1];
            if (c instanceof ColorSelector) {
                p.set(key, ((ColorSelector) c).getColor());
            } else if (c instanceof JTextComponent) {
                String[] keys = key.split(",");
                if (keys.length == 2) {
                    p.setRange(keys[0], keys[1], ((JTextComponent) c).getText());
                } else {
                    p.set(key, ((JTextComponent) c).getText());
                }
            } else if (c instanceof AbstractButton) {
                p.set(key, ((AbstractButton) c).isSelected());
            } else if (c instanceof JComboBox) {
                // A combo box with nothing selected writes -1.
                p.set(key, ((JComboBox) c).getSelectedIndex());
            }
        }
    }

    /**
     * Enables every bound control.
     */
    protected void setBoundEnabled(boolean enabled) {
        // The cast holds, because bind only accepts JComponents.
        for (Object[] b : bound) {
            ((JComponent) b[1]).setEnabled(enabled);
        }
    }

    // ******************************* Helpers ******************************* //

    /**
     * Opens or folds a sub-panel, then refreshes the controls (and so the switch icons).
     */
    public void switchPanel(JPanel panel) {
        if (panel != null && isEnabled()) {
            // A disabled panel does not toggle.
            panel.setVisible(!panel.isVisible());
            refreshControls();
        }
    }

    /**
     * Selects the index when it is in range; otherwise the selection stays.
     */
    public static void setSelectedIndex(JComboBox comboBox, int index) {
        // An index of -1 or past the end is ignored.
        if (comboBox != null && index >= 0 && index < comboBox.getItemCount()) {
            comboBox.setSelectedIndex(index);
        }
    }

    /**
     * Label of a field name: "size [p]" gives "Size [p]:"; empty stays empty.
     */
    public static String getLabel(String name) {
        if (name == null || name.isEmpty()) {
            return "";
        }
        return Character.toUpperCase(name.charAt(0)) + name.substring(1) + ":";
    }

    /**
     * Lays out rows of components with a GroupLayout whose columns line up across rows (first
     * column right-aligned, as the labels of the generated panels). Null cells stay empty.
     */
    public static void layoutRows(Container panel, Component[]... rows) {
        GroupLayout layout = new GroupLayout(panel);
        panel.setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        // The longest row sets the column count; shorter rows leave their last columns empty.
        int columns = 0;
        for (Component[] row : rows) {
            columns = Math.max(columns, row.length);
        }
        GroupLayout.SequentialGroup h = layout.createSequentialGroup();
        for (int c = 0; c < columns; c++) {
            GroupLayout.ParallelGroup column = layout.createParallelGroup(
                    c == 0 ? GroupLayout.Alignment.TRAILING : GroupLayout.Alignment.LEADING);
            for (Component[] row : rows) {
                if (c < row.length && row[c] != null) {
                    column.addComponent(row[c]);
                }
            }
            h.addGroup(column);
        }
        GroupLayout.SequentialGroup v = layout.createSequentialGroup();
        for (Component[] row : rows) {
            GroupLayout.ParallelGroup line = layout.createParallelGroup(GroupLayout.Alignment.CENTER);
            for (Component cell : row) {
                if (cell != null) {
                    // Minimum and maximum equal the preferred height, so the rows do not stretch
                    // vertically.
                    line.addComponent(cell, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                            GroupLayout.PREFERRED_SIZE);
                }
            }
            v.addGroup(line);
        }
        layout.setHorizontalGroup(h);
        layout.setVerticalGroup(v);
    }

    /**
     * A small label in the font of the panels.
     */
    public static JLabel label(String text) {
        JLabel label = new JLabel(text);
        label.setFont(new Font("Tahoma", Font.PLAIN, 10));
        return label;
    }

    /**
     * Mouse wheel on a named control: up gives a positive value, down a negative one.
     */
    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        Object source = e.getSource();
        String name = source instanceof Component ? ((Component) source).getName() : null;
        // AWT gives a negative rotation for the wheel moved up, so the sign is flipped to make up
        // positive.
        mouseWheelMoved(name, -e.getWheelRotation());
    }

    /**
     * Hook: a named control and the wheel steps, positive upward.
     */
    public void mouseWheelMoved(String name, int value) {
    }
}
