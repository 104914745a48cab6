/*
 * Pairs a Threshold with a measured value, reports whether it passes, and adds a label showing the
 * value to an ImageJ overlay.
 */
package com.quatetec.resultJ;

import ij.gui.Overlay;
import ij.gui.TextRoi;

import java.awt.geom.Rectangle2D;

public class ThresholdAttribute implements Attribute {
   public final Threshold threshold;
   public final double value;

   public ThresholdAttribute(Threshold threshold, double value) {
      this.threshold = threshold;
      this.value = value;
   }

   /**
    * A NaN measured value counts as accepted, whereas a NaN bound rejects.
    */
   public boolean isAccepted() {
      return Double.isNaN(value) || threshold.isAccepted(value);
   }

   public String toString() {
      return threshold.toString() + " : " + RJ.d2s(value) + " (" + isAccepted() + ")";
   }

   public Rectangle2D toOverlay(Overlay overlay, DisplayColor colors, FloatPoint labelCenter) {
      // A LabelThreshold prefixes the label with its name and ": "; other thresholds add no
      // prefix.
      final String label = (threshold instanceof LabelThreshold) ? ((LabelThreshold)threshold).getLabel() + ": " : "";
      final TextRoi roi = RangeAttribute.getLabelRoi(label, RJ.d2s(value), labelCenter, colors, isAccepted());
      overlay.add(roi);
      // Returns the label's area as computed by RangeAttribute.getBounds.
      return RangeAttribute.getBounds(roi, labelCenter);
   }
}
