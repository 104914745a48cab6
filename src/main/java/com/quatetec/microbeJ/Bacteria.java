/*
 * Represents a bacterial cell as a Particle. It builds the attribute list used to filter cells,
 * with more measurements as the boundary and filter modes rise. It counts associated particles by
 * pole, side and mid-cell position. It splits the cell into named chain particles through
 * FeatureSegmentation.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.DoubleRangeAttribute;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImChannel;
import com.quatetec.resultJ.ImPosition;
import com.quatetec.resultJ.ListOfAttribute;
import com.quatetec.resultJ.RangeAttribute;
import com.quatetec.resultJ.RangeStatAttribute;
import com.quatetec.resultJ.StatAttribute;
import com.quatetec.resultJ.ThresholdAttribute;
import com.quatetec.resultJ.value.BacteriaTypeCountValue;
import com.quatetec.resultJ.value.TypeCountValue;

import ij.gui.Roi;

import java.io.Serializable;
import java.util.ArrayList;

public class Bacteria extends Particle implements Cloneable, Serializable {

  private static final long serialVersionUID = 1L;

  public Bacteria(int mode, Particle polygonParticle) {
    // The name is derived by replacing the first character of the source particle's name, so "p12"
    // becomes "b12"; a null particle gives an empty name.
    this(mode, polygonParticle != null ? "b" + polygonParticle.getName().substring(1) : "", polygonParticle);
  }

  public Bacteria(int mode, String name, Particle polygonParticle) {
    super(mode, name, polygonParticle);
  }

  public Bacteria(int mode, String name, Roi roi, ImPosition impos, ImCalibration calibration, Parameter parameters) {
    super(mode, name, roi, impos, calibration, parameters);
  }

  public Bacteria(int mode, String name, Shape shape, Parameter parameters) {
    super(mode, name, shape, parameters);
  }

  @Override
  public ListOfBacteria newList() {
    return new ListOfBacteria(getMode());
  }

  @Override
  public Particle toParticle(Roi roi) {
    return new Bacteria(getMode(), "", roi, getImPosition(), getCalibration(), getParameters());
  }

  @Override
  public ArrayList<Particle> get(ImMask img) {
    return ListOfBacteria.get(img, this);
  }

  /**
   * The array has length at least 2, or the pole count if that is larger, but only indices 0 and 1
   * are ever incremented. For example, three poles give a length-3 array whose last slot stays 0.
   * Nothing is counted when the cell has no poles.
   */
  private int[] getNbPolarParticle(ArrayList<Particle> particles) {
    int nPole = getPoleCount();
    int[] nbPolesPosition = new int[Math.max(2, nPole)];
    if ((particles.size() > 0) && (nPole > 0)) {
      for (Particle particle : particles) {
        if ((particle != null) && (particle.getAssociationCount() > 0)) {
          Association asso = particle.getAssociation(this);
          if ((asso != null) && asso.isPolar() && (asso.indicePole >= 0) && (asso.indicePole < 2)) {
            nbPolesPosition[asso.indicePole]++;
          }
        }
      }
    }
    return nbPolesPosition;
  }

  @Override
  public ListOfAttribute getAttributes(Boundary boundary, ShapeFilter filter, int rank) {
    ArrayList attributes = new ArrayList();
    if ((boundary != null) && (filter != null)) {
      // The lower of the two modes sets which measurements are included. For example, a boundary
      // mode of 2 with a filter mode of 1 gives mode 1: length and a single width are added, but
      // no curvature, sinuosity or angularity.
      int mode = Math.min(boundary.getMode(), filter.mode);
      attributes.add(new RangeAttribute(filter.area, boundary.getArea()));
      // Mode 2 groups the width values into one StatAttribute; mode 1 adds only the plain width.
      if (mode >= 1) { // Measure boundary
        attributes.add(new RangeAttribute(filter.length, boundary.getLength()));
        if (mode >= 2) { // Measure centerline
          ArrayList widthParameter = new ArrayList();
          widthParameter.add(new RangeAttribute(filter.width, boundary.getWidth()));
          widthParameter.add(new RangeStatAttribute(filter.widthRange, boundary.getWidthStat()));
          widthParameter.add(new RangeAttribute(filter.widthVariation, boundary.getWidthVariation()));
          widthParameter.add(new RangeAttribute(filter.widthSymmetry, boundary.getWidthSymmetry()));
          attributes.add(new StatAttribute(widthParameter));
        } else {
          attributes.add(new RangeAttribute(filter.width, boundary.getWidth()));
        }
      }
      attributes.add(new RangeAttribute(filter.circularity, boundary.getCircularity()));
      if (mode >= 2) { // Measure centerline
        attributes.add(new RangeAttribute(filter.curvature, boundary.getCurvature()));
        attributes.add(new RangeAttribute(filter.sinuosity, boundary.getSinuosity()));
        ArrayList angularityParameter = new ArrayList();
        angularityParameter.add(new RangeAttribute(filter.angularity, boundary.getAngularity()));
        angularityParameter.add(new RangeStatAttribute(filter.angularityRange, boundary.getAngularityStat()));
        angularityParameter.add(new RangeAttribute(filter.angularityVariation, boundary.getAngularityAmplitude()));
        attributes.add(new StatAttribute(angularityParameter));
      }
      attributes.add(new RangeAttribute(filter.solidity, boundary.getSolidity()));
      attributes.add(new DoubleRangeAttribute(filter.intensity, boundary.getIntensity(), filter.zscore, boundary
          .getZscore()));

      // The count and threshold attributes are added unless advanced attributes are active, in
      // which case only rank 0 gets them.
      if (!filter.isAdvancedAttributesActive() || (rank == 0)) {
        if (boundary instanceof Particle) {
          attributes.add(new RangeAttribute(filter.nbFeature, ((Particle) boundary).affiliation.count(1)));
        }
        if (mode >= 2) { // Measure centerline
          attributes.add(new RangeAttribute(filter.nbPole, boundary.getPoleCount()));
          attributes.add(new RangeAttribute(filter.nbJunction, boundary.getJunctionCount()));
        }
        attributes.add(new RangeAttribute(filter.nbHole, boundary.getHolesCount()));
        attributes.add(new ThresholdAttribute(filter.modeThreshold, boundary.getMode()));

      }
    }
    return new ListOfAttribute(attributes);
  }

  @Override
  public TypeCountValue getTypeCountValue(ArrayList<Particle> particles) {
    int nPole = getPoleCount();
    int[] nbPolesPosition = new int[Math.max(2, nPole)];
    int[] nbPolesPositionPolar = new int[Math.max(2, nPole)];
    int[] nbSidesPosition = new int[2];
    int nbNucleoids = 0;
    if ((particles.size() > 0) && (nPole > 0)) {
      for (Particle particle : particles) {
        if ((particle != null) && (particle.getAssociationCount() > 0)) {
          Association asso = particle.getAssociation(this);
          if (asso != null) {
            // Only pole indices 0 and 1 are counted. nbPolesPosition takes polar associations
            // only, while nbPolesPositionPolar takes every association with a valid pole index.
            if ((asso.indicePole >= 0) && (asso.indicePole < 2)) {
              if (asso.isPolar()) {
                nbPolesPosition[asso.indicePole]++;
              }
              nbPolesPositionPolar[asso.indicePole]++;
            }
            // The bounds admit side indices 0 and 1 only.
            if ((asso.indiceSide >= 0) && (asso.indiceSide < 2)) {
              nbSidesPosition[asso.indiceSide]++;
            }
            // Mid-cell associations are counted as nucleoids whether or not their pole or side
            // index was valid.
            if (asso.isMidCell()) {
              nbNucleoids++;
            }
          }
        }
      }
    }
    // Note the argument order: the side counts come before nbPolesPositionPolar.
    return new BacteriaTypeCountValue(particles.size(), getTypeCounts(particles), nbPolesPosition, nbSidesPosition,
        nbPolesPositionPolar, nbNucleoids);
  }

  @Override
  public void setMorphology(int index) {
    // After the superclass applies the morphology, the cell adopts the mode of that shape filter
    // when one exists at the index.
    super.setMorphology(index);
    ShapeFilter shapeFilter = getShapeFilters(index);
    if (shapeFilter != null) {
      this.setMode(shapeFilter.mode);
    }
  }

  @Override
  public ArrayList<Particle> toParticle(Roi[] rois) {
    ArrayList<Particle> particles = new ArrayList<Particle>();
    for (Roi roi : rois) {
      if (roi != null) {
        particles.add(new Bacteria(getMode(), "", roi, getImPosition(), getCalibration(), getParameters()));
      }
    }
    return particles;
  }

  @Override
  public String getTitle() {
    return "Bacteria";
  }

  /**
   * Computes the chains, then records them as the "cell" sector using the filter's chain settings.
   */
  public ArrayList<Particle> setChain(int axisMode, ImChannel channel, ShapeFilter filter, boolean eliminate) {
    ArrayList<Particle> chain = getChain(axisMode, channel, filter, eliminate);
    setSector(0, "cell", chain, filter.chain);
    return chain;
  }

  /**
   * The channel's features are segmented within this cell. If no chain is found, the whole cell
   * becomes a single chain named "b1"; otherwise the chains are renamed "b1", "b2" and so on in
   * list order, and each gets its features when the feature filter is active.
   */
  public ArrayList<Particle> getChain(int axisMode, ImChannel channel, ShapeFilter filter, boolean eliminate) {
    ArrayList<Feature> features = getFeatures(channel, filter.chain);
    ArrayList<Particle> chains = new FeatureSegmentation(this, new ArrayList<Particle>(features), channel, filter.chain, eliminate, true).getParticles(0);
    if (chains.isEmpty()) {
      chains.add(new Bacteria(mode, "b1", this, filter.chain));
    } else {
      int i = 1;
      for (Particle chain : chains) {
        chain.setName("b" + i++);
        if (filter.feature.isActive()) {
          chain.setFeature(channel, filter);
        }
      }
    }
    return chains;
  }

  @Override
  public synchronized Object clone() throws CloneNotSupportedException {
    return (Bacteria) super.clone();
  }
}
