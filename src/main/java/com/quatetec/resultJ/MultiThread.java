/*
 * Runs a batch of threads together and waits for them: callers fill the threads array, one slot
 * per processor, leaving unused slots null.
 */
package com.quatetec.resultJ;

public class MultiThread {

  public Thread[] threads = new Thread[Runtime.getRuntime().availableProcessors()];
  public boolean interrupted;

  public boolean startAndJoin() {

    for (Thread thread : threads) {
      if (thread != null) {
        thread.setPriority(Thread.NORM_PRIORITY);
        thread.start();
      }
    }

    try {
      for (Thread thread : threads) {
        if (thread != null) {
          thread.join();
        }
      }

    } catch (InterruptedException ie) {
      // An interrupt while joining stops waiting for the rest but still returns true.
      interrupted = true;
    }
    return true;
  }

  public boolean isInterrupted() {
    return interrupted;
  }

  public void interrupt() {
    interrupted = true;
    for (Thread thread : threads) {
      if (thread != null) {
        thread.interrupt();
      }
    }
  }
}
