/*
 * Converts values to and from DOM elements for settings files. toElement picks a branch by the
 * value's runtime type and records it in the "type" attribute. toObject switches on that same
 * attribute to rebuild the value, recursing into "item" children for arrays and handing objects to
 * Xmlable or Java deserialization. appendChild and getChildObject wrap the pair for named
 * children, and failures on either side give null rather than an exception.
 */
package com.quatetec.resultJ;

import java.awt.Color;
import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Base64;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Turns values into XML elements and back. Each element carries a "type" attribute: plain values
 * keep their text in "value", arrays hold one "item" child per entry, Xmlable objects hold their
 * own element, and other Serializable objects are stored as Base64 of their Java serialization.
 */
public class XmlParser {

    //============================ Text forms ==================================
    public static String toString(Color c) {
        // Writes red, green, blue and alpha in that order so toColor restores the alpha; the empty
        // string for null splits into one part, which toColor reads back as null.
        return c == null ? "" : c.getRed() + "," + c.getGreen() + "," + c.getBlue() + "," + c.getAlpha();
    }

    /** Reads "r,g,b[,a]"; anything else gives null. */
    public static Color toColor(String s) {
        if (s == null) return null;
        String[] t = s.split(",");
        if (t.length < 3) return null;
        try {
            // Three parts mean opaque, so "255,0,0" gives red with alpha 255; parts after the
            // fourth are ignored.
            int a = t.length > 3 ? Integer.parseInt(t[3].trim()) : 255;
            return new Color(Integer.parseInt(t[0].trim()), Integer.parseInt(t[1].trim()), Integer.parseInt(t[2].trim()), a);
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    public static String toString(Font f) {
        return f == null ? "" : f.getName() + "," + f.getStyle() + "," + f.getSize();
    }

    /** Reads "name,style,size"; anything else gives null. */
    public static Font toFont(String s) {
        if (s == null) return null;
        // Splits on the last two commas so a font name containing commas stays whole:
        // "Dialog,1,12" gives i2=8 and i1=6, hence name "Dialog", style 1, size 12. A string with
        // one comma leaves i1 at -1 and gives null.
        int i2 = s.lastIndexOf(',');
        int i1 = i2 > 0 ? s.lastIndexOf(',', i2 - 1) : -1;
        if (i1 < 0) return null;
        try {
            return new Font(s.substring(0, i1), Integer.parseInt(s.substring(i1 + 1, i2).trim()), Integer.parseInt(s.substring(i2 + 1).trim()));
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    public static String toString(float f) {
        return Float.toString(f);
    }

    public static boolean toboolean(String s) {
        // Surrounding spaces are trimmed so " true " reads as true; null or any other text gives
        // false.
        return Boolean.parseBoolean(s != null ? s.trim() : null);
    }

    public static double todouble(String s) {
        return Property.toDouble(s);
    }

    //============================ Elements ====================================
    /** Adds value as a child element named name; a null value adds nothing. */
    public static void appendChild(Document doc, Element parent, String name, Object value) {
        // toElement returns null for a null or unwritable value, which is how such a value leaves
        // the parent unchanged.
        Element e = toElement(doc, name, value);
        if (e != null) parent.appendChild(e);
    }

    /** Rebuilds the value of the first child element named name, or null. */
    public static Object getChildObject(Element parent, String name) {
        Element e = getChild(parent, name);
        return e != null ? toObject(e) : null;
    }

    public static Element getChild(Element parent, String name) {
        if (parent == null) return null;
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            // Only direct children are searched, in document order; a null name matches the first
            // child element of any name, which toObject uses to find the single element an Xmlable
            // wrote.
            if (n instanceof Element && (name == null || name.equals(n.getNodeName()))) return (Element) n;
        }
        return null;
    }

    public static Element[] getChildren(Element parent, String name) {
        ArrayList<Element> list = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n instanceof Element && (name == null || name.equals(n.getNodeName()))) list.add((Element) n);
        }
        return list.toArray(new Element[0]);
    }

    /** Element named tag holding value; null for a null value or one that cannot be written. */
    public static Element toElement(Document doc, String tag, Object value) {
        if (value == null) return null;
        Element e = doc.createElement(tag);
        // Boxed primitives and String store their simple class name, which is exactly the case
        // label toObject switches on, so both sides must change together.
        if (value instanceof String || value instanceof Boolean || value instanceof Integer || value instanceof Double
                || value instanceof Float || value instanceof Long || value instanceof Short || value instanceof Byte
                || value instanceof Character) {
            e.setAttribute("type", value.getClass().getSimpleName());
            e.setAttribute("value", value.toString());
        } else if (value instanceof Color) {
            e.setAttribute("type", "Color");
            e.setAttribute("value", toString((Color) value));
        } else if (value instanceof Font) {
            e.setAttribute("type", "Font");
            e.setAttribute("value", toString((Font) value));
        } else if (value.getClass().isArray()) {
            e.setAttribute("type", "array");
            // The component type name lets toObject recreate the array with the right element
            // type; primitive names such as "int" go through toClass.
            e.setAttribute("class", value.getClass().getComponentType().getName());
            int n = Array.getLength(value);
            for (int i = 0; i < n; i++) {
                Object item = Array.get(value, i);
                Element ei = toElement(doc, "item", item);
                // A null entry, or one that cannot be written, still takes an "item" slot marked
                // "null" so later entries keep their positions.
                if (ei == null) {
                    ei = doc.createElement("item");
                    ei.setAttribute("type", "null");
                }
                e.appendChild(ei);
            }
        } else if (value instanceof Enum) {
            e.setAttribute("type", "enum");
            e.setAttribute("class", ((Enum) value).getDeclaringClass().getName());
            e.setAttribute("value", ((Enum) value).name());
        } else if (value instanceof Xmlable) {
            Element child = ((Xmlable) value).getElement(doc);
            // An Xmlable that writes no element makes the whole value unwritable.
            if (child == null) return null;
            e.setAttribute("type", "xml");
            e.setAttribute("class", value.getClass().getName());
            e.appendChild(child);
        } else if (value instanceof Serializable) {
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(bos);
                oos.writeObject(value);
                // Closing before toByteArray flushes everything the object stream buffered into
                // bos.
                oos.close();
                e.setAttribute("type", "serial");
                e.setAttribute("value", Base64.getEncoder().encodeToString(bos.toByteArray()));
            } catch (IOException ex) {
                return null;
            }
        } else {
            return null;
        }
        return e;
    }

