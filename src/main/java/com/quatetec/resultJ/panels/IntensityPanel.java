/*
 * Builds a Swing form for intensity-measurement options and moves its values to and from Property
 * objects. On the left are numeric fields for signal z-score, resolution and dilation; on the
 * right is a scrollable column of check boxes for raw pixels, correlation, ratio, sections (with
 * membrane thickness, mode and color) and texture. setParameters fills the controls from a
 * Property, or from per-key defaults, and then calls refreshControls. getParameters writes the
 * same keys back from the controls. refreshControls works out which controls are enabled from a
 * chain of check boxes and, for a SectionContainerPanel parent, shows only the section choices
 * that parent reports as active.
 */
package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.ColorSelector;
import com.quatetec.resultJ.GLCMtexture;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.ui.MicrobeJCheckBox;
import com.quatetec.resultJ.ui.MicrobeJComboBox;
import com.quatetec.resultJ.ui.MicrobeJScrollPane;
import com.quatetec.resultJ.ui.MicrobeJTextField;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

/**
 * The Swing controls are the panel's only state, and Property is the exchange format.
 * setParameters and getParameters use the same key names, so reading values out and then loading
 * them back restores the same selections.
 */
public class IntensityPanel extends AbstractPanel {

    /**
     * Typed alias for cbColor20, which initComponents creates as a ColorSelector but declares as a
     * JButton. All reads and writes of the membrane color go through this field.
     */
    private final ColorSelector color;

    /**
     * Delegates with poles set to false. The Section check box therefore starts hidden, and
     * getParameters reports SIGNAL_REGION as false until setPanelSectionVisible(true) is called.
     */
    public IntensityPanel(AbstractPanel parent) {
        this(parent, false);
    }

    /**
     * The poles flag only sets the initial visibility of the Section check box; the rest of the
     * setup is the same for both constructors.
     */
    public IntensityPanel(ParentPanel parent, boolean poles) {
        super(parent);
        // Must run first, because every control field is null until initComponents creates it and
        // each of the following lines dereferences one.
        initComponents();
        // The angle list comes from GLCMtexture.ANGLE_PHI. Only the selected index is saved under
        // SIGNAL_TEXTURE_ANGLE, so a saved value is read back as a position in this array.
        cbTextureAngle.setModel(new DefaultComboBoxModel<>(GLCMtexture.ANGLE_PHI));
        // Index 0 is Inward and index 1 is Outward. SIGNAL_REGION_MEMBRANE_MODE holds the index,
        // not the text.
        cbMembraneMode.setModel(new DefaultComboBoxModel<>(new String[]{"Inward", "Outward"}));
        // Ratio stays hidden and refreshControls disables it in every case. Its selection is still
        // loaded from SIGNAL_RATIO and written back to it.
        cbSignalRatio.setVisible(false);
        cbSignalCorrelation.setVisible(true);
        // The three labels in front of the membrane rows show the same icon and have no text of
        // their own.
        jLabel2.setIcon(RJ.getIcon("option"));
        jLabel3.setIcon(RJ.getIcon("option"));
        jLabel4.setIcon(RJ.getIcon("option"));
        // The cast succeeds because initComponents assigned a ColorSelector instance to cbColor20.
        color = (ColorSelector) cbColor20;
        setPanelSectionVisible(poles);
        // The membrane sub-panel starts hidden. The first refreshControls call shows it again if
        // Peripheral / Internal is selected.
        jPanel3.setVisible(false);
        
        // Texture
        cbTexture.setVisible(false);
        // Nothing in this class shows the texture check box or panel again. Their values still
        // round-trip through the SIGNAL_TEXTURE keys, and refreshControls still updates their
        // enabled state.
        jPanelTexture.setVisible(false);
    }

