/*
 * Hosts a fixed set of result sub-panels stacked in one layered pane, with one toolbar button per
 * panel that chooses which panel is shown. The constructor builds every panel for the same Result
 * and adds each one to the layered pane. It also names each panel's button by its one-based list
 * position and lays the buttons out in a row. Switching panels moves every other panel off to the
 * side and brings the chosen one to the front at the origin. Selection, overlay and activation
 * calls go only to the first panel, while updates and close reach all panels. A resize of the
 * layered pane stretches every panel to the pane's size.
 */
package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.EditListPanelResult;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.ParticleDeleter;
import com.quatetec.resultJ.ParticleSelecter;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultModel;

import ij.gui.Overlay;
import ij.gui.Toolbar;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

public class ResultPanel extends PanelTree implements ComponentListener,
    ActionListener {

  public Result result;
  /**
   * List order sets the toolbar order and the button names; index 0 is always mainPanel.
   */
  private final ArrayList<PanelTree> panels;
  private final PanelTree mainPanel;
  /**
   * Stays null until the constructor's setActivePanel call; updatePanel depends on it having been
   * set.
   */
  private PanelTree activePanel;
  public static Color GRAY_BACKGROUND = new Color(240, 240, 240);
  public static Color WHITE_BACKGROUND = new Color(255, 255, 255);

  public ResultPanel(Result result) {
    initComponents();
    this.result = result;
    // With no result the title is left empty, but the sub-panels are still built with the null
    // result.
    jLabelTitle.setText(this.result != null ? this.result.getName() : "");
    mainPanel = new EditListPanelResult(this.result, false);
    panels = new ArrayList<>();
    panels.add(mainPanel);
    panels.add(new ResultStatPanel(this.result, false));
    panels.add(new ResultTestStatPanel(this.result, false));
    panels.add(new ResultGraphPanel(this.result, false));
    panels.add(new ResultDemographPanel(this.result, false));
    panels.add(new ResultProfilePanel(this.result, false));
    panels.add(new ResultProfilePlotPanel(this.result, false));
    panels.add(new ResultShapePanel(this.result, false));
    panels.add(new ResultAssociationPanel(this.result, false));
    panels.add(new ResultScorablePlotPanel(this.result, false));
    panels.add(new ResultSignalPanel(this.result, false));
    panels.add(new ResultRscriptPanel(this.result, false));
    panels.add(new ResultFitPanel(this.result, false));

    // Each button name is the panel's one-based position, e.g. the thirteenth panel,
    // ResultFitPanel, gets "13"; actionPerformed turns the name back into an index.
    int i = 0;
    for (PanelTree p : panels) {
      jLayeredPane1.add(p, JLayeredPane.DEFAULT_LAYER);
      JButton but = p.getToolBarButton();
      but.setName(Integer.toString(i + 1));
      but.addActionListener(this);
      i++;
    }
    // Registered once all panels are in the pane, so every resize reaches the full list.
    jLayeredPane1.addComponentListener(this);
    setButtons();
    // Called while activePanel is still null, so the first call always runs: it loads every panel,
    // shows mainPanel and colours all buttons.
    setActivePanel(mainPanel);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    Object src = e.getSource();
    if (src instanceof JButton) {
      // The button name is turned back into an index, e.g. "3" becomes index 2; any index outside
      // the list is ignored.
      int n = Integer.parseInt(((JButton)src).getName());
      n -= 1;
      if (n >= 0 && n < panels.size()) {
        setActivePanel(panels.get(n));
      }
    }
  }

  /**
   * Replaces the placeholder toolbar layout from initComponents. Each button is pinned at 22
   * pixels wide and tall with a 2-pixel gap after it, and a trailing stretchable gap takes up the
   * remaining width.
   */
  public final void setButtons() {
    GroupLayout layout = new GroupLayout(toolbar);
    toolbar.setLayout(layout);
    GroupLayout.SequentialGroup hSeq = layout.createSequentialGroup();
    GroupLayout.ParallelGroup vSeq =
            layout.createParallelGroup(GroupLayout.Alignment.LEADING);
    for (PanelTree p:panels) {
      hSeq.addComponent(p.getToolBarButton(),
              GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE);
      hSeq.addGap(2, 2, 2);
      vSeq.addComponent(p.getToolBarButton(),
              GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE);
    }
    hSeq.addGap(0, 86, Short.MAX_VALUE);
    layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(hSeq));
    layout.setVerticalGroup(vSeq);
  }

  /**
   * Hidden panels stay in the pane and are moved to x = 5000, outside the visible area. The shown
   * panel is placed at the origin, raised above the others and refreshed.
   */
  public void setPanelVisible(PanelTree panel, boolean visible) {
    panel.setActive(visible);
    if (visible) {
      panel.setLocation(0, 0);
      jLayeredPane1.moveToFront(panel);
      panel.updatePanel();
    }
    else {
      panel.setLocation(5000, 0);
    }
  }

  /**
   * Does nothing for null or for the panel that is already active. Otherwise it loads every panel,
   * not only the chosen one, then shows only the chosen panel and marks its button white and all
   * other buttons gray.
   */
  public final void setActivePanel(PanelTree activePanel) {
    if (activePanel != null && !activePanel.equals(this.activePanel)) {
      for (PanelTree p : panels) {
        boolean visible = activePanel.equals(p);
        p.load();
        setPanelVisible(p, visible);
        p.getButton().setBackground(visible ? WHITE_BACKGROUND : GRAY_BACKGROUND);
      }
      this.activePanel = activePanel;
    }
  }

  @Override
  public void updatePanelDisplay() {

  }

  @Override
  public void updateSelection() {
    // Only the list panel keeps a particle selection, so the other panels are not told.
    if (mainPanel != null) mainPanel.updateSelection();
  }

  @Override
  public void updatePanel() {
    // Every panel gets the current model first; the visible panel is then refreshed again without
    // arguments.
    ResultModel model = result.getModel();
    for (PanelTree pt : panels) pt.updatePanel(model);
    activePanel.updatePanel();
  }

  @Override
  public void setToOverlay(Overlay overlay, ImPlus imp) {
    if (mainPanel != null) {
      mainPanel.setToOverlay(overlay, imp);
    }
  }

  @Override
  public void setActive(boolean active) {
    super.setActive(active);
    if (mainPanel != null) {
      mainPanel.setActive(active);
    }
  }

  @Override
  public void setOverlayVisible(boolean visible) {
    super.setOverlayVisible(visible);
    if (mainPanel != null) {
      mainPanel.setOverlayVisible(visible);
    }
  }

  @Override
  public void close() {
    // Closes every sub-panel, including the hidden ones.
    for (PanelTree p:panels) p.close();
  }

  /**
   * Clears the macro tools and adds the two particle tools. The current tool id is read after the
   * selecter is added and reselected after the deleter is added, so the tool that was current
   * after the first addition stays current.
   */
  @Override
  public void setIJTools() {
    Toolbar.removeMacroTools();
    Toolbar tb = Toolbar.getInstance();
    Toolbar.addPlugInTool(new ParticleSelecter());
    int sel = Toolbar.getToolId();
    Toolbar.addPlugInTool(new ParticleDeleter());
    tb.setTool(sel);
  }

  public void setHeading(String heading) {
    if (mainPanel != null) {
    }
  }

  public void addSelectedParticle(Object[] things) {
    if (mainPanel != null) {
    }
  }

  public void setSelectedParticle(Object[] things) {
    if (mainPanel != null) {
    }
  }

  /**
   * The layered pane's GroupLayout holds none of the panels, so their sizes are copied by hand
   * from the pane.
   */
  public void updatePanelDimension() {
    Dimension d = jLayeredPane1.getSize();
    for (PanelTree p: panels) p.setSize(d);
    validate();
    repaint();
  }

  @Override
  public void componentResized(ComponentEvent ce) {
    updatePanelDimension();
  }

  @Override
  public void componentMoved(ComponentEvent ce) {}

  @Override
  public void componentShown(ComponentEvent ce) {}

  @Override
  public void componentHidden(ComponentEvent ce) {}

  /**
   * The toolbar and layered pane start with placeholder gaps of 359×22 and 646×362. setButtons
   * later replaces the toolbar layout.
   */
  private void initComponents() {

    jPanel21 = new JPanel();
    jToggleButton1 = new JToggleButton();
    toolbar = new JPanel();
    jLayeredPane1 = new JLayeredPane();
    jLabelTitle = new JLabel();

    GroupLayout jPanel21Layout = new GroupLayout(jPanel21);
    jPanel21.setLayout(jPanel21Layout);
    jPanel21Layout.setHorizontalGroup(
            jPanel21Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 100, Short.MAX_VALUE));
    jPanel21Layout.setVerticalGroup(
            jPanel21Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 100, Short.MAX_VALUE));

    jToggleButton1.setText("jToggleButton1");

    GroupLayout toolbarLayout = new GroupLayout(toolbar);
    toolbar.setLayout(toolbarLayout);
    toolbarLayout.setHorizontalGroup(
      toolbarLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGap(0, 359, Short.MAX_VALUE)
    );
    toolbarLayout.setVerticalGroup(
      toolbarLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGap(0, 22, Short.MAX_VALUE)
    );

    GroupLayout jLayeredPane1Layout = new GroupLayout(jLayeredPane1);
    jLayeredPane1.setLayout(jLayeredPane1Layout);
    jLayeredPane1Layout.setHorizontalGroup(
            jLayeredPane1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 646, Short.MAX_VALUE));
    jLayeredPane1Layout.setVerticalGroup(
            jLayeredPane1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 362, Short.MAX_VALUE));

    // Style 1 is bold.
    jLabelTitle.setFont(new Font("Tahoma", 1, 12));
    jLabelTitle.setForeground(new Color(153, 153, 153));
    jLabelTitle.setHorizontalAlignment(SwingConstants.RIGHT);

    GroupLayout layout = new GroupLayout(this);
    setLayout(layout);
    // Horizontally, the layered pane spans the full width; above it, the toolbar keeps its
    // preferred width and the title takes the rest.
    layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(0, 0, 0).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jLayeredPane1).addGroup(layout.createSequentialGroup().addComponent(toolbar, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jLabelTitle, -1, -1, Short.MAX_VALUE)))));
    // Vertically, the toolbar and a 22-pixel title sit in one row, followed by a 2-pixel gap; the
    // layered pane fills the remaining height.
    layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addGap(0, 0, 0).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(toolbar, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addComponent(jLabelTitle, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)).addGap(2, 2, 2).addComponent(jLayeredPane1).addGap(0, 0, 0)));
  }
  private JLabel jLabelTitle;
  private JLayeredPane jLayeredPane1;
  private JPanel jPanel21;
  private JToggleButton jToggleButton1;
  private JPanel toolbar;
}
