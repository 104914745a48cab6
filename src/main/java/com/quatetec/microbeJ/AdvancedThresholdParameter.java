package com.quatetec.microbeJ;

import com.quatetec.resultJ.ThresholdParameter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The threshold settings of a detection with the mask calculator: when THRESHOLD_CALCULATOR is on,
 * the mask is the result of the actions stored under THRESHOLD_CALCULATOR_ACTIONS (run in order on
 * the channels) instead of a threshold of one channel.
 */
public class AdvancedThresholdParameter extends ThresholdParameter implements Serializable {

    private static final long serialVersionUID = 1L;

    private final boolean calculator;
    private final ImMaskAction[] actions;

    public AdvancedThresholdParameter(Parameter parameter) {
        super(parameter);
        actions = toActions(parameter.get("THRESHOLD_CALCULATOR_ACTIONS", null));
        // The calculator counts as on only when at least one action was read, so an empty or
        // unreadable action list falls back to the plain threshold.
        calculator = parameter.getB("THRESHOLD_CALCULATOR", false) && actions.length > 0;
    }

    /**
     * Takes an array of actions or a single action; null, other objects and non-action elements
     * are dropped, so the result is never null, at worst empty.
     */
    private static ImMaskAction[] toActions(Object o) {
        ArrayList<ImMaskAction> list = new ArrayList<>();
        if (o instanceof Object[]) {
            for (Object a : (Object[]) o) {
                if (a instanceof ImMaskAction) {
                    list.add((ImMaskAction) a);
                }
            }
        } else if (o instanceof ImMaskAction) {
            list.add((ImMaskAction) o);
        }
        return list.toArray(new ImMaskAction[0]);
    }

    public boolean isCalculatorActive() {
        return calculator;
    }

    public ImMaskAction[] getCalculatorActions() {
        return actions;
    }
}
