/*
 * Selects a random sample of rows in a MicrobeJTable, taking up to a given count of items from
 * each series, where the series are defined by a column the user picks. The combo box gets its
 * column choices from the table's edit model, the text field holds the count per series, and the
 * update button runs setSelection. setSelection reads the item column and the series column,
 * splits the rows by series, shuffles each series through toEditListItem and selects the first
 * items of each.
 */
package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.EditListItem;
import com.quatetec.resultJ.EditListTableModel;
import com.quatetec.resultJ.JComboBoxMenu;
import com.quatetec.resultJ.MicrobeJTable;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.ui.MicrobeJButton;
import com.quatetec.resultJ.ui.MicrobeJTextField;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

public class RandomSelectionPanel extends JPanel {

    /**
     * May be null, in which case the panel configures nothing and setSelection does nothing.
     */
    private final MicrobeJTable table;

    public RandomSelectionPanel(MicrobeJTable table) {
        // Must run before the next steps, because it creates the button and the combo box that
        // they configure.
        initComponents();
        this.table = table;
        bUpdate.setIcon(RJ.getIcon("test_panel_mini"));
        if (this.table != null) {
            // The combo box is a JComboBoxMenu whose choices come from the edit model's object
            // menu.
            EditListTableModel model = table.getEditModel();
            ((JComboBoxMenu) cbSorting).setMenuPopup(model.getObjectMenu("*none*"));
        }
    }

    public void setSelection() {
        if (table != null) {
            String sCount = tCount.getText();
            // An empty field gives a count of 0, so every series contributes nothing and the
            // selection is cleared.
            int count = sCount.isEmpty() ? 0 : Property.toInt(sCount);

            EditListTableModel model = table.getEditModel();
            String seriesKey = PanelTree.getComboBoxSelectedItem(cbSorting);
            // The result is indexed by column first: values[0] holds the @item entries, and its
            // length is the number of rows.
            Object[][] values = model.getValues(new String[]{"@item", seriesKey});
            // Groups the rows by the series column (index 1). Each group keeps the same
            // column-first layout, so svalues[0] below is that series' items.
            Map<String, Object[][]> series = ResultData.splitObjectArray(values, 1);

            // The buffer is sized to the number of rows; idx counts the slots actually filled, and
            // Arrays.copyOf trims the buffer to that length before the rows are selected.
            int[] index = new int[values[0].length];
            int idx = 0;
            for (String skey : series.keySet()) {
                Object[][] svalues = series.get(skey);
                EditListItem[] items = toEditListItem(svalues[0], true);
                // With a count of 3, a series of 5 items contributes its first 3 shuffled items
                // and a series of 2 contributes both, leaving idx at 5.
                int min = Math.min(count, items.length);
                for (int i = 0; i < min; i++) {
                    index[idx++] = items[i].getIndex();
                }
            }

            table.setSelectedRows(Arrays.copyOf(index, idx));
        }
    }

    /**
     * Keeps only the EditListItem entries and gives each one a fresh random sorting value,
     * overwriting any value it had before. With sort set to true, sorting ascending by those
     * values produces a random order. A new unseeded Random is created on every call, so repeated
     * runs pick different items.
     */
    public EditListItem[] toEditListItem(Object[] tag, boolean sort) {
        Random rand = new Random();
        List<EditListItem> items = new ArrayList();
        for (Object o : tag) {
            if (o instanceof EditListItem) {
                EditListItem item = (EditListItem) o;
                item.setSortingValue(rand.nextDouble());
                items.add(item);
            }
        }
        EditListItem[] eitems = items.toArray(new EditListItem[0]);
        if (sort) {
            Arrays.sort(eitems, new Comparator<EditListItem>() {

                @Override
                public int compare(EditListItem a, EditListItem b) {
                    return Double.compare(a.getSortingValue(), b.getSortingValue());
                }
            });
        }
        return eitems;
    }

    /**
     * Places the count field and update button on the top row and the series label and combo box
     * below, with 5-pixel margins around them.
     */
    private void initComponents() {

        this.cbSorting = new JComboBoxMenu();
        this.jLabelXaxis3 = new JLabel();
        this.jLabelXaxis4 = new JLabel();
        this.tCount = new MicrobeJTextField();
        this.bUpdate = new MicrobeJButton();

        this.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        this.cbSorting.setFont(new Font("Tahoma", 0, 10));
        this.cbSorting.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbSortingActionPerformed(evt);
            }
        });

        this.jLabelXaxis3.setFont(new Font("Tahoma", 0, 10));
        this.jLabelXaxis3.setText("Series:");

        this.jLabelXaxis4.setFont(new Font("Tahoma", 0, 10));
        this.jLabelXaxis4.setText("Count:");

        this.tCount.setFont(new Font("Tahoma", 0, 10));
        this.tCount.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                tCountActionPerformed(evt);
            }
        });

        this.bUpdate.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                bUpdateActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabelXaxis3, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(cbSorting, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabelXaxis4, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(tCount)
                        .addGap(2, 2, 2)
                        .addComponent(bUpdate, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)))
                .addGap(5, 5, 5))
        );
        layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(tCount, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelXaxis4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(bUpdate, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(cbSorting, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelXaxis3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );
    }

    private void cbSortingActionPerformed(ActionEvent evt) {
    }

    private void tCountActionPerformed(ActionEvent evt) {
    }

    /**
     * The update button is the action that runs setSelection.
     */
    private void bUpdateActionPerformed(ActionEvent evt) {
        setSelection();
    }

    /**
     * tCount holds the number of items to pick per series; cbSorting picks the column that defines
     * the series.
     */
    private JButton bUpdate;
    private JComboBox cbSorting;
    private JLabel jLabelXaxis3;
    private JLabel jLabelXaxis4;
    private JTextField tCount;
}
