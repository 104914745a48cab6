/*
 * Holds a list of child AbstractPanel pages in one layered container and shows one at a time; the
 * SwitchPanel header calls back through SwitchPanelListener to select, add or remove pages.
 * Setters for image, unit, model, calibration, colours, tracking and auto-text entries go to the
 * base class first and are then forwarded to every page, and addPanel copies the current values
 * into each new page, so pages added later start in step with the rest. Settings are saved as an
 * array of Property objects under the key from getPropertyLabel, one per page, each tagged with
 * its PANEL_MODE. Subclasses supply pages by overriding newPanel; the base version returns null,
 * so on its own it creates no pages.
 */
package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.EditListTableModel;
import com.quatetec.resultJ.IconNode;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.ImageChangedListener;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.SwitchPanelListener;
import com.quatetec.resultJ.ui.MicrobeJButtonUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Panel for multiple abstract panels. *
 */
public class MultiPanel extends AbstractPanel implements SwitchPanelListener, ImageChangedListener {

    /**
     * Pages in display order; a page's position here is the index used by getPanel, setIndex and
     * the switch bar.
     */
    private final ArrayList<AbstractPanel> aPanels;
    /**
     * activePanel is the page in front of the container, or null when there is none; refPanel,
     * when set, heads every page's list in refreshControls.
     */
    private AbstractPanel activePanel, refPanel;
    private final SwitchPanel pSwitch;
    /**
     * Kept so that pages created later by addPanel get the same auto-text list.
     */
    private ArrayList<String> property;
    /**
     * Run button; its bar, jPanel2, stays hidden until addButtonActionListener attaches a
     * listener.
     */
    private JButton bUpdate;
    private JLayeredPane container;
    private JLayeredPane header;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;

    /**
     * Creates new form MultiPanel
     */
    public MultiPanel(ParentPanel parent, String label) {
        this(parent, label, false);
    }

