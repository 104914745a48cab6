/*
 * A thread that tells registered listeners when its Runnable starts, finishes or is interrupted,
 * and swaps an optional button icon while it works. run sends started, runs the target, restores
 * the icon and sends completed in a finally block, so completion is reported even when the target
 * throws. A silent thread runs the same way but sends no events.
 */
package com.quatetec.resultJ;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class NotifyingThread extends Thread {

  /**
   * Copy-on-write set, so listeners can be added or removed while events are being sent, and
   * adding one twice has no effect.
   */
  private final Set<ThreadListener> listeners = new CopyOnWriteArraySet<ThreadListener>();
  private final boolean silent;
  private final Runnable target;
  private JButton button;
  private ImageIcon tempIcon;
  private ImageIcon runningIcon;

  public final void addListener(ThreadListener listener) {
    listeners.add(listener);
  }

  public final void removeListener(ThreadListener listener) {
    listeners.remove(listener);
  }

  public NotifyingThread(Runnable target) {
    super(target);
    silent = false;
    this.target = target;
  }

  public NotifyingThread(Runnable target, boolean silent) {
    super(target);
    this.silent = silent;
    this.target = target;
  }

  public boolean isSilent() {
    return silent;
  }

  public Runnable getRunnable() {
    return target;
  }

  /**
   * Event codes: 0 started, 1 completed, 2 interrupted; other codes are ignored.
   */
  private void notifyListeners(int event) {
    if (!silent) {
      for (ThreadListener listener : listeners) {
        switch (event) {
          case 0:
            listener.threadStarted(this);
            break;
          case 1:
            listener.threadCompleted(this);
            break;
          case 2:
            listener.threadInterrupted(this);
            break;
        }
      }
    }
  }

  @Override
  public void interrupt() {
    notifyListeners(2);
    resetRunningIcon();
    super.interrupt();
  }

  @Override
  public final void run() {
    try {
      notifyListeners(0);
      setRunningIcon();
      super.run();
      resetRunningIcon();
    } finally {
      notifyListeners(1);
    }
  }

  private void setRunningIcon() {
    if (button != null && runningIcon != null) {
      tempIcon = (ImageIcon) button.getIcon();
      button.setIcon(runningIcon);
    }
  }

  private void resetRunningIcon() {
    if (button != null && tempIcon != null) {
      button.setIcon(tempIcon);
    }
  }

  /**
   * Must be set before the thread starts for the icon swap to happen; the button's current icon is
   * saved when running begins.
   */
  public void setButton(JButton button, ImageIcon runningIcon) {
    this.button = button;
    this.runningIcon = runningIcon;
  }

  public JButton getButton() {
    return button;
  }
}
