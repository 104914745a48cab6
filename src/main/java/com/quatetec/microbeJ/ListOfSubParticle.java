/*
 * Holds child particle lists in numbered slots for a parent list. The slot array grows on demand
 * and may contain null slots. Writes, removals and get pass through checkIndex, which enlarges the
 * array to fit the index, while size(int) and toArray(int) treat a missing slot as empty. set with
 * a Parameter marks a list as associated with the parent and runs the per-position association.
 * Colocalization, association, results, overlays and logging work on toArray(), the compacted copy
 * without null slots.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.ListOfRoi;
import com.quatetec.resultJ.Result;

import ij.IJ;
import ij.gui.Overlay;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class ListOfSubParticle implements Serializable
{
    /**
     * Slots may be null; the array length is what size() reports.
     */
    public ListOfParticle[] listParticles;
    public ListOfParticle parent;
    public double analysisTime;
    /**
     * Sentinel index that makes updateAssociation act on every slot.
     */
    public static final int ALL_INDEX = -1;
    private static final long serialVersionUID = 1L;

    public ListOfSubParticle()
    {
        this(null);
    }

    public ListOfSubParticle(ListOfParticle parent)
    {
        this.parent = parent;
        listParticles = new ListOfParticle[0];
    }

    public void setParent(ListOfParticle parent)
    {
        this.parent = parent;
    }

    private void checkIndex(int index)
    {
        // Grows the array to index + 1 and never shrinks it; for example, a length of 2 and an
        // index of 4 give a length of 5 with slots 2 to 4 null. A negative index is not guarded.
        listParticles = index >= listParticles.length ? Arrays.copyOf(listParticles, index + 1) : listParticles;
    }

    public int size()
    {
        return listParticles.length;
    }

    public int size(int index)
    {
        // Out-of-range or null slots count as 0 without growing the array.
        return isNotNull(index) ? get(index).size() : 0;
    }

    private boolean isNotNull(int index)
    {
        return index >= 0 && index < listParticles.length && listParticles[index] != null;
    }

    public boolean isEmpty()
    {
        for (ListOfParticle l : listParticles) {
            if (l != null && l.size() > 0) return false;
        }
        return true;
    }

    public void put(int index, Particle p)
    {
        put(index, 0, p);
    }

    public void put(int index, int slice, Particle p)
    {
        checkIndex(index);
        // A null particle is ignored, but the array has already been grown.
        if (p != null) {
            // An existing slot list is kept only if it is non-null and non-empty. Otherwise the
            // particle's newList() replaces it, so the slot list is of the kind the particle
            // creates, and an empty list's settings are discarded.
            listParticles[index] = (listParticles[index] != null && (listParticles[index] == null ||
                listParticles[index].size() != 0)) ? listParticles[index] : p.newList();
            // Keeps the list's own index equal to its slot number.
            listParticles[index].setIndex(index);
            listParticles[index].put(slice, p);
        }
    }

    public void put(int index, ListOfParticle p)
    {
        checkIndex(index);
        // Merges into an occupied slot; an empty slot takes the given list object itself.
        if (listParticles[index] != null) listParticles[index].add(p);
        else set(index, p);
    }

    public void put(int index, Particle[] list)
    {
        put(index, 0, list);
    }

    public void put(int index, int slice, Particle[] list)
    {
        for (Particle p : list) put(index, slice, p);
    }

    public void put(int index, ArrayList<Particle> list)
    {
        put(index, 0, list);
    }

    public void put(int index, int slice, ArrayList<Particle> list)
    {
        put(index, slice, list.toArray(new Particle[0]));
    }

    public void put(ListOfSubParticle list)
    {
        // Merging follows compacted positions, not slot numbers: source slots [A, null, B] merge B
        // into slot 1. get(t) creates any missing target list.
        ListOfParticle[] o = list.toArray();
        for (int t = 0; t < o.length; t++) {
            get(t).put(o[t]);
        }
    }

    public void setFilter(int n, Parameter param)
    {
        if (isNotNull(n)) listParticles[n].setParameters(param);
    }

    public ListOfParticle remove(int index)
    {
        checkIndex(index);
        ListOfParticle particles = listParticles[index];
        listParticles[index] = null;
        return particles;
    }

    public boolean remove(int index, Particle p)
    {
        checkIndex(index);
        // A null slot here throws a NullPointerException, since checkIndex only grows the array.
        return listParticles[index].remove(p);
    }

    public boolean remove(Particle p)
    {
        boolean removed = false;
        for (ListOfParticle list : listParticles) {
            // Uses |= so that every list is searched, and returns true if any one of them removed
            // the particle.
            if (list != null) removed |= list.remove(p);
        }
        return removed;
    }

    public void clear()
    {
        for (int i = 0; i < this.size(); i++) {
            clear(i);
        }
    }

    public void clear(int index)
    {
        if (isNotNull(index)) get(index).clear();
    }

    public void add(ListOfParticle list)
    {
        set(size(), list);
    }

    public void add(ListOfParticle list, Parameter param)
    {
        set(size(), list, param);
    }

    public void set(int index, ListOfParticle p)
    {
        checkIndex(index);
        // p must not be null.
        p.setIndex(index);
        listParticles[index] = p;
    }

    public void set(int index, Particle p, Parameter param)
    {
        if (p != null) set(index, p.getList(), param);
    }

    /**
     * Marks the list as associated, gives it this container's parent and stores it. It then links
     * each position to the parent with a status message, and renames its particles.
     */
    public void set(int index, ListOfParticle p, Parameter param)
    {
        if (p != null) {
            p.setAssociated(true);
            p.setParent(parent);
            set(index, p);
            if (p.size() > 0) {
                int z = p.getNPosition();
                for (int i = 0; i < z; i++) {
                    MJ.showStatus("Association " + (index + 1) + " :" + (i + 1) + "/" + z);
                    p.updateListAssociation(i, index);
                }
                MJ.showStatus("");
            }
            get(index).updateNames();
        }
    }

    public void updateColocalization()
    {
        updateColocalization(-1);
    }

    public void updateColocalization(int time)
    {
        ListOfParticle[] lists = this.toArray();
        for (ListOfParticle list : lists) {
            if (list != null) {
                ShapeFilter filter = list.getParameters().getShape();
                if (filter.colocalization.isActive()) {
                    // The colocalization target is another slot named by the filter; an invalid or
                    // empty index skips this list.
                    ListOfParticle target = isNotNull(filter.colocalization.getIndex()) ?
                        listParticles[filter.colocalization.getIndex()] : null;
                    if (target != null) {
                        Particle[] list1, list2;
                        // A negative time compares the particles across all positions; otherwise
                        // only that position is used.
                        if (time >= 0) {
                            list1 = list.toArray(time);
                            list2 = target.toArray(time);
                        } else {
                            list1 = list.toArray();
                            list2 = target.toArray();
                        }
                        // mode 2: colocalization
                        Particle.setSpatialAssociation(2, null, list1, list2, filter.colocalization);
                    }
                }
            }
        }
    }

    public void updateAssociation()
    {
        updateAssociation(0, parent);
    }

    public void updateAssociation(int associationMode)
    {
        updateAssociation(associationMode, parent);
    }

    public void updateAssociation(int associationMode, int index)
    {
        // ALL_INDEX updates every list, while any other invalid index does nothing.
        if (index == ALL_INDEX) updateAssociation(associationMode, parent);
        else if (isNotNull(index)) {
            ListOfParticle list = get(index);
            if (list != null) list.updateAssociation(associationMode, parent);
        }
    }

    public void updateAssociation(int associationMode, ListOfParticle parent)
    {
        for (ListOfParticle list : this.toArray()) {
            if (list != null) list.updateAssociation(associationMode, parent);
        }
    }

    public ListOfParticle get(int index)
    {
        return get(index, true);
    }

    public ListOfParticle get(int index, boolean create)
    {
        checkIndex(index);
        // With create false, a null slot stays null and is returned as null, but the array is
        // still grown.
        listParticles[index] = listParticles[index] == null && create ? new ListOfParticle() : listParticles[index];
        return listParticles[index];
    }

    public ArrayList<Particle> toList()
    {
        ArrayList<Particle> list = new ArrayList<>();
        for (ListOfParticle l : listParticles) {
            if (l != null)
                for (Particle p : l.toArray()) {
                    if (p != null) list.add(p);
                }
        }
        return list;
    }

    public ArrayList<Particle> toList(int index)
    {
        return isNotNull(index) ? get(index).toList() : new ArrayList<>();
    }

    public Particle[] toArray(int slice)
    {
        // The argument is used as a slot number, and all particles of that slot are returned.
        return isNotNull(slice) ? get(slice).toArray() : new Particle[0];
    }

    public ListOfParticle[] toArray()
    {
        ListOfParticle[] o = new ListOfParticle[listParticles.length];
        int i = 0;
        for (ListOfParticle L : listParticles) {
            if (L != null) o[i++] = L;
        }
        // Null slots are dropped, so positions in the returned array need not match slot numbers.
        return Arrays.copyOf(o, i);
    }

    public void setProperty(String key, Object value)
    {
        for (ListOfParticle L : listParticles) {
            if (L != null) L.setProperty(key, value);
        }
    }

    public Result getResult()
    {
        return setToResult(parent, new Result(), false);
    }

    public Result setToResult(ListOfParticle parentList, Result r, boolean suffix)
    {
        for (ListOfParticle list : this.toArray()) {
            // A list is reported if it has no parent, if its association results are active, or if
            // it is tracked while its parent is not.
            if (list.getParent() == null || list.getParameters().association.isResultActive() ||
                (list.getParent() != null && list.getParameters().tracking.isActive() &&
                    !list.getParent().getParameters().tracking.isActive())) {
                Result lr = list.getResult(null);
                r.put(lr.getName(), lr);
            }
        }
        return r;
    }

    public Overlay setToOverlay(Overlay o)
    {
        return setToOverlay(o, parent);
    }

    public Overlay setToOverlay(Overlay o, Object unit)
    {
        ListOfRoi.copyOverlay(o, getOverlay(unit));
        return o;
    }

    public Overlay getOverlay()
    {
        return getOverlay(null);
    }

    public Overlay getOverlay(Object unit)
    {
        Overlay o = new Overlay();
        for (ListOfParticle list : toArray()) {
            // Empty lists add nothing to the overlay.
            if (list.size() > 0) list.setToOverlay(o, unit);
        }
        return o;
    }

    public void setTimeParticle()
    {
        for (int z = 0; z < this.size(); z++) {
            setTimeParticle(z);
        }
    }

    public void setTimeParticle(int z)
    {
        if (isNotNull(z)) get(z).setTimeParticle();
    }

    public void log()
    {
        IJ.log(this + " [" + this.size() + "]");
        ListOfParticle[] lists = this.toArray();
        for (ListOfParticle list : lists) {
            list.log();
        }
    }

    @Override
    public String toString()
    {
        return super.toString().replace("iu.quatetec.MicrobeJ.", "");
    }
}
