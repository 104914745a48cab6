/*
 * Edits the colors used to draw particle features, together with a stroke for the boundary, a
 * label expression and a label font, and moves these values to and from a Property. The
 * constructor builds the Swing widgets first. It then pairs seven color selectors, by index, with
 * seven property keys and seven default colors. setParameters reads each key with its default and
 * getParameters writes each key back, so the three arrays must keep the same order and length.
 * Only the first selector, the contour color, reports picks to this panel, which then passes every
 * current color to the parent. The active flag decides whether the inputs are enabled.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.microbeJ.MJ;
import com.quatetec.microbeJ.Particle;
import com.quatetec.resultJ.AutoTextField;
import com.quatetec.resultJ.ColorSelector;
import com.quatetec.resultJ.ColorSelectorListener;
import com.quatetec.resultJ.JFontChooser;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.StrokeSelector;
import com.quatetec.resultJ.panels.AbstractPanel;
import com.quatetec.resultJ.panels.ParentPanel;
import com.quatetec.resultJ.ui.MicrobeJButtonUI;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * Listens to the contour selector. Through the AbstractPanel overrides it also takes colors and a
 * stroke pushed in from outside.
 */
public class FeaturePanelColor extends AbstractPanel implements ColorSelectorListener {

  /**
   * Seven color buttons in key order. Index i pairs with bColorsName[i] and bDefaultColor[i].
   */
  private final JButton[] bColors;
  /**
   * Property keys, one for each entry of bColors. setParameters and getParameters both walk these
   * by index, so reordering one array without the others puts each color under the wrong key.
   */
  private final String[] bColorsName;
  /**
   * Fallback colors that setParameters uses when a key is absent. They follow the index order of
   * bColorsName.
   */
  private final Color[] bDefaultColor;
  /**
   * The same buttons as bColors, seen as ColorSelector. Index 0 is the contour color that
   * getColor, setColor and updateColor work on.
   */
  private final ColorSelector[] colors;
  /**
   * One dialog reused for every click on the font button. cbFontActionPerformed presets it to
   * fontLabel before each show.
   */
  private final JFontChooser fontChooser;
  private JButton cbColor2;
  private JButton cbColor3;
  private JButton cbColor4;
  private JButton cbColor5;
  private JLabel jLabel278;
  private JLabel jLabelArea10;
  private JLabel jLabelArea11;
  private JLabel jLabelArea5;
  private JLabel jLabelArea6;
  private JLabel jLabelArea7;
  private JLabel jLabelArea8;
  private JLabel jLabelArea9;
  private JPanel jPanel1;
  private JPanel jPanel2;
  private JPanel jPanel3;
  private JButton bStroke1;
  private JButton cbColor6;
  private JButton cbColor7;
  private JButton cbColor8;
  private JTextField cbParticleLabel1;
  /**
   * Last enable state. The no-argument refreshControls applies it again. It is set to true at the
   * end of construction.
   */
  boolean active;
  private JButton cbFont;
  /**
   * Label font chosen through the dialog. No control displays it; it lives only here and is
   * written under LABEL_FONT.
   */
  private Font fontLabel;

  public FeaturePanelColor(ParentPanel parent) {
    super(parent);
    
    // Must run before the arrays below are built, because they read the widget fields, which are
    // null until initComponents creates them.
    initComponents();
    // Fully transparent black (alpha 0). It is the default for the label, peak and medial-axis
    // colors.
    Color tk = new Color(0, 0, 0, 0);
    // Light blue at alpha 100 out of 255, about 39% opaque. It is the default bond color.
    Color tkl = new Color(102, 178, 255, 100);
    
    // Key order, not screen order: contour, linker, rejected, label, bond, peak, medial axis. Each
    // position must match bColorsName below.
    bColors = new JButton[]{
        cbColor2, 
        cbColor4, 
        cbColor5,
        cbColor6, 
        cbColor7, 
        cbColor3, 
        cbColor8,
        };
    
    bColorsName = new String[]{
        "COLOR_BOUNDARY",
        "LINKER",
        "REJECTED", 
        "LABEL_COLOR",  
        "BOND",   
        "PEAK",  
        "LONG_AXIS"
        };
    
    // Example: a Property without a BOND key gives index 4 the value tkl, and one without
    // COLOR_BOUNDARY gives index 0 orange.
    bDefaultColor = new Color[]{
      Color.orange, 
      Color.MAGENTA,
      Color.red,
      tk,
      tkl,
      tk,
      tk
      };
    
    // Relies on every entry of bColors having been created as a ColorSelector in initComponents.
    colors = ColorSelector.toColorSelector(bColors);
    active = true;
    // Only the contour selector gets this listener. Picking any of the other six colors does not
    // call selectColor, so the parent is not updated right away.
    colors[0].addColorSelectorListener(this);
    
    // Passed to the auto-complete field together with the particle property list. These separator
    // and operator characters are the ones to exclude. The cast that follows works because
    // initComponents creates the field as an AutoTextField.
    final Character[] exclude = new Character[]{
      ';', ' ', '>', '<', '=', '&', '|', '+', '-', '*', '/'
    };
    
    ((AutoTextField)cbParticleLabel1).set(Particle.getListProperty(), exclude);
    fontChooser = new JFontChooser();
    // The font button gets the custom button UI and a font icon instead of text.
    cbFont.setUI(new MicrobeJButtonUI());
    cbFont.setIcon(MJ.getIcon("font"));
  }
    
