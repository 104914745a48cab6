/*
 * Turns a Result into a MATLAB struct and writes it to a .mat file with JMatIO. write builds an
 * n-by-1 struct array from the result's Data items, each active item filling its own element, and
 * getMLArray converts single values by their runtime type, recursing into Headable maps as nested
 * structs. The set and get helpers wrap one scalar, string or polygon in the matching MATLAB type.
 * run lets a save go on a separate thread.
 */
package com.quatetec.resultJ;

import com.jmatio.io.MatFileWriter;
import com.jmatio.types.MLArray;
import com.jmatio.types.MLChar;
import com.jmatio.types.MLDouble;
import com.jmatio.types.MLInt16;
import com.jmatio.types.MLStructure;

import ij.process.ImageProcessor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class MatLabSaver implements Runnable {

  private final Result result;
  private final String path;

  public MatLabSaver(Result result, String path) {
    this.result = result;
    this.path = path;
  }

  @Override
  public void run() {
    write(result, path);
  }

  /**
   * Returns false for a null result or an I/O error, which is shown to the user; constructing the
   * MatFileWriter is what writes the file, so the structure must be complete before that call.
   */
  public static boolean write(Result result, String path) {
    try {
      if (result == null) {
        return false;
      }
      MLStructure structure = getMLStructure(result.getName(), result.toArray());
      ArrayList<MLArray> arrays = new ArrayList<>();
      arrays.add(structure);
      MatFileWriter matFileWriter = new MatFileWriter(path, arrays);
    } catch (IOException e) {
      RJ.showError("MatLabSaver.write:" + e, e);
      return false;
    }
    return true;
  }

  public static MLStructure getMLStructure(String name, Data[] values) {
    // One struct element per item, so indexes line up with the result's array; inactive items
    // leave their element without fields.
    MLStructure mls = new MLStructure(name, new int[]{values.length, 1});
    for (int i = 0; i < values.length; i++) {
      if (values[i].isActive()) {
        values[i].addTo(mls, i);
      }
    }
    return mls;
  }

  /**
   * Each key becomes a field of a 1x1 struct; keys whose value converts to null are left out.
   */
  public static MLArray getMLArray(String name, Headable values) {
    Collection<String> keys = values.keys();
    MLStructure mls = new MLStructure(name, new int[]{1, 1});
    for (String key : keys) {
      MLArray mla = getMLArray(key, values.get(key));
      if (mla != null) {
        mls.setField(key, mla, 0);
      }
    }
    return mls;
  }

  public static MLArray getMLArray(String name, ImageProcessor value) {
    // A null processor yields an empty 0x0 double matrix rather than null.
    float[][] values = value != null ? value.getFloatArray() : new float[0][0];
    return new MLDouble(name, Geometry.toDouble(values));
  }

  /**
   * Types are checked in a fixed order: a MatLable that returns null falls through to the generic
   * cases, and any other non-null object is stored as its toString text; only null returns null.
   */
  public static MLArray getMLArray(String name, Object value) {
    if (value instanceof MatLable) {
      MLArray array = ((MatLable) value).getMLArray(name);
      if (array != null) {
        return array;
      }
    }
    if (value instanceof Headable) {
      return getMLArray(name, (Headable) value);
    }
    if (value instanceof String) {
      return new MLChar(name, (String) value);
    }
    if (value instanceof Double) {
      double[] val = new double[]{((double) value)};
      return new MLDouble(name, val, val.length);
    }
    if (value instanceof Float) {
      double[] val = new double[]{((float) value)};
      return new MLDouble(name, val, val.length);
    }
    // Integers are narrowed to 16 bits, so 40000 is stored as -25536.
    if (value instanceof Integer) {
      short[] val = new short[]{((Integer) value).shortValue()};
      return new MLInt16(name, val, val.length);
    }
    if (value instanceof ImProcessor) {
      return getMLArray(name, ((ImProcessor) value).getProcessor());
    }
    if (value instanceof ImageProcessor) {
      return getMLArray(name, (ImageProcessor) value);
    }
    if (value != null) {
      return new MLChar(name, value.toString());
    }
    return null;
  }

  public static void setPolygonTo(MLStructure s, int i, String suffix, DoublePolygon p) {
    // Only the first npoints coordinates are written; an empty polygon adds neither X nor Y field.
    if (p.npoints > 0) {
      double[] x = DoublePolygon.toDoubleArray(Arrays.copyOf(p.xpoints, p.npoints));
      double[] y = DoublePolygon.toDoubleArray(Arrays.copyOf(p.ypoints, p.npoints));
      MLDouble xArray = new MLDouble("x", x, x.length);
      MLDouble yArray = new MLDouble("y", y, y.length);
      s.setField("X" + suffix, xArray, i);
      s.setField("Y" + suffix, yArray, i);
    }
  }

  public static void setStringTo(MLStructure s, int i, String header, String str) {
    MLChar Area = new MLChar(header, str);
    s.setField(header, Area, i);
  }

  public static void setDoubleTo(MLStructure s, int i, String header, double str) {
    double[] val = new double[]{str};
    MLDouble Area = new MLDouble(header, val, val.length);
    s.setField(header, Area, i);
  }

  public static void setDoubleTo(MLStructure s, int i, String header, double[] str) {
    MLDouble Area = new MLDouble(header, str, str.length);
    s.setField(header, Area, i);
  }

  public static void setIntTo(MLStructure s, int i, String header, int str) {
    short[] val = new short[]{(short)str};
    MLInt16 Area = new MLInt16(header, val, val.length);
    s.setField(header, Area, i);
  }

  public static MLInt16 getInt(String header, int str) {
    short[] val = new short[]{(short)str};
    return new MLInt16(header, val, val.length);
  }
  public static MLDouble getDouble(String header, double val) {
    double[] str = new double[]{val};
    return new MLDouble(header, str, str.length);
  }

  public static MLChar getString(String header, String str) {
    return new MLChar(header, str);
  }
}
