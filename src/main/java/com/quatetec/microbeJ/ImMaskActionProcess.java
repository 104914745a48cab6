/*
 * Applies one morphological or filtering operation to the result of an earlier step. getMask
 * copies the 8-bit mask at a 0-based processor index and changes the copy according to mode, using
 * ImageJ rank filters for erosion, dilation and median. Mode codes follow the order of
 * PROCESS_NAME, and the same three integers are saved to and read from XML.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.ImProcessor;
import com.quatetec.resultJ.Xmlable;

import ij.plugin.filter.RankFilters;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ImMaskActionProcess implements ImMaskAction, Serializable, Xmlable {
	private static final long serialVersionUID = 1L;
	private int index;
	private int mode;
	private int iteration;
	
	/**
	 * The position in this array equals the mode code handled in getMask, with 0 meaning no
	 * change.
	 */
	public static final String[] PROCESS_NAME = new String[] {
		"*none*", "Erode", "Dilate", "open", 
		"Close", "Outline", "Skeletonize", "Fill holes", "Median"};
	
	public ImMaskActionProcess() {}
	
	public ImMaskActionProcess(int index, int mode, int iteration) {
		this.index = index;
		this.mode = mode;
		this.iteration = iteration;
	}

	public void setProcessorIndex(int index) {
		this.index = index;
	}
	
	public int getProcessorIndex() {
		return index;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
	
	public int getMode() {
		return mode;
	}

	public void setIteration(int iteration) {
		this.iteration = iteration;
	}
	
	public int getIteration() {
		return iteration;
	}

	public ImageProcessor getMask(ImageProcessor[] channels, ImageProcessor[] processors) {
		if (index < 0 || index >= processors.length) return null;
		ImageProcessor ip = processors[index];
		if (!(ip instanceof ByteProcessor)) return null;
		// Working on a duplicate keeps processors[index] unchanged for later steps.
		ByteProcessor copy = (ByteProcessor)ip.duplicate();
		switch (mode) {
		case 1:
			erode(copy, iteration);
			break;
		case 2:
			dilate(copy, iteration);
			break;
		// Opening erodes then dilates with the same radius; closing, case 4, runs the two in
		// reverse order.
		case 3:
			erode(copy, iteration);
			dilate(copy, iteration);
			break;
		case 4:
			dilate(copy, iteration);
			erode(copy, iteration);
			break;
		case 5:
			copy.outline();
			break;
		case 6:
			copy.skeletonize();
			break;
		case 7:
			ImProcessor.fillHoles(copy, 255, 0);
			break;
		// iteration serves as the rank filter radius, not a repeat count, here and in erode and
		// dilate.
		case 8:
			RankFilters median = new RankFilters();
			median.rank(copy, iteration, RankFilters.MEDIAN);
			break;
		}
		// Mode 0 or an unknown code matches no case and returns a plain copy.
		return copy.duplicate();
	}

	/**
	 * A minimum filter of radius iteration; on a mask with objects at 255 and background at 0 it
	 * shrinks the objects, while dilate's maximum filter grows them.
	 */
	private void erode (ByteProcessor ip, int iteration) {
		RankFilters ranks = new RankFilters();
	    ranks.rank(ip, iteration, RankFilters.MIN);
	}
	
	private void dilate (ByteProcessor ip, int iteration) {
		RankFilters ranks = new RankFilters();
	    ranks.rank(ip, iteration, RankFilters.MAX);
	}
	
	public Element getElement(Document doc) {
		Element element = doc.createElement("ImMaskActionProcess");
		// The processor index is written under the attribute name "channel".
		element.setAttribute("channel", Integer.toString(index));
		element.setAttribute("mode", Integer.toString(mode));
		element.setAttribute("iteration", Integer.toString(iteration));
		element.setAttribute("class", getClass().getName());
		return element;
	}

	public Object getObject(Element element) {
		if (element != null && element.getNodeName().equals("ImMaskActionProcess")) {
			int index = Integer.parseInt(element.getAttribute("channel"));
			int mode = Integer.parseInt(element.getAttribute("mode"));
			int iteration = Integer.parseInt(element.getAttribute("iteration"));
			return new ImMaskActionProcess(index, mode, iteration);
		}
		return null;
	}
	
	public String toString() {
		return "ImMaskActionProcess(" + PROCESS_NAME[mode] + " ; " + index + " ; " + iteration + ")";
	}
	
}
