package com.quatetec.resultJ;

/**
 * Owner of a set of switchable sub-panels, driven by the switch bar: select, add (with a mode)
 * and remove a panel, and show the changed state of the switch bar.
 */
public interface SwitchPanelListener {

    public void selectPanel(int index);

    public void addPanel(int index);

    /**
     * Same as addPanel(index) with an extra mode passed to the owner.
     */
    public void addPanel(int index, int mode);

    public void removePanel(int index);

    public int getCount();

    /**
     * Refreshes the switch bar after a change.
     */
    public void updatePanel();
}
