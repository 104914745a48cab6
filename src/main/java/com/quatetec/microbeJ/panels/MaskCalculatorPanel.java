/*
 * Builds a particle mask from an ordered list of ImMaskAction objects that the user edits through
 * seven buttons. The first five buttons open a GenericDialog for a new action of that kind and
 * append it, "Remove" deletes the selected action and "Up" moves it one place up. The
 * DefaultListModel is the only store of the actions: getActions copies it to an array,
 * setParameters refills it from THRESHOLD_CALCULATOR_ACTIONS, and getParameters writes the array
 * back under the same key. refreshControls enables the list and every button whenever the panel is
 * enabled.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.microbeJ.ImMaskAction;
import com.quatetec.microbeJ.ImMaskActionMaxima;
import com.quatetec.microbeJ.ImMaskActionMerge;
import com.quatetec.microbeJ.ImMaskActionOperation;
import com.quatetec.microbeJ.ImMaskActionProcess;
import com.quatetec.microbeJ.ImMaskActionThreshold;
import com.quatetec.resultJ.ImProcessor;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.panels.AbstractPanel;
import com.quatetec.resultJ.ui.MicrobeJButton;

import ij.gui.GenericDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Mask calculator: the mask of the particles is built by a list of actions run in order
 * (THRESHOLD_CALCULATOR_ACTIONS) instead of the threshold of one channel, when the treatment
 * panel's calculator box (THRESHOLD_CALCULATOR) is ticked. Step n is the result of the n-th
 * action; later steps use the channels and earlier steps.
 */
public class MaskCalculatorPanel extends AbstractPanel {

    /**
     * Six channel names; the chosen choice index plus one is passed to the threshold and maxima
     * actions.
     */
    private static final String[] CHANNEL = {"Channel 1", "Channel 2", "Channel 3", "Channel 4", "Channel 5", "Channel 6"};
    private static final String[] BACKGROUND = {"Dark", "Bright"};

    /**
     * The JList displays this model directly, so adding, removing or moving an element here
     * updates the list on screen.
     */
    private final DefaultListModel<ImMaskAction> actions = new DefaultListModel<ImMaskAction>();
    private final JList<ImMaskAction> list = new JList<ImMaskAction>(actions);
    /**
     * Filled in the same order as names, so a button's position is the index action() receives:
     * 0-4 create an action, 5 removes, 6 moves up.
     */
    private final JButton[] buttons;

