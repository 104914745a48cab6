/*
 * Edits the image-filter settings of a detection setup: a method picked from ImFilter's name list,
 * a size value and an option value. setParameters loads the three settings from a Property, and
 * getParameters writes them back under FILTER_TYPE, FILTER_SIZE and FILTER_OPTION, the same keys
 * getImageFilter feeds into a new ImFilter. Changing the method runs refreshControls, which uses
 * the method's index in ImFilter's parallel size and option name tables to relabel, enable or hide
 * the two value fields. The test button applies the current filter to the parent's source channel
 * of the current image and passes the result to ImProcessor.show.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.microbeJ.Parameter;
import com.quatetec.resultJ.AutoComboBox;
import com.quatetec.resultJ.ImFilter;
import com.quatetec.resultJ.ImProcessor;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.panels.AbstractPanel;
import com.quatetec.resultJ.panels.ParentPanel;
import com.quatetec.resultJ.ui.MicrobeJButton;
import com.quatetec.resultJ.ui.MicrobeJTextField;

import ij.process.ImageProcessor;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * The parent supplies the source channel and the dark-background flag that testFilter needs;
 * without a parent the test does nothing.
 */
public class FilterPanel extends AbstractPanel {

    private JButton bFilterTest;
    /**
     * Items come from ImFilter.FILTER_NAME; the selected index is what is stored as FILTER_TYPE,
     * and it indexes the size and option name tables.
     */
    private JComboBox<String> cbFilterMethod;
    private JLabel jLabel146;
    /**
     * Label of the size field; refreshControls replaces its text with one derived from the
     * method's size name.
     */
    private JLabel jLabel147;
    /**
     * Label of the option field; refreshControls sets its text and hides it when the method has no
     * option.
     */
    private JLabel jLabel150;
    private JPanel jPanelFilter;
    /**
     * Size value, stored as raw text under FILTER_SIZE.
     */
    private JTextField tFilterSize;
    /**
     * Option value, stored as raw text under FILTER_OPTION.
     */
    private JTextField tFilterSize1;

    public FilterPanel(ParentPanel parent) {
        super(parent);
        initComponents();
        bFilterTest.setIcon(RJ.getIcon("test"));
        // This model replaces the fixed name list set in initComponents, so the choices and their
        // indexes follow ImFilter.FILTER_NAME.
        cbFilterMethod.setModel(new DefaultComboBoxModel(ImFilter.FILTER_NAME));
    }

    @Override
    public void setParameters(Property prop) {
        // A null Property becomes an empty one, so every value falls back to its default, for
        // example size "1" and option "0".
        prop = (prop != null)? prop : new Property();
        // The stored index must lie within the method list, or JComboBox rejects it with an
        // IllegalArgumentException; setting it goes through the combo's action listener, so
        // refreshControls re-evaluates the fields for the loaded method.
        cbFilterMethod.setSelectedIndex(prop.getI("FILTER_TYPE"));
        tFilterSize.setText(prop.getS("FILTER_SIZE", "1"));
        tFilterSize1.setText(prop.getS("FILTER_OPTION", "0"));
    }

    @Override
    public Property getParameters(Property prop, int mode) {
        // Superclass entries are written first, then the three filter keys; size and option are
        // stored as typed, without parsing, so ImFilter is the one that interprets them.
        prop = super.getParameters(prop, mode);
        prop.set("FILTER_TYPE", cbFilterMethod.getSelectedIndex());
        prop.set("FILTER_SIZE", tFilterSize.getText());
        prop.set("FILTER_OPTION", tFilterSize1.getText());
        return prop;
    }

    @Override
    public void refreshControls() {
        // The size and option name tables are indexed in step with FILTER_NAME; an empty name
        // means the selected method takes no such value.
        int index = cbFilterMethod.getSelectedIndex();
        String filterSize = ImFilter.FILTER_SIZE_NAME[index];
        String filterOption = ImFilter.FILTER_OPTION_NAME[index];
        
        // A field is enabled only when the whole panel is enabled and the method uses the value;
        // the size field stays visible while disabled, whereas the option field and its label are
        // hidden.
        tFilterSize.setEnabled(isEnabled() && !filterSize.isEmpty());
        tFilterSize1.setEnabled(isEnabled() && !filterOption.isEmpty());
        
        tFilterSize1.setVisible(!filterOption.isEmpty());
        // Label texts come from the inherited getLabel applied to the table names.
        jLabel147.setText(getLabel(filterSize));
        jLabel150.setText(getLabel(filterOption));
        jLabel150.setVisible(!filterOption.isEmpty());
    }
    
    /**
     * Passes mode 0 to getParameters, so the new Property also carries whatever entries the
     * superclass writes.
     */
    public ImFilter getImageFilter() {
        // Built from the settings this panel writes, so the option reaches the filter as it does
        // in the detection.
        return new ImFilter(getParameters(new Property(), 0));
    }
    
