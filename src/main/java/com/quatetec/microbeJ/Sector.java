/*
 * Contract for any object that returns a list of Particle objects through getSector.
 */
package com.quatetec.microbeJ;

import java.util.ArrayList;

public interface Sector {

	public ArrayList<Particle> getSector();
}
