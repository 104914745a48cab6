/*
 * Stores Type entries in a sparse array that grows with slack, along with a logical size. It keeps
 * two derived views, the array of type indexes and a MultiColorValue of labels, both built lazily.
 * Every set clears both of them, and they are transient, so they are rebuilt after
 * deserialization.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.ColoredLabel;
import com.quatetec.resultJ.value.MultiColorValue;

import java.io.Serializable;
import java.util.Arrays;

public class ListOfType implements Serializable
{
    private Type[] values;
    private int size = 0;
    private transient MultiColorValue value;
    private transient int[] index;

    public int getSize()
    {
        return size;
    }

    public boolean isEmpty()
    {
        return size == 0;
    }

    public int[] getIndexes()
    {
        // With nothing stored, a new empty array is returned and nothing is cached.
        if (values == null || size <= 0) return new int[0];
        if (index == null) {
            index = new int[size];
            for (int i = 0; i < size; i++) {
                // A null entry leaves 0 in the index array.
                if (values[i] != null) index[i] = values[i].index;
            }
        }
        return index;
    }

    public void set(int index, Type s)
    {
        value = null;
        this.index = null;
        // Capacity is index + 5, so that nearby indexes fit without copying; for example, set(7)
        // on an empty list allocates 12 slots.
        if (values == null) values = new Type[index + 5];
        if (index >= values.length) {
            values = Arrays.copyOf(values, index + 5);
        }
        size = Math.max(size, index + 1);
        // A permanent type can be replaced only by another permanent type or by null; a
        // non-permanent type can be replaced by anything.
        if (values[index] == null || s == null) values[index] = s;
        else if (!values[index].isPermanent() || s.isPermanent()) values[index] = s;
    }

    public int getIndex(int index)
    {
        // A missing entry returns 0, which cannot be told apart from a type whose index is 0.
        return (values != null && index >= 0 && index < values.length && values[index] != null) ?
            values[index].index : 0;
    }

    public Type get(int index)
    {
        return (values != null && index >= 0 && index < values.length) ? values[index] : null;
    }

    public MultiColorValue getValue()
    {
        if (value == null) {
            ColoredLabel[] lab = (values != null) ? new ColoredLabel[size] : new ColoredLabel[0];
            for (int i = 0; i < lab.length; i++) {
                // Slots holding null types leave a null label.
                if (values[i] != null) lab[i] = values[i].getLabel();
            }
            value = new MultiColorValue(lab);
        }
        return value;
    }
}
