/*
 * Edits the settings of a clustering run and shows a preview built from them. setParameters loads
 * the widgets from a Property under fixed keys, and getParameters writes the same keys back. The
 * method combo drives setMethod, which shows only the option rows for the chosen index.
 * updatePanel takes a fresh snapshot through getParameters, wraps it in ClusterizationParameters
 * and puts the panel it builds into the left scroll pane. Nothing is previewed, and the data
 * combos get no popup menus, until setModel has supplied a non-null model.
 */
package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.EditListTableModel;
import com.quatetec.resultJ.JComboBoxMenu;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.clustering.ClusterizationParameters;
import com.quatetec.resultJ.ui.MicrobeJButton;
import com.quatetec.resultJ.ui.MicrobeJComboBox;
import com.quatetec.resultJ.ui.MicrobeJMultiComboBox;
import com.quatetec.resultJ.ui.MicrobeJOptionButton;
import com.quatetec.resultJ.ui.MicrobeJScrollPane;
import com.quatetec.resultJ.ui.MicrobeJTextField;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

/**
 * Two areas side by side: the preview scroll pane on the left and the options column on the right.
 * The options column holds the method row, optional rows per method, colour and sorting rows, the
 * filter, and the tree panel. Widget values are only read when getParameters runs, so the Property
 * returned there is the single exchange format with callers.
 */
public class ClusterizePanel extends AbstractPanel {
    /**
     * Tree option panel shown in jScrollPaneTree only for method index 4. It also reads and writes
     * its own keys on the same Property in setParameters and getParameters. It is assigned after
     * initComponents in the constructor, so it is null while the widgets are being built.
     */
    private final TreeOptionPanel concatenation;
    /**
     * "-" button beside the count field; it lowers the integer in tCount by one and refreshes the
     * preview.
     */
    private JButton CountDown;
    /**
     * "+" button beside the count field; it raises the integer in tCount by one and refreshes the
     * preview.
     */
    private JButton CountUp;
    /**
     * Refresh button on the method row; its icon is set in the constructor and a click runs
     * updatePanel.
     */
    private JButton bUpdate;
    /**
     * LUT choice, filled from ResultChart.LUT_NAME in the constructor and saved under "LUT" as the
     * selected item itself, not its index.
     */
    private JComboBox cbColor;
    /**
     * Labelled "Set to:"; filled from ClusterizationParameters.COLOR_MODE and saved under
     * "COLOR_MODE" as an index, so the order of that array defines what stored values mean.
     */
    private JComboBox cbColor1;
    /**
     * Sorting choice inside jPanelSorting; it gets the object popup menu in setModel and is saved
     * under "SORTING".
     */
    private JComboBox cbSorting;
    private JLabel jLabelFilter;
    private JLabel jLabelXaxis;
    private JLabel jLabelXaxis1;
    private JLabel jLabelXaxis2;
    private JLabel jLabelXaxis3;
    private JLabel jLabelXaxis4;
    private JLabel jLabelXaxis5;
    private JLabel jLabelXaxis6;
    private JLabel jLabelXaxis7;
    private JLabel jLabelXaxis8;
    private JLabel jLabelXaxis9;
    private JLabel jLabelYaxis;
    /**
     * Right-hand options column with a grey line border; holds every option row and jPanel2.
     */
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanelCount;
    private JPanel jPanelDBScan;
    private JPanel jPanelFuzzyKmean;
    /**
     * Row with xAxis and removeProperty11, shown only for method index 4.
     */
    private JPanel jPanelScorable;
    /**
     * Holds the sorting row. Each case of setMethod hides it and no case shows it, yet its value
     * is still saved by getParameters.
     */
    private JPanel jPanelSorting;
    private JPanel jPanelYAxis;
    /**
     * Preview area whose viewport view is replaced on every updatePanel call.
     */
    private JScrollPane jScrollPane1;
    /**
     * Scroll pane around the concatenation tree, inside jPanel2; visible only for method index 4.
     */
    private JScrollPane jScrollPaneTree;
    /**
     * "-" button next to xAxis; its handler does nothing.
     */
    private JButton removeProperty11;
    private JTextField tCount;
    private JTextField tFilter;
    private JTextField tFuzziness;
    /**
     * DBSCAN minimum point count, saved under "DBSCAN_MINPOINT" as raw text (default "2").
     */
    private JTextField tMinPoint;
    /**
     * Labelled "Iteration:" and saved under "KMEANS_ITERATION" (default "10"); its row jPanel3 is
     * shown only for method index 2.
     */
    private JTextField tMinPoint1;
    private JTextField tRadius;
    /**
     * Method choice whose selected index is stored as "METHOD" and passed to setMethod; index
     * meanings follow the order of ClusterizationParameters.CLUSTERIZATION_MODE.
     */
    private JComboBox type;
    /**
     * Single data choice for method index 4, created as a JComboBoxMenu so setModel can cast it;
     * saved under "SCORABLE".
     */
    private JComboBox xAxis;
    /**
     * Multi-value data choice for methods 0 to 3, saved under "VALUE_HEADING" as a String array.
     */
    private MicrobeJMultiComboBox yAxis;


