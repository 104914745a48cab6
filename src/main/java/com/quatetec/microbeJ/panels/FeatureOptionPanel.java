/*
 * Builds a Swing options panel for a feature's settings: profile, filter, boundary and six
 * per-channel factor and colour rows. It moves those values to and from a Property store under
 * fixed FEATURE_PROFILE_* keys. setParameters loads every control from the store, and
 * getParameters writes the same keys back, so the two form a round trip over one key set.
 * refreshControls enables or greys out controls from the Feature selected in the parent
 * FeaturePanel, the current filter choice and the thickness text, and reruns whenever the filter
 * combo fires. setFeature applies a feature's intersection default and shows or hides the channel
 * section. The six channel rows are reached through two parallel arrays, so index i in both arrays
 * and in the key suffix always names the same row.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.microbeJ.Feature;
import com.quatetec.microbeJ.FeatureField;
import com.quatetec.resultJ.ColorSelector;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;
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
import javax.swing.GroupLayout.Alignment;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

/**
 * Fills in the AbstractPanel hooks (setParameters, getParameters, refreshControls) for the profile
 * options and adds setFeature for feature-specific defaults and visibility.
 */
public class FeatureOptionPanel extends AbstractPanel {

    /**
     * Channel factor fields in row order: element i is the field labelled Channel i+1, and its
     * text is stored under FEATURE_PROFILE_CHANNEL_FACTOR_i; it holds six entries, matched one for
     * one with cChannel.
     */
    private final JTextField[] tChannel;
    /**
     * Channel colour selectors in the same row order as tChannel; element i feeds
     * FEATURE_PROFILE_CHANNEL_COLOR_i. Both arrays must keep the same length and order, or the
     * load and save loops pair a factor with the wrong colour or index past the end.
     */
    private final ColorSelector[] cChannel;
       
    
    /**
     * The parent is handed to AbstractPanel, and refreshControls later reads it back through the
     * inherited parent field to find the selected feature.
     */
    public FeatureOptionPanel(ParentPanel parent) {
        super(parent);
        // initComponents must run first because it creates the component fields. The two arrays
        // below copy the references held at that moment, so building them earlier would fill both
        // arrays with nulls.
        initComponents();
        tChannel = new JTextField[]{tChannel1, tChannel2, tChannel3, tChannel4, tChannel5, tChannel6};
        cChannel = new ColorSelector[]{colorChannel1, colorChannel2, colorChannel3, colorChannel4, colorChannel5, colorChannel6};
        // The combo models are installed after the form is built. The stored METHOD and FILTER
        // values are indexes into these lists, so reordering Geometry.getStatList(1) or
        // Geometry.FILTER_NAME changes what a saved index selects.
        cbStatMode.setModel(new DefaultComboBoxModel<String>(Geometry.getStatList(1)));
        cbFilterMode.setModel(new DefaultComboBoxModel<String>(Geometry.FILTER_NAME));
    }

