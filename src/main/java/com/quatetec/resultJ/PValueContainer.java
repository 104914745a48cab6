package com.quatetec.resultJ;

/**
 * Exposes the PValue objects held by an implementing type.
 */
public interface PValueContainer {
    PValue[] getPValues();
}