    /**
     * Starts from an empty Property, so every widget takes the defaults written in setParameters.
     */
    public ClusterizePanel(ParentPanel parentPanel) {
        this(parentPanel, new Property());
    }


    /**
     * The order of steps matters. Widgets must exist before their models are replaced, and
     * concatenation must be assigned before setParameters, which calls concatenation.setParameters
     * and would otherwise fail on a null field.
     */
    public ClusterizePanel(ParentPanel parentPanel, Property property) {
        super(parentPanel);
        initComponents();
        bUpdate.setIcon(RJ.getIcon("test_panel_mini"));
        // Replaces the four-entry model set inside initComponents, so the entries and indices the
        // user sees come from CLUSTERIZATION_MODE.
        type.setModel(new DefaultComboBoxModel<>(ClusterizationParameters.CLUSTERIZATION_MODE));
        cbColor.setModel(new DefaultComboBoxModel<>(ResultChart.LUT_NAME));
        cbColor1.setModel(new DefaultComboBoxModel<>(ClusterizationParameters.COLOR_MODE));
        // Created here rather than in initComponents and placed as the tree scroll pane's view;
        // the final field cannot be reassigned later.
        concatenation = new TreeOptionPanel();
        jScrollPaneTree.setViewportView(concatenation);
        // Loads the widgets last, so every widget and the tree panel exist when their values are
        // applied.
        setParameters(property);
    }


    /**
     * Shows the option rows for method index i and hides all others. It first hides every optional
     * row, then each case turns on only its own rows, so switching methods never leaves rows of
     * the previous method visible. It also tells yAxis how many values to allow, through
     * setMaxCount. An index with no case leaves all the optional rows hidden and jPanelSorting as
     * it was.
     */
    public void setMethod(int i) {
        // Reset pass: jPanelSorting is not included here, but each handled case hides it below.
        jPanelYAxis.setVisible(false);
        jPanelCount.setVisible(false);
        jPanelFuzzyKmean.setVisible(false);
        jPanelDBScan.setVisible(false);
        jScrollPaneTree.setVisible(false);
        jPanelScorable.setVisible(false);
        jPanel3.setVisible(false);
        // Example: index 1 shows the data, count and fuzziness rows; index 3 shows data and the
        // DBSCAN radius and minimum-point rows, but no count row.
        switch (i) {
        case 0: // kmeans
            jPanelYAxis.setVisible(true);
            jPanelCount.setVisible(true);
            yAxis.setMaxCount();
            jPanelSorting.setVisible(false);
            break;
        case 1: // fuzzy kmeans
            jPanelYAxis.setVisible(true);
            jPanelCount.setVisible(true);
            yAxis.setMaxCount();
            jPanelFuzzyKmean.setVisible(true);
            jPanelSorting.setVisible(false);
            break;
        // Index 2 is the only case that shows jPanel3, the iteration row backed by tMinPoint1.
        case 2:
            jPanelYAxis.setVisible(true);
            jPanelCount.setVisible(true);
            jPanel3.setVisible(true);
            yAxis.setMaxCount();
            jPanelSorting.setVisible(false);
            break;            
        // No count row here, so tCount keeps its text but is not editable while this method is
        // shown.
        case 3: // DBSCAN
            jPanelYAxis.setVisible(true);
            yAxis.setMaxCount();
            jPanelDBScan.setVisible(true);
            jPanelSorting.setVisible(false);
            break;
        // Uses the single xAxis choice and the concatenation tree instead of the multi-value
        // yAxis, whose row stays hidden.
        case 4: // concatenation
            jPanelYAxis.setVisible(false);
            jPanelScorable.setVisible(true);
            jScrollPaneTree.setVisible(true);
            jPanelSorting.setVisible(false);
            // The only case that passes an explicit 0 to setMaxCount; the other cases use the
            // no-argument form.
            yAxis.setMaxCount(0);
            break;
        // Unlisted indices keep every optional row hidden from the reset pass above.
        default:
            break;
        }
    }


