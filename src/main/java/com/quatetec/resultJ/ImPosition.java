/*
 * Immutable, serializable coordinates of one plane (channel, position, slice, frame) with an
 * optional parent ImPlus. isRoiActive treats slice and frame as zero-based against one-based Roi
 * positions, with 0 on the Roi meaning "any". getImPosition copies Roi positions unchanged.
 */
package com.quatetec.resultJ;

import ij.gui.Roi;

import java.io.Serializable;

public class ImPosition implements Serializable {
    public final int position, channel, slice, frame;
    public final ImPlus parent;
    private static final long serialVersionUID = 1L;

    public ImPosition() {
        this(null, 0, 0, 0, 0);
    }

    /**
     * Argument order is channel, position, slice, frame, which differs from the field declaration
     * order.
     */
    public ImPosition(int channel, int position, int slice, int frame) {
        this(null, channel, position, slice, frame);
    }

    public ImPosition(ImPlus parent, int channel, int position, int slice, int frame) {
        this.parent = parent;
        this.position = position;
        this.channel = channel;
        this.slice = slice;
        this.frame = frame;
    }

    public ImPlus getParent() {
        return parent;
    }

    public boolean isHyperStack() {
        return parent != null && parent.isHyperstack;
    }

    public int getPosition() {
        return position;
    }

    public int getChannel() {
        return channel;
    }

    /**
     * A negative channel marks the binary layer.
     */
    public boolean isBinaryActive() {
        return channel < 0;
    }

    public int getSlice() {
        return slice;
    }

    public int getFrame() {
        return frame;
    }

    public ImPosition copyNewChannel(int channel) {
        return new ImPosition(parent, channel, position, slice, frame);
    }

    @Override
    public String toString() {
        return "[c=" + channel + ";p=" + position + ";s=" + slice + ";f=" + frame + "]";
    }

    /**
     * other is consulted only for its slice: if slices differ, t replaces position and slice and
     * frame is kept; otherwise t replaces position and frame.
     */
    public ImPosition interpolate(ImPosition other, int t) {
        return slice != other.slice ?
                new ImPosition(parent, channel, t, t, frame) :
                new ImPosition(parent, channel, t, slice, t);
    }

    public static ImPosition getImPosition(Roi roi) {
        return roi != null ? new ImPosition(roi.getCPosition(), roi.getPosition(), roi.getZPosition(), roi.getTPosition()) : new ImPosition();
    }

    public boolean isRoiActive(Roi roi) {
        // Inside a channel stack every Roi counts as active, without checking slice or frame.
        boolean isInChannelStack = parent != null && parent.isChannelStack();
        if (isInChannelStack) {
            return true;
        }
        // E.g. slice 2 matches a Roi whose Z position is 3 or 0.
        return (roi.getTPosition() == 0 || roi.getTPosition() == frame + 1) && (roi.getZPosition() == 0 || roi.getZPosition() == slice + 1);
    }
}
