package com.quatetec.microbeJ;

import ij.plugin.PlugIn;

import java.awt.EventQueue;

/**
 * The plug-in's commands in ImageJ's Plugins menu (plugins.config): "batch" opens the batch
 * window, "combine" the Combine Stack window, anything else the main window.
 */
public class Commands implements PlugIn {

    @Override
    public void run(String arg) {
        // The windows are built and shown on the Swing event thread.
        EventQueue.invokeLater(() -> {
            if ("batch".equals(arg)) {
                MJ.getBatchJInstance().setVisible(true);
            } else if ("combine".equals(arg)) {
                // Each "combine" makes a new window and replaces MJ.cStack; the other two windows
                // come from MJ's getters.
                MJ.cStack = new CombineStack();
                MJ.cStack.setVisible(true);
            } else {
                MJ.getMicrobeJInstance().setVisible(true);
            }
        });
    }
}