    /**
     * Creates new form MultiPanel
     */
    public MultiPanel(ParentPanel parent, String label, boolean isAssociationActive) {
        super(parent, isAssociationActive);
        // Must run first, because it creates container, header, bUpdate and the panels that the
        // code below uses.
        initComponents();

        aPanels = new ArrayList<AbstractPanel>();
        activePanel = null;

        // Keeps the front page filling the container on every resize, then calls its
        // refreshParentControls.
        container.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                if (activePanel != null) {
                    activePanel.setSize(container.getSize());
                    activePanel.refreshParentControls();
                }
            }
        });
        header.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // The switch bar is laid out by hand inside the layered header, so it is resized
                // to match the header each time.
                pSwitch.setSize(header.getSize());
            }
        });
        bUpdate.setUI(new MicrobeJButtonUI());
        bUpdate.setIcon(RJ.getIcon("run_1"));
        bUpdate.setName(label);
        // tool bar
        pSwitch = new SwitchPanel(label, this);
        header.add(pSwitch, JLayeredPane.DEFAULT_LAYER);
        pSwitch.setLocation(0, 0);
        // The button bar starts hidden; addButtonActionListener shows it.
        jPanel2.setVisible(false);
    }

    @Override
    public final void setImage(ImPlus img) {
        super.setImage(img);
        // Pages receive getImage() rather than the argument, so they get whatever value the base
        // class kept.
        for (AbstractPanel p : aPanels) {
            if (p != null) {
                p.setImage(getImage());
            }
        }
        // Refreshes enabled state and page lists now that the image has changed.
        refreshControls();
    }

    public String getPropertyLabel() {
        return "DEFAULT";
    }

    @Override
    public void setUnit(String unit) {
        super.setUnit(unit);
        for (AbstractPanel p : aPanels) {
            if (p != null) {
                p.setUnit(unit);
            }
        }
    }

    @Override
    public void setModel(EditListTableModel model) {
        super.setModel(model);
        for (AbstractPanel p : aPanels) {
            if (p != null) {
                p.setModel(this.model);
            }
        }
    }

    @Override
    public void setAutoTextField(ArrayList<String> property) {
        super.setAutoTextField(property);
        // Stored so that addPanel can pass the same list to later pages.
        this.property = property;
        for (AbstractPanel p : aPanels) {
            if (p != null) {
                p.setAutoTextField(this.property);
            }
        }
    }

    @Override
    public final void setCalibration(ImCalibration cal) {
        super.setCalibration(cal);
        for (AbstractPanel p : aPanels) {
            if (p != null) {
                p.setCalibration(cal);
            }
        }
    }

    public AbstractPanel[] getPanels() {
        // Returns a new array each time; changing it does not change the page list.
        return aPanels.toArray(new AbstractPanel[0]);
    }

    public void addButtonActionListener(ActionListener l) {
        bUpdate.addActionListener(l);
        // The button bar becomes visible once any listener is attached.
        jPanel2.setVisible(true);
    }

    @Override
    public void setParameters(Property property) {
        // A null argument is replaced by an empty Property, so the steps below never read from
        // null.
        Property properties = (property != null) ? property : new Property();
        super.setParameters(properties);
        // The second argument is a one-slot array whose slot is null; if getArrayP hands that
        // array back, setMultiParameters builds one mode-0 page from the null entry.
        final Property[] p = properties.getArrayP(getPropertyLabel(), new Property[1]);
        setMultiParameters(p);
    }

    @Override
    public Property getParameters(Property properties, int index) {
        final Property property = super.getParameters(properties, index);
        // This panel's own settings are saved first, then all page settings are nested under the
        // subclass label.
        property.set(getPropertyLabel(), getMultiParameters(index));
        return property;
    }

    @Override
    public void setMultiParameters(Property[] property) {
        // Rebuilds from scratch: all pages leave both the container and the list before one page
        // is created per Property, in array order.
        container.removeAll();
        aPanels.clear();
        activePanel = null;
        for (final Property prop : property) {
            addPanel(prop);
        }
        // Shows the first page; with an empty array getPanel(0) returns null and activePanel stays
        // null, so the next block is skipped.
        setActivePanel(0);
        if (activePanel != null) {
            // Only the first page fires the global option change.
            activePanel.fireGlobalOptionChanged();
        }
        refreshControls();
    }

    @Override
    public Property[] getMultiParameters(int index) {
        // Copies the header's active flag and title into the front page first, so its saved entry
        // holds the latest header edits.
        updatePanel();
        AbstractPanel[] panels = aPanels.toArray(new AbstractPanel[0]);
        Property[] multiParam = new Property[panels.length];
        for (int i = 0; i < panels.length; i++) {
            multiParam[i] = panels[i].getParameters(new Property(), index);
            // PANEL_MODE lets addPanel(Property) rebuild a page of the same mode on reload.
            multiParam[i].set("PANEL_MODE", panels[i].getPanelMode());
        }
        return multiParam;
    }

    public static DefaultMutableTreeNode getSettingsTreeNode(boolean isTracker, Property property) {
        return new IconNode("Particles", null);
    }

    @Override
    public void updateColor(Color color) {
        super.updateColor(color);
        for (AbstractPanel p : aPanels) {
            if (p != null) {
                p.updateColor(color);
            }
        }
    }

    @Override
    public void updateColors(Color[] colors) {
        super.updateColors(colors);
        for (AbstractPanel p : aPanels) {
            if (p != null) {
                p.updateColors(colors);
            }
        }
    }

    @Override
    public void setTrackingActive(boolean isActive) {
        super.setTrackingActive(isActive);
        for (AbstractPanel p : aPanels) {
            if (p != null) {
                p.setTrackingActive(isActive);
            }
        }
    }

    //********** overriding methods from SwitchPanelListener **********
    public AbstractPanel getPanel(int index) {
        AbstractPanel[] panels = aPanels.toArray(new AbstractPanel[0]);
        // Indices out of range, including negative ones, give null instead of throwing;
        // setActivePanel and removePanel depend on this.
        return (index >= 0 && index < panels.length) ? panels[index] : null;
    }

    @Override
    public void selectPanel(int index) {
        setActivePanel(index);
    }

    @Override
    public void addPanel(int index) {
        addPanel(index, 0);
    }

    @Override
    public void addPanel(int index, int mode) {
        // The new page always goes at the end of the list and is then shown as the last entry;
        // with 2 pages it becomes index 2.
        addPanel(mode, new Property());
        setActivePanel(aPanels.size() - 1);
    }

    // add Panel given properties
    private void addPanel(Property property) {
        // A null property, or one without PANEL_MODE, gives mode 0.
        addPanel((property != null) ? property.getI("PANEL_MODE", 0) : 0, property);
    }

    private void addPanel(int mode, Property property) {
        AbstractPanel panel = newPanel(mode);
        // newPanel may return null, as the base version does; then nothing is added.
        if (panel != null) {
            aPanels.add(panel);
            // The new page takes this panel's current shared state, so it matches the pages added
            // before it.
            panel.setParameters(property);
            panel.setImage(getImage());
            panel.setTrackingActive(isTrackingActive());
            panel.setMultiParent(this);
            panel.setModel(getModel());
            container.add(panel, JLayeredPane.DEFAULT_LAYER);
            // Sized to this whole panel; setActivePanel later resizes it to the container once it
            // is shown.
            panel.setSize(getSize());
            panel.setUnit(getUnit());
            panel.setCalibration(getCalibration());
            panel.setAutoTextField(this.property);
        }
    }

    @Override
    public int getCount() {
        return getCount(false);
    }

    /**
     * Counts pages that are not null; with isEnable true only enabled pages count. With 3 pages,
     * one of them disabled, false gives 3 and true gives 2.
     */
    public int getCount(boolean isEnable) {
        int count = 0;
        for (AbstractPanel p : aPanels) {
            if (p != null) {
                if ((!isEnable) || (isEnable && p.isEnabled())) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Factory hook for subclasses; mode comes from a saved PANEL_MODE or from the switch bar.
     */
    public AbstractPanel newPanel(int mode) {
        return null;
    }

    @Override
    public void removePanel(int index) {
        AbstractPanel panel = getPanel(index);
        // The last remaining page is never removed, so with one page the call does nothing.
        if (aPanels.size() > 1) {
            aPanels.remove(panel);
            container.remove(panel);
            // Shows the page before the removed one: removing index 2 shows index 1, and removing
            // index 0 shows the new index 0.
            setActivePanel(index > 0 ? index - 1 : 0);
            refreshControls();
        }
    }

    @Override
    public final void updatePanel() {
        if (activePanel != null) {
            activePanel.setActive(pSwitch.isPanelActive());
            activePanel.setTitle(pSwitch.getTitle());
            activePanel.refreshControls();
        }

    }

    public final void setActivePanel(int index) {
        // The old front page takes the header values before activePanel is replaced.
        updatePanel();
        activePanel = getPanel(index);
        if (activePanel != null) {
            if (aPanels.size() == 1) {
                // A lone page is always marked active.
                activePanel.setActive(true);
            }
            int i = 0;
            for (AbstractPanel p : aPanels) {
                if (p != null) {
                    p.setIndex(i++);
                    // Each page is renumbered to its list position and moved 1000 pixels past the
                    // container's right edge, so only the chosen page, placed at 0,0 below, can be
                    // seen.
                    p.setLocation(container.getSize().width + 1000, 0);
                }
            }
            activePanel.load();
            activePanel.setLocation(0, 0);
            activePanel.setSize(container.getSize());
            container.moveToFront(activePanel);
            // The switch bar gets a 1-based position, so index 0 shows as 1, plus the full page
            // array, then takes the page's own active flag and title.
            pSwitch.updatePanel(index + 1, aPanels.toArray(new AbstractPanel[0]));
            pSwitch.setPanelActive(activePanel.isActive());
            pSwitch.setTitle(activePanel.getTitle());
        }
    }

    public AbstractPanel getFirstPanel() {
        // Returns the first enabled page, or null when no page is enabled.
        for (AbstractPanel p : aPanels) {
            if (p != null) {
                if (p.isEnabled()) {
                    return p;
                }
            }
        }
        return null;
    }

    public int getFirstIndex() {
        // The count includes null entries, so the result is a list position.
        int i = 0;
        for (AbstractPanel p : aPanels) {
            if (p != null) {
                if (p.isEnabled()) {
                    return i;
                }
            }
            i++;
        }
        // Returns 0 when no page is enabled, the same as when page 0 is the first enabled one.
        return 0;
    }

    public boolean isFirstActive(int index) {
        return (getFirstIndex() == index);
    }

    @Override
    public void setLoadingState(boolean isLoading) {
        for (AbstractPanel p : aPanels) {
            if (p != null) {
                p.setLoadingState(isLoading);
            }
        }
    }

    @Override
    public boolean isDarkBackground() {
        return true;
    }

    @Override
    public void updateLabels(String[] labels) {
        for (AbstractPanel p : aPanels) {
            if (p != null) {
                p.updateLabels(labels);
            }
        }
    }

    public String[] getLabels() {
        ArrayList<String> labels = new ArrayList<String>();
        for (AbstractPanel p : aPanels) {
            if (p != null) {
                labels.add(p.getTitle());
            }
        }
        return labels.toArray(new String[0]);
    }

    @Override
    public void refreshControls() {
        pSwitch.setEnabled(isEnabled());
        final int count = aPanels.size();
        // Each page receives, as its list, the panels before it: refPanel if set, then earlier
        // pages in order. With refPanel R and pages A, B, C, A gets [R], B gets [R, A] and C gets
        // [R, A, B].
        ArrayList<ParameterPanel> listPanels = new ArrayList();

        if (refPanel != null) {
            listPanels.add(refPanel);
        }
        for (AbstractPanel p : aPanels) {
            if (p != null) {
                p.setEnabled(isEnabled());
                // Association is on for every page when this panel has it, or when there are two
                // or more pages.
                p.setAssociationActive(isAssociationActive() || count > 1);
                p.setListPanel(listPanels.toArray(new ParameterPanel[0]));
                listPanels.add(p);
            }
        }
        revalidate();
        container.setEnabled(isEnabled());
    }

    @Override
    public void open() {
        for (AbstractPanel p : aPanels) {
            if (p != null) {
                p.open();
            }
        }
    }

    @Override
    public void close() {
        for (AbstractPanel p : aPanels) {
            if (p != null) {
                p.close();
            }
        }
    }

    @Override
    public String getName() {
        return "";
    }

    public void setParameterPanel(AbstractPanel abstractPanel) {
        // Read at the next refreshControls, which places it at the head of every page's list.
        refPanel = abstractPanel;
    }

    /**
     * The header with the switch bar sits on top with a 2-pixel inset, the page container fills
     * the middle, and the button bar with a right-aligned 20-pixel button is at the bottom; the
     * whole panel has 3-pixel margins.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        container = new JLayeredPane();
        jPanel1 = new JPanel();
        header = new JLayeredPane();
        jPanel2 = new JPanel();
        jPanel3 = new JPanel();
        bUpdate = new JButton();

        setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        setPreferredSize(new Dimension(300, 150));

        GroupLayout containerLayout = new GroupLayout(container);
        container.setLayout(containerLayout);
        containerLayout.setHorizontalGroup(
            containerLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        containerLayout.setVerticalGroup(
            containerLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 172, Short.MAX_VALUE)
        );

        GroupLayout headerLayout = new GroupLayout(header);
        header.setLayout(headerLayout);
        headerLayout.setHorizontalGroup(
            headerLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 332, Short.MAX_VALUE)
        );
        headerLayout.setVerticalGroup(
            headerLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 20, Short.MAX_VALUE)
        );

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addComponent(header)
                .addGap(2, 2, 2))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(header, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0))
        );

        jPanel3.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        bUpdate.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                bUpdateActionPerformed(evt);
            }
        });

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
                .addContainerGap(-1, Short.MAX_VALUE)
                .addComponent(bUpdate, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addComponent(bUpdate, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2))
        );

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE)
                .addGap(2, 2, 2))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0))
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(3, 3, 3)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE)
                    .addComponent(jPanel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE)
                    .addComponent(container, GroupLayout.Alignment.LEADING))
                .addGap(3, 3, 3))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(3, 3, 3)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(container)
                .addGap(0, 0, 0)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addGap(3, 3, 3))
        );
    }//GEN-END:initComponents

    private void bUpdateActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bUpdateActionPerformed

    }//GEN-LAST:event_bUpdateActionPerformed

}
