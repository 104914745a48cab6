package com.quatetec.resultJ.panels;

/**
 * A panel whose particles can be cut into sections: tells which section kinds apply.
 */
public interface SectionContainerPanel {

    /**
     * Each returns whether that kind of section can be cut on the panel's particles.
     */
    boolean isSectionBacteriaActive();

    boolean isSectionAssociationActive();

    boolean isSectionContourActive();
}
