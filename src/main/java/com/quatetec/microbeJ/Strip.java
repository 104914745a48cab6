/*
 * Turns a profile sampled along an axis into strip features. getFeature fits a spline to the axis
 * and samples either image intensity or cell width along it. It then filters the profile and picks
 * positions, either from point maxima given by the user and projected onto the spline, or from
 * findLocalMaxima, a peak finder based on a tolerance. Each kept position gets a transverse
 * polygon, and createFeature wraps it in a new Strip whose width is the polygon's calibrated
 * length. When the source is "length", getFeature returns the segments from
 * getLongitudinalConstriction instead, which cuts the parent profile where it crosses its
 * boundary.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.FloatLine;
import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImChannel;
import com.quatetec.resultJ.ImPosition;
import com.quatetec.resultJ.ImStatistics;
import com.quatetec.resultJ.LocalMax;
import com.quatetec.resultJ.Pair;
import com.quatetec.resultJ.PeakFit;
import com.quatetec.resultJ.PeakPoint;
import com.quatetec.resultJ.Profile;
import com.quatetec.resultJ.ProfilePoint;
import com.quatetec.resultJ.ProjectionPoint;
import com.quatetec.resultJ.SliderRange;
import com.quatetec.resultJ.SpotDrawer;
import com.quatetec.resultJ.value.PeakFitValue;
import com.quatetec.resultJ.value.PeakValue;
import com.quatetec.resultJ.value.Signal;

import ij.gui.Overlay;
import ij.gui.PointRoi;
import ij.gui.Roi;
import ij.plugin.tool.PlugInTool;
import ij.process.FloatPolygon;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class Strip extends Feature implements Cloneable, Serializable {


  private static final long serialVersionUID = 1L;

  /**
   * Six source labels, returned unchanged by getSources.
   */
  public static final String[] STRIP_SOURCES = {"Channel 1", "Channel 2", "Channel 3", "Channel 4", "Channel 5", "Channel 6"};

  /**
   * Side polygons drawn by getOverlayBoundary; while this is null, only the inherited boundary is
   * drawn.
   */
  private DoublePolygon[] sides;

  public Strip() {

  }

  /**
   * When the ROI has exactly three points, such as the t1, intersection, t2 polygon built in
   * getFeature, the centre is placed on the middle point, where the strip crosses the spline;
   * other point counts leave the centre as the superclass set it.
   */
  public Strip(String legend, Roi freeHand, ImPosition pos, double length, ImCalibration calibration, Parameter parameter) {
    super(-1, legend, freeHand, pos, length, calibration, parameter);
    DoublePolygon p = new DoublePolygon(freeHand);
    if (p.npoints==3) setCenter(p.xpoints[1], p.ypoints[1]);
  }
  
  @Override
  public synchronized Object clone() throws CloneNotSupportedException {
    return (Strip)super.clone();
  }
  
  @Override
  public int getDefaultStroke() {
    return 1;
  }
  
  @Override
  public SliderRange getTolerance1Range() {
    return DEFAULT_TOLERANCE_RANGE;
  }


  @Override
  public boolean isRangeActive() {
    return true;
  }

  @Override
  public boolean isPeakFitActive() {
    return true;
  }

  @Override
  public boolean isSignalZscoreActive() {
    return true;
  }

  @Override
  public String[] getSources() {
    return STRIP_SOURCES;
  }

  @Override
  public Overlay getOverlayBoundary(boolean drawFill, boolean drawSelected) {
    Overlay ovly = super.getOverlayBoundary(drawFill, drawSelected);
    // Sides are added only after setSides has run and only while the peak display is active, each
    // stroked in the peak colour.
    if (sides != null) {
      Display d = getDisplayFilter();
      if (d.peak.isActive()) {
        for (DoublePolygon side: sides) {
          side.setStrokeColor(d.peak.getColor());
          addToOverlay(side.getRoi("side", d.peak), ovly, d.peak.isActive(), drawFill, drawSelected, null, d.rejected.getColor());
        }
      }
    }
    return ovly;
  }

  public void setSides(DoublePolygon[] sides, double width, double width2, double length, double length2) {
    // The array is copied, so later changes to the caller's array do not change the drawn sides;
    // the polygons inside it are still shared. Both widths and both lengths are kept together as
    // the PEAK property.
    this.sides = Arrays.copyOf(sides, sides.length);
    setProperty("PEAK", new PeakValue(width, width2, length, length2));
  }

  @Override
  public PlugInTool[] getEditingTools() {
    return new PlugInTool[] {new SpotDrawer()};
  }

  @Override
  public String getTitle() {
    return "Strip";
  }

  @Override
  public Feature createFeature(int id, Roi freehand, ImPosition pos, ImCalibration calibration, Parameter parameter) {
    // Legends are "s" plus the id, so id 3 gives "s3"; the length is NaN because no length is
    // measured at creation.
    return new Strip("s" + id, freehand, pos, Double.NaN, calibration, parameter);
  }

  @Override
  public Feature[] getFeature(Axis axis, ImChannel imgChannel, FeatureParameter parameter, Roi maxima) {
    return getFeature(axis, imgChannel, parameter, maxima, false);
  }

  /**
   * When deriv is true, peaks are searched on the absolute derivative of the filtered profile, so
   * steep edges rather than high values become strips.
   */
  public Feature[] getFeature(Axis axis, ImChannel imgChannel, FeatureParameter parameter, Roi maxima, boolean deriv) {
    ArrayList strips = new ArrayList();
    Signal signal = null;
    DoublePolygon axisPolygon = axis.get(0);
    ImCalibration calibration = parameter.getCalibration();
    
    int profileChannel = axis.getChannel(); 
    boolean modeInverted = false;
    Color color = parameter.getShape().display.boundary.getColor();
    LocalMax[] lmx = null;
    ArrayList fMaxima = null;
    if (maxima != null) {
      // A maxima ROI puts one null entry in lmx. If no profile is computed below, the strip loop
      // skips that null and returns an empty array. ROI types other than POINT leave fMaxima null,
      // so automatic detection runs.
      lmx = new LocalMax[1];
      switch (maxima.getType()) {
        case Roi.POINT:
          FloatPolygon fmx = ((PointRoi)maxima).getContainedFloatPoints();
          fMaxima = new ArrayList<>();
          for (int i=0; i<fmx.npoints; i++) {
            fMaxima.add(new FloatPoint(fmx.xpoints[i], fmx.ypoints[i]));
          }
      }
    }

    if ("length".equals(parameter.source)) {
      // The "length" source returns constrictions and skips all of the profile code.
      return getLongitudinalConstriction(axis, imgChannel, parameter);

    } else if ((axisPolygon != null) && (axisPolygon.npoints >= 2)) {
      // Axes with fewer than two points produce no profile, so lmx stays null or holds the
      // placeholder and no strip is created.
      DoublePolygon spline = axisPolygon.fitSplineForStraightening(parameter.profileResolution);
      DoublePolygon parent = parameter.profileBoundary ? axis.getBoundary() : null;
      double[] relDist;
      double[][] values = new double[0][0];
      FloatPoint[][] polygons = new FloatPoint[0][0];
      String yAxisLabel =  "";

      // generate profile
      if (parameter.sourceChannelIndex>=0) {
        // An explicit thickness wins; otherwise it scales the widest axis width, e.g. a max width
        // of 12 and a ratio 0.5 give 6.
        int thickness = (int)(parameter.profileThickness>0 ? parameter.profileThickness : Math.round(axis.getMaxWidth() * parameter.profileThicknessRatio));
        ImageProcessor ip = imgChannel.getFilteredProcessor(parameter.sourceChannelIndex, parameter.imageFilter, parameter.mode!=0);
        if (ip != null) {
          // The intensity measurement later uses this channel only when a filtered processor was
          // obtained; otherwise it keeps the axis channel.
          profileChannel = parameter.sourceChannelIndex;
          values = new double[1][];
          values[0] = Profile.getProfile(ip, spline, thickness, parameter.profileMethod, parent);
          polygons = new FloatPoint[1][];
          polygons[0] = spline.toArray();
        }
        modeInverted = parameter.modeInverted;
        yAxisLabel = "Intensity";
        // Statistics over the parent ROI are passed to setIntensity for each strip created.
        signal = ImStatistics.getStatistics(imgChannel.getProcessor(parameter.sourceChannelIndex), axis.getParentRoi());
      } else if ("width".equals(parameter.source)) {
        values = new double[1][];
        values[0] = axis.getWidths(spline, calibration, true);
        polygons = new FloatPoint[1][];
        polygons[0] = spline.toArray();
        yAxisLabel = "Width["+calibration.getFormattedUnit()+"]";
        // With inversion, the search runs on the inverted normalised profile, so in auto mode the
        // narrowest places of the width profile are sought first.
        if (parameter.modeAuto) modeInverted = true;
        else modeInverted = parameter.modeNormal;
      }

      if (values.length>0 && values[0].length>0) {
        //compute maxima
        double[] dist = calibration.getDistance(spline.getCumulatedDistance());
        // relDist is derived from the calibrated cumulative distances and the last (total) one, or
        // 0 when there are none.
        relDist = Geometry.relative(dist, dist.length>0 ? dist[dist.length-1] : 0);
        LocalMax[][] stripMaxima = new LocalMax[values.length][0];
        double[][] filteredValues = new double[values.length][0];
        for(int i=0; i<values.length; i++) {
          double[] d = parameter.filter(values[i]);
          if (deriv) d = Geometry.abs(Geometry.getDerivative(d, parameter.profileDerivativeDelta));
          filteredValues[i] = parameter.getProfile(axis, d);
          ArrayList max = new ArrayList();
          // User points are projected orthogonally onto the spline, and each LocalMax takes the
          // profile value at that index, whatever the profile's shape there.
          if (fMaxima != null) {
            for (FloatPoint fmax : (ArrayList<FloatPoint>)fMaxima) {
              ProjectionPoint pp = spline.getProjectionOrthogonal(fmax);
              max.add(new LocalMax(pp.index, pp.getRelativePosition(), filteredValues[i][pp.index], pp.distance, d[pp.index], pp.getPoint()));
            }
          } else {
            max.addAll(Arrays.asList(findLocalMaxima(relDist, filteredValues[i], dist, d, polygons[i], parameter.tolerance, true, modeInverted, parameter.peakfit)));
            // Both mode collects maxima and minima in one list.
            if (parameter.modeBoth) {
              max.addAll(Arrays.asList(findLocalMaxima(relDist, filteredValues[i], dist, d, polygons[i], parameter.tolerance, true, !modeInverted, parameter.peakfit)));
            } else if (parameter.modeAuto && max.isEmpty()) {
              max.addAll(Arrays.asList(findLocalMaxima(relDist, filteredValues[i], dist, d, polygons[i], parameter.tolerance, true, !modeInverted, parameter.peakfit)));
              if (max.size()<2) { //at least 2 maxima
                max.clear();
                int middle = (dist.length-1)/2;
                max.add(new LocalMax(middle, relDist[middle], filteredValues[i][middle], d[middle], dist[middle]));
              }
            }
          }
          stripMaxima[i] = (LocalMax[])max.toArray(new LocalMax[0]);
        }


        // stretch parallel side
        if (stripMaxima.length==2) {
          ArrayList stretched = new ArrayList();
          int c = Math.min(stripMaxima[0].length, stripMaxima[1].length);
          double[][] distance = new double[stripMaxima[0].length][stripMaxima[1].length];
          for (int i=0; i<stripMaxima[0].length; i++) {
            for (int j=0; j<stripMaxima[1].length; j++) {
              distance[i][j] = Math.abs(stripMaxima[0][i].x - stripMaxima[1][j].x);
            }
          }
          double maxDist = 0.1;
          for (int i=0; i<c; i++) {
            Pair p = Geometry.minIndex(distance);
            if (p.isActive() && p.value < maxDist) {
              distance[p.a][p.b] = Double.NaN;
              FloatLine perpendicular = new FloatLine(stripMaxima[0][p.a].position, stripMaxima[1][p.b].position, 1);
              FloatPoint inter = perpendicular.getIntersection(spline);
              // The three points t1, spline intersection and t2 give the ROI its middle point,
              // which the constructor uses as the centre.
              DoublePolygon dp = new DoublePolygon(6);
              dp.addPoint(perpendicular.t1);
              dp.addPoint(inter);
              dp.addPoint(perpendicular.t2);

              LocalMax maxima2 = new LocalMax(spline.getNearestIndex(inter), 0, 0, 0, 0, inter);
              maxima2.setPolygon(dp);
              stretched.add(maxima2);
            }
          }
          lmx = (LocalMax[])stretched.toArray(new LocalMax[0]);
        } else {
          // With one profile, each maximum gets the transverse axis polygon at its relative
          // position.
          lmx = stripMaxima[0];
          for (int i=0; i<lmx.length; i++) {
            lmx[i].setPolygon(axis.getTranservalAxisRel(lmx[i].x, spline));
          }
        }

        // filter strip
        if (lmx.length>0) {
          ArrayList nlmx = new ArrayList();
          for (LocalMax lm: lmx) {
            // Position is checked on the relative x or on the calibrated raw x, depending on the
            // setting; the value threshold tests lm.y, and maxima marked inactive by peak fitting
            // are dropped.
            double dst = parameter.isPositionRelative() ? lm.x : calibration.getDistance(lm.raw.x);
            if (parameter.position.contains(dst) && parameter.treshold.contains(lm.y) && lm.isActive()) {
              nlmx.add(lm);
            }
          }
          lmx = (LocalMax[])nlmx.toArray(new LocalMax[0]);
        }

        // setup chart
        if (parameter.isChartActive()) {
          FeaturePlot plot = new FeaturePlot("Strip "+parameter.source, "Relative Position", parameter.getLabel(yAxisLabel), relDist, filteredValues, spline, parameter.treshold, parameter.position);
          plot.setParent(axis.getParent());
          for (int i=0; i<stripMaxima.length; i++) {
            double[] x1 = new double[stripMaxima[i].length];
            double[] y1 = new double[stripMaxima[i].length];
            double[] x2 = new double[stripMaxima[i].length];
            double[] y2 = new double[stripMaxima[i].length];
            // When a maximum has no lowest valley, its arrow starts at the profile minimum, or at
            // the maximum in inverted mode.
            double mn =  modeInverted ? Geometry.max(filteredValues[i]) : Geometry.min(filteredValues[i]);
            for (int p = 0; p<stripMaxima[i].length; p++) {
              x1[p] = x2[p] = stripMaxima[i][p].x;
              ProfilePoint lv = stripMaxima[i][p].getLowestValley();
              y1[p] = lv != null ? lv.y : mn;
              y2[p] = stripMaxima[i][p].y;
              // Fit curves from findLocalMaxima are drawn under the legend of their maximum.
              for (DoublePolygon dp : stripMaxima[i][p].getFitPolygons()) {
                dp.setLegend(stripMaxima[i][p].getLegend());
                plot.addPolygon(dp);
              }
            }
            plot.addArrows(x1, y1, x2, y2, color);
          }
          MJ.addDebugItems(plot);
        }
      }


    }

    // create strips
    if (lmx != null) {
      // s grows only when a feature is created, so legends stay consecutive: s1, s2, and so on.
      int s = 1;
      for (LocalMax lme: lmx) {
        if (lme != null) {
          DoublePolygon dp = lme.getPolygon();
          if (dp != null) {
            Roi roi = dp.getRoi();
            double len = dp.getLength(true);
            roi.setStrokeColor(color);
            Feature f = createFeature(s, roi, axis.getImPosition(), calibration, parameter);
            // The ratio holds the peak value and the relative position holds the peak x; area and
            // length stay 0 because a strip encloses no area.
            f.setRatio(lme.y);
            f.setArea(0); // no particle for strip
            f.setLength(0); // no particle for strip
            f.setRelativePosition(lme.x);
            if (parameter.peakfit.isActive()) {
              f.setProperty("RELATIVE_POSITION", new PeakFitValue(lme.peak));
            }
            // The width is the calibrated length of the transverse polygon.
            f.setWidth(calibration.getDistance(len));
            f.setIntensity(imgChannel.getProcessor(profileChannel), signal);
            f.updateShapeProperty();
            strips.add(f);
            s++;
          }
        }
      }
    }
    return (Feature[])strips.toArray(new Feature[0]);
  }


  /**
   * Find the local maxima.
   * Local maxima can be filtered by set minimal tolerance between two values or peak fitting
   *
   * @param relDist the maxima relative x-position
   * @param values the data
   * @param tolerance minimal difference between a maximum and its valleys
   * @param normalizeData normalizes data before the search
   * @param peakFitParameters peak fitting settings; when active, maxima are replaced by fitted peaks
   * @return an array with the maxima
   */
  public static LocalMax[] findLocalMaxima(double[] relDist, double[] values, double[] distances, double[] rawValues, FloatPoint[] polygons, double tolerance, 
          boolean normalizeData, boolean useMin, PeakFitParameters peakFitParameters) {

    // normalize data
    double[] normalized = normalizeData ? (useMin ? Geometry.normalizeInv(values) : Geometry.normalize(values)) : values;

    // A single pass tracks the current valley (localMin, minIndex) and the running peak (localMax,
    // maxIndex). iLastMax >= 0 means a rise of more than tolerance above the valley has armed a
    // peak. The pass first skips any leading NaN values and returns no maxima when there are fewer
    // than two samples or when every value is NaN.
    LocalMax lastMX = null;  // last detected maximum
    ArrayList maxima = new ArrayList();
    double localMax = 1;
    double localMin = 1;
    int maxIndex = 0;
    int minIndex = -1;
    int iLastMax = -1;
    int iLeftMin = 0;
    int n = normalized.length;

    if (n<2) return new LocalMax[]{};

    // check tolerance
    if (tolerance < 0) tolerance = 0;
    int start = -1;
    for (int i = 0; i<n; i++) {
      if (! Double.isNaN(normalized[i])) {
        start = i;
        break;
      }
    }
    if (start < 0) return new LocalMax[]{};

    localMin = normalized[start];
    localMax = normalized[start];

    // Example with normalised values 0, .5, .2, .6, .1 and tolerance .1: the rise to .5 arms a
    // peak, and the drop to .2 emits a maximum at index 1 with its left valley at 0. The rise to
    // .6 arms again and gives index 1 its right valley at 2, and the final .1 emits index 3 with
    // its left valley at 2.
    for (int i = start+1; i<n; i++) {
      double cur = normalized[i];
      if (Double.isNaN(cur)) continue;
      // valley
      if ((cur>localMin+tolerance) || (i==n-1)) {
        // Arming also happens at the last point, so a maximum emitted before it still gets its
        // right valley at the lowest point seen since.
        if (iLastMax<0) {
          iLeftMin = minIndex;
          if (lastMX != null) {
            lastMX.setRightValley(minIndex, relDist[minIndex], values[minIndex], distances[minIndex], rawValues[minIndex]);
          }
        }
        iLastMax = i; // valide this maxima
      }
      // maxima
      if (cur>localMax) {
        if (iLastMax>=0) {
          localMax = cur;
          maxIndex = i;
        }
      }
      // peak
      if (cur < localMax-tolerance) {
        // A maximum is emitted only after the profile falls more than tolerance below it, so a
        // rise that lasts to the last sample adds no entry.
        if (iLastMax >= 0) {
          lastMX = new LocalMax(maxIndex, relDist[maxIndex], values[maxIndex], distances[maxIndex], rawValues[maxIndex], polygons[maxIndex]);
          lastMX.setInverted(useMin);
          // minIndex is -1 when the profile rises straight from its first valid sample; the left
          // valley is then clamped to index 0.
          iLeftMin = iLeftMin < 0 ? 0 : iLeftMin;
          lastMX.setLeftValley(iLeftMin, relDist[iLeftMin], values[iLeftMin], distances[iLeftMin], rawValues[iLeftMin]);
          maxima.add(lastMX);
          iLastMax = -1;
          localMin = cur;
          localMax = cur;
        }
      }
      // valley
      if (cur <= localMin) {
        // While no peak is armed, localMax follows the valley down, so the next rise is measured
        // from the lowest point.
        localMin = cur;
        minIndex = i;
        if (iLastMax < 0) { // if not maximum => possible tmp maxima plateau
          localMax = cur;
        }
      }
    }


    // correct peak plateau
    LocalMax[] lms = (LocalMax[])maxima.toArray(new LocalMax[]{});
    // For a flat top, the maximum moves to the middle of the run of equal normalised values, e.g.
    // a run from index 4 to 6 gives index 5 and the mean x and y.
    for (LocalMax lm: lms) {
      int cursor = lm.index;
      while((cursor<n-1) && (normalized[cursor]==normalized[cursor+1])) {
        cursor++;
      }
      if (cursor != lm.index) {
        // move to middle
        lm.x = (float)((relDist[lm.index]+relDist[cursor]) / 2);
        lm.y = (float)((values[lm.index]+values[cursor]) / 2);
        lm.index = (int)Math.floor((cursor+lm.index)/2);
      }
    }

    // fit peaks
    if (peakFitParameters!=null && peakFitParameters.isActive()) {
      // Fitting works in calibrated distance, so relative positions are multiplied by this total
      // to seed the fit and divided by it to return.
      double max = Geometry.max(distances);
      ArrayList newlms = new ArrayList();
      for (LocalMax lm: lms) {
        ProfilePoint lv = lm.getLeftValley();
        ProfilePoint rv = lm.getRightValley();
        // Fitting needs both valleys and more than two samples between them; the slice runs from
        // the left valley up to but not including the right one.
        if ((rv != null) && (lv!=null) && (rv.index - lv.index>2)) {
          double[] subRelDis = Arrays.copyOfRange(relDist, lv.index, rv.index);
          double[] subDis = Arrays.copyOfRange(distances, lv.index, rv.index);
          double[] subVal = Arrays.copyOfRange(values, lv.index, rv.index);
          // set model parameters
          int[] fitModes = peakFitParameters.getPeakFitModes();
          double min = Double.NaN;
          PeakFit peakFit = null;
          PeakPoint[] peakPoints = null;
          double[] fitParam = null;

          for (int k = 0; k<fitModes.length; k++) {
            PeakFit pf = new PeakFit(fitModes[k]);
            double[] model = pf.doFit(subDis, subVal, lm.x * max, 2000);
            if (model != null && model.length>0) {
              pf.getRsquared(model);
              double curMin = pf.getResiduals(model);
              PeakPoint[] pp = pf.getPeakPoints(model);
              // The first successful fit is always taken; a later fit replaces it only if its
              // residuals are lower and it has at least one active peak point.
              if (Double.isNaN(min) || (curMin<min && PeakFit.getActivePeakPoints(pp)>=1)) {
                min = curMin;
                peakFit = pf;
                peakPoints = pp;
                fitParam = model;
              }
            }
          }
          LocalMax nlm = null;
          int count = 0;
          if (peakFit != null && fitParam != null && fitParam.length>0 && peakPoints!=null && peakPoints.length>0) {
            for (int p = 0; p<peakPoints.length; p++) {
              float relPos = (float)(peakPoints[p].x / max);
              if ((relPos>=0) && (relPos<=1)) {
                // Index = relPos * length - 1, for example 0.5 * 101 - 1 = 49. Values below 0 are
                // clamped to 0.
                int index = Math.max(0, (int)(((relPos)*relDist.length)-1));
                nlm = new LocalMax(index, relDist[index], values[index], distances[index], rawValues[index], polygons[index]);
              } else {
                nlm = null;
              }
              if (nlm!=null) {
                nlm.peak = peakPoints[p];
                nlm.setActive(peakPoints[p].isActive());
                nlm.setLegend(peakPoints[p].getLegend());
                if (peakPoints[p].isActive()) count++;
                // A fitted peak moves x to the fitted position only when its R² exceeds rMin;
                // otherwise it keeps the x of the sample index.
                if (nlm.peak.rSquared>peakFitParameters.rMin) nlm.x = relPos;
                // get peak polygon
                DoublePolygon model = new DoublePolygon(6);
                double[] param = peakPoints[p].getValues(subDis);
                for (int i = 0; i<subVal.length; i++) {
                  model.add(subRelDis[i], param[i]);
                }
                // set color
                if (p==0) {
                  model.setColor(peakPoints[p].isActive() ? Color.BLUE : Color.RED);
                } else {
                  model.setColor(peakPoints[p].isActive() ? Color.GRAY : Color.RED);
                }
                nlm.addFitPolygon(model);
                newlms.add(nlm);
              }
            }
            // if not fit valid retain maxima
            if (count==0) {
              newlms.add(lm);
            }
            // draw full model
            if (nlm!=null) {
              double[] model = peakFit.getValues(fitParam);
              DoublePolygon dp1 = new DoublePolygon(6);
              for (int i = 0; i<subVal.length; i++) {
                dp1.add(subRelDis[i], model[i]);
              }
              dp1.setColor(Color.ORANGE);
              dp1.setStrokeWidth(2);
              nlm.addFitPolygon(dp1);
            }
          }

        }
      }
      // If no maximum produced fitted entries, the unfitted list is kept; otherwise maxima without
      // both valleys or with too narrow a range are dropped.
      if (newlms.size()>0) {
        lms = (LocalMax[])newlms.toArray(new LocalMax[]{});
      }
    }

    // sort maxima
    Arrays.sort(lms, new Comparator<LocalMax>() {
      @Override
      public int compare(LocalMax lm1, LocalMax lm2) {
        // Sorted ascending by y, so the lowest value comes first.
        return Double.compare(lm1.y, lm2.y);
      }

    });
    return lms;
  }

  /**
   * Splits the parent profile at its intersections with the boundary and keeps the
   * segments inside the boundary whose relative length lies within the threshold range.
   *
   * @param maxAxisLength The axis whose parent boundary is used
   * @param imgChannel The image channel
   * @param parameter The feature parameters
   * @return An array of the constrictions
   */
  public static Constriction[] getLongitudinalConstriction(Axis maxAxisLength, ImChannel imgChannel, FeatureParameter parameter) {
    // The parent's profile is split at each point where it crosses the parent boundary, and each
    // segment whose midpoint lies inside the boundary becomes a candidate.
    ArrayList maxima = new ArrayList();
    Boundary parent = maxAxisLength.getParent();
    DoublePolygon maxAxis = parent.getProfile(10);
    DoublePolygon boundary = parent.getPolygon();
    DoublePolygon intersection = maxAxis.getIntersection(boundary);
    ImCalibration calibration = parameter.getCalibration();

    if (intersection.npoints>=1) {
      double maxLength = maxAxis.getLength(true);
      int s = 0;
      DoublePolygon[] split = maxAxis.split(intersection.toArray());
      // The upper bound is capped at 0.99, so a segment spanning the whole profile is never
      // returned.
      double maxRange = Math.min(0.99, parameter.treshold.max);
      for (DoublePolygon p: split) {
        if ((p != null) && (p.npoints>1) && (boundary.contains(p.getPointRelative(0.5)))) {
          double length = p.getLength(true);
          // The ratio is the segment length over the whole profile length, e.g. 3 over 10 gives
          // 0.3, which must lie within the threshold range.
          Double ratio = length/maxLength;
          if (ratio>=parameter.treshold.min && ratio<=maxRange) {
            Constriction c = new Constriction("c"+s, p.getRoi(), maxAxisLength.getImPosition(), ratio, calibration, parameter);
            c.setLength(calibration.getDistance(length));
            c.setArea(0);
            c.setRelativePosition(0);
            c.setWidth(0);
            c.updateShapeProperty();
            maxima.add(c);
            s++;
          }
        }
      }
    }
    return (Constriction[])maxima.toArray(new Constriction[0]);
  }
}
