/*
 * Drawing settings: a mode, an optional channel and a vertical or horizontal orientation, plus two
 * colours that are not serialized.
 */
package com.quatetec.resultJ;

import java.awt.Color;
import java.io.Serializable;

public class DrawingOption implements Serializable{

  final int mode;
  private final int channel;
  private final boolean cActive;
  private final int orientation;
	/**
	 * Transient, so it is null again after deserialization.
	 */
	public transient Color shapeColor;
  public transient Color shapeDeviationColor;

	public static final int ORIENTATION_VERTICAL = 0;
	public static final int ORIENTATION_HORIZONTAL = 1;

	public DrawingOption() {
		this(0, 0, ORIENTATION_VERTICAL);
	}		

	// channel is 1-based; 0 means no channel selected
	public DrawingOption(int mode, int channel, int orientation) {
		this.mode = mode;
    this.cActive = channel > 0;
    // Channel 3 gives an active index of 2, and channel 0 or any negative value gives an inactive
    // index of 0.
    this.channel = (channel > 0) ? channel-1 : 0;
		this.orientation = orientation;
	}	
	
	public boolean isChannelActive() {
    return cActive;
  }

	public int getChannelIndex() {
    return channel;
  }

	public boolean isOrientationVertical() {
    return orientation == ORIENTATION_VERTICAL;
  }	
	
	private static final long serialVersionUID = 1L;

}
