/*
 * Lets a holder swap one result sub-panel for another in place.
 */
package com.quatetec.resultJ;

public interface ResultSubPanelContainer {
    void replaceSubPanel(ResultSubPanel oldPanel, ResultSubPanel newPanel);
}
