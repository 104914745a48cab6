/*
 * Marks a frame number and exposes it both as a position and as a time, each also given relative
 * to the start and end frames. get sends labels starting with "frame" or "time" to those children,
 * passing on the part after the first dot.
 */
package com.quatetec.microbeJ.value;

import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.value.IntegerValue;
import com.quatetec.resultJ.value.PositionValue;
import com.quatetec.resultJ.value.TimeRelativeValue;

import java.io.Serializable;

public class FlagValue extends IntegerValue implements Serializable {

	public PositionValue frame;
	public TimeRelativeValue time;

	public static final String[] LABELS = { "frame", "time" };

	private static final long serialVersionUID = 1L;

	/**
	 * For i=12, start=10 and end=20, the position is 12, relative 2 and from end -8.
	 */
	public FlagValue(int i, int start, int end, ImCalibration cal) {
		super(i);
		frame = new PositionValue(i);
		frame.setRelative(i - start);
		frame.setFromEnd(i - end);
		frame.setName("frame");
		// The calibration converts the frame, its offset from start and its offset from end into
		// times, e.g. frames 12, 2 and -8 for the values above.
		time = new TimeRelativeValue(cal.getTime(i), cal.getTime(i - start),
				cal.getTime(i - end));
		time.setName("time");
	}

	@Override
	public Object get(String label) {
		if (label.startsWith("frame")) {
			if (label.contains(".")) {
				return frame.get(label.substring(label.indexOf(".") + 1));
			} else {
				return frame;
			}
		}
		if (label.startsWith("time")) {
			if (label.contains(".")) {
				return time.get(label.substring(label.indexOf(".") + 1));
			} else {
				return time;
			}
		}
		return super.get(label);
	}

	@Override
	public String[] getLabels() {
		return LABELS;
	}

}
