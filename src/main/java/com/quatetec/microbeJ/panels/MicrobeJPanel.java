/*
 * Builds a six-tab settings panel (Experiment, Images, Bacteria, Maxima, Templates, Log) and
 * coordinates the sub-panel hosted in each tab. The constructor lays out the tabs, places each
 * sub-panel at the origin of its layered pane, wires the image and template change listeners, and
 * only then loads settings from MJ.INI_PATH. Settings come in through setParameters, which hands
 * one Property to every sub-panel and converts keys still in the particle_N form. They go out
 * through getParameters, which gathers them into a fresh Property. Three header checkboxes decide
 * which detection and template panels are enabled, and the refresh methods keep tab colours, icons
 * and the parent frame in step with them. The warning flag and the selected tab index are shared
 * between addStatus and the tab change listener.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.microbeJ.ListOfParticle;
import com.quatetec.microbeJ.LogPanel;
import com.quatetec.microbeJ.MJ;
import com.quatetec.microbeJ.ParameterTester;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.ImageChangedListener;
import com.quatetec.resultJ.MicrobeJFrame;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.Status;
import com.quatetec.resultJ.Template;
import com.quatetec.resultJ.TemplateChangedListener;
import com.quatetec.resultJ.panels.EditListPanel;
import com.quatetec.resultJ.panels.ParentPanel;
import com.quatetec.resultJ.panels.TemplatePanel;
import com.quatetec.resultJ.ui.MicrobeJCheckBoxUI;
import com.quatetec.resultJ.ui.MicrobeJTabbedPaneUI;

import ij.gui.Overlay;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Serves as the frame its sub-panels report to, since it passes itself to their constructors. It
 * also listens to its own resize events, to image changes from the image panel and to template
 * changes from the template panel.
 */
