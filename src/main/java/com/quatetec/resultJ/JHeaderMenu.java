package com.quatetec.resultJ;

import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JMenu;

/**
 * Sub-menu of a heading menu for a value holding its own headings. The root passed in already
 * ends with a dot when not empty, so the menu's path is root + title; its items carry that path
 * before their key.
 */
public class JHeaderMenu extends JMenu {

    private final String heading;

    public JHeaderMenu(String title, Icon icon, String root, ActionListener listener) {
        super(title);
        setIcon(icon);
        heading = (root != null ? root : "") + title;
        setActionCommand(heading);
        if (listener != null) {
            addActionListener(listener);
        }
    }

    public String getHeading() {
        return heading;
    }
}
