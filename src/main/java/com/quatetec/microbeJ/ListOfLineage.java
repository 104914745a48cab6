/*
 * Builds and holds the lineages of a time-particle list. Each lineage is rooted at a time particle
 * that is still active when the sorted list is walked. The lineages can be filtered by activity
 * and by slice range, drawn into an overlay, or written to a Result table. The time-particle list
 * supplies the parameters and images, with an empty Parameter used when that list is absent. For
 * serialization, the transient lineage list is copied into an array before writing and rebuilt
 * from that array after reading.
 */
package com.quatetec.microbeJ;

import com.quatetec.microbeJ.panels.LineagePanel;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.ListListener;
import com.quatetec.resultJ.MicrobeJFrame;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.panels.ParameterPanel;

import ij.IJ;
import ij.gui.Overlay;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.ImageIcon;

public class ListOfLineage implements Serializable, Cloneable {
	
  private final ListOfTimeParticle listTimeParticle;
  /**
   * Not serialized directly; writeObject and readObject carry its content through lineageTemp.
   */
  private transient ArrayList<Lineage> lineage;
  private Lineage[] lineageTemp;
  /**
   * Transient, so after deserialization it stays null until getParametersPanel creates a new
   * panel.
   */
  public transient ParameterPanel pParameters;
  private final ArrayList<ListListener> listListener;
  private static final long serialVersionUID = 1L;

  public ListOfLineage(ListOfTimeParticle listTimeParticle) {
    this.listTimeParticle = listTimeParticle;
    this.lineage = new ArrayList<>();
    this.listListener = new ArrayList<>();
  }
  
  public int size() {
    return lineage.size();
  }
  
  public ImPlus[] getImages() {
    return getParameters().getImages();
  }
  
  public Lineage[] toArray() {
    return toArray(false);
  }
  
  /**
   * With active set, null and inactive lineages are dropped; otherwise the full list is returned
   * as is.
   */
  public Lineage[] toArray(boolean active) {
    if(active) {
      ArrayList<Lineage> list = new ArrayList<>();
      for (Lineage l : lineage) {
        if(l != null && l.isActive()) list.add(l);
      }
      return list.toArray(new Lineage[0]);
    } else return lineage.toArray(new Lineage[0]);
  }
  
  public Lineage[] toArray(int slice) {
    return toArray(slice, false);
  }
  
  /**
   * A negative slice means no slice filter. Otherwise only active lineages whose start and end
   * include the slice are kept, whatever the active flag: a lineage spanning 3 to 7 is returned
   * for slice 5 but not for slice 8.
   */
  public Lineage[] toArray(int slice, boolean active) {
    if(slice < 0) return toArray(active);
    ArrayList<Lineage> list = new ArrayList<>();
    for (Lineage l : toArray()) {
      if (l != null && l.isActive() && slice >= l.start && slice <= l.end) list.add(l);
    }
    return list.toArray(new Lineage[0]);
  }
  
  /**
   * Object-array variants always return only active lineages.
   */
  public Object[] toObjectArray() {
    return toArray(true);
  }
  
  public Object[] toObjectArray(int slice) {
    return toArray(slice, true);
  }
  
  public void setActive(boolean active) {
    for (Lineage c : toArray()) if(c != null) c.setActive(active);
  }
  
  public Parameter getParameters() {
    return (listTimeParticle != null) ? listTimeParticle.getParameters() : new Parameter();
  }
  
  public ParameterPanel getParametersPanel(MicrobeJFrame frame) {
    pParameters = new LineagePanel(null);
    return pParameters;
  }
  
  public void updateParametersPanel() {
    
  }
  
  public void reset() {
    updateParametersPanel();
    setLineage();
  }
  
  public void clear() {
    lineage.clear();
  }
  
  public boolean setLineage() {
    return setLineage(true);
  }
  
  public boolean updateLineage() {
    return setLineage(false);
  }
  