    /**
     * Copies stored values into the widgets, using a default for each missing key; a null property
     * behaves like an empty one. Text fields take the raw strings, so getParameters gives back
     * exactly what was loaded. For example, an empty Property yields count "2", iterations "10",
     * radius "0" and an empty filter.
     */
    @Override
    public final void setParameters(Property property) {
        Property parameters = property != null ? property : new Property();
        // Read first but applied last, after every other widget has its stored value.
        int method = parameters.getI("METHOD", 0);
        tCount.setText(parameters.getS("KMEANS_COUNT", "2"));
        tFilter.setText(parameters.getS("FILTER", ""));
        tFuzziness.setText(parameters.getS("KMEANS_FUZZINESS", "0"));
        tRadius.setText(parameters.getS("DBSCAN_RADIUS", "0"));
        tMinPoint.setText(parameters.getS("DBSCAN_MINPOINT", "2"));
        tMinPoint1.setText(parameters.getS("KMEANS_ITERATION", "10"));
        // PanelTree.getItem turns the stored name into the item the combo holds.
        xAxis.setSelectedItem(PanelTree.getItem(parameters.getS("SCORABLE", "")));
        // The stored LUT name is matched against the entries of cbColor; a name that is not in the
        // list does not become the selection of a non-editable JComboBox.
        cbColor.setSelectedItem(parameters.getS("LUT", "green yellow red"));
        // The cast expects a String array under "VALUE_HEADING"; the default is an empty array, so
        // no values are selected when the key is missing.
        yAxis.setValues((String[]) parameters.get("VALUE_HEADING", new String[0]));
        cbSorting.setSelectedItem(parameters.getS("SORTING", ""));
        // JComboBox.setSelectedIndex rejects an index outside the model with
        // IllegalArgumentException, so a stored COLOR_MODE beyond COLOR_MODE's length stops
        // loading here.
        cbColor1.setSelectedIndex(parameters.getI("COLOR_MODE", 0));
        // The tree panel reads its own keys from the same Property.
        concatenation.setParameters(parameters);
        // Changing the selection fires typeItemStateChanged, which also calls setMethod; the same
        // out-of-range rule as for COLOR_MODE applies to "METHOD".
        type.setSelectedIndex(method);
        // setMethod gets the stored index directly, so panel visibility follows the property even
        // when the method combo already held that index.
        setMethod(method);
    }


    /**
     * Writes the current state of every widget into property, or into a new Property when it is
     * null, and returns it. The int argument is not read. Values of hidden rows are saved too, so
     * switching method and back keeps earlier entries. Numbers typed by the user stay text and are
     * not checked here.
     */
    @Override
    public final Property getParameters(Property property, int i) {
        // A caller-supplied Property is changed in place, so keys it already holds are
        // overwritten.
        Property parameters = property != null ? property : new Property();
        // Stored as a position, so reordering CLUSTERIZATION_MODE changes what saved "METHOD"
        // values mean.
        parameters.set("METHOD", type.getSelectedIndex());
        parameters.set("FILTER", tFilter.getText());
        // Stores the selected object, which setParameters later reads back with getS.
        parameters.set("LUT", cbColor.getSelectedItem());
        parameters.set("KMEANS_COUNT", tCount.getText());
        parameters.set("KMEANS_FUZZINESS", tFuzziness.getText());
        parameters.set("KMEANS_ITERATION", tMinPoint1.getText());
        parameters.set("DBSCAN_RADIUS", tRadius.getText());
        parameters.set("DBSCAN_MINPOINT", tMinPoint.getText());
        // PanelTree.getComboBoxSelectedItem reads the choice of the menu combo; setParameters
        // reverses it with PanelTree.getItem.
        parameters.set("SCORABLE", PanelTree.getComboBoxSelectedItem(xAxis));
        parameters.set("SORTING", PanelTree.getComboBoxSelectedItem(cbSorting));
        // Saves the yAxis values, which setParameters casts back to String[].
        parameters.set("VALUE_HEADING", yAxis.getValues());
        parameters.set("COLOR_MODE", cbColor1.getSelectedIndex());
        // concatenation is assigned only after initComponents in the constructor; the guard lets
        // this method run before that point without adding tree keys.
        if (concatenation != null) {
            concatenation.getParameters(parameters);
        }
        // Returns the same object that was passed in, when one was given.
        return parameters;
    }


    /**
     * Stores the model through the superclass, then fills the popup menus of the three data
     * choices from it. A null model skips the menus, and updatePanel then does nothing.
     */
    @Override
    public void setModel(EditListTableModel model) {
        super.setModel(model);
        // Checks the field set by super.setModel, not the argument. The casts hold because
        // initComponents creates xAxis and cbSorting as JComboBoxMenu; creating them as another
        // combo type would make this throw ClassCastException.
        if (this.model != null) {
            ((JComboBoxMenu) xAxis).setMenuPopup(this.model.getScorableMenu("*none*"));
            // yAxis and cbSorting both get object menus, while xAxis gets the scorable menu above.
            yAxis.setMenuPopup(this.model.getObjectMenu("*none*"));
            ((JComboBoxMenu) cbSorting).setMenuPopup(this.model.getObjectMenu("*none*"));
        }
    }


