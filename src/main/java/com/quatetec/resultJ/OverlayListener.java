/*
 * Callback for when an overlay has changed.
 */
package com.quatetec.resultJ;

public interface OverlayListener {

  public void overlayChanged();
}
