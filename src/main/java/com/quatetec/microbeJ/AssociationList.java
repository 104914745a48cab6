/*
 * A list of Item entries that stands for one named population, carrying an index, a name and the
 * Parameter whose association settings apply to it. Its accessors turn the items into particles
 * (all of them or only the relevant ones), count the relevant entries, and choose an icon from the
 * title of the first non-null item. The index is also used to build a fallback name.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.value.CountValue;

import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.ImageIcon;

public class AssociationList extends ArrayList<Item> implements Serializable {
    private String name;
    private int index;
    private Parameter filter;

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    //--------------------------------------------------------------------------

    public void setFilter(Parameter filter) {
        this.filter = filter;
    }

    //--------------------------------------------------------------------------

    public Parameter getFilter() {
        return filter;
    }

    //--------------------------------------------------------------------------

    public AssociationParameter getAssociationParameter() {
        // Returns null when no filter Parameter has been set.
        return (filter != null) ? filter.association : null;
    }

    //--------------------------------------------------------------------------

    @Override
    public Item[] toArray() {
        // Typed override, so callers get Item[] rather than Object[].
        return toArray(new Item[0]);
    }

    //--------------------------------------------------------------------------

    public Particle[] toParticleArray() {
        ArrayList<Particle> p = new ArrayList<>();
        // Expects no null items, unlike getParticles, which skips them.
        for(Item i : toArray())
            p.add(i.getParticle());

        return p.toArray(new Particle[0]);
    }

    //--------------------------------------------------------------------------

    public String getName() {
        // Never returns null; an unset name gives an empty string.
        return (name != null) ? name : "";
    }

    //--------------------------------------------------------------------------

    public String getName(String def) {
        // Falls back to the default prefix plus the index when the name is null or empty; for
        // example def "Population" and index 2 give "Population2".
        return (name != null && !name.isEmpty()) ? name : def+index;
    }

    //--------------------------------------------------------------------------

    public void setName(String name) {
        this.name = name;
    }

    //--------------------------------------------------------------------------

    private String getTitle(){
        // Takes the title of the first non-null item, or "Particle" for an empty or all-null list.
        for(Item p :  toArray())
            if (p != null) return p.getTitle();
        return "Particle";
    }

    //--------------------------------------------------------------------------

    public CountValue getCountValue(){
        // count tallies relevant items and nb all non-null items; 5 non-null items of which 3 are
        // relevant give CountValue(3,5).
        int count =0;
        int nb =0;
        for(Item p :  toArray())
            if (p != null) {
                if (p.isRelevant()) count++;
                nb++;
            }
        return new CountValue(count,nb);
    }

    //--------------------------------------------------------------------------

    public ArrayList<Particle> getParticles(){
        ArrayList<Particle> list = new ArrayList<>();
        for(Item p :  this){
            if (p != null) list.add(p.getParticle());
        }
        return list;
    }

    //--------------------------------------------------------------------------

    public ArrayList<Particle> getRelevantParticles(){
        ArrayList<Particle> list = new ArrayList<>();
        for(Item p :  this)
            if (p != null && p.isRelevant()) list.add(p.getParticle());
        return list;
    }

    //--------------------------------------------------------------------------

    public ImageIcon getIcon(){
        // The icon is looked up by the lower-cased title, so "Particle" looks up "particle".
        return MJ.getIcon(getTitle().toLowerCase());
    }

}
