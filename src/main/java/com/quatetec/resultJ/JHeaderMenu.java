package com.quatetec.resultJ;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.MenuSelectionManager;

/**
 * Sub-menu of a heading menu for a value holding its own headings. The root passed in already
 * ends with a dot when not empty, so the menu's path is root + title; its items carry that path
 * before their key. A click on the menu itself chooses the whole value (its action command is the
 * menu's path), as a click on an item chooses that item.
 */
public class JHeaderMenu extends JMenu {

    private final String heading;

    public JHeaderMenu(String title, Icon icon, String root, ActionListener listener) {
        super(title);
        setIcon(icon);
        // Unlike JHeaderItem, no dot is added here. Root "distance." with title "fit" gives
        // "distance.fit", and a null root gives "fit".
        heading = (root != null ? root : "") + title;
        setActionCommand(heading);
        if (listener != null) {
            addActionListener(listener);
        }
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                // Only a release inside the menu's own bounds counts. Clearing the selection path
                // closes the whole menu before the event is fired.
                if (contains(e.getPoint())) {
                    MenuSelectionManager.defaultManager().clearSelectedPath();
                    fireActionPerformed(new ActionEvent(JHeaderMenu.this, ActionEvent.ACTION_PERFORMED, heading));
                }
            }
        });
    }
}