    /**
     * Loads every control from props, using the fallback passed with each key when the key is
     * absent; a null props loads only those fallbacks, which resets the panel. Text values are
     * copied as text, so entries such as "auto" pass through unparsed. Several fallbacks differ
     * from the texts the form starts with (dilate, filter size, derivative and curvature), so a
     * newly built panel and one loaded from an empty store show different numbers.
     */
    @Override
    public void setParameters(Property props) {
        Property p = props == null ? new Property() : props;
        tResolution.setText(p.getS("FEATURE_PROFILE_RESOLUTION", "auto"));
        tThickness.setText(p.getS("FEATURE_PROFILE_THICKNESS", "auto"));
        tThicknessRatio.setText(p.getS("FEATURE_PROFILE_THICKNESS_RATIO", "1"));
        // JComboBox.setSelectedIndex throws IllegalArgumentException for an index below -1 or at
        // or beyond the list size, so a stored METHOD or FILTER index must fit the lists installed
        // in the constructor; -1 clears the selection.
        cbStatMode.setSelectedIndex(p.getI("FEATURE_PROFILE_METHOD", 0));
        // Setting the filter index fires the combo's action event, which reruns refreshControls;
        // the thickness text is already loaded by then, so the ratio field's state reflects the
        // new thickness. The fallback index 1 is above 0, so by default the filter size field ends
        // up enabled.
        cbFilterMode.setSelectedIndex(p.getI("FEATURE_PROFILE_FILTER", 1));
        tFilterSize.setText(p.getS("FEATURE_PROFILE_FILTER_SIZE", "2"));
        tDerivative.setText(p.getS("FEATURE_PROFILE_DERIVATIVE_DELTA", "2"));
        tCurvatureDelta.setText(p.getS("FEATURE_PROFILE_CURVATURE_DELTA", "2"));
        tDelta.setText(p.getS("FEATURE_PROFILE_DILATE", "0"));
        // Boundary falls back to checked and intersection to unchecked; setFeature may later
        // overwrite the intersection box with the feature's own default.
        cbBoundary.setSelected(p.getB("FEATURE_PROFILE_BOUNDARY", true));
        cbIntersection.setSelected(p.getB("FEATURE_PROFILE_INTERSECTION", false));
        
        // The loop bound comes from tChannel, and cChannel is indexed with the same i, which
        // relies on both arrays having six entries. For i = 2 the keys read are
        // FEATURE_PROFILE_CHANNEL_FACTOR_2 and FEATURE_PROFILE_CHANNEL_COLOR_2, and they fill the
        // row labelled Channel 3.
        for (int i = 0; i < tChannel.length; i++) {
            tChannel[i].setText(p.getS("FEATURE_PROFILE_CHANNEL_FACTOR_" + i, "1"));
            // A missing colour falls back to RJ.TRANSPARENT, and a missing factor to "1", which
            // matches the form's initial text.
            cChannel[i].setColor(p.getC("FEATURE_PROFILE_CHANNEL_COLOR_" + i, RJ.TRANSPARENT));
        }
    }

    /**
     * Writes the current state of every control into props under the same keys setParameters
     * reads, so a save followed by a load restores the panel. When props is null, a new Property
     * is created and only that object holds the values, so callers must keep the returned
     * reference. Text is saved raw with no validation, combo boxes as their selected index and
     * check boxes as booleans. Disabled or hidden controls are written too.
     */
    @Override
    public Property getParameters(Property props, int option) {
        Property p = props == null ? new Property() : props;
        p.set("FEATURE_PROFILE_RESOLUTION", tResolution.getText());
        p.set("FEATURE_PROFILE_THICKNESS", tThickness.getText());
        p.set("FEATURE_PROFILE_THICKNESS_RATIO", tThicknessRatio.getText());
        // getSelectedIndex returns -1 when nothing is selected. That value is stored as is, and on
        // reload setSelectedIndex(-1) clears the selection instead of throwing.
        p.set("FEATURE_PROFILE_METHOD", cbStatMode.getSelectedIndex());
        p.set("FEATURE_PROFILE_FILTER", cbFilterMode.getSelectedIndex());
        p.set("FEATURE_PROFILE_FILTER_SIZE", tFilterSize.getText());
        p.set("FEATURE_PROFILE_DERIVATIVE_DELTA", tDerivative.getText());
        // Dilate is written before curvature here, the reverse of setParameters; the order has no
        // effect because each value goes under its own key.
        p.set("FEATURE_PROFILE_DILATE", tDelta.getText());
        p.set("FEATURE_PROFILE_CURVATURE_DELTA", tCurvatureDelta.getText());        
        p.set("FEATURE_PROFILE_BOUNDARY", cbBoundary.isSelected());
        p.set("FEATURE_PROFILE_INTERSECTION", cbIntersection.isSelected());
        // This uses the same six-row pairing as the load loop, so the suffix i saved here matches
        // the suffix setParameters reads back for that row.
        for (int i=0; i<tChannel.length; i++) {
            p.set("FEATURE_PROFILE_CHANNEL_FACTOR_" + i, tChannel[i].getText());
            p.set("FEATURE_PROFILE_CHANNEL_COLOR_" + i, cChannel[i].getColor());
        }
        return p;
    }

