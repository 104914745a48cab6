package com.quatetec.resultJ;

/**
 * Grey-level co-occurrence texture settings: the pixel-pair directions (degrees) offered for the
 * co-occurrence matrix.
 */
public class GLCMtexture {

    /**
     * The directions are given as text so they can fill a choice list directly.
     */
    public static final String[] ANGLE_PHI = new String[]{"0", "45", "90", "135"};

    private GLCMtexture() {
    }
}
