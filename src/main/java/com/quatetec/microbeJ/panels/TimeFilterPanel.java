/*
 * Edits the track filter settings: a criteria text, three range fields for lifespan, start frame
 * and end frame, and an associations check box. setParameters copies stored values from a Property
 * into the controls and then calls refreshControls. getParameters writes the controls back under
 * the same keys, so a set followed by a get returns the same values. refreshControls ties every
 * input's enabled state to the panel's own enabled state. initComponents must run first, as the
 * constructor ensures, because every other method uses the controls it creates.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.panels.AbstractPanel;
import com.quatetec.resultJ.panels.ParentPanel;
import com.quatetec.resultJ.ui.MicrobeJCheckBox;
import com.quatetec.resultJ.ui.MicrobeJTextField;
import com.quatetec.resultJ.ui.MicrobeJTextRange;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class TimeFilterPanel extends AbstractPanel {

    /**
     * Bound to the "RELATIVE_FILTER" key, and selected by default when that key is absent.
     */
    private JCheckBox cbTrackingFilterAssociationRelative;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel20;
    private JLabel jLabel31;
    private JLabel jLabel32;
    private JPanel jPanelFilter;
    /**
     * Free text stored unchanged under "FILTER_CRITERIUM", with an empty default.
     */
    private JTextField tTrackingCriterium2;
    /**
     * The three range fields map in order to the LIFESPAN, START and END min/max key pairs.
     */
    private JTextField tTrackingLifeSpan1;
    private JTextField tTrackingLifeSpan2;
    private JTextField tTrackingLifeSpan3;

    /**
     * Components are built before anything else, so the parameter and refresh methods never find
     * null fields.
     */
    public TimeFilterPanel(ParentPanel parent) {
        super(parent);
        initComponents();
    }

    @Override
    public void setParameters(Property parameters) {
        // A null argument is replaced by an empty Property, so every control takes its default;
        // for example, the associations box ends up checked.
        Property p = parameters == null ? new Property() : parameters;
        tTrackingCriterium2.setText(p.getS("FILTER_CRITERIUM", ""));
        // Each range field is filled from a min/max key pair, with "0" and "max" passed for the
        // ends. This matches the "0-max" text the field starts with.
        tTrackingLifeSpan1.setText(p.getRange("LIFESPAN_MIN", "LIFESPAN_MAX", "0", "max"));
        tTrackingLifeSpan2.setText(p.getRange("START_MIN", "START_MAX", "0", "max"));
        tTrackingLifeSpan3.setText(p.getRange("END_MIN", "END_MAX", "0", "max"));
        cbTrackingFilterAssociationRelative.setSelected(p.getB("RELATIVE_FILTER", true));
        // Enabled states are recomputed last, once all values are in place.
        refreshControls();
    }

    @Override
    public Property getParameters(Property properties, int i) {
        // Writes into the given Property and returns that same object, so the caller's instance
        // changes; only a null argument leads to a new Property.
        Property p = properties == null ? new Property() : properties;
        p.set("FILTER_CRITERIUM", tTrackingCriterium2.getText());
        // setRange gets the field text with the same key pair that getRange read, so the range is
        // saved where setParameters looks for it.
        p.setRange("LIFESPAN_MIN", "LIFESPAN_MAX", tTrackingLifeSpan1.getText());
        p.setRange("START_MIN", "START_MAX", tTrackingLifeSpan2.getText());
        p.setRange("END_MIN", "END_MAX", tTrackingLifeSpan3.getText());
        // Stored as a Boolean object, which getB reads back in setParameters.
        p.set("RELATIVE_FILTER", Boolean.valueOf(cbTrackingFilterAssociationRelative.isSelected()));
        return p;
    }

    /**
     * The labels here carry a fixed frame unit [f], so the unit passed in changes nothing.
     */
    @Override
    public void setUnit(String unit) {
    }

    /**
     * All five inputs follow the panel's enabled flag only. No input depends on another, so the
     * order of these calls does not matter.
     */
    @Override
    public void refreshControls() {
        tTrackingLifeSpan1.setEnabled(isEnabled());
        tTrackingLifeSpan2.setEnabled(isEnabled());
        tTrackingLifeSpan3.setEnabled(isEnabled());
        tTrackingCriterium2.setEnabled(isEnabled());
        cbTrackingFilterAssociationRelative.setEnabled(isEnabled());
    }

    private void initComponents() {

        // Every control is created before any styling or layout, because the GroupLayout below
        // must refer to all of them.
        jPanelFilter = new JPanel();
        jLabel17 = new JLabel();
        tTrackingLifeSpan1 = new MicrobeJTextRange();
        jLabel31 = new JLabel();
        tTrackingCriterium2 = new MicrobeJTextField();
        jLabel18 = new JLabel();
        tTrackingLifeSpan2 = new MicrobeJTextRange();
        jLabel20 = new JLabel();
        tTrackingLifeSpan3 = new MicrobeJTextRange();
        jLabel32 = new JLabel();
        // The check box has no text of its own; the "Associations:" label beside it names it.
        cbTrackingFilterAssociationRelative = new MicrobeJCheckBox();

        // A light grey, one-pixel line border around the group of rows.
        jPanelFilter.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        // Font style 0 is plain; the check box below uses style 1, bold, at size 11.
        jLabel17.setFont(new Font("Tahoma", 0, 10));
        jLabel17.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel17.setText("Lifespan [f]:");

        tTrackingLifeSpan1.setFont(new Font("Tahoma", 0, 10));
        tTrackingLifeSpan1.setHorizontalAlignment(SwingConstants.RIGHT);
        // Starting range text, which setParameters replaces once stored values arrive.
        tTrackingLifeSpan1.setText("0-max");
        tTrackingLifeSpan1.setToolTipText("");

        jLabel31.setFont(new Font("Tahoma", 0, 10));
        jLabel31.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel31.setText("Criteria:");

        tTrackingCriterium2.setFont(new Font("Tahoma", 0, 10));
        tTrackingCriterium2.setToolTipText("");

        jLabel18.setFont(new Font("Tahoma", 0, 10));
        jLabel18.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel18.setText("Frame Start [f]:");

        tTrackingLifeSpan2.setFont(new Font("Tahoma", 0, 10));
        tTrackingLifeSpan2.setHorizontalAlignment(SwingConstants.RIGHT);
        tTrackingLifeSpan2.setText("0-max");
        tTrackingLifeSpan2.setToolTipText("");

        jLabel20.setFont(new Font("Tahoma", 0, 10));
        jLabel20.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel20.setText("Frame End [f]:");

        tTrackingLifeSpan3.setFont(new Font("Tahoma", 0, 10));
        tTrackingLifeSpan3.setHorizontalAlignment(SwingConstants.RIGHT);
        tTrackingLifeSpan3.setText("0-max");
        tTrackingLifeSpan3.setToolTipText("");

        jLabel32.setFont(new Font("Tahoma", 0, 10));
        jLabel32.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel32.setText("Associations:");

        cbTrackingFilterAssociationRelative.setFont(new Font("Tahoma", 1, 11));
        cbTrackingFilterAssociationRelative.setForeground(new Color(51, 51, 51));
        cbTrackingFilterAssociationRelative.setMargin(new Insets(0, 0, 0, 0));
        // Each click re-runs refreshControls.
        cbTrackingFilterAssociationRelative.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbTrackingFilterAssociationRelativeActionPerformed(evt);
            }
        });

        GroupLayout jPanelFilterLayout = new GroupLayout(jPanelFilter);
        jPanelFilter.setLayout(jPanelFilterLayout);
        // Horizontally, each row is a 90-pixel right-aligned label, a 4-pixel gap and an 80-pixel
        // input, indented 5 pixels. That gives 5+90+4+80 = 179 pixels before the trailing gap,
        // which can stretch.
        jPanelFilterLayout.setHorizontalGroup(
                jPanelFilterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanelFilterLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanelFilterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanelFilterLayout.createSequentialGroup()
                .addComponent(jLabel17, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4)
                .addComponent(tTrackingLifeSpan1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                .addGroup(jPanelFilterLayout.createSequentialGroup()
                .addComponent(jLabel31, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4)
                .addComponent(tTrackingCriterium2, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                .addGroup(jPanelFilterLayout.createSequentialGroup()
                .addComponent(jLabel18, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4)
                .addComponent(tTrackingLifeSpan2, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                .addGroup(jPanelFilterLayout.createSequentialGroup()
                .addComponent(jLabel20, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4)
                .addComponent(tTrackingLifeSpan3, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                .addGroup(jPanelFilterLayout.createSequentialGroup()
                .addComponent(jLabel32, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4)
                .addComponent(cbTrackingFilterAssociationRelative, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );
        // The vertical group sets the on-screen order: lifespan, start, end, criteria, then
        // associations. This differs from the order the rows are listed horizontally. Each row is
        // 20 pixels high with 2-pixel spacing and 5-pixel margins, so the inner panel is
        // 5+5*20+4*2+5 = 118 pixels tall.
        jPanelFilterLayout.setVerticalGroup(
                jPanelFilterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanelFilterLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanelFilterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(tTrackingLifeSpan1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel17, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelFilterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(tTrackingLifeSpan2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel18, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelFilterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(tTrackingLifeSpan3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel20, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelFilterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(tTrackingCriterium2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel31, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelFilterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabel32, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addComponent(cbTrackingFilterAssociationRelative, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
                );

        // The bordered panel fills this panel's width, up to Short.MAX_VALUE, but stays at its
        // preferred height, so any extra vertical space is left below it.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jPanelFilter, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jPanelFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                );
    }

    /**
     * Handler for the check box click; it only re-applies the enabled states.
     */
    private void cbTrackingFilterAssociationRelativeActionPerformed(ActionEvent evt) {
        refreshControls();
    }
}
