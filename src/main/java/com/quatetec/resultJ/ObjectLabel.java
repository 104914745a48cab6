/*
 * An immutable pair of a display label and the value it names.
 */
package com.quatetec.resultJ;

import java.io.Serializable;

public class ObjectLabel implements Serializable {

  public final String label;
  public final Object value;

  public ObjectLabel(String label, Object value) {
    this.label = label;
    this.value = value;
  }
}
