package com.quatetec.resultJ;

import java.io.Serializable;

/**
 * One piece of a criteria text: an operator run (e.g. " >= ") or an operand (a key, a number, a
 * quoted text). An operand naming a key of a property is replaced by the key's value.
 */
public class Field implements Serializable {

    private static final long serialVersionUID = 1L;
    private final boolean operator;
    private final String label;

    public Field(boolean operator, String label) {
        this.operator = operator;
        this.label = label != null ? label : "";
    }

    /** The text of the field; an and/or operator ("&", "|") is given as the evaluator reads it ("&&", "||"). */
    public String getLabel() {
        if (operator && (label.indexOf('&') >= 0 || label.indexOf('|') >= 0)) {
            // Doubles are collapsed first so they are not doubled again. For example, " && "
            // becomes " & " and then " && ", and "|" becomes "||".
            return label.replace("&&", "&").replace("||", "|").replace("&", "&&").replace("|", "||");
        }
        return label;
    }

    public boolean isOperator() {
        return operator;
    }

    public boolean isBoolean() {
        String t = label.trim();
        return "true".equalsIgnoreCase(t) || "false".equalsIgnoreCase(t);
    }

    public boolean isNumeric() {
        return Property.isNumeric(label.trim());
    }

    /**
     * The text this field stands for with the values of property: numbers in full precision,
     * booleans as true/false, other values as quoted text; operators, literals and unknown keys
     * keep their own text.
     */
    public String getValue(Property property) {
        String t = label.trim();
        // Operators, numbers, booleans, quoted text and blanks keep their text. With no property,
        // every field does too.
        if (operator || t.isEmpty() || isNumeric() || isBoolean() || t.startsWith("'") || t.startsWith("\"")
                || property == null) {
            return label;
        }
        // a key of the property, else a column that the property computes (a formula of a row)
        Object o = property.contains(t) ? property.get(t) : property.getField(t);
        // An empty or missing value keeps the key's own text in the expression.
        if (o == null || "".equals(o)) {
            return label;
        }
        if (o instanceof Boolean) return o.toString();
        if (Property.isNumeric(o)) return Property.toString(o, -1);
        // Quotes inside the value are removed so they cannot end the quoted text early. For
        // example, it's becomes 'its'.
        return "'" + Property.toString(o).replace("'", "") + "'";
    }

    @Override
    public String toString() {
        return label;
    }
}
