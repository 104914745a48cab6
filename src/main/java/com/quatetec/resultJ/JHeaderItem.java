package com.quatetec.resultJ;

import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * Menu item for one heading of a heading menu. It shows the key and carries the full heading path
 * ("root.key", or the key alone without root) as action command.
 */
public class JHeaderItem extends JMenuItem {

    private final String heading;

    public JHeaderItem(String key, Icon icon, String root, ActionListener listener) {
        super(key, icon);
        // Key "mean" with root "distance" gives "distance.mean". A null or empty root gives
        // "mean".
        heading = (root != null && !root.isEmpty()) ? root + "." + key : key;
        setActionCommand(heading);
        if (listener != null) {
            addActionListener(listener);
        }
    }
}
