package com.quatetec.resultJ;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A stored list of result sub-panels, bound together to one result.
 */
public class ListResultSubPanel extends ArrayList<ResultSubPanel> implements Serializable {

    private static final long serialVersionUID = 1L;

    public void setResult(Result result) {
        // Every panel gets the same result; null entries are skipped.
        for (ResultSubPanel panel : this) {
            if (panel != null) {
                panel.setResult(result, true);
            }
        }
    }
}
