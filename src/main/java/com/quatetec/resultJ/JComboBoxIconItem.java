package com.quatetec.resultJ;

import javax.swing.Icon;

/**
 * Combo box entry drawn by JComboBoxIconRenderer with an icon and a title.
 */
public interface JComboBoxIconItem {

    /**
     * May be null; the renderer then shows the title without an icon.
     */
    public Icon getIcon();

    public String getTitle();
}