    /**
     * Recomputes which controls are enabled. It is final and also runs from the filter combo's
     * action handler, so every filter selection, typed or set in code, reaches it. The conditions
     * differ by control: some combine this panel's isEnabled() with a feature flag, some use
     * isEnabled() alone, and the filter size and thickness ratio fields follow only other
     * controls' values.
     */
    @Override
    public final void refreshControls() {
        // The instanceof test means a parent of any other type, or a FeaturePanel with no selected
        // field, falls back to a new Feature instead of failing. The enabled states then come from
        // that Feature's own default flags.
        FeatureField field = parent instanceof FeaturePanel
                ? ((FeaturePanel) parent).getSelectedFeatureField() : null;
        Feature f = field != null ? field.getFeature() : new Feature();
        boolean hasDerivative = f.isDerivativeActive();
        boolean hasCurvature = f.isCurvatureActive();
        boolean hasProfile = f.isProfileActive();
        // Resolution, thickness and method need both an enabled panel and an active profile. Their
        // labels below follow the profile flag alone, so on a disabled panel with an active
        // profile the labels stay enabled while the inputs grey out.
        tResolution.setEnabled(isEnabled() && hasProfile);
        tThickness.setEnabled(isEnabled() && hasProfile);
        cbStatMode.setEnabled(isEnabled() && hasProfile);
        jLabel160.setEnabled(hasProfile);
        jLabel163.setEnabled(hasProfile);
        jLabel153.setEnabled(hasProfile);

        // Dilate, boundary and intersection depend only on this panel being enabled, not on any
        // feature flag.
        tDelta.setEnabled(isEnabled());
        // This first assignment to tCurvatureDelta is replaced further down by one that also
        // requires the curvature flag; only the later call decides its final state.
        tCurvatureDelta.setEnabled(isEnabled());
        cbBoundary.setEnabled(isEnabled());
        cbIntersection.setEnabled(isEnabled() );
        
        // The filter size field is enabled for any filter index above 0, whatever this panel's own
        // enabled state; index 0, or -1 with no selection, greys it out. Example: with the
        // fallback index 1 from setParameters, 1 > 0, so the field is enabled.
        tFilterSize.setEnabled(cbFilterMode.getSelectedIndex() > 0);

        // The derivative and curvature rows each follow their own feature flag, with the inputs
        // also gated on isEnabled() and the labels not.
        jLabel155.setEnabled(hasDerivative);
        tDerivative.setEnabled(isEnabled() && hasDerivative);
        jLabel159.setEnabled(hasCurvature);
        tCurvatureDelta.setEnabled(isEnabled() && hasCurvature);
        // The ratio field is usable only while the thickness text is exactly "auto" or "0". The
        // comparison is case-sensitive and untrimmed, so "Auto", " auto", "0.0" or "5" all disable
        // it. Calling equals on the literal keeps this from throwing if getText returns null.
        tThicknessRatio.setEnabled("auto".equals(tThickness.getText()) || "0".equals(tThickness.getText()));
    }
    
    
    /**
     * Applies a feature's settings to the form. The intersection box takes the feature's default,
     * overwriting any value setParameters loaded, so calling this after a load discards the stored
     * intersection. The channel header and channel rows show only when the feature's channels are
     * active; hidden rows keep their values, and getParameters still writes them. feature must not
     * be null, since it is dereferenced at once, and enabled states are not refreshed here.
     */
    public void setFeature(Feature feature) {
        cbIntersection.setSelected(feature.getDefaultIntersectionValue());        
        jPanel10.setVisible(feature.isChannelsActive());
        jPanel3.setVisible(feature.isChannelsActive());
    }
    
    
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Every component is created before any is configured, because the layout groups below
        // refer to all of them. The channel fields and colour selectors created here are the
        // objects the constructor then gathers into tChannel and cChannel.
        jPanel7 = new JPanel();
        jLabel132 = new JLabel();
        jPanel4 = new JPanel();
        jLabel160 = new JLabel();
        tResolution = new MicrobeJTextField();
        tThickness = new MicrobeJTextField();
        jLabel153 = new JLabel();
        cbStatMode = new MicrobeJComboBox<String>();
        jLabel163 = new JLabel();
        jLabel158 = new JLabel();
        cbBoundary = new MicrobeJCheckBox();
        tDelta = new MicrobeJTextField();
        jLabel157 = new JLabel();
        tThicknessRatio = new MicrobeJTextField();
        jPanel1 = new JPanel();
        jLabel162 = new JLabel();
        cbIntersection = new MicrobeJCheckBox();
        jPanel8 = new JPanel();
        jLabel133 = new JLabel();
        jPanel9 = new JPanel();
        jLabel134 = new JLabel();
        jPanel2 = new JPanel();
        jLabel154 = new JLabel();
        cbFilterMode = new MicrobeJComboBox<String>();
        tFilterSize = new MicrobeJTextField();
        tDerivative = new MicrobeJTextField();
        jLabel155 = new JLabel();
        jLabel159 = new JLabel();
        tCurvatureDelta = new MicrobeJTextField();
        jPanel10 = new JPanel();
        jLabel135 = new JLabel();
        jPanel3 = new JPanel();
        jLabel161 = new JLabel();
        tChannel1 = new MicrobeJTextField();
        colorChannel1 = new ColorSelector();
        jLabel169 = new JLabel();
        colorChannel2 = new ColorSelector();
        tChannel2 = new MicrobeJTextField();
        jLabel170 = new JLabel();
        colorChannel3 = new ColorSelector();
        tChannel3 = new MicrobeJTextField();
        jLabel171 = new JLabel();
        colorChannel4 = new ColorSelector();
        tChannel4 = new MicrobeJTextField();
        jLabel172 = new JLabel();
        colorChannel5 = new ColorSelector();
        tChannel5 = new MicrobeJTextField();
        jLabel173 = new JLabel();
        colorChannel6 = new ColorSelector();
        tChannel6 = new MicrobeJTextField();

