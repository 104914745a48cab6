/*
 * An ArrayList of particles that also carries a separate sector list, which is null until
 * setSectors is called.
 */
package com.quatetec.microbeJ;

import java.io.Serializable;
import java.util.ArrayList;

public class ListParticle extends ArrayList<Particle> implements Serializable
{
    ArrayList<Particle> sectors;
    private static final long serialVersionUID = 1L;

    public void setSectors(ArrayList<Particle> sectors)
    {
        this.sectors = sectors;
    }

    public ArrayList<Particle> getSectors()
    {
        return sectors;
    }
}