    @Override
    public void setParameters(Property p) {
        // A null argument is replaced by an empty Property, so every control takes the default
        // given in its getter call: for example zscore "2", resolution "1", dilate "0" and
        // membrane thickness "0.5".
        p = (p == null ? new Property() : p);
        // Text-field values are copied as strings, and nothing here checks that the stored text
        // parses as a number.
        tThresholdSignal.setText(p.getS("SIGNAL_ZSCORE", "2"));
        tResolutionSignal.setText(p.getS("SIGNAL_RESOLUTION", "1"));
        tDilateSignal.setText(p.getS("SIGNAL_DILATE", "0"));
        cbSignalRatio.setSelected(p.getB("SIGNAL_RATIO", true));
        cbSignalCorrelation.setSelected(p.getB("SIGNAL_CORRELATION", false));
        // Restores the selection even when the box is hidden. getParameters still writes false for
        // SIGNAL_REGION while it stays hidden.
        cbSignalSection.setSelected(p.getB("SIGNAL_REGION", false));
        cbSignalPixel.setSelected(p.getB("SIGNAL_RAW", false));
        cbOptions.setSelected(p.getB("SIGNAL_OPTIONS", true));
        cbSection1.setSelected(p.getB("SIGNAL_REGION_POLE", false));
        cbSection2.setSelected(p.getB("SIGNAL_REGION_HALF", false));
        cbSection3.setSelected(p.getB("SIGNAL_REGION_SIDE", false));
        cbSection5.setSelected(p.getB("SIGNAL_REGION_INTERSECTION", false));
        cbSection4.setSelected(p.getB("SIGNAL_REGION_MEMBRANE", false));
        cbSection6.setSelected(p.getB("SIGNAL_REGION_BODY", false));
        tMembraneThickness.setText(p.getS("SIGNAL_REGION_MEMBRANE_THICKNESS", "0.5"));
        // JComboBox.setSelectedIndex throws IllegalArgumentException for an index below -1 or at
        // or past the list size. A stored mode other than -1, 0 or 1 therefore fails here, and the
        // texture angle index is subject to the same rule against the length of ANGLE_PHI.
        cbMembraneMode.setSelectedIndex(p.getI("SIGNAL_REGION_MEMBRANE_MODE", 0));
        cbTexture.setSelected(p.getB("SIGNAL_TEXTURE", false));
        tTextureStep.setText(p.getS("SIGNAL_TEXTURE_STEP", "1"));
        cbTextureAngle.setSelectedIndex(p.getI("SIGNAL_TEXTURE_ANGLE", 0));
        cbTextureSymetry.setSelected(p.getB("SIGNAL_TEXTURE_SYMETRY", false));
        cbTextureScaling.setSelected(p.getB("SIGNAL_TEXTURE_SCALING", true));
        // When COLOR_MEMBRANE is absent the default is black with alpha 0, which is fully
        // transparent.
        color.setColor(p.getC("COLOR_MEMBRANE", new Color(0, 0, 0, 0)));
        // Needed because JCheckBox.setSelected does not fire action listeners. Without this call
        // the enabled and visible states would still reflect the selections from before the load.
        refreshControls();
    }

    /**
     * Final because the constructor calls it, so no subclass override can run during construction.
     * The visibility it sets also gates SIGNAL_REGION in getParameters.
     */
    public final void setPanelSectionVisible(boolean b) {
        cbSignalSection.setVisible(b);
    }

    /**
     * Hides the section choices the parent reports as unavailable: s1234 drives Poles, Halves,
     * Sides and Body, s5 drives Intersection, and s drives Peripheral / Internal together with its
     * icon label. It only controls visibility, not selection or enabled state.
     */
    private void setSectionActive(boolean s1234, boolean s5, boolean s) {
        cbSection1.setVisible(s1234);
        cbSection2.setVisible(s1234);
        cbSection3.setVisible(s1234);
        cbSection5.setVisible(s5);
        cbSection6.setVisible(s1234);
        jLabel2.setVisible(s);
        cbSection4.setVisible(s);
        // Recomputes the membrane sub-panel so it stays hidden when the contour section is
        // inactive, even if Peripheral / Internal is still checked. For example, s false with
        // cbSection4 checked leaves jPanel3 hidden.
        jPanel3.setVisible(s && cbSection4.isSelected());
    }

    @Override
    public void setUnit(String unit) {
        // Replaces the initial "Thick[p]:" text, so for unit "µm" the label reads "Thick. [µm]:".
        // Only this label follows the unit; the resolution, dilate and step labels keep their
        // pixel markers.
        jLabel171.setText("Thick. [" + unit + "]:");
    }

