/*
 * Builds a mask by thresholding one channel image and, when the range is bounded, filtering that
 * mask by it. The channel is chosen by a 1-based index and thresholded through
 * ImProcessor.getThresholdedMask with the method, offset and background flag; the mask then goes
 * to ListOfRoi.getMask with the range. Settings round-trip through an XML element named
 * ImMaskActionThreshold.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.ImProcessor;
import com.quatetec.resultJ.ListOfRoi;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.Xmlable;

import ij.process.ImageProcessor;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ImMaskActionThreshold implements ImMaskAction, Serializable, Xmlable {
	private int index;
	private int background;
	private int method;
	private int offset;
	private Range range;
	
	public ImMaskActionThreshold() {}
	
	public ImMaskActionThreshold(int index, int background, int method, int offset, String range) {
		this.index = index;
		this.background = background;
		this.method = method;
		this.offset = offset;
		// An empty range text becomes "0-max"; with the no-argument constructor range stays null
		// and getRange reports "0-max".
		this.range = new Range("".equals(range) ? "0-max" : range);
	}

	public int getChannelIndex() {
		return index;
	}
	
	public void setBackgroundType(int background) {
		this.background = background;
	}
	
	public int getBackgroundType() {
		return background;
	}

	public void setThresholdingMethod(int method) {
		this.method = method;
	}
	
	public int getThresholdingMethod() {
		return method;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}
	
	public int getOffset() {
		return offset;
	}
	
	public void setRange(String range) {
		this.range = new Range(range);
	}
	
	public String getRange() {
		return range != null ? range.toField() : "0-max";
	}

	public ImageProcessor getMask(ImageProcessor[] channels, ImageProcessor[] processors) {
		// index 1 picks channels[0]; 0, negative values or values past the channel count give
		// null.
		int index = this.index - 1;
		if (index < 0 || index >= channels.length) return null;
		ImageProcessor ip = channels[index];
		if (ip == null) return null;
		// Background type 0 is passed as true and any other value as false; the duplicate makes
		// the returned mask a separate processor from the one the threshold call gave back.
		ImageProcessor mask = ImProcessor.getThresholdedMask(
				ip, 
				method, 
				offset, 
				background == 0, 
				"").duplicate();
		// With the full range (no lower and no upper bound) the threshold mask is returned as is;
		// otherwise ListOfRoi.getMask filters it by the range.
		if (range.isPositiveInfinite()) return mask; 
		return ListOfRoi.getMask(mask, range);
	}
	
	public Element getElement(Document doc) {
		Element element = doc.createElement("ImMaskActionThreshold");
		element.setAttribute("channel", Integer.toString(index));
		element.setAttribute("background", Integer.toString(background));
		element.setAttribute("method", Integer.toString(method));
		element.setAttribute("offset", Integer.toString(offset));
		// The range is saved under the attribute name "area", which getObject reads back.
		element.setAttribute("area", range.toField());
		element.setAttribute("class", getClass().getName());
		return element;
	}

	public Object getObject(Element element) {
		if (element != null && element.getNodeName().equals("ImMaskActionThreshold")) {
			int channel = Integer.parseInt(element.getAttribute("channel"));
			int background = Integer.parseInt(element.getAttribute("background"));
			int method = Integer.parseInt(element.getAttribute("method"));
			int offset = Integer.parseInt(element.getAttribute("offset"));
			String area = element.getAttribute("area");
			return new ImMaskActionThreshold(channel, background, method, offset, area);
		}
		return null;
	}
	
	public String toString() {
		return "ImMaskActionThreshold(" + index + " ; " + method + " ; " + offset + ")";
	}

}