  /**
   * With fixed true, every time particle is first reset to active with no parent or children, so
   * all links are rebuilt; with false, existing flags and links are kept. Sorting first makes the
   * walk order, and so the numbering, follow the sorted list. Each non-null particle whose
   * lineageActive flag is set when reached gets its links built, receives root index 1 with label
   * "1", and starts a lineage named Lineage1, Lineage2 and so on.
   */
  public boolean setLineage(boolean fixed) {
    lineage = new ArrayList<>();
    listTimeParticle.sort();
    int count = 1;
    if(fixed) {
      for (TimeParticle tP : listTimeParticle.timeParticle) {
        tP.lineageActive = true;
        tP.lineageChilds.clear();
        tP.lineageParent = null;
      }
    }
    for (TimeParticle tP : listTimeParticle.timeParticle) {
      if( tP != null) {
        if(tP.lineageActive) {
          tP.setLineage(listTimeParticle.timeParticle, fixed);
          tP.setLineageIndex(1, "1");
          lineage.add(new Lineage("Lineage" + count++, tP)); 
        }
      }
    }
    IJ.showStatus("");
    return true;
  }
  
  /**
   * Non-Lineage entries are ignored, and the method always reports true.
   */
  public boolean removeAndUpdate(Object[] list) {
    for (Object o : list) {
      if(o instanceof Lineage) remove((Lineage) o);
    }
    return true;
  }
  
  public void remove(Lineage lin) {
    remove(lin, false);
  }
  
  public void remove(Lineage lin, boolean particle) {
    // When particle is true, every time particle of the lineage is also removed from the
    // time-particle list.
    if(particle) for (TimeParticle tp : lin.toArray()) listTimeParticle.remove(tp);
    lineage.remove(lin);
  }
  
  /** Returns the lineage overlay if the parameters contain the image **/
  public Overlay getOverlay(ImPlus image, boolean label) {
    // Returns an empty overlay when the image is not one of the parameter images.
    if(getParameters().contains(image)) return getOverlay(label);
    else return new Overlay();
  }

  public Overlay getOverlay(boolean label) {
    Overlay overlay = new Overlay();
    Lineage[] array = toArray();
    for (Lineage l : array) l.setToOverlay(overlay);
    return overlay;
  }
  
  public Overlay setToOverlay(Overlay overlay) {
    // Draws into the given overlay, or into a new one when none is given, and returns it.
    Overlay o = (overlay != null) ? overlay : new Overlay();
    Lineage[] array = toArray();
    for (Lineage l : array) l.setToOverlay(o);
    return o;
  }
  
  public Result setToResult(Result result) {
	  return setToResult(result, true, true);
  }
  
  public Result setToResult(Result result, boolean descendants, boolean ancestors) {
	  result.add(getResult(descendants, ancestors));
	  return result;
  }
  
  public Result getResult() {
	  return getResult(true, true);
  }
  
  /**
   * Produces one Result titled "Lineage", and each lineage adds its rows according to the
   * descendants and ancestors flags.
   */
  public Result getResult(boolean descendants, boolean ancestors) {
	  Result result = new Result(getTitle(), getIcon());
      for (Lineage l : lineage) l.setToResult(result, descendants, ancestors);
      return result;
  }
  
  public String getTitle() {
    return "Lineage";
  }
  
  public ImageIcon getIcon() {
    return MJ.getIcon("lineage");
  }
  
  private void writeObject(ObjectOutputStream out) throws IOException {
    lineageTemp = lineage.toArray(new Lineage[0]);
    out.defaultWriteObject();
  }
  
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    lineage = new ArrayList<>(Arrays.asList(lineageTemp));
  }
  
  @Override
  public String toString() {
    // Appends the lineage count in brackets to the default class-and-hash text, after removing a
    // fixed prefix wherever it occurs.
    String string = super.toString().replace("iu.quatetec.MicrobeJ.", "");
    return string += "[" + size() + "]";
  }
	
}
