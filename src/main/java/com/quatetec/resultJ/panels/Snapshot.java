package com.quatetec.resultJ.panels;

/**
 * Named by MJ's fields; nothing else calls it.
 */
public class Snapshot {
}