    public MaskCalculatorPanel(ImageTreatmentPanel treatment) {
        super(null);
        String[] names = {"Threshold", "Maxima", "Process", "Operation", "Merge", "Remove", "Up"};
        buttons = new JButton[names.length];
        JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
        for (int i = 0; i < names.length; i++) {
            // A final copy of the loop variable gives each anonymous listener its own button
            // index.
            final int index = i;
            buttons[i] = new MicrobeJButton();
            buttons[i].setText(names[i]);
            buttons[i].addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    action(index);
                }
            });
            bar.add(buttons[i]);
        }
        setLayout(new BorderLayout());
        add(new JScrollPane(list), BorderLayout.CENTER);
        add(bar, BorderLayout.SOUTH);
        // Sets the enabled state of the new controls to match the panel before any action has been
        // added.
        refreshControls();
    }

    private void action(int index) {
        // -1 when nothing is selected, which both the Remove and Up cases test for.
        int selected = list.getSelectedIndex();
        switch (index) {
            case 5:
                if (selected >= 0) {
                    actions.remove(selected);
                }
                break;
            case 6:
                // Index 0 cannot move up. For example, with selected 2 the action is removed and
                // reinserted at 1, and the selection follows it to 1.
                if (selected > 0) {
                    actions.add(selected - 1, actions.remove(selected));
                    list.setSelectedIndex(selected - 1);
                }
                break;
            default:
                // Kinds 0-4 open a dialog; a cancelled dialog yields null, and nothing is
                // appended.
                ImMaskAction action = askAction(index);
                if (action != null) {
                    actions.addElement(action);
                }
        }
        // Runs after every button, whether or not the list changed.
        refreshControls();
    }

    /**
     * Asks the settings of a new action of the given kind; null when cancelled.
     */
    private ImMaskAction askAction(int kind) {
        // One "Step n" entry per existing action, with at least one entry so the step choices are
        // never empty. With 3 actions this gives "Step 1" to "Step 3"; with none it gives only
        // "Step 1".
        String[] steps = new String[Math.max(actions.size(), 1)];
        for (int i = 0; i < steps.length; i++) {
            steps[i] = "Step " + (i + 1);
        }
        GenericDialog gd = new GenericDialog("Mask calculator");
        switch (kind) {
            case 0:
                // GenericDialog returns values in the order the fields were added, and Java
                // evaluates arguments left to right. So the constructor arguments below must
                // follow the add order: channel, background, method, offset, area.
                gd.addChoice("Channel", CHANNEL, CHANNEL[0]);
                gd.addChoice("Background", BACKGROUND, BACKGROUND[0]);
                gd.addChoice("Method", ImProcessor.getThresholdMethods(), ImProcessor.getThresholdMethods()[0]);
                gd.addNumericField("Offset", 0, 0);
                gd.addStringField("Area", "0-max");
                gd.showDialog();
                // the threshold and maxima actions number the channels from 1
                return gd.wasCanceled() ? null : new ImMaskActionThreshold(gd.getNextChoiceIndex() + 1, gd.getNextChoiceIndex(),
                        gd.getNextChoiceIndex(), (int) gd.getNextNumber(), gd.getNextString());
            case 1:
                gd.addChoice("Channel", CHANNEL, CHANNEL[0]);
                gd.addChoice("Background", BACKGROUND, BACKGROUND[0]);
                gd.addNumericField("Tolerance", 100, 0);
                gd.addNumericField("Z-score", 0, 2);
                gd.addStringField("Area", "0-max");
                gd.showDialog();
                // Tolerance is cast to int, while the Z-score stays a double.
                return gd.wasCanceled() ? null : new ImMaskActionMaxima(gd.getNextChoiceIndex() + 1, gd.getNextChoiceIndex(),
                        (int) gd.getNextNumber(), gd.getNextNumber(), gd.getNextString());
            case 2:
                // By default the last step is offered, together with the second process name.
                gd.addChoice("Step", steps, steps[steps.length - 1]);
                gd.addChoice("Process", ImMaskActionProcess.PROCESS_NAME, ImMaskActionProcess.PROCESS_NAME[1]);
                gd.addNumericField("Iterations", 1, 0);
                gd.showDialog();
                // The step is passed as its 0-based choice index, so "Step 1" is 0.
                return gd.wasCanceled() ? null : new ImMaskActionProcess(gd.getNextChoiceIndex(), gd.getNextChoiceIndex(),
                        (int) gd.getNextNumber());
            case 3:
                // By default the operation combines the first step with the last one.
                gd.addChoice("Step", steps, steps[0]);
                gd.addChoice("Operation", ImMaskActionOperation.OPERATION_NAME, ImMaskActionOperation.OPERATION_NAME[0]);
                gd.addChoice("with step", steps, steps[steps.length - 1]);
                gd.showDialog();
                return gd.wasCanceled() ? null : new ImMaskActionOperation(gd.getNextChoiceIndex(), gd.getNextChoiceIndex(),
                        gd.getNextChoiceIndex());
            case 4:
                gd.addStringField("Steps (e.g. 1,2)", "1,2");
                gd.showDialog();
                // Spaces are stripped, so "1, 2" is stored as "1,2".
                return gd.wasCanceled() ? null : new ImMaskActionMerge(gd.getNextString().replace(" ", ""));
            default:
                return null;
        }
    }

    public ImMaskAction[] getActions() {
        // A new array of the current size receives the model's elements, so resizing or refilling
        // it leaves the list unchanged.
        ImMaskAction[] a = new ImMaskAction[actions.size()];
        actions.copyInto(a);
        return a;
    }

    @Override
    public void setParameters(Property parameters) {
        Property p = parameters != null ? parameters : new Property();
        // The model is cleared first, so loading replaces the actions instead of appending to
        // them.
        actions.clear();
        Object o = p.get("THRESHOLD_CALCULATOR_ACTIONS", null);
        ArrayList<ImMaskAction> loaded = new ArrayList<ImMaskAction>();
        // The key may hold an array or a single action. Elements of other types are skipped, and a
        // missing key leaves the list empty.
        if (o instanceof Object[]) {
            for (Object a : (Object[]) o) {
                if (a instanceof ImMaskAction) {
                    loaded.add((ImMaskAction) a);
                }
            }
        } else if (o instanceof ImMaskAction) {
            loaded.add((ImMaskAction) o);
        }
        for (ImMaskAction a : loaded) {
            actions.addElement(a);
        }
        refreshControls();
    }

    @Override
    public Property getParameters(Property parameters, int level) {
        // the detection's own Property: no ACTIVE or TITLE of this panel goes into it
        Property p = parameters != null ? parameters : new Property();
        // Every call replaces the stored actions with the list's current contents, in display
        // order.
        p.set("THRESHOLD_CALCULATOR_ACTIONS", getActions());
        return p;
    }

    @Override
    public void refreshControls() {
        boolean on = isEnabled();
        list.setEnabled(on);
        for (JButton b : buttons) {
            b.setEnabled(on);
        }
    }
}
