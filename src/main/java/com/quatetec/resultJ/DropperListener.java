/*
 * Receives a status message and an array of file names to load.
 */
package com.quatetec.resultJ;

public interface DropperListener {

	public void setStatus(String s);

	public void loadFile(String[] fn);
}
