package com.quatetec.microbeJ;

import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.Template;
import com.quatetec.resultJ.ui.MicrobeJButton;
import com.quatetec.resultJ.ui.MicrobeJTextField;

import ij.io.DirectoryChooser;

import java.awt.BorderLayout;
import java.io.File;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The batch window: analyses every image of a folder with the saved settings of the main window,
 * and writes one .res file per image beside it.
 */
public class BatchJ extends JFrame implements RJ.StateListener {

    private final JTextField tFolder;
    private final JButton bBrowse;
    private final JButton bRun;

    public BatchJ() {
        super("Batch analysis");
        MJ.initBatchJ(this);
        RJ.setLookAndFeel();
        tFolder = new MicrobeJTextField();
        tFolder.setColumns(30);
        bBrowse = new MicrobeJButton();
        bBrowse.setText("...");
        bBrowse.addActionListener(e -> {
            String dir = new DirectoryChooser("Folder of images").getDirectory();
            if (dir != null) {
                tFolder.setText(dir);
            }
        });
        bRun = new MicrobeJButton();
        bRun.setText("Run");
        // The batch runs off the Swing event thread so the window stays responsive;
        // setLoadingState disables both buttons meanwhile.
        bRun.addActionListener(e -> new Thread(() -> run(tFolder.getText()), "Batch").start());
        JPanel row = new JPanel(new BorderLayout(4, 4));
        row.add(new JLabel("Folder:"), BorderLayout.WEST);
        row.add(tFolder, BorderLayout.CENTER);
        row.add(bBrowse, BorderLayout.EAST);
        getContentPane().add(row, BorderLayout.CENTER);
        getContentPane().add(bRun, BorderLayout.SOUTH);
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        pack();
    }

    /**
     * Runs the experiment on each image file of the folder and returns the .res files written.
     * With a result template, the views of each image go to the folder's template folder
     * (BATCH_FOLDER), and their tables are then merged into one per view.
     */
    public File[] run(String folder) {
        File dir = new File(folder);
        Property parameters = Property.load(MJ.INI_PATH);
        // A missing settings file gives empty defaults rather than stopping the batch.
        parameters = (parameters != null) ? parameters : new Property();
        // Set before the per-image copies are made, so every image's settings carry the batch
        // folder.
        parameters.set("BATCH_FOLDER", dir.getPath());
        java.util.ArrayList<File> written = new java.util.ArrayList<File>();
        // A path that is not a folder gives no images; the run still ends with a "0 result
        // file(s)" status.
        File[] images = dir.isDirectory() ? ImPlus.getImageFiles(dir) : new File[0];
        MJ.setLoadingState(true);
        try {
            // Escape is checked only between images, so the current image always finishes.
            for (int i = 0; i < images.length && !MJ.escapePressed(); i++) {
                MJ.showStatus("Batch: " + images[i].getName() + " (" + (i + 1) + "/" + images.length + ")");
                // Only the last extension is removed: "cell.01.tif" gives "cell.01".
                String name = images[i].getName().replaceFirst("\\.[^.]*$", "");
                // Each image gets its own copy of the settings, so what one run changes does not
                // carry over to the next.
                for (File res : Experiment.runAndFlush(name, "", "", images[i], parameters.duplicate())) {
                    written.add(res);
                }
            }
        } finally {
            MJ.resetEscape();
            MJ.setLoadingState(false);
        }
        // The merge runs after the loop, so it also happens after an escape, on the images done so
        // far.
        if (parameters.getB("TEMPLATE", false)) {
            new Template().mergePanels(new File(dir, Template.FOLDER_NAME));
        }
        MJ.showStatus(written.size() + " result file(s) saved in " + folder);
        return written.toArray(new File[0]);
    }

    @Override
    public void setLoadingState(boolean loading) {
        bRun.setEnabled(!loading);
        bBrowse.setEnabled(!loading);
    }
}