public class MicrobeJPanel extends JPanel implements MicrobeJFrame,
        ParentPanel, ComponentListener, ImageChangedListener, TemplateChangedListener {

    /**
     * Frame that receives refreshControls and clearMemory calls. It may be null, and every use is
     * guarded.
     */
    private final MicrobeJFrame parent;
    /**
     * One sub-panel per tab. Each is created once in the constructor and placed at (0,0) in its
     * tab's layered pane.
     */
    private final InfoPanel infoPanel;
    private final ImagePanel imagePanel;
    private final BacteriaPanel bacteriaPanel;
    private final MultiMaximaPanel maximaPanel;
    private final TemplatePanel templatePanel;
    private final LogPanel logPanel;
    /**
     * Built only when MJ.isDevMode() returns true at construction; otherwise it stays null.
     */
    private final EditListPanel listPanel;
    /**
     * Index of the selected tab, kept current by the tab change listener. Index 5 is the Log tab,
     * which addStatus checks to decide whether the log view redraws at once.
     */
    private int indexPanel;
    /**
     * Last image passed to setImage. It starts as a new ImPlus rather than null.
     */
    private ImPlus image;
    /**
     * Tab icons in active and inactive pairs, picked by refreshMainPanels. The Experiment tab has
     * only an active icon because it is always drawn as active.
     */
    private final ImageIcon experimentIconActive;
    private final ImageIcon warningIconActive;
    private final ImageIcon warningIconInactive;
    private final ImageIcon bacteriaIconActive;
    private final ImageIcon bacteriaIconInactive;
    private final ImageIcon maximaIconActive;
    private final ImageIcon maximaIconInactive;
    private final ImageIcon templateIconActive;
    private final ImageIcon templateIconInactive;
    private final ImageIcon imageIconActive;
    private final ImageIcon imageIconInactive;
    /**
     * Set when a status of non-zero type arrives and cleared when the Log tab is selected. It
     * chooses the Log tab's warning icon.
     */
    private boolean warning;
    /**
     * Folder read from BATCH_FOLDER on load and written back by getParameters. Nothing else in
     * this class changes it.
     */
    private String batchPath;

    /**
     * Opens in non-edit mode.
     */
    public MicrobeJPanel(MicrobeJFrame parent) {
        this(parent, false);
    }

    /**
     * The edit flag only reaches the info and image panels. The bacteria panel is always built
     * with false and the maxima panel with true.
     */
    public MicrobeJPanel(MicrobeJFrame parent, boolean edit) {

        this.parent = parent;
        warning = false;

        // Matches tab 0, the tab selected when the tabbed pane is first filled.
        indexPanel = 0;
        experimentIconActive = MJ.getIcon("experiment_active");
        warningIconActive = MJ.getIcon("warning_active");
        warningIconInactive = MJ.getIcon("warning_inactive");
        bacteriaIconActive = MJ.getIcon("bacteria_active");
        bacteriaIconInactive = MJ.getIcon("bacteria_inactive");
        templateIconActive = MJ.getIcon("template_active");
        templateIconInactive = MJ.getIcon("template_inactive");
        maximaIconActive = MJ.getIcon("maxima_active");
        maximaIconInactive = MJ.getIcon("maxima_inactive");
        imageIconActive = MJ.getIcon("image_active");
        imageIconInactive = MJ.getIcon("image_inactive");
        image = new ImPlus();

        // Init Components

        initComponents();

        // Sub-panels must be created after initComponents, because the layered panes they go into
        // are built there.
        infoPanel = new InfoPanel(this, edit);
        infoPanel.setLocation(0, 0);
        jLayeredPane4.add(infoPanel, JLayeredPane.DEFAULT_LAYER);

        imagePanel = new ImagePanel(this, edit);
        jLayeredPane1.add(imagePanel, JLayeredPane.DEFAULT_LAYER);
        imagePanel.setLocation(0, 0);
        // The image panel is filled and its image list loaded before any image listener is
        // attached below.
        imagePanel.updatePanel();
        imagePanel.refreshListOfImages();

        bacteriaPanel = new BacteriaPanel(this, false);
        jLayeredPane2.add(bacteriaPanel, JLayeredPane.DEFAULT_LAYER);
        bacteriaPanel.setLocation(0, 0);

        // Tracking is switched on here. setParameterPanel hands over the bacteria panel built just
        // above, so that panel must exist first.
        maximaPanel = new MultiMaximaPanel(this, true);
        maximaPanel.setTrackingActive(true);
        jMaximaPane.add(maximaPanel, JLayeredPane.DEFAULT_LAYER);
        // The other sub-panels are sized by componentResized from this panel's size. The maxima
        // panel instead follows the size of its own layered pane through this adapter.
        jMaximaPane.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                maximaPanel.setSize(jMaximaPane.getSize());
            }
        });
        maximaPanel.setLocation(0, 0);
        maximaPanel.setParameterPanel(bacteriaPanel);

        templatePanel = new TemplatePanel(this);
        jLayeredPaneTemplate.add(templatePanel, JLayeredPane.DEFAULT_LAYER);
        templatePanel.setLocation(0, 0);

        logPanel = new LogPanel(this);
        jLayeredLogPanel.add(logPanel, JLayeredPane.DEFAULT_LAYER);
        logPanel.setLocation(0, 0);

        // Stays null outside dev mode, so getListPanel can return null.
        listPanel = (MJ.isDevMode()) ? new EditListPanel(new ListOfParticle(), true) : null;

        // Custom look for the tab strip and for the four tab-header checkboxes.
        jTabbedPaneMain.setUI(new MicrobeJTabbedPaneUI());

        cbLog1.setUI(new MicrobeJCheckBoxUI());
        cbMaximaDetection.setUI(new MicrobeJCheckBoxUI());
        cbParticleDetection.setUI(new MicrobeJCheckBoxUI());
        cbTemplate.setUI(new MicrobeJCheckBoxUI());

        // Add Change Listener

        ChangeListener changeListener = new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent changeEvent) {
                // Records the newly selected tab, then refreshes only the panel now on show.
                JTabbedPane sourceTabbedPane = (JTabbedPane) changeEvent.getSource();
                indexPanel = sourceTabbedPane.getSelectedIndex();
                // Opening the Log tab counts as seeing the warnings, so the flag is cleared and
                // the tab icons are redrawn.
                if (indexPanel == 5) {
                    warning = false;
                    refreshMainPanels();
                }
                // The bacteria panel takes the maxima panel's current labels each time its tab
                // opens, so label changes made on the Maxima tab reach it.
                if (indexPanel == 2) {
                    bacteriaPanel.refreshControls();
                    bacteriaPanel.updateLabels(maximaPanel.getLabels());
                }
                if (indexPanel == 3) {
                    maximaPanel.refreshControls();
                }
                // The log view is redrawn on selection. While another tab is open, addStatus only
                // appends without redrawing.
                if (indexPanel == 5) {
                    logPanel.updatePanel();
                }
            }
        };
        jTabbedPaneMain.addChangeListener(changeListener);
        // Resize events on this panel drive componentResized below.
        addComponentListener(this);
        // Image changes are sent to this panel and to the bacteria and maxima panels. The parent
        // joins them when it implements the listener interface.
        imagePanel.addImageChangedListener(this);
        imagePanel.addImageChangedListener(bacteriaPanel);
        imagePanel.addImageChangedListener(maximaPanel);

        if (this.parent instanceof ImageChangedListener) {
            imagePanel.addImageChangedListener((ImageChangedListener) this.parent);
        }
        // Template changes call back setTemplate. Settings are loaded only after this point,
        // because setParameters touches every sub-panel and the refresh methods.
        templatePanel.addTemplateChangedListener(this);

        // load the initial settings

        setParameters(MJ.INI_PATH);
    }

    @Override
    public void componentHidden(ComponentEvent e) {
    }

    @Override
    public void componentMoved(ComponentEvent e) {
    }

    /**
     * Fits the info, image, bacteria, template and log panels to this panel's size less 15 pixels
     * of width and 63 of height. For example, a 600 by 400 panel gives each of them 585 by 337.
     * The maxima panel is sized by its own pane's listener instead.
     */
    @Override
    public void componentResized(ComponentEvent e) {
        // The size is read again on each event, so shrinking and growing both propagate.
        Dimension size = getSize();
        Dimension newSize = new Dimension(size.width - 15, size.height - 63);
        if (infoPanel != null) {
            infoPanel.setSize(newSize);
        }
        if (imagePanel != null) {
            imagePanel.setSize(newSize);
        }
        if (bacteriaPanel != null) {
            bacteriaPanel.setSize(newSize);
        }
        if (templatePanel != null) {
            templatePanel.setSize(newSize);
        }
        if (logPanel != null) {
            logPanel.setSize(newSize);
        }
    }

    @Override
    public void componentShown(ComponentEvent e) {
    }

    /**
     * Forwards the current-image mode to the image panel and does nothing without one.
     */
    public void setModeCurrentImage(boolean b) {
        if (imagePanel != null) {
            imagePanel.setModeCurrentImage(b);
        }
    }

    /**
     * Passes the loading state to the image, bacteria and maxima panels only. The info, template
     * and log panels are left as they are.
     */
    public void setLoadingState(boolean enabled) {
        if (imagePanel != null) {
            imagePanel.setLoadingState(enabled);
        }
        if (bacteriaPanel != null) {
            bacteriaPanel.setLoadingState(enabled);
        }
        if (maximaPanel != null) {
            maximaPanel.setLoadingState(enabled);
        }
    }

    /**
     * Sub-panels call this through their parent reference. It only forwards to the frame above, if
     * there is one.
     */
    @Override
    public void refreshControls() {
        if (parent != null) {
            parent.refreshControls();
        }
    }

    /**
     * Enables the bacteria panel from its checkbox, then refreshes the maxima panel. The maxima
     * panel's association setting also depends on the bacteria checkbox.
     */
    public void refreshBacteriaControls() {
        if (bacteriaPanel != null) {
            bacteriaPanel.setEnabled(cbParticleDetection.isSelected());
        }
        refreshMaximaControls();
    }

    public void refreshMaximaControls() {
        if (maximaPanel != null) {
            // Enabling follows the maxima checkbox. Association is active only while particle
            // detection is ticked.
            maximaPanel.setEnabled(cbMaximaDetection.isSelected());
            maximaPanel.setAssociationActive(cbParticleDetection.isSelected());
        }
    }

    /**
     * The template panel is refreshed with the checkbox state, then the parent frame refreshes.
     */
    public void refreshTemplateControls() {
        if (templatePanel != null) {
            templatePanel.refreshControls(cbTemplate.isSelected());
        }
        if (parent != null) {
            parent.refreshControls();
        }
    }

    /**
     * Colours a tab title black when it is active and gray when not, and sets the matching icons.
     * Images follows the image panel and counts as active when there is none. Bacteria, Maxima and
     * Templates follow their checkboxes, Experiment always gets its active icon, and Log shows the
     * warning icon while warning is set.
     */
    public void refreshMainPanels() {
        Color c1 = Color.black;
        Color c2 = Color.gray;
        if (jTabbedPaneMain != null) {
            boolean b1 = (imagePanel != null) ? imagePanel.isImageActive() : true;
            jTabbedPaneMain.setForegroundAt(1, b1 ? c1 : c2);
            jTabbedPaneMain.setForegroundAt(2, cbParticleDetection.isSelected() ? c1 : c2);
            jTabbedPaneMain.setForegroundAt(3, cbMaximaDetection.isSelected() ? c1 : c2);
            jTabbedPaneMain.setForegroundAt(4, cbTemplate.isSelected() ? c1 : c2);
            jTabbedPaneMain.setIconAt(0, experimentIconActive);
            jTabbedPaneMain.setIconAt(1, b1 ? imageIconActive : imageIconInactive);
            jTabbedPaneMain.setIconAt(2, cbParticleDetection.isSelected() ? bacteriaIconActive : bacteriaIconInactive);
            jTabbedPaneMain.setIconAt(3, cbMaximaDetection.isSelected() ? maximaIconActive : maximaIconInactive);
            jTabbedPaneMain.setIconAt(4, cbTemplate.isSelected() ? templateIconActive : templateIconInactive);
            jTabbedPaneMain.setIconAt(5, warning ? warningIconActive : warningIconInactive);
        }
    }

    /**
     * Returns null, so callers must cope with no tester from this panel.
     */
    @Override
    public ParameterTester getTester(ImPlus imp, Property property, boolean displayParticles,
            boolean displayContour, Overlay overlay) {
        return null;
    }

    /**
     * Loads from a file path and shows the plain loaded message.
     */
    public final void setParameters(String path) {
        setParameters(path, 0);
    }

    /**
     * An empty path loads nothing and leaves every control and the status unchanged. The path must
     * not be null, since its length is read.
     */
    public final void setParameters(String path, int type) {
        if (path.length() > 0) {
            setParameters(Property.load(path), type);
        }
    }

    public final void setParameters(Property property) {
        setParameters(property, 0);
    }

    /**
     * Applies one Property to the checkboxes and every sub-panel. type only chooses the status
     * text: 1 for default settings, 2 for previous settings, and any other value for the plain
     * message.
     */
    public final void setParameters(Property property, int type) {
        // A null Property is replaced by an empty one, so every key falls back to its default.
        // setDefaultParameters relies on this path.
        if (property == null) {
            property = new Property();
        }

        batchPath = property.getS("BATCH_FOLDER", "");
        // Particle detection defaults to on when its key is missing. The other two flags use the
        // single-argument getB.
        cbParticleDetection.setSelected(property.getB("DETECTION_BACTERIA", true));
        cbMaximaDetection.setSelected(property.getB("DETECTION_SUBPARTICLE"));
        cbTemplate.setSelected(property.getB("TEMPLATE"));

        // The info and template panels read the Property before the conversion below. The
        // bacteria, maxima and image panels read it after, so they see the converted keys.
        infoPanel.setParameters(property);
        templatePanel.setParameters(property);
        // convert settings stored in the older particle_N format
        if (property.contains("particle_0")) {
            // Older settings keep the bacteria entry under particle_0 and the maxima under
            // particle_1 upward, MAXIMA_NB of them (1 if absent). Those entries are copied into
            // the bacteria and maxima keys, and the particle_N keys stay in the Property. With
            // MAXIMA_NB of 2, maxima becomes [particle_1, particle_2].
            MJ.showWarning("Settings were updated to include new features available from the version 5.10n."
                    + " Please save them fo future use.");
            Property pBacteria = property.getP("particle_0");
            int numberOfMaxima = property.getI("MAXIMA_NB", 1);
            Property[] pMaxima = new Property[numberOfMaxima];
            // Slot i takes key particle_(i+1), because particle_0 is the bacteria entry.
            for (int i = 0; i < numberOfMaxima; i++) {
                Property pMax = property.getP("particle_" + (i + 1));
                pMaxima[i] = pMax;
            }
            property.set("bacteria", pBacteria);
            property.set("maxima", pMaxima);
        }
        bacteriaPanel.setParameters(property.getP("bacteria"));
        // The fallback passed to getArrayP is a one-element array whose single entry is null.
        maximaPanel.setMultiParameters(property.getArrayP("maxima", new Property[1]));
        imagePanel.setParameters(property);

        // Refreshes run after every value is set, so enabling, tab colours and the parent all see
        // the loaded checkbox states. refreshBacteriaControls also covers the maxima panel.
        refreshBacteriaControls();
        refreshTemplateControls();
        refreshMainPanels();
        refreshControls();

        // Reached only after a successful load, since the empty-path case returns earlier.
        switch (type) {
            case 1:
                MJ.showStatus("Default settings loaded");
                break;
            case 2:
                MJ.showStatus("Previous settings loaded");
                break;
            default:
                MJ.showStatus("Settings loaded");
        }
    }

    /**
     * Loads an empty Property, so each panel applies its own defaults, and reports the defaults
     * message.
     */
    public void setDefaultParameters() {
        setParameters(new Property(), 1);
    }

    /**
     * Form used for saving, with current position off and detection on.
     */
    @Override
    public Property getParameters() {
        return getParameters(false, true);
    }

    /**
     * Builds a fresh Property in three steps. It writes the top-level flags and the batch folder,
     * then lets the info, image and template panels write into it. Last it adds the bacteria
     * Property and the maxima array under their own keys, the same keys setParameters reads.
     */
    public Property getParameters(boolean currentPosition, boolean detection) {
        Property property = new Property();
        property.set("BATCH_FOLDER", batchPath);
        property.set("DETECTION_BACTERIA", cbParticleDetection.isSelected());
        property.set("DETECTION_SUBPARTICLE", cbMaximaDetection.isSelected());
        property.set("TEMPLATE", cbTemplate.isSelected());

        infoPanel.getParameters(property);
        imagePanel.getParameters(property);
        templatePanel.getParameters(property);

        // currentPosition and detection are set on the bacteria entry and on each maxima entry,
        // not at the top level.
        Property p = bacteriaPanel.getParameters();
        p.set("CURRENT_POSITION", currentPosition);
        p.set("DETECTION", detection);
        property.set("bacteria", p);

        Property[] maxima = maximaPanel.getMultiParameters();

        // Each maxima entry is changed on the Property object returned by getMultiParameters. An
        // empty array skips the loop and is stored empty.
        for (int i = 0; i < maxima.length; i++) {
            Property max = maxima[i];
            max.set("CURRENT_POSITION", currentPosition);
            max.set("DETECTION", detection);
        }
        property.set("maxima", maxima);

        return property;
    }

    /**
     * Detection settings come only from the image panel. An empty Property is returned when there
     * is no image panel.
     */
    @Override
    public Property getDetectionParameters() {
        return imagePanel != null ? imagePanel.getParameters() : new Property();
    }

    /**
     * Runs the same refreshes as loading settings, with tab colours first. The parent's
     * refreshControls is reached twice: once through refreshTemplateControls and once at the end.
     */
    public void updateFrame() {
        refreshMainPanels();
        refreshBacteriaControls();
        refreshTemplateControls();
        refreshControls();
    }

    /**
     * The template itself is ignored, and a change only makes the parent refresh.
     */
    @Override
    public void setTemplate(Template template) {
        refreshControls();
    }

    /**
     * Stores the image and redraws the tab headers, where the Images tab follows the image panel's
     * state.
     */
    @Override
    public final void setImage(ImPlus imp) {
        image = imp;
        refreshMainPanels();
    }

    /**
     * Calibration changes are ignored.
     */
    @Override
    public final void setCalibration(ImCalibration calibration) {
    }

    public ImPlus getImage() {
        return image;
    }

    /**
     * Closes the image, bacteria, maxima and log panels in that order. The info and template
     * panels are not closed here.
     */
    public void close() {
        imagePanel.close();
        bacteriaPanel.close();
        maximaPanel.close();
        logPanel.close();

    }

    /**
     * Empty string when there is no info panel.
     */
    public String getExperimentName() {
        return (infoPanel != null) ? infoPanel.getExperimentName() : "";
    }

    public boolean isBacteriaActive() {
        return cbParticleDetection.isSelected();
    }

    public boolean isMaximaActive() {
        return cbMaximaDetection.isSelected();
    }

    /**
     * True only when the checkbox is ticked and the template panel itself reports active; the
     * checkbox alone is not enough.
     */
    public boolean isTemplateActive() {
        return cbTemplate.isSelected() && (templatePanel != null) && templatePanel.isActive();
    }

    /**
     * Ticks or clears the template checkbox from outside. setSelected fires no action event, so
     * the same refresh steps a click would run are called here directly.
     */
    @Override
    public void setTemplateActive(boolean active) {
        cbTemplate.setSelected(active);
        refreshMainPanels();
        refreshTemplateControls();
        refreshControls();
    }

    /**
     * False without an image panel.
     */
    public boolean isImageActive() {
        return (imagePanel != null) ? imagePanel.isImageActive() : false;
    }

    /**
     * Always reports a light background.
     */
    @Override
    public boolean isDarkBackground() {
        return false;
    }

    /**
     * Returns an empty source name.
     */
    @Override
    public String getSource() {
        return "";
    }

    /**
     * Single colour updates are ignored.
     */
    @Override
    public void updateColor(Color c) {
    }

    /**
     * Colour array updates are ignored too.
     */
    @Override
    public void updateColors(Color[] colors) {
    }

    /**
     * False without an image panel.
     */
    public boolean isMultiField() {
        return (imagePanel != null) ? imagePanel.isMultiField() : false;
    }

    /**
     * A null status or one of type 0 leaves the warning flag alone. Any other type sets it and
     * redraws the tab icons. The status, even a null one, is then passed to the log panel, which
     * redraws at once only while the Log tab is selected.
     */
    public void addStatus(Status status) {
        if ((status != null) && (status.getType() != 0)) {
            warning = true;
            refreshMainPanels();
        }
        if (logPanel != null) {
            if (indexPanel == 5) {
                logPanel.addAndUpdate(status);
            } else {
                logPanel.add(status);
            }
        }
    }

    /**
     * Does nothing without an image panel.
     */
    public void selectImage(String path) {
        if (imagePanel != null) {
            imagePanel.selectImage(path);
        }
    }

    /**
     * Only when the template panel accepts the path is the checkbox ticked and the Templates tab
     * (index 4) opened. A rejected path changes nothing and shows no status. Switching tabs also
     * fires the change listener, which has no branch for index 4.
     */
    public void addTemplate(String path) {
        if ((templatePanel != null) && templatePanel.addTemplate(path)) {
            cbTemplate.setSelected(true);
            jTabbedPaneMain.setSelectedIndex(4);
            refreshMainPanels();
            refreshControls();
            MJ.showStatus("Template loaded");
        }
    }

    /**
     * Without a parent frame the call goes to MJ.clearMemory instead.
     */
    @Override
    public void clearMemory() {
        if (parent != null) {
            parent.clearMemory();
        } else {
            MJ.clearMemory();
        }
    }

    /**
     * Returns null, so this panel reports no parent panel.
     */
    @Override
    public ParentPanel getParentPanel() {
        return null;
    }

    /**
     * Null unless MJ.isDevMode() returned true at construction.
     */
    public EditListPanel getListPanel() {
        return listPanel;
    }

    /**
     * Builds the six tabs in the order Experiment, Images, Bacteria, Maxima, Templates, Log,
     * giving the indexes 0 to 5 used throughout this class. Each tab has a bold title label and an
     * empty layered pane that the constructor later fills. The last four tabs also have a header
     * checkbox.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        jTabbedPaneMain = new JTabbedPane();
        jPanelExperiment = new JPanel();
        jLabel4 = new JLabel();
        jLayeredPane4 = new JLayeredPane();
        PanelImages = new JPanel();
        jLayeredPane1 = new JLayeredPane();
        jLabel3 = new JLabel();
        PanelDetection = new JPanel();
        jLabel1 = new JLabel();
        cbParticleDetection = new JCheckBox();
        jLayeredPane2 = new JLayeredPane();
        PanelSubParticles = new JPanel();
        cbMaximaDetection = new JCheckBox();
        jLabel2 = new JLabel();
        jMaximaPane = new JLayeredPane();
        PanelOutput = new JPanel();
        jLabel48 = new JLabel();
        jLayeredPaneTemplate = new JLayeredPane();
        cbTemplate = new JCheckBox();
        jPanel1 = new JPanel();
        jLabel49 = new JLabel();
        jLayeredLogPanel = new JLayeredPane();
        cbLog1 = new JCheckBox();

        // Font style 0 is plain, and style 1 on the labels below is bold.
        jTabbedPaneMain.setFont(new Font("Tahoma", 0, 12)); // NOI18N

        jPanelExperiment.setOpaque(false);

        jLabel4.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        jLabel4.setText("Experiment");

        // The layered pane has no children yet, so its layout is only a stretchable gap with a
        // preferred height of 153. The sub-panel added later sits at (0,0) and is sized by
        // componentResized.
        GroupLayout jLayeredPane4Layout = new GroupLayout(jLayeredPane4);
        jLayeredPane4.setLayout(jLayeredPane4Layout);
        jLayeredPane4Layout.setHorizontalGroup(
            jLayeredPane4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        jLayeredPane4Layout.setVerticalGroup(
            jLayeredPane4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 153, Short.MAX_VALUE)
        );

        GroupLayout jPanelExperimentLayout = new GroupLayout(jPanelExperiment);
        jPanelExperiment.setLayout(jPanelExperimentLayout);
        jPanelExperimentLayout.setHorizontalGroup(
            jPanelExperimentLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelExperimentLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanelExperimentLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelExperimentLayout.createSequentialGroup()
                        .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                        .addGap(82, 324, Short.MAX_VALUE))
                    .addGroup(jPanelExperimentLayout.createSequentialGroup()
                        .addComponent(jLayeredPane4)
                        .addGap(5, 5, 5))))
        );
        jPanelExperimentLayout.setVerticalGroup(
            jPanelExperimentLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelExperimentLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(jLayeredPane4)
                .addGap(5, 5, 5))
        );

        // Tab 0.
        jTabbedPaneMain.addTab("Experiment", jPanelExperiment);

        PanelImages.setOpaque(false);

        GroupLayout jLayeredPane1Layout = new GroupLayout(jLayeredPane1);
        jLayeredPane1.setLayout(jLayeredPane1Layout);
        jLayeredPane1Layout.setHorizontalGroup(
            jLayeredPane1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        jLayeredPane1Layout.setVerticalGroup(
            jLayeredPane1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 153, Short.MAX_VALUE)
        );

        jLabel3.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        jLabel3.setText("Images");

        GroupLayout PanelImagesLayout = new GroupLayout(PanelImages);
        PanelImages.setLayout(PanelImagesLayout);
        PanelImagesLayout.setHorizontalGroup(
            PanelImagesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(PanelImagesLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(PanelImagesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(PanelImagesLayout.createSequentialGroup()
                        .addComponent(jLayeredPane1)
                        .addGap(5, 5, 5))
                    .addGroup(PanelImagesLayout.createSequentialGroup()
                        .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(324, Short.MAX_VALUE))))
        );
        PanelImagesLayout.setVerticalGroup(
            PanelImagesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(PanelImagesLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(jLayeredPane1)
                .addGap(5, 5, 5))
        );

        // Tab 1, whose colour and icon follow the image panel's state.
        jTabbedPaneMain.addTab("Images", PanelImages);

        PanelDetection.setOpaque(false);
        // The focus handler it calls has an empty body.
        PanelDetection.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                PanelDetectionFocusGained(evt);
            }
        });

        jLabel1.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        jLabel1.setText("Bacteria");

        cbParticleDetection.setToolTipText("Enables or disables the Particles detection.");
        cbParticleDetection.setMargin(new Insets(0, 0, 0, 0));
        // A click redraws the tab headers, re-enables the bacteria and maxima panels and refreshes
        // the parent.
        cbParticleDetection.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbParticleDetectionActionPerformed(evt);
            }
        });

        GroupLayout jLayeredPane2Layout = new GroupLayout(jLayeredPane2);
        jLayeredPane2.setLayout(jLayeredPane2Layout);
        jLayeredPane2Layout.setHorizontalGroup(
            jLayeredPane2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        jLayeredPane2Layout.setVerticalGroup(
            jLayeredPane2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 153, Short.MAX_VALUE)
        );

        GroupLayout PanelDetectionLayout = new GroupLayout(PanelDetection);
        PanelDetection.setLayout(PanelDetectionLayout);
        PanelDetectionLayout.setHorizontalGroup(
            PanelDetectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(PanelDetectionLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(PanelDetectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLayeredPane2)
                    .addGroup(PanelDetectionLayout.createSequentialGroup()
                        .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addGap(5, 5, 5)
                        .addComponent(cbParticleDetection, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 334, Short.MAX_VALUE)))
                .addGap(5, 5, 5))
        );
        PanelDetectionLayout.setVerticalGroup(
            PanelDetectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(PanelDetectionLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(PanelDetectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbParticleDetection, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addComponent(jLayeredPane2)
                .addGap(5, 5, 5))
        );

        // Tab 2; the change listener refreshes its panel on selection.
        jTabbedPaneMain.addTab("Bacteria", PanelDetection);

        // The tab's container starts disabled. The maxima panel inside is enabled separately by
        // refreshMaximaControls.
        PanelSubParticles.setEnabled(false);
        PanelSubParticles.setOpaque(false);

        cbMaximaDetection.setToolTipText("Enables or disables the Sub-Particles detection.");
        cbMaximaDetection.setMargin(new Insets(0, 0, 0, 0));
        cbMaximaDetection.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbMaximaDetectionActionPerformed(evt);
            }
        });

        jLabel2.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        jLabel2.setText("Maxima");

        // Only the maxima pane has a border, a light gray line. Its preferred height is 151 rather
        // than 153.
        jMaximaPane.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        GroupLayout jMaximaPaneLayout = new GroupLayout(jMaximaPane);
        jMaximaPane.setLayout(jMaximaPaneLayout);
        jMaximaPaneLayout.setHorizontalGroup(
            jMaximaPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        jMaximaPaneLayout.setVerticalGroup(
            jMaximaPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 151, Short.MAX_VALUE)
        );

        GroupLayout PanelSubParticlesLayout = new GroupLayout(PanelSubParticles);
        PanelSubParticles.setLayout(PanelSubParticlesLayout);
        PanelSubParticlesLayout.setHorizontalGroup(
            PanelSubParticlesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(PanelSubParticlesLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(PanelSubParticlesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(PanelSubParticlesLayout.createSequentialGroup()
                        .addComponent(jMaximaPane)
                        .addGap(5, 5, 5))
                    .addGroup(PanelSubParticlesLayout.createSequentialGroup()
                        .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addGap(5, 5, 5)
                        .addComponent(cbMaximaDetection, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(-1, Short.MAX_VALUE))))
        );
        PanelSubParticlesLayout.setVerticalGroup(
            PanelSubParticlesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(PanelSubParticlesLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(PanelSubParticlesLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbMaximaDetection, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addComponent(jMaximaPane)
                .addGap(5, 5, 5))
        );

        // Tab 3; the change listener refreshes its panel on selection.
        jTabbedPaneMain.addTab("Maxima", PanelSubParticles);

        PanelOutput.setOpaque(false);

        jLabel48.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        jLabel48.setText("Templates");

        GroupLayout jLayeredPaneTemplateLayout = new GroupLayout(jLayeredPaneTemplate);
        jLayeredPaneTemplate.setLayout(jLayeredPaneTemplateLayout);
        jLayeredPaneTemplateLayout.setHorizontalGroup(
            jLayeredPaneTemplateLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        jLayeredPaneTemplateLayout.setVerticalGroup(
            jLayeredPaneTemplateLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 153, Short.MAX_VALUE)
        );

        cbTemplate.setToolTipText("Enables or disables the Sub-Particles detection.");
        cbTemplate.setMargin(new Insets(0, 0, 0, 0));
        // A click runs the same refresh steps as setTemplateActive.
        cbTemplate.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbTemplateActionPerformed(evt);
            }
        });

        GroupLayout PanelOutputLayout = new GroupLayout(PanelOutput);
        PanelOutput.setLayout(PanelOutputLayout);
        PanelOutputLayout.setHorizontalGroup(
            PanelOutputLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(PanelOutputLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(PanelOutputLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(PanelOutputLayout.createSequentialGroup()
                        .addComponent(jLabel48, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                        .addGap(5, 5, 5)
                        .addComponent(cbTemplate, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 319, Short.MAX_VALUE))
                    .addComponent(jLayeredPaneTemplate))
                .addGap(5, 5, 5))
        );
        PanelOutputLayout.setVerticalGroup(
            PanelOutputLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(PanelOutputLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(PanelOutputLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(cbTemplate, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel48, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addComponent(jLayeredPaneTemplate)
                .addGap(5, 5, 5))
        );

        // Tab 4, opened by addTemplate.
        jTabbedPaneMain.addTab("Templates", PanelOutput);

        jPanel1.setOpaque(false);

        jLabel49.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        jLabel49.setText("Log");

        GroupLayout jLayeredLogPaneLayout = new GroupLayout(jLayeredLogPanel);
        jLayeredLogPanel.setLayout(jLayeredLogPaneLayout);
        jLayeredLogPaneLayout.setHorizontalGroup(
            jLayeredLogPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        jLayeredLogPaneLayout.setVerticalGroup(
            jLayeredLogPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 153, Short.MAX_VALUE)
        );

        cbLog1.setToolTipText("Enables or disables the Particles detection.");
        cbLog1.setMargin(new Insets(0, 0, 0, 0));
        // The log checkbox only redraws the tab headers and passes its state to RJ.setLog.
        // getParameters and setParameters do not read or write it, so its state is not part of
        // saved settings.
        cbLog1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbLog1ActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLayeredLogPanel)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel49, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                        .addGap(5, 5, 5)
                        .addComponent(cbLog1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 354, Short.MAX_VALUE)))
                .addGap(5, 5, 5))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(cbLog1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel49, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addComponent(jLayeredLogPanel)
                .addGap(5, 5, 5))
        );

        // Tab 5, the index checked by the change listener and by addStatus.
        jTabbedPaneMain.addTab("Log", jPanel1);

        // The tabbed pane fills this panel with no gap on any side.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jTabbedPaneMain)
                .addGap(0, 0, 0))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jTabbedPaneMain)
                .addGap(0, 0, 0))
        );
    }// </editor-fold>

    /**
     * Runs after a user click: tab headers first, then enabling of the bacteria and maxima panels,
     * then the parent.
     */
    private void cbParticleDetectionActionPerformed(ActionEvent evt) {
        refreshMainPanels();
        refreshBacteriaControls();
        refreshControls();
    }

    /**
     * Empty body, so focus on the Bacteria tab's panel triggers nothing.
     */
    private void PanelDetectionFocusGained(FocusEvent evt) {
    }

    /**
     * Only the maxima panel is re-enabled; this checkbox does not affect the bacteria panel.
     */
    private void cbMaximaDetectionActionPerformed(ActionEvent evt) {
        refreshMainPanels();
        refreshMaximaControls();
        refreshControls();
    }

    /**
     * Same steps as setTemplateActive, which sets the checkbox from code.
     */
    private void cbTemplateActionPerformed(ActionEvent evt) {
        refreshMainPanels();
        refreshTemplateControls();
        refreshControls();
    }

    /**
     * Only the tab headers are refreshed besides the log state. No sub-panel or parent refresh is
     * needed.
     */
    private void cbLog1ActionPerformed(ActionEvent evt) {
        refreshMainPanels();
        RJ.setLog(cbLog1.isSelected());
    }

// Variables declaration - do not modify
    private JCheckBox cbLog1;
    /**
     * Header checkboxes read by the refresh methods and getParameters. setParameters and
     * setTemplateActive set them without firing their action listeners.
     */
    private JCheckBox cbMaximaDetection;
    private JCheckBox cbParticleDetection;
    private JCheckBox cbTemplate;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel48;
    private JLabel jLabel49;
    private JLayeredPane jLayeredLogPanel;
    private JLayeredPane jLayeredPane1;
    private JLayeredPane jLayeredPane2;
    private JLayeredPane jLayeredPane4;
    private JLayeredPane jLayeredPaneTemplate;
    private JLayeredPane jMaximaPane;
    private JPanel jPanel1;
    private JPanel jPanelExperiment;
    /**
     * Its tab indexes 0 to 5 follow the addTab order in initComponents.
     */
    private JTabbedPane jTabbedPaneMain;
    private JPanel PanelImages;
    private JPanel PanelDetection;
    private JPanel PanelOutput;
    private JPanel PanelSubParticles;
// End of variables declaration                   
}
