/*
 * Shows an HTML message in a read-only, borderless pane that takes the panel background color.
 * Activated hyperlinks open through ImageJ's browser launcher, and any failure is written to
 * ImageJ's log.
 */
package com.quatetec.resultJ;

import ij.IJ;

import java.awt.Color;

import javax.swing.JEditorPane;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;

/**
 * An HTML message for a dialog whose links open in the web browser.
 */
public class MessageWithLink extends JEditorPane {

    private static final long serialVersionUID = 1L;

    public MessageWithLink(String html) {
        super("text/html", html);
        setEditable(false);
        setBorder(null);
        // The look-and-feel may not define this key; when it gives null, the pane keeps its own
        // background.
        Color bg = UIManager.getColor("Panel.background");
        if (bg != null) setBackground(bg);
        addHyperlinkListener(e -> {
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null) {
                try {
                    ij.plugin.BrowserLauncher.openURL(e.getURL().toString());
                } catch (Exception ex) {
                    IJ.log("Cannot open " + e.getURL() + ": " + ex);
                }
            }
        });
    }
}
