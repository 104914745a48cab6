/*
 * Shows one labelled text field and moves its text to and from a Property under a single key.
 * setParameters loads the text, falling back to INTENSITY, and getParameters stores it after the
 * superclass call returns its Property. No code here enables, disables or checks the value. The
 * field's action handler is empty, so pressing Enter changes nothing.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.panels.AbstractPanel;
import com.quatetec.resultJ.panels.ParentPanel;
import com.quatetec.resultJ.ui.MicrobeJTextField;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Panel for overlapping settings: the "Property:" field names the measure
 * (MAXIMA_OVERLAPPING_PROPERTY) by which the overlapping maxima that are kept are chosen.
 */
public class OverlappingPanel extends AbstractPanel {

    /**
     * Creates new form OverlappingPanel
     */
    public OverlappingPanel(ParentPanel parentPanel) {
        super(parentPanel);
        // Creates tLocalisationPolar, which setParameters and getParameters both read or write, so
        // it must run before either of them.
        initComponents();
    }

    /**
     * A null Property is swapped for an empty one.
     */
    @Override
    public void setParameters(Property parameters) {
        if (parameters == null) {
            parameters = new Property();
        }
        // A missing key yields INTENSITY. So an empty Property, including one made from a null
        // argument, shows INTENSITY rather than the auto text set in initComponents.
        tLocalisationPolar.setText(parameters.getS("MAXIMA_OVERLAPPING_PROPERTY", "INTENSITY"));
    }

    @Override
    public Property getParameters(Property parameters, int index) {
        // The Property returned by the superclass is the one filled and returned, so its keys are
        // kept with this one.
        parameters = super.getParameters(parameters, index);
        // The text is stored exactly as typed; the field is built without a pattern, unlike the
        // numeric fields in the other panels.
        parameters.set("MAXIMA_OVERLAPPING_PROPERTY", tLocalisationPolar.getText());
        return parameters;
    }


    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        jPanelLocalisation = new JPanel();
        jLabelDistanceOutside2 = new JLabel();
        // The no-argument constructor is used, so no input pattern is given here.
        tLocalisationPolar = new MicrobeJTextField();

        jPanelLocalisation.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabelDistanceOutside2.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelDistanceOutside2.setText("Property:");

        tLocalisationPolar.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tLocalisationPolar.setHorizontalAlignment(SwingConstants.RIGHT);
        // Placeholder that is visible only until setParameters overwrites it.
        tLocalisationPolar.setText("auto");
        tLocalisationPolar.setToolTipText("The maximum number of SUb-Particles a particle could be associated with. Values may range between 0 (no maxima) and ?Infinity?.");
        // Routes Enter in the field to an empty handler.
        tLocalisationPolar.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                tLocalisationPolarActionPerformed(evt);
            }
        });

        GroupLayout jPanelLocalisationLayout = new GroupLayout(jPanelLocalisation);
        jPanelLocalisation.setLayout(jPanelLocalisationLayout);
        // One row: a 5-pixel margin, a 54-pixel label, a 4-pixel gap, a 70-pixel field and a
        // 5-pixel margin.
        jPanelLocalisationLayout.setHorizontalGroup(
            jPanelLocalisationLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanelLocalisationLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(jLabelDistanceOutside2, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4)
                .addComponent(tLocalisationPolar, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                .addGap(5, 5, 5))
        );
        jPanelLocalisationLayout.setVerticalGroup(
            jPanelLocalisationLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanelLocalisationLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanelLocalisationLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(tLocalisationPolar, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelDistanceOutside2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );

        // The bordered panel fills the width given to this panel but keeps its preferred height.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addComponent(jPanelLocalisation, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addComponent(jPanelLocalisation, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );
    }// </editor-fold>                        

    private void tLocalisationPolarActionPerformed(ActionEvent evt) {
    }
    // Variables declaration
    private JLabel jLabelDistanceOutside2;
    private JPanel jPanelLocalisation;
    /**
     * Holds the value saved under MAXIMA_OVERLAPPING_PROPERTY.
     */
    private JTextField tLocalisationPolar;
    // End of variables declaration
}