    /** Value held by an element written by toElement; null when it cannot be rebuilt. */
    public static Object toObject(Element e) {
        // getAttribute gives an empty string for a missing attribute, so an element without "type"
        // falls to the default case and reads as null.
        String type = e.getAttribute("type");
        String v = e.getAttribute("value");
        try {
            switch (type) {
                case "String": return v;
                case "Boolean": return Boolean.valueOf(v);
                case "Integer": return Integer.valueOf(v);
                case "Double": return Double.valueOf(v);
                case "Float": return Float.valueOf(v);
                case "Long": return Long.valueOf(v);
                case "Short": return Short.valueOf(v);
                case "Byte": return Byte.valueOf(v);
                case "Character": return v.isEmpty() ? null : Character.valueOf(v.charAt(0));
                case "Color": return toColor(v);
                case "Font": return toFont(v);
                case "null": return null;
                case "array": {
                    Element[] items = getChildren(e, "item");
                    Object array = Array.newInstance(toClass(e.getAttribute("class")), items.length);
                    for (int i = 0; i < items.length; i++) {
                        Object item = toObject(items[i]);
                        // Null items are skipped, leaving the slot at its default: null for object
                        // arrays, zero or false for primitive ones; Array.set unwraps boxed items
                        // into primitive slots.
                        if (item != null) Array.set(array, i, item);
                    }
                    return array;
                }
                case "enum":
                    return Enum.valueOf((Class<Enum>) Class.forName(e.getAttribute("class")), v);
                case "xml": {
                    // The class is loaded without running its static initialiser, and it is
                    // instantiated only if it implements Xmlable; that blank instance then reads
                    // the first child element.
                    Class<?> k = Class.forName(e.getAttribute("class"), false, XmlParser.class.getClassLoader());
                    Object blank = Xmlable.class.isAssignableFrom(k) ? k.newInstance() : null;
                    return blank instanceof Xmlable ? ((Xmlable) blank).getObject(getChild(e, null)) : null;
                }
                case "serial": {
                    ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(v))) {
                        @Override
                        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                            // Each class in the stream is resolved normally, then its innermost
                            // component type must be primitive or lie in the java, javax,
                            // org.jfree or com.quatetec packages; any other class throws
                            // InvalidClassException, which the catch below turns into a logged
                            // null.
                            Class<?> c = super.resolveClass(desc), t = c;
                            while (t.isArray()) t = t.getComponentType();
                            if (t.isPrimitive() || t.getName().startsWith("java.") || t.getName().startsWith("javax.")
                                    || t.getName().startsWith("org.jfree.") || t.getName().startsWith("com.quatetec.")) return c;
                            throw new InvalidClassException(desc.getName(), "not allowed in a settings file");
                        }
                    };
                    Object o = ois.readObject();
                    ois.close();
                    return o;
                }
                default: return null;
            }
        } catch (Exception ex) {
            // Any failure, from a bad number to an unknown class, is logged with the element name
            // and gives null.
            RJ.log("XmlParser: cannot read " + e.getNodeName() + " (" + ex + ")");
            return null;
        }
    }

    /**
     * Class.forName cannot load primitive types, so their names from Class.getName are mapped here
     * by hand.
     */
    private static Class<?> toClass(String name) throws ClassNotFoundException {
        switch (name) {
            case "int": return int.class;
            case "double": return double.class;
            case "float": return float.class;
            case "boolean": return boolean.class;
            case "long": return long.class;
            case "short": return short.class;
            case "byte": return byte.class;
            case "char": return char.class;
            default: return Class.forName(name);
        }
    }
}
