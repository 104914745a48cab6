/*
 * Edits a cap on associations through three inputs: a count, a mode chosen from a combo box and a
 * property name. These move to and from a Property under NB_MAX_ASSOCIATION,
 * NB_MAX_ASSOCIATION_MODE and NB_MAX_ASSOCIATION_PROPERTY. The constructor builds the controls and
 * then swaps in the combo list from ListOfAssociation.FILTER_ASSOCIATION. setParameters fills the
 * controls, and getParameters writes them onto the Property built by the parent class.
 * refreshControls makes the three inputs follow the panel's enabled state, and the mode is saved
 * as a combo index rather than as text.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.microbeJ.ListOfAssociation;
import com.quatetec.microbeJ.MJ;
import com.quatetec.resultJ.AutoComboBox;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.panels.AbstractPanel;
import com.quatetec.resultJ.panels.ParentPanel;
import com.quatetec.resultJ.ui.MicrobeJTextField;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

public class FilterAssociationPanel extends AbstractPanel {

	public FilterAssociationPanel(ParentPanel parent) {
		super(parent);
		initComponents();
		// Both steps follow initComponents because they use the label and combo created there. The
		// new model replaces the four hard-coded entries, so the choices shown come from
		// ListOfAssociation.FILTER_ASSOCIATION.
		jLabelFrom3.setIcon(MJ.getIcon("option"));
		 cbFilterSubParticleNbMax1.setModel(new javax.swing.DefaultComboBoxModel(ListOfAssociation.FILTER_ASSOCIATION));
	}
	
	
	@Override
	public void setParameters(Property prop) {
		Property p = (prop != null) ? prop : new Property();
        // The count uses "1" as its default argument, replacing the "0" set in initComponents. A
        // null prop has already become an empty Property here.
        tFilterNbSubParticle1.setText(p.getS("NB_MAX_ASSOCIATION", "1"));
        // The stored mode is an index into the combo list. JComboBox.setSelectedIndex throws
        // IllegalArgumentException for values below -1 or at or past the list size. A change of
        // selection fires the combo's action listener, which runs refreshControls.
        cbFilterSubParticleNbMax1.setSelectedIndex(p.getI("NB_MAX_ASSOCIATION_MODE"));
        // Unlike the other two reads, this one passes no default text.
        tFilterNbSubParticleSortProperty1.setText(p.getS("NB_MAX_ASSOCIATION_PROPERTY"));
	}
	
	@Override
	public Property getParameters(Property prop, int iProp) {
		Property p = super.getParameters(prop, iProp);
		// The count and the property name are saved as text, exactly as the fields hold them.
		p.set("NB_MAX_ASSOCIATION", tFilterNbSubParticle1.getText());
		// Saving the index, for example 2 for the third entry, ties stored values to the order of
		// ListOfAssociation.FILTER_ASSOCIATION. Reordering that list changes what old settings
		// select.
		p.set("NB_MAX_ASSOCIATION_MODE", cbFilterSubParticleNbMax1.getSelectedIndex());
		p.set("NB_MAX_ASSOCIATION_PROPERTY", tFilterNbSubParticleSortProperty1.getText());
		return p;
	}

	@Override
	public void refreshControls() {
		// All three inputs take the panel's own enabled flag. The labels are not touched, and the
		// combo's current choice does not change which inputs are enabled.
		tFilterNbSubParticle1.setEnabled(isEnabled());
		cbFilterSubParticleNbMax1.setEnabled(isEnabled());
		tFilterNbSubParticleSortProperty1.setEnabled(isEnabled());
	}
	
	
	// <editor-fold defaultstate="collapsed" desc="UI">              
    private void initComponents() {

        jPanelFilter = new JPanel();
        jLabelDistanceOutside1 = new JLabel();
        cbFilterSubParticleNbMax1 = new AutoComboBox();
        // The pattern describes an optional minus, one or more digits, then an optional point and
        // more digits. So "3", "-2" and "1.5" fit it, while ".5" does not.
        tFilterNbSubParticle1 = new MicrobeJTextField("[-]{0,1}[0-9]+[.]{0,1}[0-9]*");
        jLabel131 = new JLabel();
        // This pattern allows one or more letters, digits, underscores, semicolons, points or
        // minus signs, such as "A_1;B.2", with no spaces.
        tFilterNbSubParticleSortProperty1 = new MicrobeJTextField("[A-Za-z0-9_;.-]+");
        jLabelFrom3 = new JLabel();

        jPanelFilter.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabelDistanceOutside1.setFont(new Font("Tahoma", 0, 10));
        jLabelDistanceOutside1.setText("Count [n]:");

        cbFilterSubParticleNbMax1.setFont(new Font("Tahoma", 0, 10));
        // This list is only a starting model, and the constructor replaces it.
        cbFilterSubParticleNbMax1.setModel(new DefaultComboBoxModel(new String[] {"*none*", "per Particle", "per Pole", "per Side" }));
        cbFilterSubParticleNbMax1.setToolTipText("Selects the specific location inside the parent particle");
        cbFilterSubParticleNbMax1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbFilterSubParticleNbMax1ActionPerformed(evt);
            }
        });

        tFilterNbSubParticle1.setFont(new Font("Tahoma", 0, 10));
        tFilterNbSubParticle1.setHorizontalAlignment(SwingConstants.RIGHT);
        tFilterNbSubParticle1.setText("0");
        tFilterNbSubParticle1.setToolTipText("Sets the maximum number of association per parent particle or per specific region of the parent particle");

        jLabel131.setFont(new Font("Tahoma", 0, 10));
        jLabel131.setText("Property:");

        tFilterNbSubParticleSortProperty1.setFont(new Font("Tahoma", 0, 10));
        tFilterNbSubParticleSortProperty1.setHorizontalAlignment(SwingConstants.RIGHT);
        tFilterNbSubParticleSortProperty1.setToolTipText("Selects the property to be used");

        jLabelFrom3.setFont(new Font("Tahoma", 0, 10));
        jLabelFrom3.setForeground(new Color(153, 153, 153));
        jLabelFrom3.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelFrom3.setText("per");

        GroupLayout jPanelFilterLayout = new GroupLayout(jPanelFilter);
        jPanelFilter.setLayout(jPanelFilterLayout);
        // Each row uses a 54-pixel label and an 80-pixel control. The per row uses the related
        // preferred gap, where the other two rows use a fixed 4 pixels.
        jPanelFilterLayout.setHorizontalGroup(
            jPanelFilterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelFilterLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanelFilterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelFilterLayout.createSequentialGroup()
                        .addComponent(jLabelFrom3, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cbFilterSubParticleNbMax1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelFilterLayout.createSequentialGroup()
                        .addComponent(jLabel131, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(tFilterNbSubParticleSortProperty1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelFilterLayout.createSequentialGroup()
                        .addComponent(jLabelDistanceOutside1, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(tFilterNbSubParticle1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)))
                .addGap(5, 5, 5))
        );
        // The vertical order is count, per, property, with 20-pixel rows, 2-pixel gaps and 5-pixel
        // margins, 74 pixels high.
        jPanelFilterLayout.setVerticalGroup(
            jPanelFilterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelFilterLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanelFilterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(tFilterNbSubParticle1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelDistanceOutside1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelFilterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbFilterSubParticleNbMax1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelFrom3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelFilterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(tFilterNbSubParticleSortProperty1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel131, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanelFilter, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // The height stays at the inner panel's preferred size while the width stretches.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanelFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );
    }// </editor-fold>                         

    private void cbFilterSubParticleNbMax1ActionPerformed(ActionEvent evt) {                                                          
        // Any selection change, including one made by setParameters, re-applies the enabled state.
        refreshControls();
    }                                                         

    // Variables declaration - do not modify                      
    private JComboBox cbFilterSubParticleNbMax1;
    private JLabel jLabel131;
    private JLabel jLabelDistanceOutside1;
    /**
     * Shows the "per" text and the icon set in the constructor.
     */
    private JLabel jLabelFrom3;
    private JPanel jPanelFilter;
    private JTextField tFilterNbSubParticle1;
    private JTextField tFilterNbSubParticleSortProperty1;
    // End of variables declaration     
}
