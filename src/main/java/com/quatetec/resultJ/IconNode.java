package com.quatetec.resultJ;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Tree node with its own icon, as in the settings tree of an experiment. Renderer draws each
 * IconNode with its icon (or without one when it has none) and other nodes as usual.
 */
public class IconNode extends DefaultMutableTreeNode {

    private Icon icon;

    public IconNode(String text, Icon icon) {
        super(text);
        this.icon = icon;
    }

    public Icon getIcon() {
        return icon;
    }

    /**
     * Tree cell renderer showing the icons of IconNodes.
     */
    public static class Renderer extends DefaultTreeCellRenderer {

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                boolean expanded, boolean leaf, int row, boolean hasFocus) {
            // The default renderer first sets its usual leaf or folder icon, which an IconNode
            // then replaces, with nothing when its icon is null.
            super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            if (value instanceof IconNode) {
                setIcon(((IconNode) value).getIcon());
            }
            // The one renderer component is reused for every cell, so every call sets the icon
            // again.
            return this;
        }
    }
}
