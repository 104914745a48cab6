/*
 * Holds an array of Scorable items with a threshold, a mode and a heading, and saves or reloads
 * them as one Java-serialized file. load reads objects only from classes whose names pass
 * isAcceptedClass. On a missing file or any read error, load returns an empty seed instead of
 * throwing.
 */
package com.quatetec.resultJ;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ScorableSeed implements Serializable {

  private final Scorable[] seeds;
  private final double threshold;
  private final int mode;
  private String heading;
  private static final long serialVersionUID = 1L;

  public ScorableSeed() {
    seeds = new Scorable[0];
    // The no-argument seed has no items and a NaN threshold, which is what load falls back to.
    threshold = Double.NaN;
    mode = 0;
    heading = "";
  }

  public ScorableSeed(Scorable[] seeds, double threshold, int mode) {
    this.seeds = seeds;
    this.threshold = threshold;
    this.mode = mode;
    heading = "";
  }

  public void setHeading(String heading) {
    this.heading = heading;
  }

  public String getHeading() {
    return heading;
  }

  public Scorable[] toArray() {
    return seeds;
  }

  public double getThreshold() {
    return threshold;
  }

  public int getMode() {
    return mode;
  }

  public int getCount() {
    return seeds != null ? seeds.length : 0;
  }

  public void store(String path) {
    try {
      // A path without any dot gets the .seed extension, so "run1" is written as "run1.seed"; a
      // dot anywhere in the path, even in a folder name, leaves it unchanged.
      if (!path.contains(".")) path += ".seed";
      FileOutputStream f = new FileOutputStream(path);
      ObjectOutputStream out = new ObjectOutputStream(f);
      out.writeObject(this);
      out.close();
      f.close();
    } catch (IOException e) {
      RJ.showError("ScorableSeed.store: " + e, e);
    }
  }

  public static ScorableSeed load(String path) {
    if (!path.contains(".")) path += ".seed";
    if (new File(path).exists()) {
      try {
        FileInputStream f = new FileInputStream(path);
        ObjectInputStream in =
            new ObjectInputStream(f) {
              @Override
              protected Class<?> resolveClass(ObjectStreamClass desc)
                  throws IOException, ClassNotFoundException {
                // Each class named in the stream is checked before it is resolved, so objects of
                // other classes are rejected before they are built.
                if (!isAcceptedClass(desc.getName())) {
                  throw new InvalidClassException(desc.getName(), "Unexpected class in seed file");
                }
                return super.resolveClass(desc);
              }
            };
        ScorableSeed seed = (ScorableSeed) in.readObject();
        in.close();
        f.close();
        return seed;
      } catch (IOException e) {
        RJ.showError("ScorableSeed.load: " + e, e);
      } catch (ClassNotFoundException | ClassCastException e) {
        RJ.showError("ScorableSeed.load: " + e, e);
      }
    }
    // Also reached after a caught exception, so callers always get a seed object back.
    return new ScorableSeed();
  }

  private static boolean isAcceptedClass(String name) {
    int i = 0;
    while (i < name.length() && name.charAt(i) == '[') i++;
    if (i > 0) {
      if (i < name.length() && name.charAt(i) == 'L' && name.endsWith(";")) {
        name = name.substring(i + 1, name.length() - 1);
      } else {
        return true;
      }
    }
    // Only these package prefixes are allowed: the program's own package root, three JDK packages
    // and the math.geom2d geometry library.
    return name.startsWith("com.quatetec.")
        || name.startsWith("java.lang.")
        || name.startsWith("java.util.")
        || name.startsWith("java.awt.")
        || name.startsWith("math.geom2d.");
  }

}
