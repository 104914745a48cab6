/*
 * Combines two earlier step results pixel by pixel with AND, OR, XOR, SUBTRACT or a merge. Unlike
 * the 1-based lists of the merge step, index1 and index2 are 0-based positions in the processors
 * array. Both inputs are copied before the Blitter writes into the first copy, so the results kept
 * for later steps stay unchanged.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.ImProcessor;
import com.quatetec.resultJ.Xmlable;

import ij.process.Blitter;
import ij.process.ByteBlitter;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ImMaskActionOperation implements ImMaskAction, Serializable, Xmlable {
	private static final long serialVersionUID = 1L;
	private int index1;
	private int index2;
	private int operation;
	
	/**
	 * Names follow the order of the operation codes 0 to 4 handled in getMask.
	 */
	public static final String[] OPERATION_NAME = new String[] {"AND", "OR", "XOR", "SUBTRACT", "MERGE"};
	
	public ImMaskActionOperation() {}
	
	public ImMaskActionOperation(int index1, int operation, int index2) {
		this.index1 = index1;
		this.index2 = index2;
		this.operation = operation;
	}

	public void setProcessorIndex1(int index1) {
		this.index1 = index1;
	}
	
	public int getProcessorIndex1() {
		return index1;
	}

	public void setProcessorIndex2(int index2) {
		this.index2 = index2;
	}
	
	public int getProcessorIndex2() {
		return index2;
	}

	public void setOperationIndex(int index) {
		this.operation = index;
	}
	
	public int getOperationIndex() {
		return operation;
	}

	public ImageProcessor getMask(ImageProcessor[] channels, ImageProcessor[] processors) {
		if (index1 < 0 || index1 >= processors.length 
				|| index2 < 0 || index2 >= processors.length) return null;
		ImageProcessor ip1 = processors[index1];
		ImageProcessor ip2 = processors[index2];
		// Both inputs must be 8-bit; a null result or any other image type gives null.
		if (!(ip1 instanceof ByteProcessor) || !(ip2 instanceof ByteProcessor)) return null;
		ip1 = ip1.duplicate();
		ip2 = ip2.duplicate();
		Blitter blitter = new ByteBlitter((ByteProcessor)ip1);
		switch (operation) {
		case 0:
			// copyBits places the second image at 0,0 of the first, so when sizes differ only the
			// overlapping area is combined.
			blitter.copyBits(ip2, 0, 0, Blitter.AND);
			break;
		case 1:
			blitter.copyBits(ip2, 0, 0, Blitter.OR);
			break;
		case 2:
			blitter.copyBits(ip2, 0, 0, Blitter.XOR);
			break;
		case 3:
			// SUBTRACT on 8-bit data clamps at 0, so on 0/255 masks it clears from the first mask
			// every pixel set in the second.
			blitter.copyBits(ip2, 0, 0, Blitter.SUBTRACT);
			break;
		case 4:
			return ImProcessor.merge(new ByteProcessor[] {
					(ByteProcessor)ip1,
					(ByteProcessor)ip2
			});
		}
		// An operation code outside 0 to 4 matches no case and returns a copy of the first input
		// unchanged.
		return ip1.duplicate();
	}
	
	public Element getElement(Document doc) {
		Element element = doc.createElement("ImMaskActionOperation");
		element.setAttribute("index1", Integer.toString(index1));
		element.setAttribute("index2", Integer.toString(index2));
		element.setAttribute("operation", Integer.toString(operation));
		element.setAttribute("class", getClass().getName());
		return element;
	}

	public Object getObject(Element element) {
		if (element != null && element.getNodeName().equals("ImMaskActionOperation")) {
			int index1 = Integer.parseInt(element.getAttribute("index1"));
			int operation = Integer.parseInt(element.getAttribute("operation"));
			int index2 = Integer.parseInt(element.getAttribute("index2"));
			return new ImMaskActionOperation(index1, operation, index2);
		}
		return null;
	}
	
	public String toString() {
		// operation must lie in 0 to 4 here, since it indexes OPERATION_NAME.
		return "ImMaskActionOperation("+ index1 + " " 
					+ OPERATION_NAME[operation] + " "
					+ index2 + ")";
	}
	
}
