package com.quatetec.resultJ;

import com.jmatio.types.MLArray;
import com.jmatio.types.MLStructure;
import com.quatetec.resultJ.value.NumericValue;

import ij.IJ;
import ij.ImagePlus;
import ij.Prefs;

import java.awt.Color;
import java.awt.FileDialog;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The settings tree: values by key with typed getters and defaults, nested properties (a dotted
 * key such as "SHAPE.width.mean" walks into them), the current image, and saving to and loading
 * from an XML file. Every set calls updateProperty unless the property is silent.
 */
public class Property implements Serializable, Xmlable {

    private static final long serialVersionUID = 1L;
    protected String name;
    protected boolean active = true;
    /**
     * Insertion order is kept, so the XML lists entries in the order they were set. No key ever
     * holds null, because set removes the key instead.
     */
    private final LinkedHashMap<String, Object> map = new LinkedHashMap<>();
    /**
     * Transient. writeObject stores the image separately, and only when the image itself is
     * Serializable.
     */
    private transient ImPlus image;
    /**
     * Transient, so a deserialized property starts not silent.
     */
    private transient boolean silent;

    /**
     * Signed decimals with an optional exponent, plus NaN and Infinity. "5." matches; "1,5" and
     * "0x10" do not.
     */
    private static final Pattern NUMBER = Pattern.compile("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?|[-+]?(NaN|Infinity)");
    /**
     * Only digits, operators, parentheses, point, e/E and spaces, so an equation holds no names.
     */
    private static final Pattern EQUATION = Pattern.compile("[-+*/^%().\\deE\\s]+");
    private static final Random RANDOM = new Random();
    public static final String ROOT = "property";

    //============================== Constructor ==============================
    public Property() {
        this("", null, true);
    }

    public Property(String name) {
        this(name, null, true);
    }

    public Property(Property property) {
        this(property != null ? property.getName() : "", property, true);
    }

    /**
     * Copies the entries of property; with recursion the nested properties are copied too,
     * otherwise they are shared.
     */
    public Property(String name, Property property, boolean recursion) {
        this.name = name != null ? name : "";
        if (property != null) {
            // With recursion, nested properties and arrays of them are duplicated; other values
            // (arrays, colors) stay shared between the copies.
            for (Map.Entry<String, Object> e : property.map.entrySet()) {
                map.put(e.getKey(), recursion ? copy(e.getValue()) : e.getValue());
            }
            // The image is shared, not copied. silent is not copied, so a copy starts not silent.
            image = property.image;
            active = property.active;
        }
    }

    private static Object copy(Object o) {
        if (o instanceof Property) return ((Property) o).duplicate(true);
        if (o instanceof Property[]) {
            // The array is cloned before its entries are replaced, so the source array keeps its
            // own properties.
            Property[] a = ((Property[]) o).clone();
            for (int i = 0; i < a.length; i++) if (a[i] != null) a[i] = a[i].duplicate(true);
            return a;
        }
        return o;
    }

    public Property duplicate() {
        return duplicate(true);
    }

    public Property duplicate(boolean recursion) {
        return new Property(name, this, recursion);
    }

    /** Called after every set unless silent; subclasses rebuild what they cache from the keys. */
    public void updateProperty() {
    }

    /** Sets the silent state and returns the previous one. */
    public boolean setSilent(boolean silent) {
        boolean previous = this.silent;
        this.silent = silent;
        return previous;
    }

