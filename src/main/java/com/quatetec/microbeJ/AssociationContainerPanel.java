/*
 * Lets a panel report whether an association is currently selected.
 */
package com.quatetec.microbeJ;

public interface AssociationContainerPanel {

    public boolean isAssociationSelected();
}
