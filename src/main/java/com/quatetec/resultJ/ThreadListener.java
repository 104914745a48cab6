/*
 * Callbacks for a thread's start, completion and interruption, each given that Thread.
 */
package com.quatetec.resultJ;

public interface ThreadListener {
	public void threadStarted(Thread thread);
	public void threadCompleted(Thread thread);
	public void threadInterrupted(Thread thread);

}
