package com.quatetec.microbeJ;

/**
 * An entry of an association list: a particle seen from another one.
 */
public interface Item {

    /**
     * The particle this entry stands for.
     */
    Particle getParticle();

    String getTitle();

    boolean isRelevant();
}