  @Override
  public Color getColor() {
    return colors[0].getColor();
  }
  
  public void setColor(Color c) {
    colors[0].setColor(c);
  }
    
  @Override
  public Color[] getColors() {
    // Builds a new array in key order from each selector's current color. Changing the array
    // afterwards does not touch the selectors.
    Color[] c = new Color[colors.length];
    for (int i=0; i<colors.length; i++) {
      c[i] = colors[i].getColor();
    }
    return c;
  }
  
  @Override
  public void updateColor(Color c) {
    colors[0].setColor(c);
  }
  
  @Override
  public void updateColors(Color[] c) {
    // Applies the colors by index. A null entry leaves that selector as it is, and entries past
    // the seventh are ignored. Example: a nine-element array updates all seven selectors, while a
    // three-element array updates only contour, linker and rejected.
    for (int i=0; i<c.length; i++) {
      if (i<colors.length && c[i]!= null) {
        colors[i].setColor(c[i]);
      }
    }
  }

  /**
   * The cast holds because initComponents creates bStroke1 as a StrokeSelector.
   */
  @Override
  public void updateStroke(int stroke) {
    ((StrokeSelector) bStroke1).setStroke(stroke);
  }
  
  @Override
  public void selectColor(Color color) {
    if (parent != null) {
      parent.updateColors(getColors());
    }
  }
    
  @Override
  public void setParameters(Property p) {
    // A null Property is replaced by an empty one, so every read below falls back to its default.
    Property d = (p == null) ? new Property() : p;
    for (int i=0; i< bColors.length; i++) {
      colors[i].setColor(d.getC(bColorsName[i], 
              bDefaultColor[i]));
    }
    // The label expression defaults to empty text.
    cbParticleLabel1.setText(d.getS("LABEL", ""));
    // The default font is plain SansSerif at size 1. The cast requires any stored LABEL_FONT to be
    // a Font. The stroke index that follows defaults to 0.
    fontLabel = (Font) d.get("LABEL_FONT", new Font("SansSerif", Font.PLAIN, 1));
    ((StrokeSelector)bStroke1).setStroke(d.getI("COLOR_BOUNDARY_STROKE", 0));
  }

  @Override
  public Property getParameters(Property p, int flag) {
    // Writes into the given Property, or into a new one when p is null, and returns that same
    // object.
    Property d = (p==null) ? new Property() : p;
    for (int i=0; i<bColors.length; i++) {
      d.set(bColorsName[i], colors[i].getColor());
    }
    // Stores the stroke as the selector's index, the same integer form that setParameters reads
    // back.
    d.set("COLOR_BOUNDARY_STROKE", ((StrokeSelector)bStroke1).getStrokeIndex());
    d.set("LABEL", cbParticleLabel1.getText());
    // Until setParameters runs or a font is picked, fontLabel is null, and that null is what gets
    // stored.
    d.set("LABEL_FONT", fontLabel);
    return d;
  }
  
  @Override
  public final void refreshControls() {
    // Applies the stored state again, for example after the base class asks for a refresh.
    refreshControls(active);
  }

