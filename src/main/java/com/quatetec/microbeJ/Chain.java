package com.quatetec.microbeJ;

import java.io.Serializable;

/**
 * A chain of cells detected as one object; its cells are found along its axis and kept in its
 * affiliation (kind 2).
 */
public class Chain extends Bacteria implements Cloneable, Serializable {

    private static final long serialVersionUID = 1L;

    public Chain(int mode, String name, Shape shape, Parameter parameters) {
        super(mode, name, shape, parameters);
    }

    @Override
    public String getTitle() {
        return "Chain";
    }
}
