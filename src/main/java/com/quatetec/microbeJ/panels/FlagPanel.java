/*
 * Edits a variable-length list of flag definitions, each shown as one numbered row with a title, a
 * criteria expression, an occurrence, a lifespan and a color. The rows live in the flags array:
 * setParameters rebuilds it from parallel arrays in a Property, the + and - buttons grow or shrink
 * it, and each such change ends in updateFlags, which rebuilds the scrolled row list, the count
 * field and the enabled state. getParameters reads the rows back into the same parallel arrays,
 * where index i describes row i+1. One word list is shared and handed to every row's criteria
 * field.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.AutoTextField;
import com.quatetec.resultJ.ColorSelector;
import com.quatetec.resultJ.ColorSelectorListener;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.panels.AbstractPanel;
import com.quatetec.resultJ.panels.ParentPanel;
import com.quatetec.resultJ.ui.MicrobeJButtonUI;
import com.quatetec.resultJ.ui.MicrobeJMenuRightButtonUI;
import com.quatetec.resultJ.ui.MicrobeJTextField;
import com.quatetec.resultJ.ui.MicrobeJTextHintUI;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

public class FlagPanel extends AbstractPanel {
    
    /**
     * Rows in display order; position i holds the row numbered i+1.
     */
    private Flag[] flags;
    /**
     * Words handed to every row's criteria field; all rows receive this same list object.
     */
    private ArrayList<String> autoTextFields;
    
    private JToggleButton bOption1;
    private JToggleButton bOption2;
    private JLabel jLabel2;
    private JPanel jPanel1;
    /**
     * Its viewport is replaced by a freshly built row panel on every updateFlags.
     */
    private JScrollPane jScrollType;
    /**
     * Shows the current row count; updateFlags writes it.
     */
    private JTextField tCount;

    public FlagPanel(ParentPanel parent) {
        super(parent);
        initComponents();
        // Rows start empty, so none are shown until setParameters or addFlag calls updateFlags.
        flags = new Flag[0];
        autoTextFields = new ArrayList<>();
        bOption1.setUI(new MicrobeJButtonUI());
        bOption2.setUI(new MicrobeJMenuRightButtonUI());
    }

    @Override
    public void setParameters(Property prop) {
        prop = (prop == null)? new Property() : prop;
        // CRITERIUM decides how many rows there are; when it is absent, the one-element default
        // gives a single blank row, and an empty array is widened to one row, so loading never
        // leaves zero rows.
        String[] criteriums = (String[]) prop.get("CRITERIUM", new String[1]);
        int length = criteriums.length;
        if (length == 0) {
            length = 1;
            criteriums = new String[length];
        }
        // The other arrays are trimmed or padded to that length with Arrays.copyOf, so missing
        // entries become null or 0; for example, three criteria with two titles give a third row
        // with an empty title, and a missing color becomes green in Flag.set.
        String[] titles = Arrays.copyOf((String[]) prop.get("TITLE", new String[length]), length);
        Color[] colors = Arrays.copyOf((Color[]) prop.get("COLOR", new Color[length]), length);
        int[] occurences = Arrays.copyOf((int[]) prop.get("OCCURENCE", new int[length]), length);
        int[] lifespans = Arrays.copyOf((int[]) prop.get("LIFESPAN", new int[length]), length);
        
        // Rows are rebuilt from scratch and numbered from 1.
        flags = new Flag[length];
        for (int i = 0; i < length; i++) {
            flags[i] = new Flag((i+1), this);
            flags[i].set(titles[i], criteriums[i], colors[i], occurences[i], lifespans[i]);
            flags[i].setAutoTextField(autoTextFields);
        }
        updateFlags();
    }
    
    /**
     * Builds a new vertical panel of the current rows and swaps it into the scroll pane, so it
     * must follow any change to flags for the display to match. Each row is handed the current
     * word list again, which is how rows from addFlag and lists replaced by setAutoTextField reach
     * the criteria fields.
     */
    public void updateFlags() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        for (Flag flag : flags) {
            flag.setAutoTextField(autoTextFields);
            panel.add(flag);
        }
        tCount.setText(Integer.toString(flags.length));
        jScrollType.setViewportView(panel);
        // Newly created rows take the panel's enabled state here.
        refreshControls();
    }
    
    /**
     * A null array is ignored and the previous list kept; otherwise the words are copied into a
     * new list. Rows already shown receive it only at the next updateFlags.
     */
    public void setAutoTextField(String[] newValues) {
        if (newValues != null) {
            autoTextFields = new ArrayList<>(Arrays.asList(newValues));
        }    
    }
    /**
     * Stores the caller's list object itself rather than a copy; as with the array version, rows
     * receive it at the next updateFlags.
     */
    @Override
    public void setAutoTextField(ArrayList<String> newValues) {
        autoTextFields = newValues;
    }

    @Override
    public Property getParameters(Property prop, int mode) {
        // Superclass entries are written first. The five arrays hold one entry per row in row
        // order, so setParameters can rebuild the same rows; empty occurrence and lifespan fields
        // are stored as 0.
        prop = super.getParameters(prop, mode);
        String[] titles = new String[flags.length];
        String[] criteriums = new String[flags.length];
        Color[] colors = new Color[flags.length];
        int[] occurences = new int[flags.length];
        int[] lifespans = new int[flags.length];
        for (int i = 0; i < flags.length; i++) {
            titles[i] = flags[i].getTitle();
            criteriums[i] = flags[i].getCriteria();
            colors[i] = flags[i].getColor();
            occurences[i] = flags[i].getOccurence();
            lifespans[i] = flags[i].getLifespan();
        }
        prop.set("TITLE", titles);
        prop.set("CRITERIUM", criteriums);
        prop.set("COLOR", colors);
        prop.set("OCCURENCE", occurences);
        prop.set("LIFESPAN", lifespans);
        return prop;
    }
    
    @Override
    public final void refreshControls() {
        for (Flag flag : flags) {
            flag.refreshControls(isEnabled());
        }
    }
    
    public void addFlag() {
        // The new row is numbered with the new length, so growing from 2 rows creates row 3; set
        // is not called on it, so its text fields start empty.
        flags = Arrays.copyOf(flags, flags.length + 1);
        flags[flags.length - 1] = new Flag(flags.length, this);
        updateFlags();
    }
    /**
     * At least one row is kept: with a single row nothing is removed, though the display is still
     * rebuilt. Only the last row can be removed.
     */
    public void removeFlag() {
        if (flags.length > 1) {
            flags = Arrays.copyOf(flags, flags.length - 1);
        }
        updateFlags();
    }
    
    @Override
    public String getLabel() {
        return "Flag";
    }
    
    
    /**
     * One flag row; it keeps its 1-based number both as the label text and as position, which sets
     * the row's top gap.
     */
    class Flag extends JPanel implements ColorSelectorListener {
        private String index;
        private int position;
        private ColorSelector sColor;
        private JLabel label;
        private AutoTextField tCriteria;
        private JTextField tName;
        private JTextField tOccurence;
        private JTextField tLifespan;
        private JLabel jLabel1;
        private JLabel jLabel2;
        private final FlagPanel parent;
    
        /**
         * initComponent reads position and index, so both are assigned before it runs.
         */
        public Flag(int index, FlagPanel parent) {
            this.parent = parent;
            this.position = index;
            this.index = Integer.toString(position);
            initComponent();
            sColor.addColorSelectorListener(this);
        }

        /**
         * Null texts become empty, a null color becomes green, and an occurrence or lifespan of 0
         * or less leaves its field blank, which the getters read back as 0, so 0 and negative
         * values are both saved again as 0.
         */
        public void set(String title, String criterium, Color color, int occurence, int lifespan) {
            label.setText(index);
            tName.setText((title != null)? title : "");
            tCriteria.setText((criterium != null)? criterium : "");
            sColor.setColor((color != null)? color : Color.GREEN);
            tOccurence.setText((occurence > 0) ? Integer.toString(occurence) : "");
            tLifespan.setText((lifespan > 0) ? Integer.toString(lifespan) : "");
        }
        
        public void setColor(Color color) {
            sColor.setColor(color);
        }
        
        /**
         * Hands the word list to the criteria field together with a fixed set of characters: space
         * and several comparison, logical and arithmetic operator signs.
         */
        public void setAutoTextField(ArrayList<String> strings) {
            Character[] chars = new Character[]{' ', '>', '<', '=', '&', '|', '+', '-', '*', '/'};
            tCriteria.set(strings, chars);
        }
        

        public String getTitle() {
            return tName.getText();
        }

        public String getCriteria() {
            return tCriteria.getText();
        }

        public Color getColor() {
            return sColor.getColor();
        }

        /**
         * An empty field means 0; any other text is converted by Property.toInt.
         */
        public int getOccurence() {
            return tOccurence.getText().isEmpty()? 0 : Property.toInt(tOccurence.getText());
        }
        public int getLifespan() {
            return tLifespan.getText().isEmpty()? 0 : Property.toInt(tLifespan.getText());
        }

        /**
         * Enables or disables every input of the row together.
         */
        public void refreshControls(boolean enabled) {
            label.setEnabled(enabled);
            tName.setEnabled(enabled);
            tCriteria.setEnabled(enabled);
            tOccurence.setEnabled(enabled);
            tLifespan.setEnabled(enabled);
            sColor.setEnabled(enabled);
        }

        @Override
        public void selectColor(Color color) {
            if (parent != null) {
                
            }
        }
        
        /**
         * Builds one row: number label, title, criteria, occurrence, lifespan and color selector
         * from left to right. The hint UIs give each text field its placeholder word. Only the
         * criteria field stretches horizontally, preferring 120 px; the others keep fixed widths
         * of 20, 90, 40, 40 and 30 px, and all are 20 px tall.
         */
        public final void initComponent() {
            label = new JLabel();
            tName = new JTextField();
            tOccurence = new JTextField();
            tLifespan = new JTextField();
            tCriteria = new AutoTextField();
            sColor = new ColorSelector();
            jLabel1 = new JLabel();
            jLabel2 = new JLabel();

            jLabel1.setText("Occurence:");

            jLabel2.setText("L:");
            tName.setUI(new MicrobeJTextHintUI("Title"));
            tCriteria.setUI(new MicrobeJTextHintUI("Criteria"));
            tLifespan.setUI(new MicrobeJTextHintUI("LifeSpan"));
            tOccurence.setUI(new MicrobeJTextHintUI("Occurence"));

            label.setFont(new Font("Tahoma", Font.BOLD, 14));
            label.setBackground(new Color(230, 230, 230));
            label.setOpaque(true);
            label.setForeground(Color.DARK_GRAY);
            label.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
            label.setHorizontalAlignment(SwingConstants.RIGHT);
            label.setText(index);
            label.setHorizontalTextPosition(SwingConstants.RIGHT);

            tName.setFont(new Font("Tahoma", 0, 10));
            tName.setToolTipText("");

            tCriteria.setFont(new Font("Tahoma", 0, 10));
            tCriteria.setToolTipText("Particles that fit critrerium defined in this field or do not fit the other Critrium defined in other fields are defined as Type 1.");
            
            tLifespan.setFont(new Font("Tahoma", 0, 10));
            tOccurence.setFont(new Font("Tahoma", 0, 10));

            sColor.setMargin(new Insets(0, 0, 0, 0));
            // the first row gets a larger top gap
            int b = (position == 1)? 5 : 2;

            // With b, the first row sits 5 px below the top and each later row 2 px below the one
            // before, with no gap beneath a row.
            GroupLayout layout = new GroupLayout(this);
            this.setLayout(layout);
            layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(5, 5, 5)
                    .addComponent(label, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addGap(2, 2, 2)
                    .addComponent(tName, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                    .addGap(2, 2, 2)
                    .addComponent(tCriteria, GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE)
                    .addGap(2, 2, 2)
                    .addComponent(tOccurence, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                    .addGap(2, 2, 2)
                    .addComponent(tLifespan, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                    .addGap(2, 2, 2)
                    .addComponent(sColor, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                    .addGap(5, 5, 5))
            );
            layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(b, b, b)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(label, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                        .addComponent(tName, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                        .addComponent(tCriteria, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                        .addComponent(tOccurence, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                        .addComponent(tLifespan, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                        .addComponent(sColor, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                    .addGap(0, 0, 0))
            );
        }
        
    }

    /**
     * Builds a header with the count field and the + and - buttons, above a bordered scroll pane
     * that receives the rows; the scroll pane takes the remaining height, preferring 228 px.
     */
    private void initComponents() {
        jPanel1 = new JPanel();
        tCount = new MicrobeJTextField();
        bOption1 = new JToggleButton();
        bOption2 = new JToggleButton();
        jLabel2 = new JLabel();
        jScrollType = new JScrollPane();

        jPanel1.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        tCount.setFont(new Font("Tahoma", 1, 10));
        tCount.setHorizontalAlignment(SwingConstants.RIGHT);
        // Placeholder text only; updateFlags overwrites it with the real count.
        tCount.setText("2");
        tCount.setToolTipText("The maximum number of Pixels a Maxima is allowed to move between two succeeding frames. Values may range between 0 (no displacement) and ?Infinity?.");

        bOption1.setFont(new Font("Tahoma", 0, 10));
        bOption1.setText("+");
        bOption1.setToolTipText("Opens the Advanced Contour Options dialog box");
        bOption1.setMargin(new Insets(0, 0, 0, 0));
        // The + button appends a row.
        bOption1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bOption1ActionPerformed(evt);
            }
        });

        bOption2.setFont(new Font("Tahoma", 0, 10));
        bOption2.setText("-");
        bOption2.setToolTipText("Opens the Advanced Contour Options dialog box");
        bOption2.setMargin(new Insets(0, 0, 0, 0));
        // The - button removes the last row.
        bOption2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bOption2ActionPerformed(evt);
            }
        });

        jLabel2.setFont(new Font("Tahoma", 0, 10));
        jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel2.setText("Count:");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(tCount, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(bOption1, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(bOption2, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(331, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(bOption2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(bOption1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tCount, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );

        jScrollType.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollType)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(2, 2, 2))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(jScrollType, GroupLayout.DEFAULT_SIZE, 228, Short.MAX_VALUE)
                .addGap(2, 2, 2))
        );
    }

    private void bOption1ActionPerformed(ActionEvent evt) {
        addFlag();
    }

    private void bOption2ActionPerformed(ActionEvent evt) {
        removeFlag();
    }
    
}