    /**
     * Rebuilds the preview from the current widget values. It runs from the refresh button and
     * from both count buttons, and does nothing until a model is set.
     */
    public void updatePanel() {
        if (model != null) {
            // Takes a fresh snapshot each time, so edits not yet saved by the caller are still
            // shown.
            Property parameters = getParameters(null, 0);
            ClusterizationParameters parametersKmeans = new ClusterizationParameters(parameters);
            // The model is passed in so the new panel can draw on the current data.
            JPanel panel = parametersKmeans.getPanel(model);
            // getSize returns a copy, so changing it below does not resize the scroll pane.
            Dimension size = jScrollPane1.getSize();
            // Leaves a 5 px margin in both directions: a 300 by 400 scroll pane gives a 295 by 395
            // panel.
            size.setSize(size.getWidth() - 5, size.getHeight() - 5);
            panel.setSize(size);
            panel.setPreferredSize(size);
            // Replaces any earlier preview in the viewport.
            jScrollPane1.setViewportView(panel);
        }
    }


    /**
     * Creates every widget, sets fonts, labels and listeners, and nests GroupLayouts. Each
     * optional row is its own JPanel, so setMethod can hide a whole row with one setVisible call.
     * The type model set here is replaced in the constructor.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Most widgets come from MicrobeJ UI subclasses; tCount is a plain JTextField, and xAxis
        // and cbSorting are JComboBoxMenu instances, which setModel relies on.
        jScrollPane1 = new MicrobeJScrollPane();
        jPanel1 = new JPanel();
        jLabelXaxis = new JLabel();
        jLabelFilter = new JLabel();
        tFilter = new MicrobeJTextField();
        jPanel2 = new JPanel();
        jScrollPaneTree = new MicrobeJScrollPane();
        bUpdate = new MicrobeJButton();
        jLabelXaxis1 = new JLabel();
        cbColor = new MicrobeJComboBox<Object>();
        type = new MicrobeJComboBox();
        jPanelYAxis = new JPanel();
        jLabelYaxis = new JLabel();
        yAxis = new MicrobeJMultiComboBox();
        jPanelFuzzyKmean = new JPanel();
        jLabelXaxis5 = new JLabel();
        tFuzziness = new MicrobeJTextField();
        jPanelDBScan = new JPanel();
        jLabelXaxis7 = new JLabel();
        tRadius = new MicrobeJTextField();
        jLabelXaxis8 = new JLabel();
        tMinPoint = new MicrobeJTextField();
        jPanelCount = new JPanel();
        jLabelXaxis6 = new JLabel();
        tCount = new JTextField();
        CountDown = new MicrobeJOptionButton();
        CountUp = new MicrobeJOptionButton();
        jPanelScorable = new JPanel();
        xAxis = new JComboBoxMenu();
        jLabelXaxis2 = new JLabel();
        removeProperty11 = new MicrobeJOptionButton();
        jPanel3 = new JPanel();
        jLabelXaxis9 = new JLabel();
        tMinPoint1 = new MicrobeJTextField();
        jPanelSorting = new JPanel();
        jLabelXaxis3 = new JLabel();
        cbSorting = new JComboBoxMenu();
        jLabelXaxis4 = new JLabel();
        cbColor1 = new MicrobeJComboBox<Object>();

        // Same light grey line border as jPanel1, so both areas frame alike.
        jScrollPane1.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jPanel1.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        // Font style 0 is Font.PLAIN.
        jLabelXaxis.setFont(new Font("Tahoma", 0, 10));
        jLabelXaxis.setText("Method:");

        jLabelFilter.setFont(new Font("Tahoma", 0, 10));
        // The filter label uses a darker grey than the default label colour.
        jLabelFilter.setForeground(new Color(102, 102, 102));
        jLabelFilter.setText("Filter:");

        tFilter.setFont(new Font("Tahoma", 0, 10));
        // Pressing Enter in the filter reaches an empty handler; the text is only read by
        // getParameters.
        tFilter.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                tFilterActionPerformed(evt);
            }
        });

        // A one-pixel top line separates the tree area from the rows above it.
        jPanel2.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, new Color(204, 204, 204)));

        jScrollPaneTree.setBorder(null);

        // The tree scroll pane fills jPanel2: preferred height 243 px and no maximum, so it takes
        // spare vertical space.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jScrollPaneTree)
        );
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jScrollPaneTree, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 243, Short.MAX_VALUE)
        );

        // Refresh button: a click runs updatePanel.
        bUpdate.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                bUpdateActionPerformed(evt);
            }
        });

        jLabelXaxis1.setFont(new Font("Tahoma", 0, 10));
        jLabelXaxis1.setText("Lut:");

        cbColor.setFont(new Font("Tahoma", 0, 10));
        cbColor.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbColorActionPerformed(evt);
            }
        });

        type.setFont(new Font("Tahoma", 0, 10));
        // These four names are replaced by CLUSTERIZATION_MODE in the constructor.
        type.setModel(new DefaultComboBoxModel(new String[]{"kmeans++", "fuzzyKmeans", "DBScan", "hierachical"}));
        // Item events come for both the deselection and the selection; each call reads the current
        // index, so setMethod may run twice for one change with the same index.
        type.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                typeItemStateChanged(evt);
            }
        });
        // The action listener reaches an empty handler; method changes are handled only through
        // the item listener above.
        type.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                typeActionPerformed(evt);
            }
        });

        jLabelYaxis.setFont(new Font("Tahoma", 0, 10));
        jLabelYaxis.setText("Data:");

        // Label 50 px wide, 4 px gap, then yAxis at its own preferred size, with a 2 px gap below
        // the row.
        GroupLayout jPanelYAxisLayout = new GroupLayout(jPanelYAxis);
        jPanelYAxis.setLayout(jPanelYAxisLayout);
        jPanelYAxisLayout.setHorizontalGroup(
                jPanelYAxisLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, jPanelYAxisLayout.createSequentialGroup()
                                        .addGap(0, 0, 0)
                                        .addComponent(jLabelYaxis, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                        .addGap(4, 4, 4)
                                        .addComponent(yAxis, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addGap(0, 0, 0)
                        )
        );
        jPanelYAxisLayout.setVerticalGroup(
                jPanelYAxisLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanelYAxisLayout.createSequentialGroup()
                                        .addGroup(jPanelYAxisLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(jLabelYaxis, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(yAxis, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        )
                                        .addGap(2, 2, 2)
                        )
        );

        jLabelXaxis5.setFont(new Font("Tahoma", 0, 10));
        jLabelXaxis5.setText("Fuzziness:");

        tFuzziness.setFont(new Font("Tahoma", 0, 10));
        tFuzziness.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                tFuzzinessActionPerformed(evt);
            }
        });

        // Every optional row uses a 5 px indent, a 50 px label, a 4 px gap and a fixed-width
        // field, so labels and fields line up in the column.
        GroupLayout jPanelFuzzyKmeanLayout = new GroupLayout(jPanelFuzzyKmean);
        jPanelFuzzyKmean.setLayout(jPanelFuzzyKmeanLayout);
        jPanelFuzzyKmeanLayout.setHorizontalGroup(
                jPanelFuzzyKmeanLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, jPanelFuzzyKmeanLayout.createSequentialGroup()
                                        .addGap(5, 5, 5)
                                        .addComponent(jLabelXaxis5, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                        .addGap(4, 4, 4)
                                        .addComponent(tFuzziness, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                                        .addGap(0, 0, 0)
                        )
        );
        jPanelFuzzyKmeanLayout.setVerticalGroup(
                jPanelFuzzyKmeanLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanelFuzzyKmeanLayout.createSequentialGroup()
                                        .addGap(0, 0, 0)
                                        .addGroup(jPanelFuzzyKmeanLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(jLabelXaxis5, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(tFuzziness, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        )
                                        .addGap(2, 2, 2)
                        )
        );

        jLabelXaxis7.setFont(new Font("Tahoma", 0, 10));
        jLabelXaxis7.setText("Radius:");

        tRadius.setFont(new Font("Tahoma", 0, 10));
        tRadius.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                tRadiusActionPerformed(evt);
            }
        });

        jLabelXaxis8.setFont(new Font("Tahoma", 0, 10));
        jLabelXaxis8.setText("Min Pt:");

        tMinPoint.setFont(new Font("Tahoma", 0, 10));
        tMinPoint.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                tMinPointActionPerformed(evt);
            }
        });

        // Two stacked sub-rows: radius above, minimum points below, each 20 px high with 2 px
        // gaps.
        GroupLayout jPanelDBScanLayout = new GroupLayout(jPanelDBScan);
        jPanelDBScan.setLayout(jPanelDBScanLayout);
        jPanelDBScanLayout.setHorizontalGroup(
                jPanelDBScanLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanelDBScanLayout.createSequentialGroup()
                                        .addGap(5, 5, 5)
                                        .addGroup(jPanelDBScanLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addGroup(jPanelDBScanLayout.createSequentialGroup()
                                                                        .addComponent(jLabelXaxis8, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                                                        .addGap(4, 4, 4)
                                                                        .addComponent(tMinPoint, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                                                        )
                                                        .addGroup(jPanelDBScanLayout.createSequentialGroup()
                                                                        .addComponent(jLabelXaxis7, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                                                        .addGap(4, 4, 4)
                                                                        .addComponent(tRadius, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                                                        )
                                        )
                                        .addGap(0, 0, 0)
                        )
        );
        jPanelDBScanLayout.setVerticalGroup(
                jPanelDBScanLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanelDBScanLayout.createSequentialGroup()
                                        .addGap(0, 0, 0)
                                        .addGroup(jPanelDBScanLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(jLabelXaxis7, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(tRadius, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        )
                                        .addGap(2, 2, 2)
                                        .addGroup(jPanelDBScanLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(jLabelXaxis8, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(tMinPoint, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        )
                                        .addGap(2, 2, 2)
                        )
        );

        jLabelXaxis6.setFont(new Font("Tahoma", 0, 10));
        jLabelXaxis6.setText("Count:");

        tCount.setFont(new Font("Tahoma", 0, 10));
        tCount.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                tCountActionPerformed(evt);
            }
        });

        // Nine-point text and zero margins let the "-" fit into its 12 px width.
        CountDown.setFont(new Font("Tahoma", 0, 9));
        CountDown.setText("-");
        CountDown.setMargin(new Insets(0, 0, 0, 0));
        CountDown.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                CountDownActionPerformed(evt);
            }
        });

        CountUp.setFont(new Font("Tahoma", 0, 9));
        CountUp.setText("+");
        CountUp.setMargin(new Insets(0, 0, 0, 0));
        CountUp.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                CountUpActionPerformed(evt);
            }
        });

        // The count field is 123 px wide, so the field plus two 12 px buttons spans 147 px, the
        // same as the other fields.
        GroupLayout jPanelCountLayout = new GroupLayout(jPanelCount);
        jPanelCount.setLayout(jPanelCountLayout);
        jPanelCountLayout.setHorizontalGroup(
                jPanelCountLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanelCountLayout.createSequentialGroup()
                                        .addGap(5, 5, 5)
                                        .addComponent(jLabelXaxis6, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                        .addGap(4, 4, 4)
                                        .addComponent(tCount, GroupLayout.PREFERRED_SIZE, 123, GroupLayout.PREFERRED_SIZE)
                                        .addGap(0, 0, 0)
                                        .addComponent(CountUp, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                                        .addGap(0, 0, 0)
                                        .addComponent(CountDown, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                                        .addGap(0, 0, 0)
                        )
        );
        jPanelCountLayout.setVerticalGroup(
                jPanelCountLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanelCountLayout.createSequentialGroup()
                                        .addGap(0, 0, 0)
                                        .addGroup(jPanelCountLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(CountDown, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(CountUp, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(tCount, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(jLabelXaxis6, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        )
                                        .addGap(2, 2, 2)
                        )
        );

        // The action listener reaches an empty handler; the choice is read only by getParameters.
        xAxis.setFont(new Font("Tahoma", 0, 10));
        xAxis.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                xAxisActionPerformed(evt);
            }
        });

        jLabelXaxis2.setFont(new Font("Tahoma", 0, 10));
        jLabelXaxis2.setText("Data:");

        // Drawn the same as the count buttons: 9 pt text, no margins, 12 px wide.
        removeProperty11.setFont(new Font("Tahoma", 0, 9));
        removeProperty11.setText("-");
        removeProperty11.setMargin(new Insets(0, 0, 0, 0));
        removeProperty11.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                removeProperty11ActionPerformed(evt);
            }
        });

        // The xAxis combo is 135 px wide, so it plus the 12 px button spans 147 px.
        GroupLayout jPanelScorableLayout = new GroupLayout(jPanelScorable);
        jPanelScorable.setLayout(jPanelScorableLayout);
        jPanelScorableLayout.setHorizontalGroup(
                jPanelScorableLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanelScorableLayout.createSequentialGroup()
                                        .addGap(5, 5, 5)
                                        .addComponent(jLabelXaxis2, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                        .addGap(4, 4, 4)
                                        .addComponent(xAxis, GroupLayout.PREFERRED_SIZE, 135, GroupLayout.PREFERRED_SIZE)
                                        .addGap(0, 0, 0)
                                        .addComponent(removeProperty11, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                                        .addGap(0, 0, 0)
                        )
        );
        jPanelScorableLayout.setVerticalGroup(
                jPanelScorableLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanelScorableLayout.createSequentialGroup()
                                        .addGap(0, 0, 0)
                                        .addGroup(jPanelScorableLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(removeProperty11, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(xAxis, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(jLabelXaxis2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        )
                                        .addGap(2, 2, 2)
                        )
        );

        jLabelXaxis9.setFont(new Font("Tahoma", 0, 10));
        jLabelXaxis9.setText("Iteration:");

        tMinPoint1.setFont(new Font("Tahoma", 0, 10));
        tMinPoint1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                tMinPoint1ActionPerformed(evt);
            }
        });

        // Same shape as the fuzziness row: 50 px label, 4 px gap, 147 px field.
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel3Layout.createSequentialGroup()
                                        .addGap(5, 5, 5)
                                        .addComponent(jLabelXaxis9, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                        .addGap(4, 4, 4)
                                        .addComponent(tMinPoint1, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                                        .addGap(0, 0, 0)
                        )
        );
        jPanel3Layout.setVerticalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel3Layout.createSequentialGroup()
                                        .addGap(0, 0, 0)
                                        .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(jLabelXaxis9, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(tMinPoint1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        )
                                        .addGap(2, 2, 2)
                        )
        );

        jLabelXaxis3.setFont(new Font("Tahoma", 0, 10));
        jLabelXaxis3.setText("Sorting:");

        cbSorting.setFont(new Font("Tahoma", 0, 10));
        cbSorting.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbSortingActionPerformed(evt);
            }
        });

        // No left indent here, unlike the other rows, because jPanel1 already adds 5 px in front
        // of this group.
        GroupLayout jPanelSortingLayout = new GroupLayout(jPanelSorting);
        jPanelSorting.setLayout(jPanelSortingLayout);
        jPanelSortingLayout.setHorizontalGroup(
                jPanelSortingLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanelSortingLayout.createSequentialGroup()
                                        .addGap(0, 0, 0)
                                        .addComponent(jLabelXaxis3, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                        .addGap(4, 4, 4)
                                        .addComponent(cbSorting, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                                        .addGap(0, 0, 0)
                        )
        );
        jPanelSortingLayout.setVerticalGroup(
                jPanelSortingLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanelSortingLayout.createSequentialGroup()
                                        .addGap(2, 2, 2)
                                        .addGroup(jPanelSortingLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(cbSorting, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(jLabelXaxis3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        )
                                        .addGap(0, 0, 0)
                        )
        );

        jLabelXaxis4.setFont(new Font("Tahoma", 0, 10));
        jLabelXaxis4.setText("Set to:");

        cbColor1.setFont(new Font("Tahoma", 0, 10));
        cbColor1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbColor1ActionPerformed(evt);
            }
        });

        // Combines the method row, the optional rows, the colour, sorting and filter rows, and the
        // tree area into the right-hand column.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Optional panels and jPanel2 are added at full width with no maximum, so they stretch to
        // the column. The fixed rows sit in an inner group with a 5 px indent and a flexible
        // trailing gap. A 5 px margin closes each line.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(jPanelFuzzyKmean, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .addComponent(jPanelDBScan, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .addComponent(jPanel3, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                                                        .addGap(5, 5, 5)
                                                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                                        .addComponent(jPanelYAxis, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                                                                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                                                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                                                                                                                        .addComponent(jLabelXaxis, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                                                                                                                        .addGap(4, 4, 4)
                                                                                                                                        .addComponent(type, GroupLayout.PREFERRED_SIZE, 125, GroupLayout.PREFERRED_SIZE)
                                                                                                                                        .addGap(2, 2, 2)
                                                                                                                                        .addComponent(bUpdate, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                                                                                                        )
                                                                                                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                                                                                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                                                                                                                                        .addComponent(jLabelFilter, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                                                                                                                                        .addGap(4, 4, 4)
                                                                                                                                                        .addComponent(tFilter, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                                                                                                                                        )
                                                                                                                                        .addComponent(jPanelSorting, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                                                                        )
                                                                                                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                                                                                                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                                                                                                                                        .addComponent(jLabelXaxis4, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                                                                                                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                                                                                                        .addComponent(cbColor1, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                                                                                        )
                                                                                                                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                                                                                                                                        .addComponent(jLabelXaxis1, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                                                                                                                                        .addGap(4, 4, 4)
                                                                                                                                                        .addComponent(cbColor, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                                                                                                                                        )
                                                                                                                        )
                                                                                                        )
                                                                                                        .addGap(0, 0, Short.MAX_VALUE)
                                                                                        )
                                                                        )
                                                        )
                                                        .addComponent(jPanelCount, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .addComponent(jPanelScorable, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        )
                                        .addGap(5, 5, 5)
                        )
        );
        // Top to bottom: method, data choice, data values, count, fuzziness, DBSCAN, iteration,
        // LUT, set-to, sorting, filter, then the tree area. GroupLayout skips invisible components
        // by default, and the gaps between optional rows are 0 px, so hidden rows leave no empty
        // space. Only jPanel2 can grow; a 43 px gap closes the bottom.
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addGap(5, 5, 5)
                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(type, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(jLabelXaxis, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(bUpdate, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        )
                                        .addGap(2, 2, 2)
                                        .addComponent(jPanelScorable, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addGap(0, 0, 0)
                                        .addComponent(jPanelYAxis, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addGap(0, 0, 0)
                                        .addComponent(jPanelCount, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addGap(0, 0, 0)
                                        .addComponent(jPanelFuzzyKmean, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addGap(0, 0, 0)
                                        .addComponent(jPanelDBScan, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addGap(0, 0, 0)
                                        .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addGap(0, 0, 0)
                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(cbColor, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(jLabelXaxis1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        )
                                        .addGap(2, 2, 2)
                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(cbColor1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(jLabelXaxis4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        )
                                        .addGap(0, 0, 0)
                                        .addComponent(jPanelSorting, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addGap(2, 2, 2)
                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(tFilter, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(jLabelFilter, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        )
                                        .addGap(2, 2, 2)
                                        .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addGap(43, 43, 43)
                        )
        );

        // The whole component holds only two areas: the preview pane and jPanel1.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The preview prefers 248 px but has no maximum, so it takes any extra width, while
        // jPanel1 stays at its preferred width after a 2 px gap.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 248, Short.MAX_VALUE)
                                        .addGap(2, 2, 2)
                                        .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        )
        );
        // Both areas fill the full height.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(jScrollPane1)
                                                        .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        )
                                        .addGap(0, 0, 0)
                        )
        );
    }

    /**
     * Enter in the filter field triggers no action here.
     */
    private void tFilterActionPerformed(ActionEvent evt) {

    }

