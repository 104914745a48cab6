package com.quatetec.resultJ;

import com.fathzer.soft.javaluator.StaticVariableSet;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A column of a result table, given as a key of the rows ("AREA", "SHAPE.width.mean",
 * "PARENT.NAME") or as "title#formula", e.g. "Ratio#SHAPE.length/SHAPE.width" (a formula alone is
 * its own title). The label is the key, or the title under which the rows keep the computed
 * values; the index is the column index.
 */
public class Heading implements Serializable, Xmlable {

    private static final long serialVersionUID = 1L;
    /** Arithmetic that makes a heading without a title a formula. */
    private static final String OPERATORS = "+-*/^(";
    private String heading;
    private String label;
    private String formula;
    private int index;

    public Heading() {
        this("", -1);
    }

    public Heading(String heading, int index) {
        this.heading = heading != null ? heading.trim() : "";
        this.index = index;
        // "Ratio#a/b" gives label "Ratio" and formula "a/b"; "#a/b" gives label and formula "a/b";
        // "Ratio#" gives the plain key "Ratio".
        int pos = this.heading.indexOf('#');
        if (pos >= 0) {
            String title = this.heading.substring(0, pos).trim();
            String f = this.heading.substring(pos + 1).trim();
            formula = f.isEmpty() ? null : f;
            label = title.isEmpty() ? f : title;
        } else {
            // Without '#', "a/b" is its own label and formula, while "AREA" is a key with no
            // formula.
            label = this.heading;
            formula = isFormula(this.heading) ? this.heading : null;
        }
    }

    public Heading(String label, String formula, int index) {
        // The '#' is only added for a non-blank formula, so a blank one leaves a plain key; a null
        // label then becomes "".
        this((formula != null && !formula.trim().isEmpty() ? (label != null ? label : "") + "#" + formula : label), index);
    }

    private static boolean isFormula(String s) {
        for (int i = 0; i < s.length(); i++) if (OPERATORS.indexOf(s.charAt(i)) >= 0) return true;
        return false;
    }

    public String getLabel() {
        return label;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getFormula() {
        return formula != null ? formula : "";
    }

    public boolean containsFormula() {
        return formula != null && !formula.isEmpty();
    }

    /** Drops the formula, so that the column keeps values set by hand under its label. */
    public void clearFormula() {
        formula = null;
        // The trailing '#' keeps a formula-like label from being parsed as a formula again when
        // rebuilt from the heading text, e.g. by getObject: "a/b" is stored as "a/b#" and read
        // back as the key "a/b".
        heading = isFormula(label) ? label + "#" : label;
    }

    /** The heading text this column was made from: a key or "title#formula". */
    public String getHeading() {
        return heading;
    }

    /**
     * The value of this column for a row: the formula computed from the row's values (null when
     * it cannot be), else the row's value under the label; "PARENT.key" reads the parent row.
     */
    public Object getValue(Result result, Data data) {
        if (data == null) return null;
        if (!containsFormula()) return resolve(data, label);
        StaticVariableSet<Double> variables = new StaticVariableSet<>();
        // '.' is not a separator, so "SHAPE.width" and "PARENT.AREA" stay whole tokens, each
        // looked up as one variable.
        for (String token : formula.split("[\\s+\\-*/^%(),]+")) {
            if (token.isEmpty() || Property.isNumeric(token)) continue;
            Object o = resolve(data, token);
            // A token whose row has no value is left unset in the variables.
            if (o != null) variables.set(token, Property.toDouble(o));
        }
        // Any runtime error from the evaluation is logged and gives null, so one bad row does not
        // stop the table.
        try {
            return new ExtendedDoubleEvaluator().evaluate(formula, variables);
        } catch (RuntimeException ex) {
            RJ.log("Heading " + heading + ": " + ex.getMessage());
            return null;
        }
    }

    private static Object resolve(Data data, String key) {
        Object o = data.get(key);
        // The parent is only read when the row itself has no value under the full key. Each level
        // strips "PARENT.", so "PARENT.PARENT.AREA" reads the grandparent's "AREA".
        if (o == null && key.startsWith("PARENT.")) {
            Data parent = data.getParent();
            if (parent != null) return resolve(parent, key.substring(7));
        }
        return o;
    }

    @Override
    public Element getElement(Document document) {
        Element e = document.createElement("heading");
        e.setAttribute("heading", heading);
        e.setAttribute("index", Integer.toString(index));
        return e;
    }

    @Override
    public Object getObject(Element element) {
        if (element == null) return null;
        int i;
        try {
            // A missing attribute reads as "" and fails to parse, so the index falls back to -1,
            // as in the default constructor.
            i = Integer.parseInt(element.getAttribute("index"));
        } catch (NumberFormatException ex) {
            i = -1;
        }
        return new Heading(element.getAttribute("heading"), i);
    }

    @Override
    public boolean equals(Object o) {
        // Only the heading text counts: the same column at two indexes compares equal, and
        // hashCode follows the same rule.
        if (!(o instanceof Heading)) return false;
        return heading.equals(((Heading) o).heading);
    }

    @Override
    public int hashCode() {
        return heading.hashCode();
    }

    @Override
    public String toString() {
        return containsFormula() ? label + " = " + formula : label;
    }
}
