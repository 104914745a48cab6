/*
 * Keeps one SafeRoi per string key in a HashMap that is created on the first write. add skips a
 * null SafeRoi, while set removes any existing entry first, so passing null clears the key.
 * toArray and get hand back the wrapped ImageJ Rois and leave out wrappers that hold none.
 */
package com.quatetec.resultJ;

import ij.gui.Roi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class SafeRoiMap implements Serializable
{
	private HashMap<String, SafeRoi> rois;
	
	public void add(String channel, Roi roi)
	{
		add(channel, new SafeRoi(roi));
	}
	
	public void set(String name, Roi roi)
	{
		set(name, new SafeRoi(roi));
	}
	
	public void add(String channel, SafeRoi roi)
	{
		if (roi != null) {
			rois = (rois != null) ? rois : new HashMap<String, SafeRoi>();
			rois.put(channel, roi);
		}
	}
	
	public void set(String channel, SafeRoi roi)
	{
		rois = (rois != null) ? rois : new HashMap<String, SafeRoi>();
		if (rois.containsKey(channel)) {
			rois.remove(channel);
		}
		if (roi != null) {
			rois.put(channel, roi);
		}
	}
	
	public Roi[] toArray()
	{
		ArrayList<Roi> a = new ArrayList<Roi>();
		if (rois != null) {
			for (SafeRoi r : rois.values()) {
				Roi rr = r.getRoi();
				if (rr != null)
					a.add(rr);
			}
		}
		// The order follows HashMap iteration, not insertion order.
		return a.toArray(new Roi[0]);
	}
	
	public Roi get(String channel)
	{
		SafeRoi r = (rois != null) ? rois.get(channel) : null;
		return (r != null) ? r.getRoi() : null;
	}
}
