/*
 * Swing panel that shows a scrolling list of Status entries above a memory bar, a label and a
 * clear button. The constructor builds the components and installs custom renderers and UIs. It
 * then starts a java.util.Timer that calls updateMemory at once and every five seconds, until
 * close cancels it. add appends to the list model, and addAndUpdate also scrolls to the newest
 * entry. The clear button frees memory through the parent frame, or through MJ when there is none,
 * then empties the list.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.ListStatusRenderer;
import com.quatetec.resultJ.MicrobeJFrame;
import com.quatetec.resultJ.Status;
import com.quatetec.resultJ.ui.MicrobeJButtonUI;
import com.quatetec.resultJ.ui.MicrobeJProgressBarUI;
import com.quatetec.resultJ.ui.MicrobeJScrollBarUI;

import ij.IJ;

import java.util.Timer;
import java.util.TimerTask;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.border.EmptyBorder;

/**
 * Panel listing the status logs and showing the memory usage.
 */
@SuppressWarnings("serial")
public class LogPanel extends javax.swing.JPanel {

    private final MicrobeJFrame parentFrame;
    private final Timer memoryTimer;
    private final DefaultListModel listModel;
    /**
     * Bar colours for under 70%, 70 to 89%, and 90% or more of the maximum heap.
     */
    private final java.awt.Color MEMORY_GREEN = new java.awt.Color(204, 255, 000);
    private final java.awt.Color MEMORY_ORANGE = new java.awt.Color(255, 204, 000);
    private final java.awt.Color MEMORY_RED = new java.awt.Color(204, 000, 40);
    private javax.swing.JButton clearMemory;
    private javax.swing.JLabel jLabelMemory;
    private javax.swing.JList jListStatus;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JProgressBar memory;

    public LogPanel(MicrobeJFrame parentFrame) {
        // Must run first, because every line below configures components that it creates.
        initComponents();
        this.parentFrame = parentFrame;
        listModel = new DefaultListModel();
        jListStatus.setModel(listModel);
        jListStatus.setBorder(new EmptyBorder(2, 2, 2, 2));
        jListStatus.setCellRenderer(new ListStatusRenderer());
        jScrollPane1.getVerticalScrollBar().setUI(new MicrobeJScrollBarUI());
        clearMemory.setUI(new MicrobeJButtonUI());
        memory.setUI(new MicrobeJProgressBarUI(true));
        clearMemory.setIcon(MJ.getIcon("redo"));

        // java.util.Timer runs MemoryTask on its own background thread, not on the Swing event
        // thread. The timer keeps running until close cancels it.
        memoryTimer = new Timer();
        memoryTimer.scheduleAtFixedRate(new MemoryTask(), 0, 5000);
        updateMemory();
    }

    public void updatePanel() {
        // Scrolls the list so the last appended entry is in view.
        jListStatus.ensureIndexIsVisible(listModel.getSize() - 1);
    }

    /**
     * Memory in use as a rounded percentage of IJ.maxMemory. Example: 600 MiB used of 1000 MiB
     * gives the label "Memory: 600 MB (60%)", a bar value of 60 and a green bar.
     */
    public final void updateMemory() {
        double max = (double) IJ.maxMemory();
        double used = (double) IJ.currentMemory();
        int percentage = (int) Math.round(100 * used / max);
        // 1048576 bytes per MB, so the label shows mebibytes.
        int mb = (int) Math.round(used / 1048576);
        jLabelMemory.setText("Memory: " + mb + " MB (" + percentage + "%)");
        memory.setValue(percentage);
        if (percentage < 70) {
            memory.setForeground(MEMORY_GREEN);
        } else if (percentage < 90) {
            memory.setForeground(MEMORY_ORANGE);
        } else {
            memory.setForeground(MEMORY_RED);
        }
    }

    public void add(Status status) {
        listModel.addElement(status);
    }

    public void addAndUpdate(Status status) {
        add(status);
        updatePanel();
    }

    public void close() {
        // After this the timer accepts no more tasks, so memory updates stop for good for this
        // panel.
        memoryTimer.cancel();
    }

    /**
     * Runs on the timer thread and updates the label and bar from there.
     */
    class MemoryTask extends TimerTask {

        @Override
        public void run() {
            updateMemory();
        }
    }

    // UI CODE
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        jListStatus = new javax.swing.JList();
        memory = new javax.swing.JProgressBar();
        jLabelMemory = new javax.swing.JLabel();
        clearMemory = new javax.swing.JButton();

        setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));

        jScrollPane1.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));

        jListStatus.setFont(new java.awt.Font("Tahoma", 0, 10));
        jListStatus.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(jListStatus);

        memory.setBackground(new java.awt.Color(255, 255, 255));
        memory.setForeground(new java.awt.Color(153, 255, 153));
        memory.setValue(50);
        memory.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        memory.setOpaque(true);

        jLabelMemory.setFont(new java.awt.Font("Tahoma", 0, 10));
        jLabelMemory.setText("Memory:");

        clearMemory.setToolTipText("Clears the memory and the current set of logs");
        clearMemory.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clearMemoryActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Horizontally, the list spans the width inside 5 px margins. Under it, the 130 px label,
        // the stretching memory bar and the 20 px button sit in a row with 2 px gaps.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 340, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                .addComponent(jLabelMemory, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(memory, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(2, 2, 2)
                .addComponent(clearMemory, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)))
                .addGap(5, 5, 5)));
        // Vertically, the list takes the spare height, and the 20 px-high memory row sits 2 px
        // below it.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 441, Short.MAX_VALUE)
                .addGap(2, 2, 2)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabelMemory, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addComponent(memory, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addComponent(clearMemory, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5)));
    }

    private void clearMemoryActionPerformed(java.awt.event.ActionEvent evt) {
        // With a parent frame, it decides how memory is freed; otherwise MJ does. Either way the
        // log list is then emptied and scrolled.
        if (parentFrame != null) {
            parentFrame.clearMemory();
        } else {
            MJ.clearMemory();
        }
        listModel.clear();
        updatePanel();
    }
}
