package com.quatetec.microbeJ;

/**
 * Named by MJ's fields; nothing else calls it.
 */
public class TrackM {
}
