/*
 * Edits three axis-correction settings as text fields and moves them to and from a Property under
 * the keys AXIS_CORRECTION_WIDTH, AXIS_CORRECTION_TOLERANCE and AXIS_SMOOTH. The constructor
 * builds the controls through initComponents. setParameters then overwrites their starting text
 * from a Property, and getParameters copies the current text back onto the Property returned by
 * the parent class. setUnit only relabels the width row, so the unit shown there changes without
 * touching the stored value. Values are carried as plain strings in both directions, and nothing
 * is parsed or range-checked in this class.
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class FilamentCorrectionPanel extends AbstractPanel {

	public FilamentCorrectionPanel(ParentPanel parent) {
		super(parent);
		// initComponents creates every field the other methods use, so any code added to the
		// constructor that touches them has to come after this call.
		initComponents();
	}

	@Override
	public void setParameters(Property prop) {
		// A null Property is swapped for a new empty one, so every field is then filled from what
		// getS returns for an empty Property instead of failing on null.
		Property p = (prop != null) ? prop : new Property();
		// Each getS call pairs a key with default text: width "2", tolerance "0", smooth "1".
		// These replace the starting text set in initComponents ("0", "1", "1"), so after a call
		// with an empty Property the width field reads 2 and the threshold field reads 0.
		cbSubParticleFilamentCorrectionDelta1.setText(p.getS("AXIS_CORRECTION_WIDTH", "2"));
		// The field labelled Threshold is read and written under the TOLERANCE key, so keep the
		// same pairing in getParameters.
		FilterFilamentThreshold.setText(p.getS("AXIS_CORRECTION_TOLERANCE", "0"));
		FilterFilamentSmoothFactor1.setText(p.getS("AXIS_SMOOTH", "1"));
	}

	@Override
	public Property getParameters(Property prop, int iProp) {
		// The superclass builds the Property from prop and iProp, and the three keys are then
		// written into it. The text goes in unchanged, so an empty or non-numeric entry is stored
		// exactly as typed.
		Property p = super.getParameters(prop, iProp);
		p.set("AXIS_CORRECTION_WIDTH", cbSubParticleFilamentCorrectionDelta1.getText());
		p.set("AXIS_CORRECTION_TOLERANCE", FilterFilamentThreshold.getText());
		p.set("AXIS_SMOOTH", FilterFilamentSmoothFactor1.getText());
		return p;
	}
	
	@Override
	public void setUnit(String unit) {
		// The label is rebuilt from unit on every call, replacing the starting "Max Width [p]:"
		// text. For example, "px" gives "Width [px]:", and a null unit shows as "Width [null]:"
		// through string concatenation.
		jLabel159.setText("Width ["+unit+"]:");
	}
	
	
	// <editor-fold defaultstate="collapsed" desc="UI">             
    private void initComponents() {

        jPanelFilamentCorrection = new JPanel();
        jLabel159 = new JLabel();
        cbSubParticleFilamentCorrectionDelta1 = new MicrobeJTextField();
        jLabel135 = new JLabel();
        FilterFilamentSmoothFactor1 = new MicrobeJTextField();
        jLabel145 = new JLabel();
        FilterFilamentThreshold = new MicrobeJTextField();

        // The inner panel carries the border and all three rows, and this panel only holds it.
        jPanelFilamentCorrection.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabel159.setFont(new Font("Tahoma", 0, 10));
        jLabel159.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel159.setText("Max Width [p]:");

        cbSubParticleFilamentCorrectionDelta1.setFont(new Font("Tahoma", 0, 10));
        cbSubParticleFilamentCorrectionDelta1.setHorizontalAlignment(SwingConstants.RIGHT);
        cbSubParticleFilamentCorrectionDelta1.setText("0");
        cbSubParticleFilamentCorrectionDelta1.setToolTipText("Selects the width in pixels or in calibrated units of the orthogonal line used to measure pixels intensities. Sets 0 to use the average width of the particle");
        cbSubParticleFilamentCorrectionDelta1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbSubParticleFilamentCorrectionDelta1ActionPerformed(evt);
            }
        });

        jLabel135.setFont(new Font("Tahoma", 0, 10));
        jLabel135.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel135.setText("Smooth [n]:");

        FilterFilamentSmoothFactor1.setFont(new Font("Tahoma", 0, 10));
        FilterFilamentSmoothFactor1.setHorizontalAlignment(SwingConstants.RIGHT);
        FilterFilamentSmoothFactor1.setText("1");
        FilterFilamentSmoothFactor1.setToolTipText("The size of the moving window used by the linear smoother. Set size to 0 to deactivate this option");

        jLabel145.setFont(new Font("Tahoma", 0, 10));
        jLabel145.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel145.setText("Threshold:");

        FilterFilamentThreshold.setFont(new Font("Tahoma", 0, 10));
        FilterFilamentThreshold.setHorizontalAlignment(SwingConstants.RIGHT);
        FilterFilamentThreshold.setText("1");
        FilterFilamentThreshold.setToolTipText("Defines the magnitude threshold used to evaluate local maxima. Maxima are accepted only if the local maxima are significantly larger than the data around it. Note that the lower the value, the more maxima are detected. Values range from 0 to max");

        GroupLayout jPanelFilamentCorrectionLayout = new GroupLayout(jPanelFilamentCorrection);
        jPanelFilamentCorrection.setLayout(jPanelFilamentCorrectionLayout);
        // The three rows sit in a parallel group, so their order here does not set their order on
        // screen. Each row is a 70-pixel label, a 4-pixel gap and a 65-pixel field after a 5-pixel
        // margin, 144 pixels before the trailing container gap.
        jPanelFilamentCorrectionLayout.setHorizontalGroup(
            jPanelFilamentCorrectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelFilamentCorrectionLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanelFilamentCorrectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelFilamentCorrectionLayout.createSequentialGroup()
                        .addComponent(jLabel145, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(FilterFilamentThreshold, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelFilamentCorrectionLayout.createSequentialGroup()
                        .addComponent(jLabel135, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(FilterFilamentSmoothFactor1, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelFilamentCorrectionLayout.createSequentialGroup()
                        .addComponent(jLabel159, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(cbSubParticleFilamentCorrectionDelta1, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // The vertical group fixes the on-screen order as width, threshold, smooth, with 20-pixel
        // rows, 2-pixel gaps and 5-pixel margins, for 5+20+2+20+2+20+5 = 74 pixels in all.
        jPanelFilamentCorrectionLayout.setVerticalGroup(
            jPanelFilamentCorrectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelFilamentCorrectionLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanelFilamentCorrectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel159, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbSubParticleFilamentCorrectionDelta1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelFilamentCorrectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(FilterFilamentThreshold, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel145, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelFilamentCorrectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel135, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(FilterFilamentSmoothFactor1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );

        // The outer layout lets the inner panel stretch to any width, up to Short.MAX_VALUE, but
        // holds its height at the preferred size, so extra vertical space stays empty.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanelFilamentCorrection, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanelFilamentCorrection, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );
    }// </editor-fold>                        

    private void cbSubParticleFilamentCorrectionDelta1ActionPerformed(ActionEvent evt) {
    }

    // Variables declaration - do not modify                     
    private JTextField FilterFilamentSmoothFactor1;
    /**
     * Holds the text read and written under AXIS_CORRECTION_TOLERANCE.
     */
    private JTextField FilterFilamentThreshold;
    /**
     * Holds the text read and written under AXIS_CORRECTION_WIDTH.
     */
    private JTextField cbSubParticleFilamentCorrectionDelta1;
    private JLabel jLabel135;
    private JLabel jLabel145;
    /**
     * The only control whose text setUnit changes after construction.
     */
    private JLabel jLabel159;
    private JPanel jPanelFilamentCorrection;
    // End of variables declaration    
}