    /**
     * Runs only when there is a parent, the parent's source maps to a channel index of at least 0,
     * and the current image has a processor for that channel; otherwise it returns without showing
     * anything.
     */
    public void testFilter() {
        if (parent != null) {
            int source = Parameter.toChannelIndex(parent.getSource());
            if (source >= 0) {
                ImageProcessor ip = getImage().getCurrentProcessor(source);
                if (ip != null) {
                    // The filter receives the inverse of the parent's dark-background flag.
                    ImageProcessor fip = getImageFilter().get(ip, !parent.isDarkBackground());
                    // For a method named median with size text 3, the title reads "Filter:
                    // median(3)".
                    String title = "Filter: " + cbFilterMethod.getSelectedItem() + "(" + tFilterSize.getText() + ")";
                    ImProcessor.show(title, fip);
                }
            }
        }
    }
    
    /**
     * Builds three rows inside a bordered panel: the method, then the size with the test button to
     * its right, then the option; labels and the method list are 70 px wide, while the size field
     * has no fixed width.
     */
    private void initComponents() {
        jPanelFilter = new JPanel();
        jLabel146 = new JLabel();
        jLabel147 = new JLabel();
        tFilterSize = new MicrobeJTextField();
        cbFilterMethod = new AutoComboBox<>();
        jLabel150 = new JLabel();
        tFilterSize1 = new MicrobeJTextField();
        bFilterTest = new MicrobeJButton();

        jPanelFilter.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        jLabel146.setFont(new Font("Tahoma", 0, 10));
        jLabel146.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel146.setText("Method:");

        jLabel147.setFont(new Font("Tahoma", 0, 10));
        jLabel147.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel147.setText("Size:");

        tFilterSize.setFont(new Font("Tahoma", 0, 10));
        tFilterSize.setHorizontalAlignment(SwingConstants.RIGHT);
        tFilterSize.setToolTipText("Selects the size of the kernel used to filter Image. Value is expressed in pixels");

        cbFilterMethod.setFont(new Font("Tahoma", 0, 10));
        // The constructor replaces this model with ImFilter.FILTER_NAME.
        cbFilterMethod.setModel(new DefaultComboBoxModel<String>( new String[] { "*none*", "median", "mean", "min", "max", "variance", "smooth", "sharpen" }));
        cbFilterMethod.setToolTipText("Allows none or any of the different image filters to be selected");
        // Each method change re-runs refreshControls so the size and option fields match the new
        // method.
        cbFilterMethod.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbFilterMethodActionPerformed(evt);
            }
        });

        jLabel150.setFont(new Font("Tahoma", 0, 10));
        jLabel150.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel150.setText("Size:");

        tFilterSize1.setFont(new Font("Tahoma", 0, 10));
        tFilterSize1.setHorizontalAlignment(SwingConstants.RIGHT);
        tFilterSize1.setToolTipText("Selects the size of the kernel used to filter Image. Value is expressed in pixels");

        // The small button beside the size field runs a preview of the current filter.
        bFilterTest.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bFilterTestActionPerformed(evt);
            }
        });

        GroupLayout jPanelFilterLayout = new GroupLayout(jPanelFilter);
        jPanelFilter.setLayout(jPanelFilterLayout);
        jPanelFilterLayout.setHorizontalGroup(
            jPanelFilterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelFilterLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanelFilterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelFilterLayout.createSequentialGroup()
                        .addComponent(jLabel150, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(tFilterSize1, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelFilterLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                        .addGroup(jPanelFilterLayout.createSequentialGroup()
                            .addComponent(jLabel146, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                            .addGap(4, 4, 4)
                            .addComponent(cbFilterMethod, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
                        .addGroup(jPanelFilterLayout.createSequentialGroup()
                            .addComponent(jLabel147, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                            .addGap(4, 4, 4)
                            .addComponent(tFilterSize)
                            .addGap(2, 2, 2)
                            .addComponent(bFilterTest, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))))
                .addGap(5, 5, 5))
        );
        jPanelFilterLayout.setVerticalGroup(
            jPanelFilterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelFilterLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanelFilterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbFilterMethod, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel146, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelFilterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(bFilterTest, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tFilterSize, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel147, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelFilterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(tFilterSize1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel150, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );

        // The outer layout keeps the bordered panel at its preferred width and pushes free space
        // to the right, while letting it stretch vertically.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanelFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanelFilter, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
    }

    /**
     * Keeps the field states in step with the chosen method.
     */
    private void cbFilterMethodActionPerformed(ActionEvent evt) {
        refreshControls();
    }

    /**
     * Preview only; no setting is changed.
     */
    private void bFilterTestActionPerformed(ActionEvent evt) {
        testFilter();
    }

}
