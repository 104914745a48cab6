/*
 * Merges the masks made by earlier steps into one mask. A comma-separated list of 1-based step
 * numbers is kept both as text and as parsed integers. getMask uses the integers to pick 8-bit
 * results from the processors array and hands them to ImProcessor.merge, while the text is what is
 * saved to and rebuilt from XML.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.ImProcessor;
import com.quatetec.resultJ.Xmlable;

import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.io.Serializable;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ImMaskActionMerge implements ImMaskAction, Serializable, Xmlable {
	private static final long serialVersionUID = 1L;
	private String list;
	private int[] index;
	
	public ImMaskActionMerge() {}
	
	public ImMaskActionMerge(String processors) {
		this.list = processors;
		String[] tokens;
		// A null or empty list gives no indices, so getMask then returns null; tokens are parsed
		// untrimmed, so "1, 2" throws NumberFormatException on " 2".
		if (processors == null || processors.isEmpty()) {
			tokens = new String[0];
		} else
			tokens = processors.split(",");
		this.index = new int[tokens.length];
		for (int i = 0; i < index.length; i++)
			index[i] = Integer.parseInt(tokens[i]);
	}

	/**
	 * Replaces the stored text and re-parses the indices used by getMask, as the constructor does.
	 */
	public void setProcessorList(String str) {
		String[] tokens = (str == null || str.isEmpty()) ? new String[0] : str.split(",");
		int[] parsed = new int[tokens.length];
		for (int i = 0; i < parsed.length; i++)
			parsed[i] = Integer.parseInt(tokens[i]);
		// Parsing into a local array first means a bad token throws before either field changes.
		index = parsed;
		list = str;
	}
	
	public String getProcessorList() {
		return list;
	}
	
	public ImageProcessor getMask(ImageProcessor[] channels, ImageProcessor[] processors) {
		// indices in the list are 1-based
		int first = index.length > 0 ? index[0] - 1 : -1;
		// The first listed step must exist and be non-null, or the result is null; later entries
		// out of range or not ByteProcessor are skipped, so "1,3" with two results merges only
		// processors[0].
		if (first >= 0 && first < processors.length && processors[first] != null) {
			ArrayList<ByteProcessor> list = new ArrayList<>();
			for (int i = 0; i < index.length; i++) {
				int j = index[i] - 1;
				if (j >= 0 && j < processors.length && processors[j] instanceof ByteProcessor)
					list.add((ByteProcessor)processors[j]);
			}
			return ImProcessor.merge(list.toArray(new ByteProcessor[list.size()]));
		}
		return null;
	}
	
	public Element getElement(Document doc) {
		Element element = doc.createElement("ImMaskActionMerge");
		element.setAttribute("list", list);
		element.setAttribute("class", getClass().getName());
		return element;
	}

	public Object getObject(Element element) {
		if (element != null && element.getNodeName().equals("ImMaskActionMerge")) {
			String list = element.getAttribute("list");
			return new ImMaskActionMerge(list);
		}
		return null;
	}

	public String toString() {
		return "ImMaskActionMerge(" + list + ")";
	}
}
