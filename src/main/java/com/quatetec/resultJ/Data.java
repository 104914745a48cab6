/*
 * Holds one row of a result: a Property whose cells can also be cached by column index and filled
 * lazily from Heading objects. It also carries two ImageJ ROI lists, the normal overlay and the
 * selection overlay, which are used for hit-testing, colouring and copying into display overlays.
 * Rows form a tree: children are kept in a transient list, and the parent is found lazily by its
 * id in the parent Result. The active state is pushed down that tree. Custom serialization turns
 * the transient child and ROI lists into arrays and back, while result, parent and the value cache
 * are not written.
 */
package com.quatetec.resultJ;

import com.jmatio.types.MLStructure;

import ij.gui.Overlay;
import ij.gui.Roi;

import java.awt.Color;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Data extends Property implements Serializable, EditListItem {

  protected int index;
  protected double sorting;
  protected boolean visible = true;
  protected boolean activeParent = true;
  /**
   * Array snapshot of childs, filled only by writeObject so that the child list can go through
   * default serialization.
   */
  private Data[] tempChilds;
  private transient ArrayList<Data> childs;
  private transient ListOfRoi overlay;
  /**
   * Serializable copy of overlay, written by writeObject and turned back into a ListOfRoi by
   * readObject.
   */
  private SafeRoi[] overlayTemp;
  private transient ListOfRoi overlaySelected;
  private SafeRoi[] overlaySelectedTemp;
  protected transient Result result;
  protected transient Object[] data;
  protected transient Heading[] heading;
  /**
   * Cache of cell values indexed by Heading.getIndex(); a null slot means the value is not
   * computed yet.
   */
  protected transient Object[] values;
  /**
   * Persisted link to the parent row; parent is rebuilt from it on demand after deserialization.
   */
  protected String idParent;
  private transient Data parent;

  private static final long serialVersionUID = 1L;

  public Data() {
    this("", null, true);
  }

  public Data(String id) {
    this(id, null, true);
  }

  public Data(Property o) {
    this("", o, true);
  }

  public Data(String id, Property o, boolean active) {
    super(id, o, active);
  }
  
  /**
   * After the Property merge, appends o's ROIs to both of this row's overlays; a null o only
   * reaches super.add.
   */
  final public void add(Data o, boolean overwrite) {
    super.add(o, overwrite);
    if (o != null) {
      addOverlay(o.getOverlay());
      addOverlaySelected(o.getOverlaySelected());
    }
  }
  
  public void setIndex(int index) {
    this.index = index;
  }
	
	public int getIndex() {
    return index;
  }

  public void setSortingValue(double value) {
    sorting = value;
  }
	
	public double getSortingValue() {
    return sorting;
  }
  
  public void setResult(Result result) {
    this.result = result;
  }
  
  public Result getResult() {
    return result;
  }
  
  // grows the value cache so that idx is a valid position
  private void setValue(int idx) {
    if (values == null) {
      values = new Object[idx+20];
    }
    // Growth leaves 20 spare slots: from an empty cache idx 5 gives length 25, and idx 30 on a
    // length-25 cache gives 50.
    if (idx >= values.length) {
      values = Arrays.copyOf(values, idx+20);
    }
  }
  
  public void setValueAt(int idx, Object value) {
    setValue(idx);
    values[idx] = value;
  }
  
  public void setValueAt(Heading heading, Object value) {
    int idx = heading.getIndex();
    // Clearing the formula makes the typed value replace a computed one, and the value is also
    // stored in the properties under the heading label.
    heading.clearFormula();
    setValue(idx);
    values[idx] = value;
    set(heading.getLabel(), values[idx]);
  }
  
  /**
   * Computes on first access through heading.getValue(result, this) and caches the result; a null
   * result leaves the slot null and is computed again on every call.
   */
  public Object getValueAt(int idx, Heading heading) {
    setValue(idx);
    if (values != null) {
      if (values[idx] == null) {
        values[idx] = heading.getValue(result, this);
        // Formula results are also written into the properties, so getS and getField see the
        // computed value.
        if (heading.containsFormula())
          set(heading.getLabel(), values[idx]);
      }
      return values[idx];
    }
    return null;
  }

  @Override
  public String getField(String id) {
    // Uses the column's value, as the table reads it, only when the cache exists and the result's
    // model has this heading. Otherwise it falls back to the stored property string.
    if (values != null && result != null) {
      ResultModel m = result.getModel(false);
      if (m != null) {
        Heading h = m.getHeading(id);
        if (h != null) {
          return toString(m.getValue(this, id, null));
        }
      }
    }
    return getS(id);
  }
  
  public String getIdParent() { return idParent; }
  
  /**
   * Checks only the direct parent id; a row with no idParent is never a child.
   */
  public boolean isChild(String id) {
    return idParent != null && idParent.equals(id);
  }
  
  /**
   * Walks up the resolved parents, comparing each one's id, and falls back to the stored idParent
   * only when no parent object can be found.
   */
  @Override
  public boolean isChildOf(String id) {
    Data p = getParent();
    if (p != null) {
      if (p.getId().equals(id)) return true;
      return p.isChildOf(id);
    }
    else return isChild(id);
  }
  
  /**
   * Looks up idParent in the parent Result of this row's result and caches it; while that lookup
   * fails, parent stays null and later calls try again.
   */
  public Data getParent() {
    if (parent == null && idParent != null && !idParent.isEmpty()) {
      if (result != null) {
        Result r = result.getParent();
        if (r != null) parent = r.getDataById(idParent);
      }
    }
    return parent;
  }
  
  public void setParent(Data parent) {
    this.parent = parent;
    // A null parent stores an empty id, which getParent treats as having no parent.
    this.idParent = (parent != null) ? parent.getId() : "";
  }
  
	public void setOverlay(Roi roi) {
		this.overlay = new ListOfRoi(roi);
	}

	public void setOverlay(Overlay overlay) {
		this.overlay = new ListOfRoi(overlay);
	}
  
  public void setOverlay(ListOfRoi o) {
    this.overlay = o.duplicate();
  }

	public void setOverlaySelected(Overlay overlay) {
		this.overlaySelected = new ListOfRoi(overlay);
	}

  public void setOverlaySelected(ListOfRoi o) {
    this.overlaySelected = o.duplicate();
  }

	/**
	 * The ROI list is created even for a null roi, so a later getOverlay returns an empty list,
	 * not a fresh Overlay.
	 */
	public void set(Roi roi) {
    overlay = (overlay != null) ? overlay : new ListOfRoi();
    if (roi != null) overlay.add(roi);
	}

	/**
	 * Never returns null: a row without ROIs gets a new empty Overlay on each call.
	 */
	public Overlay getOverlay() {
		return (overlay != null) ? overlay.getOverlay() : new Overlay();
	}
  
  /**
   * An empty overlay is ignored, so no empty list is created; o itself must not be null.
   */
  public void addOverlay(Overlay o) {
    if (o.size() > 0) {
      if (overlay != null) overlay.add(o);
      else overlay = new ListOfRoi(o);
    }
  }

	public Overlay getOverlaySelected() {
		return (overlaySelected != null) ? overlaySelected.getOverlay() : new Overlay();
	}
  
  public void addOverlaySelected(Overlay o) {
    if (o.size() > 0) {
      if (overlaySelected != null) overlaySelected.add(o);
      else overlaySelected = new ListOfRoi(o);
    }
  }
  
  @Override
  public Overlay getItemOverlay() {
    return getOverlay();
  }
  
  /**
   * A row counts as active only when its own flag and the flag pushed down by its parent are both
   * set.
   */
  @Override
  public boolean isItemActive() {
    return active && activeParent;
  }
  
  @Override
  public void setItemVisible(boolean visible) {
    this.visible = visible;
  }
  
  @Override
  public boolean isItemVisible() {
    return visible;
  }

  /**
   * Stores the own flag, then pushes the combined state to the children. Each child stores it as
   * activeParent and recurses through its own setItemActive, so switching off a parent disables
   * the whole subtree while each child's own active flag is kept. Returns true only when this row
   * has children.
   */
  @Override
  public boolean setItemActive(boolean active) {
    setActive(active);
    boolean ok = setChildActive(isItemActive());
    return ok;
  }
  
  public boolean setChildActive(boolean active) {
    if (childs != null && childs.size() > 0) {
      for (Data d : childs) {
        if (d != null) d.setParentActive(active);
      }
      return true;
    }
    return false;
  }
  
  public boolean setParentActive(boolean active) {
    this.activeParent = active;
    boolean o = setItemActive(this.active);
    return o;
  }

  public boolean isParentActive() {
    return this.activeParent;
  }

  /**
   * Appends ROIs into the given overlay and returns that same overlay; selection ROIs are added
   * only when selected is true.
   */
  public Overlay setToOverlay(Overlay overlay, boolean selected) {
    ListOfRoi.copyOverlay(overlay, getOverlay());
    if (selected) ListOfRoi.copyOverlay(overlay, getOverlaySelected());
		return overlay;
	}

	/**
	 * Matches when the point lies in either ROI list; zoom is passed on plus one.
	 */
	public boolean contains(double x, double y, int zoom) {
		return (overlay != null && overlay.contains(x, y, zoom+1))
		|| (overlaySelected != null && overlaySelected.contains(x, y, zoom+1));
	}

  public boolean isOverlapped(DoublePolygon p, int zoom) {
		return (overlay != null && overlay.overlaps(p, zoom+1))
		|| (overlaySelected != null && overlaySelected.overlaps(p, zoom+1));
	}

	@Override
	public Overlay setItemToOverlay(Overlay overlay) {
		return setToOverlay(overlay,false);
	}

	@Override
	public Overlay setSelectedItemToOverlay(Overlay overlay) {
		return setToOverlay(overlay,true);
	}

	/**
	 * Each stack index s, c and f is passed plus one to ListOfRoi, and either ROI list can produce
	 * the match.
	 */
	@Override
	public boolean isItemSelected(int s, int c, int f, DoublePolygon p) {
		return (overlay != null && overlay.overlaps(p, s+1, c+1, f+1))
    || (overlaySelected != null && overlaySelected.overlaps(p, s+1, c+1, f+1));
	}

	@Override
	public boolean isItemSelected(int s, int c, int f, double x, double y) {
		return (overlay != null && overlay.contains(x, y, s+1, c+1, f+1))
    || (overlaySelected != null && overlaySelected.contains(x, y, s+1, c+1, f+1));
	}
  
  @Override
  public Property getProperty() {
    return this;
  }
  
  /**
   * Takes ownership of the children by setting this row as their parent; null entries are skipped
   * and duplicates are not checked.
   */
  public void addChilds(ArrayList<Data> childs) {
    if (childs.size() > 0) {
      if (this.childs == null) this.childs = new ArrayList<Data>();
      for (Data child : childs) {
        if (child != null) {
          child.setParent(this);
          this.childs.add(child);
        }
      }
    }
  }
  
  /**
   * Only unlinks the child from the list; the child still points to this row through its parent
   * and idParent.
   */
  public void removeChild(Data child) {
    if (childs != null) {
      childs.remove(child);
    }
  }

  /**
   * Converts the transient lists to arrays just before default serialization; result, parent and
   * the value cache are not written, so a deserialized row needs setResult before getParent or
   * getValueAt can resolve anything.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    if (childs != null) tempChilds = childs.toArray(new Data[0]);
    overlayTemp = (overlay != null) ? overlay.toArrayS() : null;
    overlaySelectedTemp = (overlaySelected != null) ? overlaySelected.toArrayS() : null;
    out.defaultWriteObject();
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    // Clearing tempChilds after the rebuild keeps childs as the only live copy of the children.
    if (tempChilds != null) childs = new ArrayList<Data>(Arrays.asList(tempChilds));
    tempChilds = null;
    overlay = overlayTemp != null ? new ListOfRoi(overlayTemp) : null;
    overlaySelected = overlaySelectedTemp != null ? new ListOfRoi(overlaySelectedTemp) : null;
  }
  
  /**
   * Children go in as nested structures, one field per result name, each sized n by 1; inactive
   * children and children without a result are dropped by sortByResultName.
   */
  @Override
  public void addTo(MLStructure struct, int idx) {
    super.addTo(struct, idx);
    if (childs != null) {
      Map<String, ArrayList<Data>> map = sortByResultName(childs.toArray(new Data[0]));
      for (String name : map.keySet()) {
        ArrayList<Data> children = map.get(name);
        MLStructure child = new MLStructure(name, new int[]{children.size(), 1});
        int i = 0;
        for (Data d : children) {
          if (d != null) d.addTo(child, i++);
        }
        struct.setField(name, child, idx);
      }
    }
  }
  
  /**
   * Groups active children with a result by that result's name; for example children from results
   * A, A and B give A with two entries and B with one. Nulls, inactive rows and rows without a
   * result are left out, and HashMap iteration order is not defined.
   */
  public static Map<String, ArrayList<Data>> sortByResultName(Data[] children) {
    Map<String, ArrayList<Data>> map = new HashMap<String, ArrayList<Data>>();
    for (Data d : children) if (d != null && d.isActive()) {
      Result r = d.getResult();
      if (r != null) {
        String name = r.getName();
      	if (map.containsKey(name)) map.get(name).add(d);
      	else {
      		ArrayList<Data> list = new ArrayList<Data>();
      		list.add(d);
      		map.put(name, list);
      	}	
      }
    }
    return map;
  }

  /**
   * Only the first ROI of the normal overlay is recoloured; selection ROIs and rows without an
   * overlay are left unchanged.
   */
  @Override
  public void setItemColor(Color color) {
    if (overlay != null) {
      Roi roi = overlay.getFirst();
      if (roi != null) {
        roi.setStrokeColor(color);
      }
    }
  }

  @Override
  public void setItemFillColor(Color color) {
    if (overlay != null) {
      Roi roi = overlay.getFirst();
      if (roi != null) {
        roi.setFillColor(color);
      }
    }
  }
  
}
