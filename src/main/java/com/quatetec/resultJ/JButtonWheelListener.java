package com.quatetec.resultJ;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JButton;

/**
 * Gives a button several tools: the mouse wheel picks the tool (the button shows its icon and
 * tip) and a click runs action with the picked tool's index.
 */
public abstract class JButtonWheelListener implements MouseWheelListener {

    private final JButton button;
    private final EditTool[] tools;
    private int index;

    public JButtonWheelListener(JButton button, EditTool[] tools) {
        this.button = button;
        this.tools = tools != null ? tools : new EditTool[0];
        // Shows the first tool's icon and tip from the start. With no tools the index stays 0.
        setIndex(0);
        // The index is read at click time, so the last tool picked runs.
        button.addActionListener(e -> action(index));
    }

    /** Runs the tool of the given index. */
    public abstract void action(int index);

    public final void setIndex(int i) {
        if (tools.length == 0) return;
        // Clamped to the tool range with no wrap-around.
        index = Math.max(0, Math.min(tools.length - 1, i));
        EditTool t = tools[index];
        if (t != null) {
            if (t.icon != null) button.setIcon(t.icon);
            button.setToolTipText(t.tip);
        }
    }

    /** Wheel up picks the next tool, wheel down the previous one. */
    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        // Wheel up gives a negative rotation, so subtracting picks the next tool. A disabled
        // button ignores the wheel.
        if (button.isEnabled()) setIndex(index - e.getWheelRotation());
    }
}
