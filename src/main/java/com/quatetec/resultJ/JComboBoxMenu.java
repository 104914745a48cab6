/*
 * Combo box whose drop-down list is replaced by a popup menu. setMenuPopup attaches the combo as
 * action listener to the menu's items, actionPerformed turns a chosen item's action command into
 * the selection, and SelectionModel holds just that one value, so any heading path can show
 * without a list of choices. MenuComboBoxUI supplies a ComboPopup that opens the menu under the
 * combo on a mouse press and closes it on the next. Listeners reach only the items present when
 * setMenuPopup runs, so a changed menu must be set again.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.ui.MicrobeJComboBoxUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.KeyListener;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.plaf.basic.ComboPopup;

/**
 * Combo box whose choices come from a (possibly nested) popup menu, such as the heading menus of
 * a table model. Choosing a menu item selects its action command, the heading path; any text can
 * also be selected directly with setSelectedItem.
 */
public class JComboBoxMenu extends JComboBox<String> implements ActionListener {

    private JPopupMenu menuPopup;

    public JComboBoxMenu() {
        // The model starts empty, so the combo shows nothing until an item is chosen or set.
        super(new SelectionModel());
    }

    @Override
    public void updateUI() {
        // Installing MenuComboBoxUI on every UI update keeps the menu popup after look-and-feel
        // changes instead of falling back to a list popup.
        setUI(new MenuComboBoxUI());
    }

    /**
     * Shows the given menu in place of the list; its items select their action command.
     */
    public void setMenuPopup(JPopupMenu popup) {
        // Detaching from the previous menu first stops its items from still changing this
        // selection.
        if (menuPopup != null) {
            listen(menuPopup, false);
        }
        menuPopup = popup;
        if (menuPopup != null) {
            listen(menuPopup, true);
        }
    }

    private void listen(MenuElement element, boolean add) {
        for (MenuElement e : element.getSubElements()) {
            // Plain JMenus only open their sub-menus and are skipped, while JHeaderMenu fires its
            // own action when clicked and is kept.
            if (e instanceof JMenuItem && (!(e instanceof JMenu) || e instanceof JHeaderMenu)) {
                if (add) {
                    ((JMenuItem) e).addActionListener(this);
                } else {
                    ((JMenuItem) e).removeActionListener(this);
                }
            }
            // Recursing into every element, sub-menus included, reaches items at any depth.
            listen(e, add);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Menu items select their action command, such as "distance.mean"; events from other
        // sources get JComboBox's own handling.
        if (e.getSource() instanceof JMenuItem) {
            setSelectedItem(e.getActionCommand());
        } else {
            super.actionPerformed(e);
        }
    }

    /**
     * Selects the item even when the model does not list it.
     */
    @Override
    public void setSelectedItem(Object item) {
        // JComboBox.setSelectedItem ignores a value its model does not list unless the combo is
        // editable, so the model is set directly.
        getModel().setSelectedItem(item);
    }

    /**
     * Model holding only the selected item.
     */
    private static class SelectionModel extends AbstractListModel<String> implements ComboBoxModel<String> {

        private Object selected;

        @Override
        public void setSelectedItem(Object item) {
            // The null-safe comparison fires only on a real change, so choosing the same heading
            // twice notifies once.
            if (selected == null ? item != null : !selected.equals(item)) {
                selected = item;
                // Index -1 marks a selection change; JComboBox reacts by firing its item and
                // action events.
                fireContentsChanged(this, -1, -1);
            }
        }

        @Override
        public Object getSelectedItem() {
            return selected;
        }

        @Override
        public int getSize() {
            // The list mirrors the selection: one element when something is selected, none
            // otherwise.
            return selected != null ? 1 : 0;
        }

        @Override
        public String getElementAt(int index) {
            return selected != null ? selected.toString() : null;
        }
    }

    /**
     * Combo look whose popup is the menu set with setMenuPopup.
     */
    private class MenuComboBoxUI extends MicrobeJComboBoxUI {

        @Override
        protected ComboPopup createPopup() {
            return new ComboPopup() {
                // The empty list only fulfils the ComboPopup contract; nothing is drawn from it.
                private final JList<Object> list = new JList<Object>();
                private final MouseListener mouse = new MouseAdapter() {
                    @Override
                    public void mousePressed(MouseEvent e) {
                        // Each press on an enabled combo toggles the menu.
                        if (isEnabled()) {
                            if (isVisible()) {
                                hide();
                            } else {
                                show();
                            }
                        }
                    }
                };

                @Override
                public void show() {
                    if (menuPopup != null && menuPopup.getComponentCount() > 0) {
                        // The menu opens at the combo's lower-left corner; an empty menu is never
                        // shown.
                        menuPopup.show(JComboBoxMenu.this, 0, JComboBoxMenu.this.getHeight());
                    }
                }

                @Override
                public void hide() {
                    if (menuPopup != null) {
                        menuPopup.setVisible(false);
                    }
                }

                @Override
                public boolean isVisible() {
                    return menuPopup != null && menuPopup.isVisible();
                }

                @Override
                public JList getList() {
                    return list;
                }

                @Override
                public MouseListener getMouseListener() {
                    return mouse;
                }

                @Override
                public MouseMotionListener getMouseMotionListener() {
                    return null;
                }

                @Override
                public KeyListener getKeyListener() {
                    return null;
                }

                @Override
                public void uninstallingUI() {
                }
            };
        }
    }
}
