/*
 * Holds per-polygon profile results for several channels and turns them into a Result table.
 * Callers size it with polygon and channel counts, then fill intensities, shape parts and
 * coordinates by index; getResult then emits one Data row per sample of each polygon. Intensities
 * are indexed [polygon][channel]. Shape is indexed [polygon][part], with part 0 read as curvature
 * and part 1 as width. Coord is indexed [polygon] and holds x, y and cumulated distance.
 */
package com.quatetec.resultJ;

import com.quatetec.microbeJ.MJ;
import com.quatetec.resultJ.value.AbstractValue;
import com.quatetec.resultJ.value.ChannelValue;
import com.quatetec.resultJ.value.CoordinateValue;
import com.quatetec.resultJ.value.Signal;
import com.quatetec.resultJ.value.Value;

import java.util.Arrays;

public class ProfileData {

 private final float[][][] intensity;
 private final float[][][] intensity_c;
 private final float[][][] shape;
 private final float[][][] coord;
 
 private final Range[] ranges;
    
 public final int nbPolygon;
 public final int nbChannel;

 public ProfileData() {
  this(0, 0);
 }

 public ProfileData(int nbPolygon, int nbChannel) {
  this.nbPolygon = nbPolygon;
  this.nbChannel = nbChannel;
  intensity   = new float[nbPolygon][nbChannel][];
  intensity_c = new float[nbPolygon][nbChannel][];
  shape       = new float[nbPolygon][2][];
  coord       = new float[nbPolygon][3][];
  ranges = new Range[nbPolygon];
 }

 public boolean isActive() {
  // A zero polygon or channel count means nothing can be stored, as with the no-argument
  // constructor.
  return (nbPolygon>0 && nbChannel>0);
 }

 public Range getRange(int polygon) {
  return ranges[polygon];
 }

 public float[][] getIntensity(int polygon) {
  return intensity[polygon];
 }

 public float[][] getIntensityC(int polygon) {
  return intensity_c[polygon];
 }

 public float[][] getShape(int polygon) {
  return shape[polygon];
 }

 public float[][] getCoord(int polygon) {
  return coord[polygon];
 }

 public void setIntensity(int polygon, int channel, double[] profile, Signal signal) {
  intensity[polygon][channel] = Geometry.toFloat(profile);
  if (signal!=null) {
   // Background-corrected values exist only when a signal is given; otherwise the slot stays null
   // and getResult writes 0 for that channel.
   intensity_c[polygon][channel] = new float[profile.length];
   for(int i=0; i<profile.length; i++)
    intensity_c[polygon][channel][i] = intensity[polygon][channel][i]-signal.mean;
  }
 }

 public void setPolygon(int polygon, DoublePolygon polygonValue, ImCalibration calibration) {
  if (polygonValue != null) {
   // Only the first npoints entries are copied, because the coordinate arrays may be longer than
   // the point count.
   coord[polygon][0] = calibration.getDistance(Arrays.copyOf(polygonValue.xpoints, polygonValue.npoints));
   coord[polygon][1] = calibration.getDistance(Arrays.copyOf(polygonValue.ypoints, polygonValue.npoints));
   coord[polygon][2] = calibration.getDistance(Geometry.toFloat(polygonValue.getCumulatedDistance()));
   ranges[polygon] = calibration.getRange(polygonValue.getRange());
  } else {
   coord[polygon][0] = new float[]{};
   coord[polygon][1] = new float[]{};
   coord[polygon][2] = new float[]{};
   ranges[polygon] = new Range();
  }
 }

 public void setShape(int polygon, int part, double[] profile) {
  shape[polygon][part] = (profile != null) ? Geometry.toFloat(profile) : new float[]{};
 }

 public Result getResult(AbstractValue name, int position) {
  Result result = new Result("Profile", MJ.getIcon("profile_mini"));
  for(int p=0; p<nbPolygon; p++) {
   // The sample count for each polygon comes from channel 0.
   int length = (intensity[p].length > 0) ? intensity[p][0].length : 0;
   for(int i=0; i<length; i++) {
    Data data = new Data();
    data.set("NAME", name);
    data.set("POSITION", position+1);
    // rel runs from 0 to 1 across the samples and bin rounds it to one decimal; for example, i=4
    // of 10 samples gives 4/9 = 0.444 and bin 0.4.
    double rel = (double)i/(length-1);
    Value index = new Value(i+1);
    index.set("abs", i+1);
    index.set("rel", rel);
    index.set("bin", Math.round(rel*10)/10.0);
    data.set("INDEX", index);
    data.set("PROFILE", p+1);
    if (shape[p][0]!=null && shape[p][0].length>0 && i<shape[p][0].length)
     data.set("CURVATURE", shape[p][0][i]);
    if (shape[p][1]!=null && shape[p][1].length>0 && i<shape[p][1].length)
     data.set("WIDTH", shape[p][1][i]);
    if (i<coord[p][0].length)
     data.set("COORD", new CoordinateValue(coord[p][0][i], coord[p][1][i]));
    float[] vt = new float[intensity[p].length];
    // Channels shorter than the sample index keep 0 in vt.
    for(int c=0; c<intensity[p].length; c++)
     if (intensity[p][c].length>0 && i<intensity[p][c].length)
      vt[c] = intensity[p][c][i];
    data.set("INTENSITY", new ChannelValue(vt));
    float[] vt_c = new float[intensity_c[p].length];
    for(int c=0; c<intensity_c[p].length; c++)
     if (intensity_c[p][c]!=null && intensity_c[p][c].length>0 && i<intensity_c[p][c].length)
      vt_c[c] = intensity_c[p][c][i];
    data.set("INTENSITY_C", new ChannelValue(vt_c));
    result.add(data);
   }
  }
  return result;
 }
}
