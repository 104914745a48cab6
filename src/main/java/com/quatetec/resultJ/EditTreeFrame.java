/*
 * Editor window over a PanelTreeList that offers no tool options: the four option actions do
 * nothing, the option count is 0, and the window type is editFrame.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.panels.PanelTreeFrame;

public class EditTreeFrame extends PanelTreeFrame {

    private final PanelTreeList list;

    public EditTreeFrame(PanelTreeList list) {
        this("Editor", list);
    }

    public EditTreeFrame(String title, PanelTreeList list) {
        super(title, list);
        this.list = list;
    }

    @Override
    public void toolOptionAction1() {
    }

    @Override
    public void toolOptionAction2() {
    }

    @Override
    public void toolOptionAction3() {
    }

    @Override
    public void toolOptionAction4() {
    }

    @Override
    public int getOptionCount() {
        return 0;
    }

    @Override
    public String getWindowType() {
        return "editFrame";
    }
}