  /**
   * Records the state and enables or disables the seven color buttons, the label field, the font
   * button and the stroke button. The plain JLabels are not changed.
   */
  public final void refreshControls(boolean active) {
    this.active = active;
    for (int i=0; i<bColors.length; i++) {
      colors[i].setEnabled(this.active);
    }
    cbParticleLabel1.setEnabled(this.active);
    cbFont.setEnabled(this.active);
    bStroke1.setEnabled(this.active);
  }

  /**
   * Creates the widgets and arranges them in three bordered sub-panels under a "Colors" heading.
   * The left box holds contour, medial axis and peak, the right box holds linker, bond and
   * rejected, and the bottom row holds the label.
   */
  private void initComponents() {

    jPanel2 = new JPanel();
    // The color and stroke buttons are created as ColorSelector and StrokeSelector so the casts in
    // the constructor and the stroke methods succeed.
    cbColor2 = new ColorSelector();
    jLabelArea5 = new JLabel();
    jLabelArea6 = new JLabel();
    cbColor3 = new ColorSelector();
    bStroke1 = new StrokeSelector();
    jLabelArea11 = new JLabel();
    cbColor8 = new ColorSelector();
    jLabel278 = new JLabel();
    jPanel1 = new JPanel();
    cbParticleLabel1 = new AutoTextField();
    cbColor6 = new ColorSelector();
    jLabelArea10 = new JLabel();
    cbFont = new JButton();
    jPanel3 = new JPanel();
    cbColor4 = new ColorSelector();
    cbColor5 = new ColorSelector();
    cbColor7 = new ColorSelector();
    jLabelArea7 = new JLabel();
    jLabelArea8 = new JLabel();
    jLabelArea9 = new JLabel();
    jPanel2.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

    // Zero margins let the selector's content fill its fixed 25 by 20 pixel slot.
    cbColor2.setMargin(new Insets(0, 0, 0, 0));

    jLabelArea5.setFont(new Font("Tahoma", 0, 10)); // NOI18N
    jLabelArea5.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabelArea5.setText("Contour:");

    jLabelArea6.setFont(new Font("Tahoma", 0, 10)); // NOI18N
    jLabelArea6.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabelArea6.setText("Peak:");

    cbColor3.setMargin(new Insets(0, 0, 0, 0));

    bStroke1.setMargin(new Insets(0, 0, 0, 0));

    jLabelArea11.setFont(new Font("Tahoma", 0, 10)); // NOI18N
    jLabelArea11.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabelArea11.setText("Medial Axis:");

    cbColor8.setMargin(new Insets(0, 0, 0, 0));

    GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
    jPanel2.setLayout(jPanel2Layout);
    // Each row is a 70-pixel right-aligned label, a 4-pixel gap and a 25-pixel selector. The
    // contour row adds the stroke button after another 2 pixels. A trailing container gap absorbs
    // any extra width.
    jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                    .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel2Layout.createSequentialGroup()
                                    .addGap(5, 5, 5)
                                    .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                            .addGroup(jPanel2Layout.createSequentialGroup()
                                                    .addComponent(jLabelArea6, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                                    .addGap(4, 4, 4)
                                                    .addComponent(cbColor3, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                                            .addGroup(jPanel2Layout.createSequentialGroup()
                                                    .addComponent(jLabelArea5, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                                    .addGap(4, 4, 4)
                                                    .addComponent(cbColor2, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                                    .addGap(2, 2, 2)
                                                    .addComponent(bStroke1, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))))
                            .addGroup(jPanel2Layout.createSequentialGroup()
                                    .addGap(5, 5, 5)
                                    .addComponent(jLabelArea11, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(cbColor8, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );
    // Rows are 20 pixels high with 5 pixels above and 2 between, in the order contour, medial
    // axis, peak.
    jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                    .addGap(5, 5, 5)
                    .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(cbColor2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabelArea5, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                            .addComponent(bStroke1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                    .addGap(2, 2, 2)
                    .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabelArea11, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                            .addComponent(cbColor8, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                    .addGap(2, 2, 2)
                    .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(cbColor3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabelArea6, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );

    // Bold 14-point heading above the three boxes.
    jLabel278.setFont(new Font("Tahoma", 1, 14)); // NOI18N
    jLabel278.setText("Colors");

    jPanel1.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

    cbParticleLabel1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
    cbParticleLabel1.setHorizontalAlignment(JTextField.LEFT);
    cbParticleLabel1.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        cbParticleLabel1ActionPerformed(evt);
      }
    });

    cbColor6.setMargin(new Insets(0, 0, 0, 0));

    jLabelArea10.setFont(new Font("Tahoma", 0, 10)); // NOI18N
    jLabelArea10.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabelArea10.setText("Label:");

    cbFont.setMargin(new Insets(0, 0, 0, 0));
    cbFont.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        cbFontActionPerformed(evt);
      }
    });

    GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
    jPanel1.setLayout(jPanel1Layout);
    // Label color and font buttons come first, and the text field takes whatever width is left,
    // minus a 5-pixel right margin.
    jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                    .addGap(5, 5, 5)
                    .addComponent(jLabelArea10, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(cbColor6, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addGap(2, 2, 2)
                    .addComponent(cbFont, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addGap(2, 2, 2)
                    .addComponent(cbParticleLabel1)
                    .addGap(5, 5, 5))
    );
    jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                    .addGap(5, 5, 5)
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(cbParticleLabel1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabelArea10, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                            .addComponent(cbColor6, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                            .addComponent(cbFont, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                    .addGap(5, 5, 5))
    );

    // The matte border draws the top, bottom and right edges only. Since jPanel3 sits against
    // jPanel2 with a zero gap, the two boxes share jPanel2's right edge instead of doubling it.
    jPanel3.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, new Color(204, 204, 204)));

    cbColor4.setMargin(new Insets(0, 0, 0, 0));

    cbColor5.setMargin(new Insets(0, 0, 0, 0));

    cbColor7.setMargin(new Insets(0, 0, 0, 0));
    cbColor7.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        cbColor7ActionPerformed(evt);
      }
    });