        // Font style 1 is Font.BOLD and 0 is Font.PLAIN: section headers use bold 14 point, while
        // labels and fields use plain 10 point.
        jLabel132.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        jLabel132.setText("Profile");

        // jPanel7 is the bold "Profile" header strip. The same pattern repeats for the Filter,
        // Boundary and Channels headers: a single label after a 2-pixel lead gap, with a container
        // gap taking up the rest of the width.
        GroupLayout jPanel7Layout = new GroupLayout(jPanel7);
        jPanel7.setLayout(jPanel7Layout);
        jPanel7Layout.setHorizontalGroup(
            jPanel7Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel7Layout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addComponent(jLabel132, GroupLayout.PREFERRED_SIZE, 56, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel7Layout.setVerticalGroup(
            jPanel7Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel7Layout.createSequentialGroup()
                .addComponent(jLabel132, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2))
        );

        // jPanel4 holds the profile rows inside a light grey line border: resolution, thickness
        // with its ratio, method, then boundary with dilate.
        jPanel4.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabel160.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel160.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel160.setText("Resolution [p]:");

        tResolution.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tResolution.setHorizontalAlignment(JTextField.RIGHT);
        // These initial texts show until setParameters runs; "auto" here matches the setParameters
        // fallback for both resolution and thickness.
        tResolution.setText("auto");
        tResolution.setToolTipText("Set the resolution of the specified profile. Set \"auto\" to use the default resolution (1 p).");

        tThickness.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tThickness.setHorizontalAlignment(JTextField.RIGHT);
        tThickness.setText("auto");
        tThickness.setToolTipText("Set the thickness of the profile. When \"auto\" is specified, the tickness of the profil is defined by the max width of the cell weighed by the ratio.");

        jLabel153.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel153.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel153.setText("Method:");

        cbStatMode.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbStatMode.setToolTipText("");
        cbStatMode.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbStatModeActionPerformed(evt);
            }
        });

        jLabel163.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel163.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel163.setText("Thickness [p]:");

        jLabel158.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel158.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel158.setText("Boundary:");

        cbBoundary.setToolTipText("if enabled, only the pixels inside the cell boundary will be analyzed. Note that the boundary can be dilated.");
        cbBoundary.setHorizontalTextPosition(SwingConstants.RIGHT);
        cbBoundary.setMargin(new Insets(0, 0, 0, 0));

        tDelta.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tDelta.setHorizontalAlignment(JTextField.RIGHT);
        // The form starts dilate at "1", but setParameters falls back to "0" when
        // FEATURE_PROFILE_DILATE is missing.
        tDelta.setText("1");

        jLabel157.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel157.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel157.setText("Dilate [p]:");

        tThicknessRatio.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tThicknessRatio.setHorizontalAlignment(JTextField.RIGHT);
        tThicknessRatio.setText("1");
        tThicknessRatio.setToolTipText("Set the ratio. When \"auto\" is specified, the tickness of the profil is defined by the max width of the cell weighed by the ratio value [0-1].");

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // Horizontally, the label column is fixed at 80 pixels in every row. In the boundary row,
        // a stretchable related gap (preferred 45) pushes the dilate label and its 41-pixel field
        // to the right edge. In the thickness row, the thickness field is fixed at 74 pixels and
        // the ratio field takes the remaining width.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel4Layout.createSequentialGroup()
                        .addComponent(jLabel158, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(cbBoundary)
                        .addPreferredGap(ComponentPlacement.RELATED, 45, Short.MAX_VALUE)
                        .addComponent(jLabel157)
                        .addGap(2, 2, 2)
                        .addComponent(tDelta, GroupLayout.PREFERRED_SIZE, 41, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel4Layout.createSequentialGroup()
                        .addComponent(jLabel163, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(tThickness, GroupLayout.PREFERRED_SIZE, 74, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(tThicknessRatio))
                    .addGroup(jPanel4Layout.createSequentialGroup()
                        .addGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jLabel153, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel160, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                        .addGap(4, 4, 4)
                        .addGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(tResolution)
                            .addComponent(cbStatMode, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addGap(5, 5, 5))
        );
        // Vertically the four rows are fixed at 20 pixels, with 2-pixel gaps and 5-pixel padding
        // at top and bottom: 5+20+2+20+2+20+2+20+5 = 96 pixels inside the border.
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(tResolution, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel160, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(tThicknessRatio, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tThickness, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel163, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(cbStatMode, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel153, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabel157, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tDelta, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbBoundary, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel158, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );

        // jPanel1 holds only the intersection row, whose check box stretches to fill the width
        // after the 80-pixel label.
        jPanel1.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabel162.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel162.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel162.setText("Intersection:");

        cbIntersection.setToolTipText("if checked, the feature contour is restricted to the boundary  of the parent");
        cbIntersection.setMargin(new Insets(0, 0, 0, 0));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(jLabel162, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4)
                .addComponent(cbIntersection, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(5, 5, 5))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(cbIntersection, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel162, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );

        // jPanel8 is the "Boundary" header. In the outer stack it sits directly above jPanel1, the
        // intersection row, while the boundary check box itself lives in the profile box jPanel4.
        jLabel133.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        jLabel133.setText("Boundary");

        GroupLayout jPanel8Layout = new GroupLayout(jPanel8);
        jPanel8.setLayout(jPanel8Layout);
        jPanel8Layout.setHorizontalGroup(
            jPanel8Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel8Layout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addComponent(jLabel133, GroupLayout.PREFERRED_SIZE, 78, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel8Layout.setVerticalGroup(
            jPanel8Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel8Layout.createSequentialGroup()
                .addComponent(jLabel133, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2))
        );

        jLabel134.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        jLabel134.setText("Filter");

        GroupLayout jPanel9Layout = new GroupLayout(jPanel9);
        jPanel9.setLayout(jPanel9Layout);
        jPanel9Layout.setHorizontalGroup(
            jPanel9Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel9Layout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addComponent(jLabel134, GroupLayout.PREFERRED_SIZE, 56, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel9Layout.setVerticalGroup(
            jPanel9Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel9Layout.createSequentialGroup()
                .addComponent(jLabel134, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2))
        );

        // jPanel2 groups the filter, derivative and curvature rows. The filter combo is fixed at
        // 70 pixels, and the size field takes the rest of its row.
        jPanel2.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabel154.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel154.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel154.setText("Filter / size [p]:");

        cbFilterMode.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbFilterMode.setToolTipText("");
        // This listener is how the size field's enabled state follows the combo: each action event
        // calls refreshControls through cbFilterModeActionPerformed.
        cbFilterMode.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbFilterModeActionPerformed(evt);
            }
        });

        tFilterSize.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tFilterSize.setHorizontalAlignment(JTextField.RIGHT);
        // The form starts the filter size at "1", and the derivative and curvature steps below
        // also at "1"; setParameters falls back to "2" for all three when their keys are missing.
        tFilterSize.setText("1");
        tFilterSize.setToolTipText("Set the step used by the specified filter ");

        tDerivative.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tDerivative.setHorizontalAlignment(JTextField.RIGHT);
        tDerivative.setText("1");
        tDerivative.setToolTipText("Set the step in pixel used to compute the derivative of the profile");

        jLabel155.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel155.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel155.setText("Derivative [p]:");

        jLabel159.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel159.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel159.setText("Curvature [p]:");

        tCurvatureDelta.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tCurvatureDelta.setHorizontalAlignment(JTextField.RIGHT);
        tCurvatureDelta.setText("1");
        tCurvatureDelta.setToolTipText("Set the step in pixel used to compute the curvature along the profile");

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jLabel159, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(tCurvatureDelta))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jLabel155, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(tDerivative))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jLabel154, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(cbFilterMode, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(tFilterSize)))
                .addGap(5, 5, 5))
        );
        // Three fixed 20-pixel rows with 2-pixel gaps and 5-pixel padding give 5+20+2+20+2+20+5 =
        // 74 pixels inside the border.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(tFilterSize, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbFilterMode, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel154, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(tDerivative, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel155, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(tCurvatureDelta, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel159, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );

        jLabel135.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        jLabel135.setText("Channels");

        GroupLayout jPanel10Layout = new GroupLayout(jPanel10);
        jPanel10.setLayout(jPanel10Layout);
        jPanel10Layout.setHorizontalGroup(
            jPanel10Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel10Layout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addComponent(jLabel135, GroupLayout.PREFERRED_SIZE, 78, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel10Layout.setVerticalGroup(
            jPanel10Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel10Layout.createSequentialGroup()
                .addComponent(jLabel135, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2))
        );

        // jPanel3 holds six identical rows, each an 80-pixel label, a 20-pixel colour selector and
        // a factor field that takes the remaining width. The row labelled Channel n uses
        // colorChannel n and tChannel n, which the constructor stores at index n-1.
        jPanel3.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabel161.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel161.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel161.setText("Channel 1:");

        // Each channel factor starts at "1", the same value setParameters uses when
        // FEATURE_PROFILE_CHANNEL_FACTOR_i is missing.
        tChannel1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tChannel1.setHorizontalAlignment(JTextField.RIGHT);
        tChannel1.setText("1");
        tChannel1.setToolTipText("Set the resolution of the specified profile. Set \"auto\" to use the default resolution (1 p).");

        jLabel169.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel169.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel169.setText("Channel 2:");

        tChannel2.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tChannel2.setHorizontalAlignment(JTextField.RIGHT);
        tChannel2.setText("1");
        tChannel2.setToolTipText("Set the resolution of the specified profile. Set \"auto\" to use the default resolution (1 p).");

        jLabel170.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel170.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel170.setText("Channel 3:");

        tChannel3.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tChannel3.setHorizontalAlignment(JTextField.RIGHT);
        tChannel3.setText("1");
        tChannel3.setToolTipText("Set the resolution of the specified profile. Set \"auto\" to use the default resolution (1 p).");

        jLabel171.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel171.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel171.setText("Channel 4:");

        tChannel4.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tChannel4.setHorizontalAlignment(JTextField.RIGHT);
        tChannel4.setText("1");
        tChannel4.setToolTipText("Set the resolution of the specified profile. Set \"auto\" to use the default resolution (1 p).");

        jLabel172.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel172.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel172.setText("Channel 5:");

        tChannel5.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tChannel5.setHorizontalAlignment(JTextField.RIGHT);
        tChannel5.setText("1");
        tChannel5.setToolTipText("Set the resolution of the specified profile. Set \"auto\" to use the default resolution (1 p).");

        jLabel173.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel173.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel173.setText("Channel 6:");

        tChannel6.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tChannel6.setHorizontalAlignment(JTextField.RIGHT);
        tChannel6.setText("1");
        tChannel6.setToolTipText("Set the resolution of the specified profile. Set \"auto\" to use the default resolution (1 p).");

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        // Rows are listed here from Channel 6 up to Channel 1, but a horizontal group only sets
        // widths. The top-to-bottom order comes from the vertical group below, which runs from
        // Channel 1 to Channel 6.
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(jLabel173, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(colorChannel6, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(tChannel6))
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(jLabel172, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(colorChannel5, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(tChannel5))
                    .addGroup(Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
                        .addComponent(jLabel171, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(colorChannel4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(tChannel4))
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(jLabel170, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(colorChannel3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(tChannel3))
                    .addGroup(Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
                        .addComponent(jLabel169, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(colorChannel2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(tChannel2))
                    .addGroup(Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
                        .addComponent(jLabel161, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(colorChannel1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(tChannel1)))
                .addGap(5, 5, 5))
        );
        // Unlike the other boxes, this one ends with a 2-pixel gap instead of 5. Six 20-pixel
        // rows, five 2-pixel gaps, 5 on top and 2 at the bottom give 5+120+10+2 = 137 pixels
        // preferred height.
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabel161, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(colorChannel1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tChannel1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabel169, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(colorChannel2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tChannel2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabel170, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(colorChannel3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tChannel3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabel171, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(colorChannel4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tChannel4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabel172, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(colorChannel5, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tChannel5, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabel173, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(colorChannel6, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tChannel6, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2))
        );

        // The outer layout stretches all eight boxes to the full width, less a 5-pixel margin on
        // each side.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel8, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel7, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel9, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel10, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel3, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(5, 5, 5))
        );
        // From top to bottom the stack is: Profile header, profile box, Filter header, filter box,
        // Boundary header, intersection box, Channels header and channel box. Each keeps its
        // preferred height except jPanel3, whose Short.MAX_VALUE maximum lets the channel rows
        // take any extra height. GroupLayout honours visibility by default, so hiding jPanel10 and
        // jPanel3 in setFeature drops their space while the fixed gaps stay.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(jPanel7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(jPanel10, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(5, 5, 5))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * JComboBox fires an action event on every setSelectedIndex call as well as on user choice, so
     * both setParameters and the user reach refreshControls through this handler.
     */
    private void cbFilterModeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbFilterModeActionPerformed
        refreshControls();
    }//GEN-LAST:event_cbFilterModeActionPerformed

    private void cbStatModeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbStatModeActionPerformed
    }//GEN-LAST:event_cbStatModeActionPerformed


    // Variables declaration//GEN-BEGIN:variables
    private JCheckBox cbBoundary;
    /**
     * Its selected index is both the saved FEATURE_PROFILE_FILTER value and the switch that
     * enables tFilterSize.
     */
    private JComboBox<String> cbFilterMode;
    private JCheckBox cbIntersection;
    private JComboBox<String> cbStatMode;
    private ColorSelector colorChannel1;
    private ColorSelector colorChannel2;
    private ColorSelector colorChannel3;
    private ColorSelector colorChannel4;
    private ColorSelector colorChannel5;
    private ColorSelector colorChannel6;
    private JLabel jLabel132;
    private JLabel jLabel133;
    private JLabel jLabel134;
    private JLabel jLabel135;
    private JLabel jLabel153;
    private JLabel jLabel154;
    private JLabel jLabel155;
    private JLabel jLabel157;
    private JLabel jLabel158;
    private JLabel jLabel159;
    private JLabel jLabel160;
    private JLabel jLabel161;
    private JLabel jLabel162;
    private JLabel jLabel163;
    private JLabel jLabel169;
    private JLabel jLabel170;
    private JLabel jLabel171;
    private JLabel jLabel172;
    private JLabel jLabel173;
    private JPanel jPanel1;
    private JPanel jPanel10;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel7;
    private JPanel jPanel8;
    private JPanel jPanel9;
    private JTextField tChannel1;
    private JTextField tChannel2;
    private JTextField tChannel3;
    private JTextField tChannel4;
    private JTextField tChannel5;
    private JTextField tChannel6;
    private JTextField tCurvatureDelta;
    /**
     * Holds the dilate value, saved under FEATURE_PROFILE_DILATE; enabled whenever the panel is.
     */
    private JTextField tDelta;
    private JTextField tDerivative;
    private JTextField tFilterSize;
    private JTextField tResolution;
    /**
     * Its exact text decides whether tThicknessRatio is enabled on each refresh.
     */
    private JTextField tThickness;
    /**
     * Saved under FEATURE_PROFILE_THICKNESS_RATIO and enabled only while tThickness reads "auto"
     * or "0".
     */
    private JTextField tThicknessRatio;
    // End of variables declaration//GEN-END:variables
}
