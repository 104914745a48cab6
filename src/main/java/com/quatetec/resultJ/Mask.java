/*
 * An image processor that also carries the scale factor it was made at; duplicating copies the
 * pixels and keeps that factor unless a new one is given.
 */
package com.quatetec.resultJ;

import ij.process.ImageProcessor;

import java.io.Serializable;

public class Mask extends ImProcessor implements Serializable {

  private double scaleFactor;
  private static final long serialVersionUID = 1L;

  public Mask(ImageProcessor ip) {
    this(ip, 1);
  }

  public Mask(ImageProcessor ip, double scaleFactor) {
    super(ip);
    this.scaleFactor = scaleFactor;
  }

  @Override
  public Mask duplicate() {
    return duplicate(scaleFactor);
  }

  public Mask duplicate(double scaleFactor) {
    return new Mask(getProcessor().duplicate(), scaleFactor);
  }

  public double getScaleFactor() {
    return scaleFactor;
  }
}