    //============================== Identity =================================
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name != null ? name : "";
    }

    public String getId() {
        return name;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    //============================== Image ====================================
    public ImPlus getImage() {
        return image;
    }

    public void setImage(ImPlus image) {
        this.image = image;
    }

    public ImPlus[] getImages() {
        return image != null ? new ImPlus[]{image} : new ImPlus[0];
    }

    public boolean contains(ImPlus imp) {
        // Matches the same wrapper, an equal one, or any wrapper of the same ImagePlus.
        return image != null && imp != null && (image == imp || image.equals(imp) || contains(imp.getImagePlus()));
    }

    public boolean contains(ImagePlus imp) {
        return image != null && imp != null && image.getImagePlus() == imp;
    }

    //============================== Keys =====================================
    public boolean contains(String key) {
        // Uses the dotted lookup, so a nested key such as "SHAPE.width" counts too.
        return g(key) != null;
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public Set<String> keys() {
        // A copy, so keys can be removed while iterating over it.
        return new LinkedHashSet<>(map.keySet());
    }

    public ArrayList<String> sortedKeys() {
        ArrayList<String> keys = new ArrayList<>(map.keySet());
        Collections.sort(keys);
        return keys;
    }

    /**
     * Keys prefixed by root and a dot ("cell.area"); with recursion the keys of nested properties
     * and values follow ("cell.SHAPE.width").
     */
    public Set<String> keys(String root, boolean recursive) {
        Set<String> keys = new LinkedHashSet<>();
        String prefix = root != null && !root.isEmpty() ? root + "." : "";
        // Keys come out sorted at each level, not in insertion order.
        for (String key : sortedKeys()) {
            Object o = map.get(key);
            keys.add(prefix + key);
            if (recursive) {
                if (o instanceof Property) keys.addAll(((Property) o).keys(prefix + key, true));
                else if (o instanceof Headable) keys.addAll(((Headable) o).keys(prefix + key, true));
            }
        }
        return keys;
    }

    public Object remove(String key) {
        Object o = map.remove(key);
        // updateProperty runs even when the key was absent.
        if (!silent) updateProperty();
        return o;
    }

    //============================== Get ======================================
    /**
     * Raw lookup: the key itself, else the longest stored prefix before a dot whose value is a
     * property or a Headable value, asked for the rest.
     */
    public final Object g(String key) {
        if (key == null) return null;
        Object o = map.get(key);
        if (o != null) return o;
        // Tries the longest prefix first. For "a.b.c" it tries "a.b" with rest "c", then "a" with
        // rest "b.c". The first prefix holding a property or a Headable answers, even with null; a
        // prefix holding any other type is skipped.
        for (int pos = key.lastIndexOf('.'); pos > 0; pos = key.lastIndexOf('.', pos - 1)) {
            Object parent = map.get(key.substring(0, pos));
            String rest = key.substring(pos + 1);
            // Calls get, not g, so a subclass's get applies at each level.
            if (parent instanceof Property) return ((Property) parent).get(rest);
            if (parent instanceof Headable) return ((Headable) parent).get(rest);
        }
        return null;
    }

    public Object get(String key) {
        return g(key);
    }

    /** The stored value, or defaultValue when the key holds nothing. */
    public Object get(String key, Object defaultValue) {
        Object o = get(key);
        return o != null ? o : defaultValue;
    }

    public boolean getB(String key) {
        return getB(key, false);
    }

    public boolean getB(String key, boolean defaultValue) {
        Object o = get(key);
        return o != null ? toBoolean(o) : defaultValue;
    }

    public int getI(String key) {
        return getI(key, 0);
    }

    public int getI(String key, int defaultValue) {
        Object o = get(key);
        if (o == null) return defaultValue;
        // Numbers are truncated toward zero: 2.7 gives 2, -2.7 gives -2.
        if (o instanceof Number) return ((Number) o).intValue();
        double d = toDouble(o);
        return Double.isNaN(d) ? defaultValue : (int) d;
    }

    public double getD(String key, double defaultValue) {
        Object o = get(key);
        if (o == null) return defaultValue;
        double d = toDouble(o);
        // A stored Number that is NaN stays NaN. Any other value reading as NaN, such as
        // unreadable text, gives the default.
        return Double.isNaN(d) && !(o instanceof Number) ? defaultValue : d;
    }

    public float getF(String key, float defaultValue) {
        return (float) getD(key, defaultValue);
    }

    public String getS(String key) {
        return getS(key, "");
    }

    public String getS(String key, String defaultValue) {
        Object o = get(key);
        if (o == null) return defaultValue;
        // Numbers come back in toString's form: 3.0 as "3", Double.MAX_VALUE as "max".
        return o instanceof String ? (String) o : toString(o);
    }

    public Color getC(String key) {
        return getC(key, null);
    }

    public Color getC(String key, Color defaultValue) {
        Color c = toColor(get(key));
        return c != null ? c : defaultValue;
    }

    /** The color (or the default) with the given alpha; null stays null. */
    public Color getC(String key, Color defaultValue, int alpha) {
        Color c = getC(key, defaultValue);
        // alpha must be 0 to 255, else the Color constructor throws.
        return c != null ? new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha) : null;
    }

    /** The nested property, or an empty one (not stored) when the key holds none. */
    public Property getP(String key) {
        Object o = get(key);
        // The empty property is named after the full key and is not stored, so setting values on
        // it leaves this property unchanged.
        return o instanceof Property ? (Property) o : new Property(key);
    }

    public Property getP(String key, Property defaultValue) {
        Object o = get(key);
        return o instanceof Property ? (Property) o : defaultValue;
    }

    public Property[] getArrayP(String key) {
        return getArrayP(key, new Property[0]);
    }

    /** The stored array of properties; a single stored property comes back as a one-entry array. */
    public Property[] getArrayP(String key, Property[] defaultValue) {
        Object o = get(key);
        if (o instanceof Property[]) return (Property[]) o;
        if (o instanceof Property) return new Property[]{(Property) o};
        // A mixed array keeps its length; entries that are not properties become null.
        if (o instanceof Object[]) {
            Object[] a = (Object[]) o;
            Property[] p = new Property[a.length];
            for (int i = 0; i < a.length; i++) p[i] = a[i] instanceof Property ? (Property) a[i] : null;
            return p;
        }
        return defaultValue;
    }

    /** Range from two numeric keys, each with its own default. */
    public Range getRange(String keyMin, String keyMax, double min, double max) {
        return new Range(getD(keyMin, min), getD(keyMax, max));
    }

    /** Range from two numeric keys and the inclusive/exclusive mode (Range.MODE_...) of a third. */
    public Range getRange(String keyMin, String keyMax, String keyMode, double min, double max, int mode) {
        return new Range(getD(keyMin, min), getD(keyMax, max), getI(keyMode, mode));
    }

    /** Text "min-max" from two keys, each with its own default text. */
    public String getRange(String keyMin, String keyMax, String min, String max) {
        return getS(keyMin, min) + "-" + getS(keyMax, max);
    }

    /** Splits a "min-max" text (as Range reads it) into two keys. */
    public void setRange(String keyMin, String keyMax, String range) {
        // Null is read as empty text. Both parts are stored as strings, which the numeric getters
        // parse back.
        String[] r = Range.toRange(range != null ? range.trim() : "");
        set(keyMin, r[0]);
        set(keyMax, r[1]);
    }

    /** A color key is active when it holds a color that is not fully transparent. */
    public boolean isColorActive(String key, boolean defaultValue) {
        Object o = get(key);
        if (o == null) return defaultValue;
        // A "random" key is active whenever it is set, though it holds text, not a color.
        if (isRandomColor(key)) return true;
        Color c = toColor(o);
        return c != null && c.getAlpha() > 0;
    }

    /** Makes a transparent color key opaque, so that it gets drawn. */
    public void setColorActive(String key) {
        Color c = toColor(get(key));
        if (c != null && c.getAlpha() == 0) set(key, new Color(c.getRed(), c.getGreen(), c.getBlue()));
    }

    /** A color key set to the text "random" asks for a new random color each time. */
    public boolean isRandomColor(String key) {
        Object o = get(key);
        return o instanceof String && "random".equalsIgnoreCase(((String) o).trim());
    }

    public static Color getRandomColor() {
        // Saturation 0.6 to 1 and brightness 0.8 to 1, so a random color is never grey or dark.
        return Color.getHSBColor(RANDOM.nextFloat(), 0.6f + 0.4f * RANDOM.nextFloat(), 0.8f + 0.2f * RANDOM.nextFloat());
    }

    //============================== Set ======================================
    /** Stores value under key; null removes the key. */
    public void set(String key, Object value) {
        if (key == null) return;
        // updateProperty runs for both storing and removing, unless silent.
        if (value == null) map.remove(key);
        else map.put(key, value);
        if (!silent) updateProperty();
    }

    public void setNotNaN(String key, float value) {
        // NaN leaves any previous value in place rather than removing it.
        if (!Float.isNaN(value)) set(key, value);
    }

    public void setNotNaN(String key, double value) {
        if (!Double.isNaN(value)) set(key, value);
    }

    /** Adds all entries of property, replacing those with the same key. */
    public void add(Property property) {
        add(property, true);
    }

    public void add(Property property, boolean overwrite) {
        // Adding a property to itself does nothing. Values, nested properties included, are
        // shared, not copied.
        if (property != null && property != this) {
            for (Map.Entry<String, Object> e : property.map.entrySet()) {
                if (overwrite || !map.containsKey(e.getKey())) map.put(e.getKey(), e.getValue());
            }
            if (!silent) updateProperty();
        }
    }

    //============================== Filtering ================================
    /** True when the criteria is inactive or its expression holds on these values. */
    public boolean fit(Criteria criteria) {
        // A null criteria passes everything.
        return criteria == null || !criteria.isActive() || criteria.eval(this);
    }

    public String getField(String key) {
        return getS(key);
    }

    //============================== Export ===================================
    /** Writes each key as a field of element n of the struct; nested properties become structs. */
    public void addTo(MLStructure struct, int n) {
        for (String key : sortedKeys()) {
            // Reads the raw map value, not through get, and writes keys in sorted order.
            MLArray array = getMLArray(key, map.get(key));
            // Values for which no array is made are left out.
            if (array != null) struct.setField(key, array, n);
        }
    }

    private static MLArray getMLArray(String key, Object value) {
        if (value instanceof Property) {
            // A nested property becomes a 1×1 struct named after its key.
            MLStructure s = new MLStructure(key, new int[]{1, 1});
            ((Property) value).addTo(s, 0);
            return s;
        }
        return MatLabSaver.getMLArray(key, value);
    }

    //============================== XML ======================================
    @Override
    public Element getElement(Document document) {
        Element element = document.createElement(ROOT);
        element.setAttribute("name", name);
        element.setAttribute("active", Boolean.toString(active));
        // The class name lets getObject rebuild the same subclass.
        element.setAttribute("class", getClass().getName());
        for (Map.Entry<String, Object> e : map.entrySet()) {
            // Entries XmlParser cannot write are dropped, so they are missing after a reload.
            Element entry = XmlParser.toElement(document, "entry", e.getValue());
            if (entry != null) {
                entry.setAttribute("key", e.getKey());
                element.appendChild(entry);
            }
        }
        return element;
    }

    /** Builds a property of the class named in the element (this class if unknown) from it. */
    @Override
    public Object getObject(Element element) {
        if (element == null) return null;
        Property p = null;
        try {
            String c = element.getAttribute("class");
            // The class is loaded without being initialised. Only Property and its subclasses are
            // instantiated, through a public no-argument constructor; otherwise a plain Property
            // is built.
            Class<?> k = c.isEmpty() ? null : Class.forName(c, false, Property.class.getClassLoader());
            Object o = k != null && Property.class.isAssignableFrom(k) ? k.newInstance() : null;
            p = o instanceof Property ? (Property) o : null;
        } catch (Exception ex) {
            p = null;
        }
        if (p == null) p = new Property();
        boolean previous = p.setSilent(true);
        // Clears what the constructor may have put in. Entries go straight into the map, and
        // updateProperty runs once at the end.
        p.map.clear();
        p.name = element.getAttribute("name");
        // Only the exact text "false" deactivates; a missing attribute reads as empty text and
        // leaves the property active.
        p.active = !"false".equals(element.getAttribute("active"));
        for (Element entry : XmlParser.getChildren(element, "entry")) {
            Object value = XmlParser.toObject(entry);
            // Entries XmlParser cannot read are skipped.
            if (value != null) p.map.put(entry.getAttribute("key"), value);
        }
        p.setSilent(previous);
        p.updateProperty();
        return p;
    }

    /** Relative paths are taken in ImageJ's preferences folder. */
    public static File getFile(String path) {
        File f = new File(path);
        // "settings.xml" resolves to settings.xml inside the preferences folder; an absolute path
        // is used as is.
        return f.isAbsolute() ? f : new File(Prefs.getPrefsDir(), path);
    }

    /** Writes the property to an XML file; returns false (after an error message) on failure. */
    public boolean save(String path) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            doc.appendChild(getElement(doc));
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            File f = getFile(path);
            // Creates any missing folders on the way to the file.
            if (f.getParentFile() != null) f.getParentFile().mkdirs();
            t.transform(new DOMSource(doc), new StreamResult(f));
            return true;
        } catch (Exception ex) {
            RJ.showError("Property.save: " + ex, ex);
            return false;
        }
    }

    /** Asks for a file and writes the property there as XML. */
    public boolean save() {
        // With no ImageJ window in a headless environment, no dialog can be shown.
        if (IJ.getInstance() == null && java.awt.GraphicsEnvironment.isHeadless()) return false;
        FileDialog fd = new FileDialog(IJ.getInstance(), "Save settings", FileDialog.SAVE);
        fd.setFile(name != null && !name.isEmpty() ? name + ".xml" : "settings.xml");
        fd.setVisible(true);
        if (fd.getFile() == null) return false;
        String path = fd.getDirectory() + fd.getFile();
        // ".xml" is added only when the path has no dot anywhere, so a dot in a folder name also
        // prevents it.
        return save(path.contains(".") ? path : path + ".xml");
    }

    /** Reads a property written by save; null when the file is missing or unreadable. */
    public static Property load(String path) {
        File f = getFile(path);
        if (!f.exists()) return null;
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f);
            // The new Property only serves to call getObject; the result can be the subclass named
            // in the file.
            Object o = new Property().getObject(doc.getDocumentElement());
            return o instanceof Property ? (Property) o : null;
        } catch (Exception ex) {
            RJ.showError("Property.load: " + ex, ex);
            return null;
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // The image follows the default fields, or null when it is not Serializable; readObject
        // reads it back in this order.
        out.writeObject(image instanceof Serializable ? image : null);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        Object o = in.readObject();
        // Anything other than an ImPlus leaves the image null.
        image = o instanceof ImPlus ? (ImPlus) o : null;
    }

    @Override
    public String toString() {
        // An unnamed property shows its entries instead.
        return name != null && !name.isEmpty() ? name : map.toString();
    }

    //============================== Conversions ==============================
    public static boolean isNumeric(String s) {
        return s != null && NUMBER.matcher(s.trim()).matches();
    }

    /** Numbers, numeric values and numeric text; a Scorable (a cell shape) counts by its size. */
    public static boolean isNumeric(Object o) {
        if (o instanceof Number || o instanceof NumericValue || o instanceof Scorable) return true;
        if (o == null || o instanceof Boolean) return false;
        return isNumeric(o.toString());
    }

    /** True when every non-null entry is numeric and there is at least one. */
    public static boolean isNumeric(Object[] o) {
        boolean any = false;
        if (o != null) for (Object v : o) {
            if (v == null) continue;
            if (!isNumeric(v)) return false;
            any = true;
        }
        // An empty or all-null array is not numeric.
        return any;
    }

    public static boolean isInteger(double d) {
        // NaN fails the equality, so neither NaN nor the infinities count as integers.
        return !Double.isInfinite(d) && d == Math.rint(d);
    }

    /** True when every non-null entry is a whole number type or integer text. */
    public static boolean isInteger(Object[] o) {
        if (o == null) return false;
        for (Object v : o) {
            if (v == null) continue;
            // A Headable is judged by what it holds.
            Object x = v instanceof Headable ? ((Headable) v).get() : v;
            // Double and Float are refused even for whole values such as 3.0; integer text may
            // carry a sign.
            if (x instanceof Integer || x instanceof Long || x instanceof Short || x instanceof Byte) continue;
            if (x instanceof String && ((String) x).trim().matches("[-+]?\\d+")) continue;
            return false;
        }
        // Unlike isNumeric, an empty or all-null array counts as integer.
        return true;
    }

    /** An equation of numbers, e.g. "2*(3+1)", as opposed to a plain number or a text. */
    public static boolean isEquation(String s) {
        if (s == null || isNumeric(s)) return false;
        String t = s.trim();
        // Must contain a digit, so "+-" or "()" alone is not an equation; a plain number such as
        // "1e5" was already excluded.
        return !t.isEmpty() && EQUATION.matcher(t).matches() && t.matches(".*\\d.*");
    }

    /** A text that is neither a number nor an equation of numbers. */
    public static boolean isAlphaNumeric(String s) {
        // Null counts as alphanumeric, since isNumeric and isEquation both return false for it.
        return !isNumeric(s) && !isEquation(s);
    }

    public static boolean isColor(Object[] o) {
        if (o == null || o.length == 0) return false;
        // Null entries are allowed, but an empty array is not a color array.
        for (Object v : o) if (v != null && toColor(v) == null) return false;
        return true;
    }

    public static Color[] toColor(Object[] o) {
        // A null array throws.
        Color[] c = new Color[o.length];
        for (int i = 0; i < o.length; i++) c[i] = toColor(o[i]);
        return c;
    }

    /** Color from a Color, a ColoredLabel, a value holding one, or "r,g,b[,a]" text; else null. */
    public static Color toColor(Object o) {
        if (o instanceof Color) return (Color) o;
        if (o instanceof ColoredLabel) return ((ColoredLabel) o).color;
        if (o instanceof Headable) return toColor(((Headable) o).get());
        if (o instanceof String) return XmlParser.toColor((String) o);
        return null;
    }

    public static boolean toBoolean(Object o) {
        if (o instanceof Boolean) return (Boolean) o;
        if (o instanceof Number) return ((Number) o).doubleValue() != 0;
        if (o instanceof NumericValue) return ((NumericValue) o).doubleValue() != 0;
        if (o instanceof Headable) return toBoolean(((Headable) o).get());
        if (o instanceof String) {
            String s = ((String) o).trim();
            // True for "true" in any case or for non-zero numeric text; "yes" and "on" give false.
            return "true".equalsIgnoreCase(s) || (isNumeric(s) && toDouble(s) != 0);
        }
        return false;
    }

    /** Number from text; "max" and "min" give the largest values, anything unreadable NaN. */
    public static double toDouble(String s) {
        if (s == null) return Double.NaN;
        String t = s.trim();
        // These words read back what toString writes for the extremes: "max" and "-max".
        if ("max".equalsIgnoreCase(t) || "+max".equalsIgnoreCase(t)) return Double.MAX_VALUE;
        if ("min".equalsIgnoreCase(t) || "-max".equalsIgnoreCase(t)) return -Double.MAX_VALUE;
        // Checked against NUMBER first, so text Double.parseDouble would also accept, such as "1f"
        // or "0x1p3", gives NaN.
        if (!isNumeric(t)) return Double.NaN;
        try {
            return Double.parseDouble(t);
        } catch (NumberFormatException ex) {
            return Double.NaN;
        }
    }

    public static double toDouble(Object o) {
        if (o == null) return Double.NaN;
        if (o instanceof Number) return ((Number) o).doubleValue();
        if (o instanceof NumericValue) return ((NumericValue) o).doubleValue();
        if (o instanceof Scorable) return ((Scorable) o).getSize();
        if (o instanceof Boolean) return (Boolean) o ? 1 : 0;
        // a row ("@item" column of the count and percentage statistics) counts as one item
        if (o instanceof EditListItem) return 1;
        if (o instanceof Headable) return toDouble(((Headable) o).get());
        // Any other type is read from its text, so it gives NaN unless its toString is a number.
        return toDouble(o.toString());
    }

    public static double[] toDouble(Object[] o) {
        // A null array gives an empty result.
        double[] d = new double[o != null ? o.length : 0];
        for (int i = 0; i < d.length; i++) d[i] = toDouble(o[i]);
        return d;
    }

    public static double[][] toDouble(Object[][] o) {
        double[][] d = new double[o != null ? o.length : 0][];
        for (int i = 0; i < d.length; i++) d[i] = toDouble(o[i]);
        return d;
    }

    public static Double[] toPrimitive(double[] d) {
        Double[] o = new Double[d.length];
        for (int i = 0; i < d.length; i++) o[i] = d[i];
        return o;
    }

    public static float toFloat(String s) {
        return (float) toDouble(s);
    }

    public static float toFloat(Object o) {
        return (float) toDouble(o);
    }

    /** Whole number from text (decimals cut off, as a cast does); unreadable text gives 0. */
    public static int toInt(String s) {
        double d = toDouble(s);
        // "3.9" gives 3, "-3.9" gives -3, "abc" gives 0, and "max" gives Integer.MAX_VALUE through
        // the cast.
        return Double.isNaN(d) ? 0 : (int) d;
    }

    public static boolean isFloatArray(Object o) {
        // A NumericValue is not unwrapped and is tested as it stands.
        if (o instanceof Headable && !(o instanceof NumericValue)) o = ((Headable) o).get();
        return o instanceof float[] || o instanceof double[] || o instanceof int[] || o instanceof Number[] || o instanceof NumberArray;
    }

    public static float[] toFloatArray(Object o) {
        if (o instanceof Headable && !(o instanceof NumericValue)) o = ((Headable) o).get();
        if (o instanceof float[]) return (float[]) o;
        if (o instanceof NumberArray) return ((NumberArray) o).getFloatValues();
        if (o instanceof double[]) {
            double[] d = (double[]) o;
            float[] f = new float[d.length];
            for (int i = 0; i < d.length; i++) f[i] = (float) d[i];
            return f;
        }
        if (o instanceof int[]) {
            int[] d = (int[]) o;
            float[] f = new float[d.length];
            for (int i = 0; i < d.length; i++) f[i] = d[i];
            return f;
        }
        if (o instanceof Object[]) {
            Object[] d = (Object[]) o;
            float[] f = new float[d.length];
            for (int i = 0; i < d.length; i++) f[i] = toFloat(d[i]);
            return f;
        }
        // A single non-array value becomes a one-entry array; null gives an empty array.
        return o != null ? new float[]{toFloat(o)} : new float[0];
    }

    /**
     * Text of a value: whole numbers without decimals, Double.MAX_VALUE as "max", other numbers in
     * their shortest exact form, arrays as comma lists.
     */
    public static String toString(Object o) {
        if (o == null) return "null";
        // A Float keeps its float text: 0.1f gives "0.1", not the double expansion
        // "0.10000000149011612".
        if (o instanceof Double || o instanceof Float) return toString(((Number) o).doubleValue(), -1, o instanceof Float);
        if (o instanceof String) return (String) o;
        if (o instanceof Color) return XmlParser.toString((Color) o);
        // Object arrays become comma lists; null entries show as "null".
        if (o instanceof Object[]) return String.join(",", toString((Object[]) o));
        // The brackets and spaces of Arrays.toString are stripped: {1.5, 2.0} gives "1.5,2.0".
        // Whole entries keep their ".0" here, unlike a single Double.
        if (o instanceof double[]) return java.util.Arrays.toString((double[]) o).replaceAll("[\\[\\] ]", "");
        if (o instanceof float[]) return java.util.Arrays.toString((float[]) o).replaceAll("[\\[\\] ]", "");
        if (o instanceof int[]) return java.util.Arrays.toString((int[]) o).replaceAll("[\\[\\] ]", "");
        return o.toString();
    }

    public static String[] toString(Object[] o) {
        String[] s = new String[o != null ? o.length : 0];
        for (int i = 0; i < s.length; i++) s[i] = toString(o[i]);
        return s;
    }

    /** Text of a number with the given decimals; -1 gives the shortest exact form. */
    public static String toString(double d, int decimals) {
        return toString(d, decimals, false);
    }

    public static String toString(Object o, int decimals) {
        if (o instanceof Number || o instanceof NumericValue) return toString(toDouble(o), decimals);
        return toString(o);
    }

    private static String toString(double d, int decimals, boolean isFloat) {
        if (d == Double.MAX_VALUE) return "max";
        if (d == -Double.MAX_VALUE) return "-max";
        if (Double.isNaN(d) || Double.isInfinite(d)) return Double.toString(d);
        // With decimals, 3.14159 and 2 give "3.14".
        if (decimals >= 0) return IJ.d2s(d, decimals);
        // Whole values below 1e15 print without ".0", so 3.0 gives "3". Larger ones keep Double's
        // text, such as "1.0E15".
        if (isInteger(d) && Math.abs(d) < 1e15) return Long.toString((long) d);
        return isFloat ? Float.toString((float) d) : Double.toString(d);
    }
}