    @Override
    public Property getParameters(Property p, int nAAs) {
        // A null argument gets a new Property. The given or new object is filled and returned, so
        // callers can chain several panels into one Property.
        p = (p == null ? new Property() : p);
        // Raw field text is stored unparsed, so invalid or empty text is passed on as it stands.
        p.set("SIGNAL_ZSCORE", tThresholdSignal.getText());
        p.set("SIGNAL_RESOLUTION", tResolutionSignal.getText());
        p.set("SIGNAL_DILATE", tDilateSignal.getText());
        p.set("SIGNAL_RATIO", cbSignalRatio.isSelected());
        p.set("SIGNAL_CORRELATION", cbSignalCorrelation.isSelected());
        // Both conditions are needed. A panel built with poles false writes false here even if a
        // loaded Property set SIGNAL_REGION true and the hidden box is still checked.
        p.set("SIGNAL_REGION", cbSignalSection.isSelected() && cbSignalSection.isVisible());
        // The individual section flags are written from the selection alone, whether or not
        // setSectionActive hid the box or Section is unchecked, so a hidden but checked box still
        // writes true.
        p.set("SIGNAL_REGION_POLE", cbSection1.isSelected());
        p.set("SIGNAL_REGION_HALF", cbSection2.isSelected());
        p.set("SIGNAL_REGION_SIDE", cbSection3.isSelected());
        p.set("SIGNAL_REGION_MEMBRANE", cbSection4.isSelected());
        p.set("SIGNAL_REGION_INTERSECTION", cbSection5.isSelected());
        p.set("SIGNAL_REGION_BODY", cbSection6.isSelected());
        p.set("SIGNAL_RAW", cbSignalPixel.isSelected());
        p.set("SIGNAL_OPTIONS", cbOptions.isSelected());
        p.set("SIGNAL_REGION_MEMBRANE_THICKNESS", tMembraneThickness.getText());
        // Stored as an index: 0 for Inward and 1 for Outward, matching the model set in the
        // constructor.
        p.set("SIGNAL_REGION_MEMBRANE_MODE", cbMembraneMode.getSelectedIndex());
        // The color is read through the ColorSelector alias, not through the JButton field.
        p.set("COLOR_MEMBRANE", color.getColor());
        p.set("SIGNAL_TEXTURE", cbTexture.isSelected());
        p.set("SIGNAL_TEXTURE_STEP", tTextureStep.getText());
        p.set("SIGNAL_TEXTURE_ANGLE", cbTextureAngle.getSelectedIndex());
        p.set("SIGNAL_TEXTURE_SYMETRY", cbTextureSymetry.isSelected());
        p.set("SIGNAL_TEXTURE_SCALING", cbTextureScaling.isSelected());
        return p;
    }

