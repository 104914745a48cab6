/*
 * Serves as a graph node where axis polylines meet. The list holds the axes touching the node, and
 * its size classifies the node: 0 inactive, 1 terminal, 2 connected, more hyper-connected.
 * setCoord places the node at the centroid of those axes' endpoints and snaps them onto it.
 * getAxis walks through neighbouring nodes to gather every axis reachable from here.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.FloatPoint;

import ij.IJ;
import ij.gui.PointRoi;
import ij.gui.Roi;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class AxisNode extends ArrayList<Axis> implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public FloatPoint coord;

  public boolean isActive() {
    return count() > 0;
  }

  public boolean isNotActive() {
    return count() == 0;
  }

  public boolean isTerminal() {
    return count() == 1;
  }

  public boolean isConnected() {
    return count() == 2;
  }

  public boolean isHyperConnected() {
    return count() > 2;
  }

  /**
   * size() also counts null entries, although the loops below skip them.
   */
  public int count() {
    return size();
  }

  @Override
  public String toString() {
    return "AxisNode " + coord + " [" + size() + "] : " + super.toString();
  }

  public void log() {
    IJ.log("AxisNode " + coord + " [" + size() + "] ");
    for (Axis axis : toArray()) {
      if (axis != null) {
        IJ.log("->" + axis);
      }
    }
  }

  /**
   * The endpoints are snapped only when two or more axes meet here; a loop axis has both of its
   * ends moved.
   */
  public void setCoord() {
    DoublePolygon dp = new DoublePolygon();
    for (Axis axis : this) {
      if (axis != null) {
        DoublePolygon axisPoly = axis.get();
        if (axis.isStart(this)) {
          dp.addPoint(axisPoly.getFirst());
        } else {
          dp.addPoint(axisPoly.getLast());
        }
      }
    }
    coord = dp.getCentroid();
    if (size() > 1) {
      for (Axis axis : this) {
        if (axis != null) {
          DoublePolygon axisPoly = axis.get();
          if (axis.isLoop(this)) {
            axisPoly.setFirst(coord);
            axisPoly.setLast(coord);
          } else if (axis.isStart(this)) {
            axisPoly.setFirst(coord);
          } else {
            axisPoly.setLast(coord);
          }
        }
      }
    }
  }

  public Roi getRoi(int id, Color fillColor) {
    PointRoi pRoi = new PointRoi(coord.x, coord.y);
    pRoi.setPointType(PointRoi.DOT);
    pRoi.setSize(1);
    pRoi.setPosition(id);
    pRoi.setStrokeColor(fillColor);
    return pRoi;
  }

  public Axis[] getAxis() {
    return getAxis(null);
  }

  /**
   * Passing an axis excludes it at this node, and it is still collected if it can be reached
   * through another node.
   */
  public Axis[] getAxis(Axis axis2) {
    Set<Axis> set = new HashSet<Axis>();
    collectAxis(axis2, set);
    return set.toArray(new Axis[0]);
  }

  private void collectAxis(Axis axis2, Set<Axis> set) {
    for (Axis currentAxis : toArray()) {
      // set.add returns false for an axis already collected, which stops the recursion, so cycles
      // in the graph terminate.
      if ((currentAxis != null) && ((axis2 == null) || !currentAxis.equals(axis2)) && set.add(currentAxis)) {       // add current axis
        AxisNode newNode = currentAxis.getOtherNode(this);
        if (newNode != null) {
          newNode.collectAxis(currentAxis, set);  // add next axis connected to the other node
        }
      }
    }
  }

  @Override
  public Axis[] toArray() {
    return toArray(new Axis[0]);
  }

}
