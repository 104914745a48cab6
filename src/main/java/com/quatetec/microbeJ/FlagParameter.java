/*
 * Reads one named group of flag rules from a Property. Each flag has a criterion, title,
 * occurrence, lifespan and color, held in parallel arrays indexed by flag number. The number of
 * criteria sets count. The array getters return copies cut or padded to count. The indexed getters
 * bound-check against their own array and fall back to a default.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.Criteria;
import com.quatetec.resultJ.Property;

import java.awt.Color;
import java.io.Serializable;
import java.util.Arrays;

public class FlagParameter implements Serializable {

  private final boolean active;
  private final String name;
  private final String[] titles;
  private final Criteria[] criteria;
  private final int[] occurences;
  private final int[] lifespans;
  private final Color[] colors;
  /**
   * Set once in the constructor from the number of stored criteria.
   */
  private int count;
  private static final long serialVersionUID = 1L;

  public FlagParameter() {
    this(new Property());
  }

  public FlagParameter(Property property) {
    active = property.getB("ACTIVE", true);
    name = property.getS("NAME", "");
    // The criteria alone set the flag count; the other keys default to arrays of that length. A
    // stored array of another length is kept as read.
    criteria = Criteria.toArray((String[]) property.get("CRITERIUM", new String[0]));
    count = criteria.length;
    // With 3 criteria and a stored TITLE of 2 entries, getTitles gives {t0, t1, null} and
    // getTitle(2) gives "Flag 3".
    titles = (String[]) property.get("TITLE", new String[count]);
    occurences = (int[]) property.get("OCCURENCE", new int[count]);
    lifespans = (int[]) property.get("LIFESPAN", new int[count]);
    colors = (Color[]) property.get("COLOR", new Color[count]);
  }

  public String getName() {
    return name;
  }

  public String[] getTitles() {
    return Arrays.copyOf(titles, count);
  }

  public String getTitle(final int i) {
    // The fallback title is one-based, so index 4 gives "Flag 5".
    return i >= 0 && i < titles.length ? titles[i] : "Flag " + (i + 1);
  }

  public Color[] getColors() {
    return Arrays.copyOf(colors, count);
  }

  public Color getColor(final int i) {
    return i >= 0 && i < colors.length ? colors[i] : Color.GREEN;
  }

  public int[] getOccurences() {
    return Arrays.copyOf(occurences, count);
  }

  public int getOccurence(final int i) {
    return i >= 0 && i < occurences.length ? occurences[i] : 0;
  }

  public int[] getLifeSpans() {
    return Arrays.copyOf(lifespans, count);
  }

  public int getLifeSpan(final int i) {
    return i >= 0 && i < lifespans.length ? lifespans[i] : 0;
  }

  public Criteria[] getCriteria() {
    return Arrays.copyOf(criteria, count);
  }

  public Criteria getCriteria(final int i) {
    // An out-of-range index yields a new criterion built from an empty string rather than null.
    return i >= 0 && i < criteria.length ? criteria[i] : new Criteria("");
  }

  public boolean isActive() {
    return active;
  }

  /**
   * An unnamed group gives no label for order 1 and the order number after that, so order 2 gives
   * "2". A named group always gives its name.
   */
  public String getLabel(final int order) {
    if (order == 1)
      return name.isEmpty() ? "" : name;
    return name.isEmpty() ? Integer.toString(order) : name;
  }

  public String toString() {
    return name + "[" + active + "]";
  }

  /**
   * A null input gives an empty array, so callers can loop without a null check.
   */
  public static FlagParameter[] toArray(Property[] properties) {
    if (properties != null) {
      FlagParameter[] array = new FlagParameter[properties.length];
      for (int i = 0; i < properties.length; i++)
        array[i] = new FlagParameter(properties[i]);
      return array;
    }
    return new FlagParameter[0];
  }
}
