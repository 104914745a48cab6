/*
 * Builds a mask of local maxima from one channel image, as one step of a mask chain. getMask picks
 * the channel by a 1-based index and passes it to ListOfMaxima with the tolerance, z-score, a
 * background flag and the range, returning that result as is. getElement and getObject write and
 * read the same settings as attributes of an XML element named ImMaskActionMaxima, so a step can
 * be saved and rebuilt.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.Xmlable;

import ij.process.ImageProcessor;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ImMaskActionMaxima implements ImMaskAction, Serializable, Xmlable {
	private int index;
	private int background;
	private int tolerance;
	private double zscore;
	private Range range;
	
	public ImMaskActionMaxima() {}
	
	public ImMaskActionMaxima(int index, int background, int tolerance, double zscore, String range) {
		this.index = index;
		this.background = background;
		this.tolerance = tolerance;
		this.zscore = zscore;
		// An empty range text becomes "0-max"; any other text, null included, goes to Range
		// unchanged.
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
	
	public void setTolerance(int tolerance) {
		this.tolerance = tolerance;
	}
	
	public int getTolerance() {
		return tolerance;
	}
	
	public void setZscore(double zscore) {
		this.zscore = zscore;
	}
	
	public double getZscore() {
		return zscore;
	}
	
	public void setRange(String range) {
		this.range = new Range(range);
	}
	
	public String getRange() {
		// The no-argument constructor leaves range null, so this reports "0-max" in that case.
		return range != null ? range.toField() : "0-max";
	}

	public ImageProcessor getMask(ImageProcessor[] channels, ImageProcessor[] masks) {
		// The stored index is 1-based: 1 picks channels[0], while 0, negative values or values
		// past the channel count give null.
		int index = this.index - 1;
		if (index < 0 || index >= channels.length) return null;
		ImageProcessor ip = channels[index];
		if (ip == null) return null;
		Property prop = new Property();
		// Background type 0 is passed as true and any other value as false.
		return ListOfMaxima.getMaximaMask(
				ip, 
				tolerance, 
				zscore, 
				background == 0, 
				range);
	}
	
	public Element getElement(Document doc) {
		Element element = doc.createElement("ImMaskActionMaxima");
		element.setAttribute("channel", Integer.toString(index));
		element.setAttribute("background", Integer.toString(background));
		element.setAttribute("tolerance", Integer.toString(tolerance));
		element.setAttribute("zscore", Property.toString(zscore));
		// The range is stored under the attribute name "area", which getObject reads back into the
		// range argument.
		element.setAttribute("area", range.toField());
		element.setAttribute("class", getClass().getName());
		return element;
	}

	public Object getObject(Element element) {
		if (element != null && element.getNodeName().equals("ImMaskActionMaxima")) {
			int channel = Integer.parseInt(element.getAttribute("channel"));
			int background = Integer.parseInt(element.getAttribute("background"));
			int tolerance = Integer.parseInt(element.getAttribute("tolerance"));
			double zscore = Property.toDouble(element.getAttribute("zscore"));
			String area = element.getAttribute("area");
			return new ImMaskActionMaxima(channel, background,tolerance, zscore, area);
		}
		return null;
	}

	public String toString() {
		return "ImMaskActionMaxima(" + index + " ; " + tolerance + " ; " + zscore + ")";
	}

}