    @Override
    public final void refreshControls() {
        tThresholdSignal.setEnabled(isEnabled());
        tResolutionSignal.setEnabled(isEnabled());
        tDilateSignal.setEnabled(isEnabled());
        cbOptions.setEnabled(isEnabled());
        // Ratio is disabled in every case, whatever the other selections are.
        cbSignalRatio.setEnabled(false);
        cbSignalCorrelation.setEnabled(isEnabled() && cbOptions.isSelected());
        cbSignalPixel.setEnabled(isEnabled() && cbOptions.isSelected());
        cbSignalSection.setEnabled(isEnabled() && cbOptions.isSelected());
        // Visibility of the section sub-panel follows only the Section check box, not the enabled
        // chain. With Options unchecked the sub-panel can still be shown, with its boxes disabled.
        jPanelSection.setVisible(cbSignalSection.isSelected());
        // Poles, Halves, Sides and Peripheral / Internal need all three conditions. Intersection
        // and Body are not enabled or disabled here.
        cbSection1.setEnabled(isEnabled() && cbOptions.isSelected() && cbSignalSection.isSelected());
        cbSection2.setEnabled(isEnabled() && cbOptions.isSelected() && cbSignalSection.isSelected());
        cbSection3.setEnabled(isEnabled() && cbOptions.isSelected() && cbSignalSection.isSelected());
        cbSection4.setEnabled(isEnabled() && cbOptions.isSelected() && cbSignalSection.isSelected());
        // When the parent is a SectionContainerPanel, setSectionActive overrides this at the end
        // of the method. Making that call last is what lets the parent's contour setting win over
        // the selection alone.
        jPanel3.setVisible(cbSection4.isSelected());
        // Example: panel enabled, Options and Section checked, Peripheral / Internal unchecked
        // gives a disabled thickness field, mode box and color button.
        tMembraneThickness.setEnabled(isEnabled() && cbOptions.isSelected() && cbSignalSection.isSelected() && cbSection4.isSelected());
        cbMembraneMode.setEnabled(isEnabled() && cbOptions.isSelected() && cbSignalSection.isSelected() && cbSection4.isSelected());
        color.setEnabled(isEnabled() && cbOptions.isSelected() && cbSignalSection.isSelected() && cbSection4.isSelected());
        cbTexture.setEnabled(isEnabled() && cbOptions.isSelected());
        // The texture sub-controls need Texture checked. Texture itself needs only Options and the
        // panel's enabled state.
        tTextureStep.setEnabled(isEnabled() && cbOptions.isSelected() && cbTexture.isSelected());
        cbTextureAngle.setEnabled(isEnabled() && cbOptions.isSelected() && cbTexture.isSelected());
        cbTextureSymetry.setEnabled(isEnabled() && cbOptions.isSelected() && cbTexture.isSelected());
        cbTextureScaling.setEnabled(isEnabled() && cbOptions.isSelected() && cbTexture.isSelected());
        // Any other parent type leaves section visibility as setPanelSectionVisible and the lines
        // above left it.
        if (parent instanceof SectionContainerPanel) {
            setSectionActive(((SectionContainerPanel)parent).isSectionBacteriaActive(), ((SectionContainerPanel)parent).isSectionAssociationActive(), ((SectionContainerPanel)parent).isSectionContourActive());
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Every control is created before any is configured, because the GroupLayout calls below
        // refer to them all.
        jLabel1 = new JLabel();
        jPanelSignal1 = new JPanel();
        jLabel147 = new JLabel();
        // The pattern string passed to MicrobeJTextField is a regular expression: an optional
        // minus, at least one digit, an optional dot, then more digits. "-2.5" and "3." match,
        // ".5" does not. The thickness and step fields get no pattern.
        tThresholdSignal = new MicrobeJTextField("[-]{0,1}[0-9]+[.]{0,1}[0-9]*");
        jLabel150 = new JLabel();
        tResolutionSignal = new MicrobeJTextField("[-]{0,1}[0-9]+[.]{0,1}[0-9]*");
        jLabel170 = new JLabel();
        tDilateSignal = new MicrobeJTextField("[-]{0,1}[0-9]+[.]{0,1}[0-9]*");
        jPanel2 = new JPanel();
        jScrollPane1 = new MicrobeJScrollPane();
        jPanel1 = new JPanel();
        cbOptions = new MicrobeJCheckBox();
        cbSignalSection = new MicrobeJCheckBox();
        cbSignalPixel = new MicrobeJCheckBox();
        cbSignalCorrelation = new MicrobeJCheckBox();
        cbSignalRatio = new MicrobeJCheckBox();
        jPanelSection = new JPanel();
        cbSection1 = new MicrobeJCheckBox();
        cbSection2 = new MicrobeJCheckBox();
        cbSection3 = new MicrobeJCheckBox();
        cbSection5 = new MicrobeJCheckBox();
        cbSection4 = new MicrobeJCheckBox();
        jPanel3 = new JPanel();
        jLabel2 = new JLabel();
        jLabel171 = new JLabel();
        tMembraneThickness = new MicrobeJTextField();
        jLabel3 = new JLabel();
        jLabel172 = new JLabel();
        cbMembraneMode = new MicrobeJComboBox<String>();
        // Created as a ColorSelector so the constructor's cast succeeds; the declared field type
        // is only JButton.
        cbColor20 = new ColorSelector();
        jLabelArea18 = new JLabel();
        jLabel4 = new JLabel();
        cbSection6 = new MicrobeJCheckBox();
        cbTexture = new MicrobeJCheckBox();
        jPanelTexture = new JPanel();
        jLabel173 = new JLabel();
        tTextureStep = new MicrobeJTextField();
        jLabel174 = new JLabel();
        cbTextureAngle = new MicrobeJComboBox<String>();
        jLabel175 = new JLabel();
        cbTextureSymetry = new MicrobeJCheckBox();
        jLabel176 = new JLabel();
        cbTextureScaling = new MicrobeJCheckBox();

        // Style 1 is Font.BOLD and style 0 is Font.PLAIN.
        jLabel1.setFont(new Font("Tahoma", 1, 14));
        jLabel1.setText("Intensity");

        jPanelSignal1.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabel147.setFont(new Font("Tahoma", 0, 10));
        jLabel147.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel147.setText("Signal [zscore]:");

        tThresholdSignal.setFont(new Font("Tahoma", 0, 10));
        tThresholdSignal.setHorizontalAlignment(SwingConstants.RIGHT);
        // This initial text lasts only until setParameters runs, where the default for
        // SIGNAL_ZSCORE is "2".
        tThresholdSignal.setText("0");
        tThresholdSignal.setToolTipText("Defines if the average gray value measured within the particle boundary is significantly different (or not) from the background signal. Becomes true when the unsigned sigma distance (z=|(µ_particle-µ_background)/?_background |  ) is higher than the value specified is this field. The background signal is measured with the reciprocal binary mask used to detect the particles");

        jLabel150.setFont(new Font("Tahoma", 0, 10));
        jLabel150.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel150.setText("Resolution [p]:");

        tResolutionSignal.setFont(new Font("Tahoma", 0, 10));
        tResolutionSignal.setHorizontalAlignment(SwingConstants.RIGHT);
        tResolutionSignal.setText("1");
        tResolutionSignal.setToolTipText("The resolution in pixels (1/scale factor) used to resample the selected image before measuring the gray values of all the pixels inside the particle contour (see Figure 8). Note that a value of 1 will keep the actual resolution of the selected image");

        jLabel170.setFont(new Font("Tahoma", 0, 10));
        jLabel170.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel170.setText("Dilate [p]:");

        tDilateSignal.setFont(new Font("Tahoma", 0, 10));
        tDilateSignal.setHorizontalAlignment(SwingConstants.RIGHT);
        tDilateSignal.setText("0");
        tDilateSignal.setToolTipText("");

        // Each row pairs a 70-pixel label with a 70-pixel field, with 5-pixel margins on both
        // sides.
        GroupLayout jPanelSignal1Layout = new GroupLayout(jPanelSignal1);
        jPanelSignal1.setLayout(jPanelSignal1Layout);
        jPanelSignal1Layout.setHorizontalGroup(
            jPanelSignal1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelSignal1Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanelSignal1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelSignal1Layout.createSequentialGroup()
                        .addComponent(jLabel170, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(tDilateSignal, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelSignal1Layout.createSequentialGroup()
                        .addComponent(jLabel147, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(tThresholdSignal, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelSignal1Layout.createSequentialGroup()
                        .addComponent(jLabel150, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(tResolutionSignal, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)))
                .addGap(5, 5, 5))
        );
        // The rows stack Resolution, Dilate, then zscore from top to bottom. The order of the
        // horizontal groups does not affect this.
        jPanelSignal1Layout.setVerticalGroup(
            jPanelSignal1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelSignal1Layout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addGroup(jPanelSignal1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel150, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tResolutionSignal, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelSignal1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(tDilateSignal, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel170, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelSignal1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(tThresholdSignal, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel147, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );

        // jPanel2 holds no components. Its layout only reserves a growable gap of 112 preferred
        // pixels, which fills the left column under the signal fields.
        jPanel2.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 0, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 112, Short.MAX_VALUE)
        );

        jScrollPane1.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        // Only a vertical scroll bar can appear for the option column.
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        cbOptions.setFont(new Font("Tahoma", 1, 12));
        cbOptions.setText("Options");
        cbOptions.setToolTipText("If checked, sets the options to be applied on the detected particles");
        cbOptions.setMargin(new Insets(0, 0, 0, 0));
        // Options, Section, Poles, Peripheral / Internal, the membrane mode and the texture
        // controls register listeners. Raw Pixels, Correlation, Ratio, Halves, Sides, Intersection
        // and Body do not, so toggling those changes no other control.
        cbOptions.addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbOptionsActionPerformed(evt);
            }
        });

        cbSignalSection.setFont(new Font("Tahoma", 1, 11));
        cbSignalSection.setForeground(new Color(102, 102, 102));
        cbSignalSection.setText("Section");
        cbSignalSection.setToolTipText("");
        cbSignalSection.setMargin(new Insets(0, 0, 0, 0));
        // Section must rerun refreshControls, because it gates both the section sub-panel's
        // visibility and the enabled state of its boxes.
        cbSignalSection.addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbSignalSectionActionPerformed(evt);
            }
        });

        cbSignalPixel.setFont(new Font("Tahoma", 1, 11));
        cbSignalPixel.setForeground(new Color(102, 102, 102));
        cbSignalPixel.setText("Raw Pixels");
        cbSignalPixel.setToolTipText("If checked, pixel values measured within the particle boundary are recorded in the Results table ");
        cbSignalPixel.setMargin(new Insets(0, 0, 0, 0));

        cbSignalCorrelation.setFont(new Font("Tahoma", 1, 11));
        cbSignalCorrelation.setForeground(new Color(102, 102, 102));
        cbSignalCorrelation.setText("Correlation");
        cbSignalCorrelation.setToolTipText("If checked, pixel values measured within the particle boundary are recorded in the Results table ");
        cbSignalCorrelation.setMargin(new Insets(0, 0, 0, 0));

        cbSignalRatio.setFont(new Font("Tahoma", 1, 11));
        cbSignalRatio.setForeground(new Color(102, 102, 102));
        cbSignalRatio.setText("Ratio");
        cbSignalRatio.setToolTipText("If checked, pixel values measured within the particle boundary are recorded in the Results table ");
        cbSignalRatio.setMargin(new Insets(0, 0, 0, 0));

        // jPanelSection holds the individual section boxes and is shown or hidden as a whole by
        // refreshControls.
        jPanelSection.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        cbSection1.setFont(new Font("Tahoma", 0, 10));
        cbSection1.setForeground(new Color(102, 102, 102));
        cbSection1.setText("Poles");
        cbSection1.setToolTipText("");
        cbSection1.setMargin(new Insets(0, 0, 0, 0));
        cbSection1.addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbSection1ActionPerformed(evt);
            }
        });

        cbSection2.setFont(new Font("Tahoma", 0, 10));
        cbSection2.setForeground(new Color(102, 102, 102));
        cbSection2.setText("Halves");
        cbSection2.setToolTipText("");
        cbSection2.setMargin(new Insets(0, 0, 0, 0));

        cbSection3.setFont(new Font("Tahoma", 0, 10));
        cbSection3.setForeground(new Color(102, 102, 102));
        cbSection3.setText("Sides");
        cbSection3.setToolTipText("");
        cbSection3.setMargin(new Insets(0, 0, 0, 0));

        cbSection5.setFont(new Font("Tahoma", 0, 10));
        cbSection5.setForeground(new Color(102, 102, 102));
        cbSection5.setText("Intersection");
        cbSection5.setToolTipText("");
        cbSection5.setMargin(new Insets(0, 0, 0, 0));

        cbSection4.setFont(new Font("Tahoma", 0, 10));
        cbSection4.setForeground(new Color(102, 102, 102));
        cbSection4.setText("Peripheral / Internal");
        cbSection4.setToolTipText("");
        cbSection4.setMargin(new Insets(0, 0, 0, 0));
        // This is the only section box whose listener drives the membrane sub-panel, through
        // refreshControls.
        cbSection4.addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbSection4ActionPerformed(evt);
            }
        });

        jLabel171.setFont(new Font("Tahoma", 0, 10));
        jLabel171.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel171.setText("Thick[p]:");

        tMembraneThickness.setFont(new Font("Tahoma", 0, 10));
        tMembraneThickness.setHorizontalAlignment(SwingConstants.RIGHT);
        tMembraneThickness.setText("1");
        tMembraneThickness.setToolTipText("The resolution in pixels (1/scale factor) used to resample the selected image before measuring the gray values of all the pixels inside the particle contour (see Figure 8). Note that a value of 1 will keep the actual resolution of the selected image");

        jLabel172.setFont(new Font("Tahoma", 0, 10));
        jLabel172.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel172.setText("Mode:");

        // The model is empty at this point and is set in the constructor after initComponents
        // returns.
        cbMembraneMode.setFont(new Font("Tahoma", 0, 10));
        cbMembraneMode.addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbMembraneModeActionPerformed(evt);
            }
        });

        cbColor20.setMargin(new Insets(0, 0, 0, 0));

        jLabelArea18.setFont(new Font("Tahoma", 0, 10));
        jLabelArea18.setHorizontalAlignment(SwingConstants.LEFT);
        jLabelArea18.setText("Color:");

        // jPanel3 has three rows: icon and Thick label with the thickness field, icon and Mode
        // label with the mode box, and icon and Color label with the 25-pixel color button.
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(jLabel171, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(jLabel172, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)))
                .addGap(2, 2, 2)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbMembraneMode, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tMembraneThickness, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)))
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(jLabelArea18, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(cbColor20, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel171, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tMembraneThickness, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel172, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbMembraneMode, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelArea18, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbColor20, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2))
        );

        cbSection6.setFont(new Font("Tahoma", 0, 10));
        cbSection6.setForeground(new Color(102, 102, 102));
        cbSection6.setText("Body");
        cbSection6.setToolTipText("");
        cbSection6.setMargin(new Insets(0, 0, 0, 0));

        // Vertical order is Poles, Halves, Sides, Body, Intersection, Peripheral / Internal, then
        // the membrane sub-panel indented by 10 pixels. GroupLayout by default treats invisible
        // components as absent, so boxes hidden by setSectionActive leave no gap.
        GroupLayout jPanelSectionLayout = new GroupLayout(jPanelSection);
        jPanelSection.setLayout(jPanelSectionLayout);
        jPanelSectionLayout.setHorizontalGroup(
            jPanelSectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelSectionLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanelSectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbSection3, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbSection1, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbSection2, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanelSectionLayout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addComponent(cbSection5, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbSection4, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbSection6, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanelSectionLayout.setVerticalGroup(
            jPanelSectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelSectionLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(cbSection1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(cbSection2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(cbSection3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(cbSection6, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(cbSection5, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(cbSection4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(5, 5, 5))
        );

        cbTexture.setFont(new Font("Tahoma", 1, 11));
        cbTexture.setForeground(new Color(102, 102, 102));
        cbTexture.setText("Texture");
        cbTexture.setToolTipText("");
        cbTexture.setMargin(new Insets(0, 0, 0, 0));
        // The listener reruns refreshControls so the step, angle, symmetry and scaling controls
        // follow the Texture check box.
        cbTexture.addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbTextureActionPerformed(evt);
            }
        });

        jPanelTexture.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabel173.setFont(new Font("Tahoma", 0, 10));
        jLabel173.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel173.setText("Step [p]:");

        tTextureStep.setFont(new Font("Tahoma", 0, 10));
        tTextureStep.setHorizontalAlignment(SwingConstants.RIGHT);
        tTextureStep.setText("1");
        tTextureStep.setToolTipText("The resolution in pixels (1/scale factor) used to resample the selected image before measuring the gray values of all the pixels inside the particle contour (see Figure 8). Note that a value of 1 will keep the actual resolution of the selected image");

        jLabel174.setFont(new Font("Tahoma", 0, 10));
        jLabel174.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel174.setText("Angle [°]:");

        cbTextureAngle.setFont(new Font("Tahoma", 0, 10));
        cbTextureAngle.addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbTextureAngleActionPerformed(evt);
            }
        });

        jLabel175.setFont(new Font("Tahoma", 0, 10));
        jLabel175.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel175.setText("Symetry:");

        // The symmetry and scaling boxes carry no text of their own; the labels to their left name
        // them.
        cbTextureSymetry.setFont(new Font("Tahoma", 0, 10));
        cbTextureSymetry.setForeground(new Color(102, 102, 102));
        cbTextureSymetry.setToolTipText("");
        cbTextureSymetry.setMargin(new Insets(0, 0, 0, 0));
        cbTextureSymetry.addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbTextureSymetryActionPerformed(evt);
            }
        });

        jLabel176.setFont(new Font("Tahoma", 0, 10));
        jLabel176.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel176.setText("Scaling:");

        cbTextureScaling.setFont(new Font("Tahoma", 0, 10));
        cbTextureScaling.setForeground(new Color(102, 102, 102));
        cbTextureScaling.setToolTipText("");
        cbTextureScaling.setMargin(new Insets(0, 0, 0, 0));
        cbTextureScaling.addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbTextureScalingActionPerformed(evt);
            }
        });

        // Four label/control rows: step, angle, symmetry, scaling. Labels are 60 pixels wide and
        // controls 60 or 64.
        GroupLayout jPanelTextureLayout = new GroupLayout(jPanelTexture);
        jPanelTexture.setLayout(jPanelTextureLayout);
        jPanelTextureLayout.setHorizontalGroup(
            jPanelTextureLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelTextureLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanelTextureLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelTextureLayout.createSequentialGroup()
                        .addComponent(jLabel175, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(cbTextureSymetry, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelTextureLayout.createSequentialGroup()
                        .addComponent(jLabel174, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(cbTextureAngle, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelTextureLayout.createSequentialGroup()
                        .addComponent(jLabel173, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(tTextureStep, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelTextureLayout.createSequentialGroup()
                        .addComponent(jLabel176, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(cbTextureScaling, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE))).
                addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanelTextureLayout.setVerticalGroup(
            jPanelTextureLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelTextureLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanelTextureLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(tTextureStep, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel173, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelTextureLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbTextureAngle, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel174, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelTextureLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbTextureSymetry, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel175, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelTextureLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbTextureScaling, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel176, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );

        // A non-resizable parallel group whose children may stretch to Short.MAX_VALUE keeps every
        // entry at the same width. 197 is the preferred width given to Options.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addComponent(cbTexture, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanelSection, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(cbOptions, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 197, Short.MAX_VALUE)
                    .addComponent(cbSignalPixel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(cbSignalCorrelation, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(cbSignalRatio, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(cbSignalSection, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanelTexture, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(5, 5, 5))
        );
        // Top to bottom: Options, Raw Pixels, Correlation, Ratio, Section, the section sub-panel,
        // Texture, then the texture sub-panel.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addComponent(cbOptions, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(cbSignalPixel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(cbSignalCorrelation, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(cbSignalRatio, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(cbSignalSection, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanelSection, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cbTexture, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanelTexture, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // jPanel1 becomes the scroll pane's content and is not added to this panel directly.
        jScrollPane1.setViewportView(jPanel1);

        // The left column holds the signal fields above the empty jPanel2. The right column holds
        // the scroll pane, preferring 215 pixels of width.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(jPanelSignal1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGap(2, 2, 2)
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 215, Short.MAX_VALUE)))
                .addGap(5, 5, 5))
        );
        // The scroll pane's minimum height of 0 lets it shrink and scroll instead of making the
        // whole panel taller.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jPanelSignal1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                .addGap(5, 5, 5))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Options gates most other controls, so toggling it reruns the whole chain.
     */
    private void cbOptionsActionPerformed(ActionEvent evt) {
        refreshControls();
    }

    /**
     * Shows or hides the membrane sub-panel and enables or disables its three controls.
     */
    private void cbSection4ActionPerformed(ActionEvent evt) {
        refreshControls();
    }

    /**
     * Registered on Poles but does nothing. The Poles selection is only read when getParameters
     * runs.
     */
    private void cbSection1ActionPerformed(ActionEvent evt) {
    }

    /**
     * Shows or hides the section sub-panel and updates its boxes' enabled state.
     */
    private void cbSignalSectionActionPerformed(ActionEvent evt) {
        refreshControls();
    }

    /**
     * Reruns refreshControls, although no enabled or visible state there depends on the mode
     * index.
     */
    private void cbMembraneModeActionPerformed(ActionEvent evt) {
        refreshControls();
    }

    /**
     * Updates the enabled state of the four texture sub-controls.
     */
    private void cbTextureActionPerformed(ActionEvent evt) {
        refreshControls();
    }

    /**
     * The angle, symmetry and scaling handlers are empty; their selections are only read in
     * getParameters.
     */
    private void cbTextureAngleActionPerformed(ActionEvent evt) {
    }

    private void cbTextureSymetryActionPerformed(ActionEvent evt) {
    }

    private void cbTextureScalingActionPerformed(ActionEvent evt) {
    }
    // Variables declaration//GEN-BEGIN:variables
    private JComboBox<String> cbMembraneMode;
    /**
     * Declared as JButton but always holds the ColorSelector from initComponents, reached through
     * the color field.
     */
    private JButton cbColor20;
    /**
     * Root of the enable chain in refreshControls for every option below it.
     */
    private JCheckBox cbOptions;
    private JCheckBox cbSection1;
    private JCheckBox cbSection2;
    private JCheckBox cbSection3;
    /**
     * Peripheral / Internal. Its selection decides whether jPanel3 is shown and whether the
     * membrane controls are enabled.
     */
    private JCheckBox cbSection4;
    private JCheckBox cbSection5;
    private JCheckBox cbSection6;
    private JCheckBox cbSignalCorrelation;
    private JCheckBox cbSignalPixel;
    private JCheckBox cbSignalRatio;
    /**
     * Its visibility comes from the poles flag or setPanelSectionVisible, and both visibility and
     * selection feed SIGNAL_REGION.
     */
    private JCheckBox cbSignalSection;
    private JCheckBox cbTexture;
    private JComboBox<String> cbTextureAngle;
    private JCheckBox cbTextureScaling;
    private JCheckBox cbTextureSymetry;
    private JLabel jLabel1;
    private JLabel jLabel147;
    private JLabel jLabel150;
    private JLabel jLabel170;
    private JLabel jLabel171;
    private JLabel jLabel172;
    private JLabel jLabel173;
    private JLabel jLabel174;
    private JLabel jLabel175;
    private JLabel jLabel176;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabelArea18;
    /**
     * Scroll pane content holding the whole option column.
     */
    private JPanel jPanel1;
    private JPanel jPanel2;
    /**
     * Membrane sub-panel. Its visibility is set in the constructor, in refreshControls and in
     * setSectionActive, and the last call in refreshControls decides it.
     */
    private JPanel jPanel3;
    private JPanel jPanelSection;
    private JPanel jPanelSignal1;
    private JPanel jPanelTexture;
    private JScrollPane jScrollPane1;
    /**
     * The text fields hold raw text that getParameters stores as strings without conversion.
     */
    private JTextField tDilateSignal;
    private JTextField tMembraneThickness;
    private JTextField tResolutionSignal;
    private JTextField tTextureStep;
    private JTextField tThresholdSignal;
    // End of variables declaration//GEN-END:variables
}