    /**
     * Refreshes the preview with the current settings.
     */
    private void bUpdateActionPerformed(ActionEvent evt) {
        updatePanel();
    }

    private void cbColorActionPerformed(ActionEvent evt) {

    }

    private void tFuzzinessActionPerformed(ActionEvent evt) {

    }

    /**
     * Keeps row visibility in step with the chosen method as soon as the selection changes.
     */
    private void typeItemStateChanged(ItemEvent evt) {
        setMethod(type.getSelectedIndex());
    }

    /**
     * No work here; the item listener already calls setMethod.
     */
    private void typeActionPerformed(ActionEvent evt) {

    }

    private void tCountActionPerformed(ActionEvent evt) {

    }

    private void tRadiusActionPerformed(ActionEvent evt) {

    }

    private void tMinPointActionPerformed(ActionEvent evt) {

    }

    private void xAxisActionPerformed(ActionEvent evt) {

    }

    /**
     * Clicking the "-" next to xAxis has no effect here.
     */
    private void removeProperty11ActionPerformed(ActionEvent evt) {

    }

    /**
     * Lowers the count by one, writes it back and redraws. This method sets no lower bound, so "0"
     * becomes "-1". How non-numeric text is read depends on Property.toInt.
     */
    private void CountDownActionPerformed(ActionEvent evt) {
        int count = Property.toInt(tCount.getText());
        count--;
        // The field holds the new value before updatePanel, because updatePanel reads it back
        // through getParameters.
        tCount.setText(Integer.toString(count));
        updatePanel();
    }

    /**
     * Raises the count by one, writes it back and redraws. Example: "2" becomes "3". At
     * Integer.MAX_VALUE the int increment wraps to Integer.MIN_VALUE.
     */
    private void CountUpActionPerformed(ActionEvent evt) {
        int count = Property.toInt(tCount.getText());
        count++;
        // Written before the redraw so the preview uses the new count.
        tCount.setText(Integer.toString(count));
        updatePanel();
    }

    /**
     * Enter in the iteration field triggers no action; the value is read in getParameters.
     */
    private void tMinPoint1ActionPerformed(ActionEvent evt) {

    }

    /**
     * Changing the sorting choice has no effect here; it is saved only through getParameters.
     */
    private void cbSortingActionPerformed(ActionEvent evt) {

    }

    /**
     * Changing the "Set to:" choice has no effect here; its index is saved only through
     * getParameters.
     */
    private void cbColor1ActionPerformed(ActionEvent evt) {

    }


}
