/*
 * Debug viewer. setItems fills a single-selection list with generated names. Each settled
 * selection, and setItems itself, calls showItem, which swaps the item's panel into the right side
 * and puts the item's ROI on its ImagePlus. showFrame builds a window around the panel once and
 * brings it forward on later calls. Closing that window calls MJ.resetDebugPanel.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.microbeJ.MJ;
import com.quatetec.resultJ.DebugItem;
import com.quatetec.resultJ.ImPlus;

import ij.ImagePlus;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Shows the debug items of the last detection: a list on the left, the panel of the selected
 * item on the right; selecting an item also outlines it on its image.
 */
public class DebugPanel extends JPanel {

    private final DefaultListModel<String> names = new DefaultListModel<String>();
    private final JList<String> list = new JList<String>(names);
    private final JPanel view = new JPanel(new BorderLayout());
    /**
     * Never null, because setItems replaces null with an empty array, so showItem can check bounds
     * against its length.
     */
    private DebugItem[] items = new DebugItem[0];
    private JFrame frame;

    public DebugPanel() {
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Adjusting events are skipped so an item is shown once per settled selection, not
                // at every intermediate step of a drag.
                if (!e.getValueIsAdjusting()) {
                    showItem(list.getSelectedIndex());
                }
            }
        });
        JScrollPane scroll = new JScrollPane(list);
        scroll.setPreferredSize(new Dimension(140, 300));
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, scroll, view);
        setLayout(new BorderLayout());
        add(split, BorderLayout.CENTER);
        setPreferredSize(new Dimension(700, 420));
    }

    /**
     * Replaces the items shown and selects the first one.
     */
    public void setItems(DebugItem[] items) {
        this.items = items != null ? items : new DebugItem[0];
        names.clear();
        for (int i = 0; i < this.items.length; i++) {
            // Names are 1-based: three items give Item 1, Item 2 and Item 3.
            names.addElement("Item " + (i + 1));
        }
        if (this.items.length > 0) {
            list.setSelectedIndex(0);
        }
        // Shows the selected item, or clears the view when nothing is selected (index -1, as with
        // an empty list).
        showItem(list.getSelectedIndex());
    }

    private void showItem(int index) {
        view.removeAll();
        // Out-of-range indexes, including -1, and null entries leave the view empty.
        if (index >= 0 && index < items.length && items[index] != null) {
            DebugItem item = items[index];
            JPanel panel = item.getPanel();
            if (panel != null) {
                view.add(panel, BorderLayout.CENTER);
            }
            ImPlus image = item.getImPlus();
            ImagePlus imp = image != null ? image.getImagePlus() : null;
            // The ROI is set only when the item has both an open ImagePlus and a ROI; otherwise
            // the image is left untouched.
            if (imp != null && item.getRoi() != null) {
                imp.setRoi(item.getRoi());
            }
        }
        view.revalidate();
        view.repaint();
    }

    /**
     * Opens the window of the panel; closing it forgets the panel, so the next items open a new
     * one.
     */
    public void showFrame() {
        // A new window is built when none exists or the last one is no longer showing; otherwise
        // the existing window is brought forward.
        if (frame == null || !frame.isShowing()) {
            frame = new JFrame("Debug");
            frame.getContentPane().add(this);
            frame.pack();
            frame.setIconImage(MJ.getIcon("icone").getImage());
            frame.addWindowListener(new java.awt.event.WindowAdapter() {
                @Override
                public void windowClosed(java.awt.event.WindowEvent e) {
                    MJ.resetDebugPanel();
                }
            });
            // DISPOSE_ON_CLOSE makes closing dispose the frame, and disposal is what fires
            // windowClosed and so the reset.
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            frame.setVisible(true);
        } else {
            frame.toFront();
        }
    }
}
