/*
 * Side-by-side histogram dataset that also keeps a list of polygons for callers reading it through
 * PolygonContainer.
 */
package com.quatetec.resultJ;

import java.util.ArrayList;

public class PolygonHistogramDataset extends SideBySideHistogramDataset implements PolygonContainer {

    private final ArrayList<DoublePolygon> polygons;

 public PolygonHistogramDataset() {
  polygons = new ArrayList<>();
 }

 @Override
 public DoublePolygon[] getPolygons() {
  // Returns a fresh array, so callers can't alter the list through it.
  return polygons.toArray(new DoublePolygon[polygons.size()]);
 }

 public void addPolygon(DoublePolygon aPolygon) {
  polygons.add(aPolygon);
 }

 public void removePolygon(DoublePolygon aPolygon) {
  polygons.remove(aPolygon);
 }
}
