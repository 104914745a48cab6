/*
 * Gives access to a held object, optionally selected by an int type.
 */
package com.quatetec.resultJ;

public interface Container {

	Object getObject();

	Object getObject(int type);
}
