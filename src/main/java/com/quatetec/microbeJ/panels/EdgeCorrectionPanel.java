/*
 * Shows a bordered Swing form for five edge-correction settings: a source channel, an
 * edge-detection switch, sigma and thickness typed as text, and a debug flag. setParameters fills
 * the controls from a Property and then calls refreshControls. getParameters writes the same five
 * EDGE_CORRECTION_ keys back, so values survive a round trip. initComponents, run by the
 * constructor, creates every control. It gives the two number fields a numeric pattern and gives
 * the channel box a default entry plus four numbered channels.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.panels.AbstractPanel;
import com.quatetec.resultJ.panels.ParentPanel;
import com.quatetec.resultJ.ui.MicrobeJCheckBox;
import com.quatetec.resultJ.ui.MicrobeJComboBox;
import com.quatetec.resultJ.ui.MicrobeJTextField;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class EdgeCorrectionPanel extends AbstractPanel {

    private JCheckBox cbEdgeDebug;
    private JCheckBox cbEdgeDetection;
    private JComboBox cbEdgeSource;
    private JLabel jLabel148;
    private JLabel jLabel149;
    private JLabel jLabel150;
    private JLabel jLabel151;
    private JLabel jLabel152;
    private JPanel jPanelEdgeCorrection;
    /**
     * Both text fields hold their values as strings, and getParameters stores that text without
     * parsing it.
     */
    private JTextField  tEdgeSigma;
    private JTextField  tEdgeThickness;

    public EdgeCorrectionPanel(ParentPanel panel) {
        super(panel);
        initComponents();
    }

    public void setParameters(Property property) {
        // A null Property is replaced by an empty one, so each control takes the fallback passed
        // to its getter: channel 0 ("Default"), detection on, sigma "1", thickness "10" and debug
        // off.
        Property p = property != null ? property : new Property();
        // The channel is stored as the combo index, so 0 is "Default" and 2 selects "ch2".
        // setSelectedIndex throws IllegalArgumentException for values outside -1 to 4.
        cbEdgeSource.setSelectedIndex(p.getI("EDGE_CORRECTION_CHANNEL", 0));
        cbEdgeDetection.setSelected(p.getB("EDGE_CORRECTION_PROCESS",true));
        tEdgeSigma.setText(p.getS("EDGE_CORRECTION_SIGMA", "1"));
        // Once this has run, the field shows the stored value or "10", replacing the "1" set in
        // initComponents.
        tEdgeThickness.setText(p.getS("EDGE_CORRECTION_THICKNESS", "10"));
        cbEdgeDebug.setSelected(p.getB("EDGE_CORRECTION_DEBUG", false));
        // Called last so the inherited refreshControls sees the values just loaded rather than
        // those from initComponents.
        refreshControls();
    }

    /**
     * Writes into whatever the superclass call returns, hence the reassignment, and context is
     * only passed on. The channel goes out as an index and the two numbers as raw field text, so
     * "1.5" stays a string.
     */
    public Property getParameters(Property parameters, int context) {
        parameters = super.getParameters(parameters, context);
        parameters.set("EDGE_CORRECTION_CHANNEL", cbEdgeSource.getSelectedIndex());
        parameters.set("EDGE_CORRECTION_PROCESS", cbEdgeDetection.isSelected());
        parameters.set("EDGE_CORRECTION_SIGMA", tEdgeSigma.getText());
        parameters.set("EDGE_CORRECTION_THICKNESS", tEdgeThickness.getText());
        parameters.set("EDGE_CORRECTION_DEBUG", cbEdgeDebug.isSelected());
        return parameters;
    }

    /**
     * Creates, styles and lays out every control, and all fields are null before this runs.
     */
    private void initComponents() {

        jPanelEdgeCorrection = new JPanel();
        jLabel148 = new JLabel();
        // The pattern matches an optional minus sign, one or more digits, an optional point and
        // any further digits. So "10", "-1.5" and "3." match, while ".5" and "1e3" do not.
        tEdgeSigma = new MicrobeJTextField("[-]{0,1}[0-9]+[.]{0,1}[0-9]*");
        jLabel149 = new JLabel();
        tEdgeThickness = new MicrobeJTextField("[-]{0,1}[0-9]+[.]{0,1}[0-9]*");
        jLabel150 = new JLabel();
        cbEdgeDebug = new MicrobeJCheckBox();
        jLabel151 = new JLabel();
        cbEdgeSource = new MicrobeJComboBox();
        jLabel152 = new JLabel();
        cbEdgeDetection = new MicrobeJCheckBox();

        jPanelEdgeCorrection.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        // Style 0 is Font.PLAIN, and every label and field here uses 10-point Tahoma.
        jLabel148.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel148.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel148.setText("Sigma [p]:");

        tEdgeSigma.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tEdgeSigma.setHorizontalAlignment(JTextField.RIGHT);
        // This text only shows until setParameters loads a value.
        tEdgeSigma.setText("1");
        tEdgeSigma.setToolTipText("The resolution in pixels (1/scale factor) used to resample the selected image before measuring the gray values of all the pixels inside the particle contour (see Figure 8). Note that a value of 1 will keep the actual resolution of the selected image");

        jLabel149.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel149.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel149.setText("Thickness [p]:");

        tEdgeThickness.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tEdgeThickness.setHorizontalAlignment(JTextField.RIGHT);
        tEdgeThickness.setText("1");
        tEdgeThickness.setToolTipText("The resolution in pixels (1/scale factor) used to resample the selected image before measuring the gray values of all the pixels inside the particle contour (see Figure 8). Note that a value of 1 will keep the actual resolution of the selected image");

        jLabel150.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel150.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel150.setText("debug:");

        // The single-space text leaves the box without its own caption, since jLabel150 beside it
        // provides one. The zero margin keeps the box inside its 20-pixel row.
        cbEdgeDebug.setText(" ");
        cbEdgeDebug.setToolTipText("If checked, the Pearson product-moment correlation coefficient is measured between the respective channels for the gray values within the particle boundary. The Pearson coefficient varies between +1 and ?1 inclusive, where 1 is total positive correlation, 0 is no correlation, and ?1 is total negative correlation");
        cbEdgeDebug.setMargin(new Insets(0, 0, 0, 0));

        jLabel151.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel151.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel151.setText("Channel:");

        cbEdgeSource.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // Five entries give valid indices 0 to 4, and their order fixes what each stored
        // EDGE_CORRECTION_CHANNEL value means.
        cbEdgeSource.setModel(new DefaultComboBoxModel(new String[]{"Default", "ch1", "ch2", "ch3", "ch4"}));
        cbEdgeSource.setToolTipText("");
        cbEdgeSource.setOpaque(false);
        // The handler it forwards to has an empty body, so the selection is only read when
        // getParameters runs.
        cbEdgeSource.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbEdgeSourceActionPerformed(evt);
            }
        });

        jLabel152.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel152.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel152.setText("Edge detect.:");

        // Like the debug box, this box has no caption of its own, and jLabel152 labels it.
        cbEdgeDetection.setText(" ");
        cbEdgeDetection.setToolTipText("If checked, the Pearson product-moment correlation coefficient is measured between the respective channels for the gray values within the particle boundary. The Pearson coefficient varies between +1 and ?1 inclusive, where 1 is total positive correlation, 0 is no correlation, and ?1 is total negative correlation");
        cbEdgeDetection.setMargin(new Insets(0, 0, 0, 0));
        

        GroupLayout jPanelEdgeCorrectionLayout = new GroupLayout(jPanelEdgeCorrection);
        jPanelEdgeCorrection.setLayout(jPanelEdgeCorrectionLayout);
        // The sigma and channel labels share one 70-pixel column and their fields share another,
        // so those two rows line up with each other. Every row spans 5 + 70 + 4 + 70 = 149 pixels
        // before the closing container gap.
        jPanelEdgeCorrectionLayout.setHorizontalGroup(
                jPanelEdgeCorrectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanelEdgeCorrectionLayout.createSequentialGroup()
                        .addGap(5, 5, 5)
                        .addGroup(jPanelEdgeCorrectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(jPanelEdgeCorrectionLayout.createSequentialGroup()
                                        .addComponent(jLabel149, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                        .addGap(4, 4, 4)
                                        .addComponent(tEdgeThickness, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
                                .addGroup(jPanelEdgeCorrectionLayout.createSequentialGroup()
                                        .addComponent(jLabel150, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                        .addGap(4, 4, 4)
                                        .addComponent(cbEdgeDebug, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
                                .addGroup(jPanelEdgeCorrectionLayout.createSequentialGroup()
                                        .addGroup(jPanelEdgeCorrectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(jLabel148, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(jLabel151, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
                                        .addGap(4, 4, 4)
                                        .addGroup(jPanelEdgeCorrectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(cbEdgeSource, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(tEdgeSigma, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)))
                                .addGroup(jPanelEdgeCorrectionLayout.createSequentialGroup()
                                        .addComponent(jLabel152, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                        .addGap(4, 4, 4)
                                        .addComponent(cbEdgeDetection, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap())
        );
        // Rows run channel, detection, sigma, thickness and debug, with 5 pixels above the first
        // row and 2 after each row. The sigma row's group is built non-resizable, so it keeps its
        // preferred height even though its members allow growth. With that row at 20 pixels the
        // height is 5 + 5 × 20 + 5 × 2 = 115.
        jPanelEdgeCorrectionLayout.setVerticalGroup(
                jPanelEdgeCorrectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanelEdgeCorrectionLayout.createSequentialGroup()
                        .addGap(5, 5, 5)
                        .addGroup(jPanelEdgeCorrectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(cbEdgeSource, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel151, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addGap(2, 2, 2)
                        .addGroup(jPanelEdgeCorrectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(cbEdgeDetection, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel152, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addGap(2, 2, 2)
                        .addGroup(jPanelEdgeCorrectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addComponent(tEdgeSigma, GroupLayout.DEFAULT_SIZE, 20, Short.MAX_VALUE)
                                .addComponent(jLabel148, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGap(2, 2, 2)
                        .addGroup(jPanelEdgeCorrectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jLabel149, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(tEdgeThickness, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addGap(2, 2, 2)
                        .addGroup(jPanelEdgeCorrectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(cbEdgeDebug, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel150, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addGap(2, 2, 2))
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally the bordered panel may widen to Short.MAX_VALUE and fill this component.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jPanelEdgeCorrection, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // Vertically the panel is pinned to its preferred height, so extra height in this
        // component is left empty instead of going to the form.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jPanelEdgeCorrection, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );
    }

    /**
     * Receives every action event from the channel box and does nothing with it.
     */
    private void cbEdgeSourceActionPerformed(ActionEvent evt) {
    }
}