    jLabelArea7.setFont(new Font("Tahoma", 0, 10)); // NOI18N
    jLabelArea7.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabelArea7.setText("Linker:");

    jLabelArea8.setFont(new Font("Tahoma", 0, 10)); // NOI18N
    jLabelArea8.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabelArea8.setText("Bond:");

    jLabelArea9.setFont(new Font("Tahoma", 0, 10)); // NOI18N
    jLabelArea9.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabelArea9.setText("Rejected:");

    GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
    jPanel3.setLayout(jPanel3Layout);
    // The leading container gap can grow, which pushes the three rows to the right edge of the
    // box.
    jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel3Layout.createSequentialGroup()
                                    .addComponent(jLabelArea7, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(cbColor4, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                            .addGroup(jPanel3Layout.createSequentialGroup()
                                    .addComponent(jLabelArea8, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(cbColor7, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                            .addGroup(jPanel3Layout.createSequentialGroup()
                                    .addComponent(jLabelArea9, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(cbColor5, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)))
                    .addGap(5, 5, 5))
    );
    jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                    .addGap(5, 5, 5)
                    .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabelArea7, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                            .addComponent(cbColor4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                    .addGap(2, 2, 2)
                    .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(cbColor7, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabelArea8, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                    .addGap(2, 2, 2)
                    .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(cbColor5, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabelArea9, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                    .addGap(5, 5, 5))
    );

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    // jPanel1 and the heading stretch to the full width. jPanel2 keeps its preferred width, and
    // jPanel3 fills the rest of the row beside it.
    layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                    .addGap(5, 5, 5)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(jPanel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabel278, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                    .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addGap(0, 0, 0)
                                    .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addGap(5, 5, 5))
    );
    // The parallel group is created as not resizable, and both boxes may grow to its size, so
    // jPanel2 and jPanel3 end up the same height.
    layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                    .addGap(5, 5, 5)
                    .addComponent(jLabel278)
                    .addGap(2, 2, 2)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGap(2, 2, 2)
                    .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGap(5, 5, 5))
    );
  }

  private void cbParticleLabel1ActionPerformed(ActionEvent evt) {
  }

  private void cbFontActionPerformed(ActionEvent evt) {
    // Opens the dialog on the current font so the user starts from it.
    fontChooser.setSelectedFont(fontLabel);
    // Only a return value of 0 replaces fontLabel. Any other result keeps the previous font.
    if (fontChooser.showDialog(cbFont) == 0) {
      fontLabel = fontChooser.getSelectedFont();
    }
  }

  private void cbColor7ActionPerformed(ActionEvent e) {  
  }
}
