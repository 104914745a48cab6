/*
 * Carries one change to a particle list: an integer type code that indexes TYPE_EVENT, the
 * particles involved and an optional position, where -1 means no position. Every constructor
 * leaves a non-null particle array, so getParticles, getSortedParticles and toString can read it
 * without a null check.
 */
package com.quatetec.microbeJ;

import java.util.Arrays;

/**
 * @UNDEFINED undefined event
 * @ADDED particles have been added to the list
 * @REMOVED particles have been removed from the list
 * @ACCEPTED the list is accepted
 * @CHANGED properties of the particles have been changed
 * @CLEARED all particles have been removed from the list
 */
public class ListParticleChangedEvent {

    /**
     * Names for the codes below, in code order. toString reads TYPE_EVENT[type], so a type outside
     * 0 to 5 throws ArrayIndexOutOfBoundsException there.
     */
    public final static String[] TYPE_EVENT = {"UNDEFINED", "ADDED", "REMOVED", "ACCEPTED", "CHANGED", "CLEARED"};
    public final static int UNDEFINED = 0;
    public final static int ADDED = 1;
    public final static int REMOVED = 2;
    public final static int ACCEPTED = 3;
    public final static int CHANGED = 4;
    public final static int CLEARED = 5;
    public final int type;
    private final Particle[] particles;
    public final int position;

    /**
     * The default event is UNDEFINED (0), with no particles and position -1.
     */
    public ListParticleChangedEvent() {
        this(0);
    }

    public ListParticleChangedEvent(int type) {
        this.type = type;
        particles = new Particle[0];
        position = -1;
    }

    public ListParticleChangedEvent(int type, Particle particle) {
        this(type, particle, -1);
    }

    public ListParticleChangedEvent(int type, Particle particle, int position) {
        this.type = type;
        // A null particle gives an empty array, not a one-element array holding null.
        if (particle != null) {
            particles = new Particle[1];
            particles[0] = particle;
        } else {
            particles = new Particle[0];
        }
        this.position = position;
    }

    public ListParticleChangedEvent(int type, Particle[] particles) {
        this(type, particles, -1);
    }

    public ListParticleChangedEvent(int type, Particle[] particles, int position) {
        this.type = type;
        // Copies the caller's array, so changing its slots later doesn't alter the event; the
        // Particle objects themselves are still shared.
        this.particles = particles != null ? Arrays.copyOf(particles, particles.length) : new Particle[0];
        this.position = position;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the internal array itself, so writing to it changes this event's contents;
     * getParticles(true) returns a copy instead.
     */
    public Particle[] getParticles() {
        return particles;
    }

    public Particle[][] getSortedParticles() {
        // Delegates to ListOfParticle.sortPosition on the stored particles and returns its
        // two-dimensional result unchanged.
        return ListOfParticle.sortPosition(particles);
    }

    public int getPosition() {
        return position;
    }

    public Particle[] getParticles(boolean copy) {
        return copy ? Arrays.copyOf(particles, particles.length) : particles;
    }

    public boolean isCleared() {
        return type == CLEARED;
    }

    @Override
    public String toString() {
        return "ListParticleChangedEvent [" + TYPE_EVENT[type] + "] (" + particles.length + ")";
    }
}
