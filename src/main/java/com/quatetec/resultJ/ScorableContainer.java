/*
 * Gives access to the single Scorable an object holds.
 */
package com.quatetec.resultJ;

public interface ScorableContainer {
  Scorable getScorable();
}
