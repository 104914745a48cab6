/*
 * Splits a filter expression into alternating runs of operand text and separator characters, then
 * decides whether a record described by a Property passes it. eval joins each field's value for
 * that Property back into one string. evalCriteria splits that string on &, | and space while
 * keeping quoted text together, and turns each part into true or false. Numbers count by sign, and
 * comparisons go through evalExpression. The resulting boolean string is handed to MVEL. An empty
 * criteria string or an empty field list counts as passing.
 */
package com.quatetec.resultJ;

import com.fathzer.soft.javaluator.DoubleEvaluator;

import java.io.Serializable;
import java.util.ArrayList;

import org.mvel2.MVEL;

public class Criteria implements Serializable {

	final Field[] fields;
	final String label;
	final boolean active;
	
	/**
	 * Sets used by isOperator and isComparator; split takes its own separator string instead.
	 */
	static final char[] OPERATORS = {'>', '<', '=', '&', '|', '+', '/', '*', ' '};
	static final char[] COMPARATORS = {'>', '<', '=', '!'};
	
	static final String NUMBERS = "0123456789";

	/**
	 * Indexed by skip mode: index 1 pairs parentheses, and index 2 uses the single quote as both
	 * opener and closer. Index 0 is never read, because split ignores SKIP_NONE.
	 */
	static final char[] SKIP_CHART_OPEN = { ' ', '(', '\'' };
	static final char[] SKIP_CHART_CLOSE = { ' ', ')', '\'' };

	public static final int SKIP_NONE = 0;
	public static final int SKIP_PARANTHESIS = 1;
	public static final int SKIP_STRING = 2;

	private static final long serialVersionUID = 1L;

	public Criteria(final String label) {
		this.label = label != null ? label : "";
		this.fields = getFields(this.label, "><=!&|+/*() ");
		// Active only when the label is non-empty and split into at least one field; a null label
		// is treated as empty.
		this.active = !this.label.isEmpty() && this.fields.length > 0; 
	}

	public boolean isActive() {
		return this.active;
	}
	
	public boolean contains(final String text) {
		return this.label.contains(text);
	}
	
	public boolean eval(final Property properties) {
		return eval(this.fields, properties);
	}

	public static boolean eval(final String criteria, final Property properties) {
		if (!criteria.isEmpty())
			return eval(split(criteria, "><=!&|+/*() "), properties);
		return true;
	}
	
	public static boolean eval(final Field[] fields, final Property properties) {
		if (fields.length > 0) {
			final StringBuilder sb = new StringBuilder();
			for (final Field field : fields)
				sb.append(field.getValue(properties));
			return evalCriteria(sb.toString());
		}
		return true;
	}

	/**
	 * Space is itself a separator here, so a comparison outside quotes reaches evalExpression as
	 * one part only when written without spaces, such as a>=3. Operator and boolean parts pass
	 * through as written, and a number becomes true when above zero.
	 */
	public static boolean evalCriteria(final String criteria) {
		if (criteria != null && !criteria.isEmpty()) {
			final Field[] fields = split(criteria, "&| ", SKIP_STRING);
			final StringBuilder sb = new StringBuilder();
			for (final Field field : fields) {
				if (field.isOperator()) {
					sb.append(field.getLabel());
				} else if (field.isBoolean()) {
					sb.append(field.getLabel());
				} else if (field.isNumeric()) {
					sb.append(Boolean.toString(Property.toDouble(field.getLabel()) > 0));	
				} else {
					sb.append(Boolean.toString(evalExpression(field.getLabel())));
				}
			}
			// eval expression						
			return (Boolean) MVEL.eval(sb.toString());
		}
		return true;
	}
	
	public static boolean evalExpression(final String expression) {
		// Consecutive separator characters stay in one field, so a >= 3 splits into a, the run '
		// >= ' and 3. That is exactly three fields; any other count gives false.
		final Field[] fields = Criteria.split(expression, "><=! ");
		if (fields.length == 3) {
			return evalExpression(fields[0].getLabel(), fields[1].getLabel(), fields[2].getLabel());
		} else {
			return false;
		}
	}
	
	/**
	 * Removes every quote of the kind the label starts with, not only the outer pair.
	 */
	public static String removeQuote(final String label) {
		if (label.startsWith("'")) {
			return label.replace("'", "");
		} else if (label.startsWith("\"")) {
			return label.replace("\"", "");
		}
		return label;
	}

	/**
	 * Format :<br>
	 *   - 'string' = 'value'<br>
	 *   - 'string' != 'value'<br>
	 *   - 'string' = '*value', 'value*' or '*value*' (wildcard)<br>
	 *   - numeric =, &lt;, &gt;, &lt;=, &gt;=, !=
	 * @param label
	 * @param comparator
	 * @param value
	 * @return
	 */
	private static boolean evalExpression(String label, String comparator, String value) {
		final String op = comparator.replace(" ", "");
		// A side counts as text when quoted or when Property.isAlphaNumeric reports it. A text
		// side against a numeric side gives false.
		final boolean b1 = label.startsWith("'") || label.startsWith("\"") ? true : Property.isAlphaNumeric(label);
		final boolean b2 = value.startsWith("'")  || value.startsWith("\"")  ? true : Property.isAlphaNumeric(value);
		if (b1 != b2) {
			return false;
		} else {
			if (b1 == false && b2 == false) {
				// Each numeric side is computed by Javaluator when Property.isEquation reports an
				// equation, and parsed directly otherwise. An unrecognised comparator falls
				// through to false.
				double d1 = Property.isEquation(label) ? new DoubleEvaluator().evaluate(label) : Property.toDouble(label);
				double d2 = Property.isEquation(value) ? new DoubleEvaluator().evaluate(value) : Property.toDouble(value);
				if ("=".equals(op)) {
					return d1 == d2;
				} else if ("<".equals(op)) {
					return d1 < d2;
				} else if (">".equals(op)) {
					return d1 > d2;
				} else if ("<=".equals(op)) {
					return d1 <= d2;
				} else if (">=".equals(op)) {
					return d1 >= d2;
				} else if ("!=".equals(op)) {
					return d1 != d2;
				}
			} else {
				boolean b = false;
				label = removeQuote(label);
				value = removeQuote(value);
				// Wildcards work only at the ends: *abc matches by suffix, abc* by prefix, *abc*
				// by substring. A * only in the middle leaves the match false.
				if (value.contains("*")) {
					final String text = value.replace("*", "");
					if (value.startsWith("*")) {
						if (value.endsWith("*")) {
							b = label.contains(text);
						} else {
							b = label.endsWith(text);
						}
					} else if (value.endsWith("*")) {
						b = label.startsWith(text);
					}
				} else {
					b = label.equals(value);
				}
				// Text supports only = and !=; any other comparator falls through to false.
				if ("=".equals(op)) {
					return b;
				} else if ("!=".equals(op)) {
					return !b;
				}
			}
		}
		return false;
	}
	
	public static Field[] getFields(final String criteria, final String operators) {
		return split(criteria, operators);
	}
	
	public static Field[] split(final String criteria, final String operators) {
		return split(criteria, operators, SKIP_NONE);
	}
	
	/**
	 * Walks one position past the end, using a space as sentinel, so the last run gets flushed. A
	 * field is emitted whenever the character switches between separator and non-separator. Each
	 * field is tagged with whether its run was separators.
	 */
	public static Field[] split(final String criteria, final String operators, final int skipMode) {
		final ArrayList<Field> list = new ArrayList<Field>();
		final StringBuilder sb = new StringBuilder();
		boolean isCartouche = false;
		boolean previous = false;
		boolean current = false;
		int parenthesis = 0;
		char c;
		int i, length;
		length = criteria.length();
		for (i = 0; i <= length; i++) {
			c = i < length ? criteria.charAt(i) : ' ';
			// Skip modes keep a depth counter inside parentheses or quotes; while it is non-zero,
			// no character counts as a separator.
			if (skipMode != SKIP_NONE) {
				// A quote both opens and closes a text.
				if (c == SKIP_CHART_OPEN[skipMode] && c == SKIP_CHART_CLOSE[skipMode]) {
					parenthesis = parenthesis == 0 ? 1 : 0;
				} else if (c == SKIP_CHART_OPEN[skipMode]) {
					parenthesis++;
				} else if (c == SKIP_CHART_CLOSE[skipMode]) {
					parenthesis--;
				}
			}
			current = parenthesis == 0 && Criteria.isChar(c, operators);
			// When the separator set includes '-', a minus followed directly by a digit stays with
			// its operand, so -5 is not split.
			if (current && (i < length - 1) && c == '-') {
				current = criteria.charAt(i + 1) == ' ' || !isChar(criteria.charAt(i+1), NUMBERS);
			}
			// Inside single quotes runs are never broken, so 'a b' stays one field although space
			// is a separator. The i == length test flushes the last run when the sentinel space is
			// not a separator.
			if (!isCartouche && current != previous || !current && i == length) {
				final String label = sb.toString();
				if (label.length() > 0) {
					list.add(new Field(previous, label));
					sb.setLength(0);
				}
			}
			sb.append(c);
			// Toggled after the flush check, so the closing quote joins the quoted field.
			if (c == '\'') isCartouche = isCartouche ? false : true;
			previous = current;
		}
		final Field[] array = list.toArray(new Field[0]);
		return array;
	}

	/**
	 * Strips leading and trailing whitespace as Character.isWhitespace defines it; null and empty
	 * strings come back unchanged.
	 */
	public static String trim(String label) {
		if (label != null) { 
			if (label.length() > 0) {
				int first = 0;
				int last = label.length();
				while (last > 0 && Character.isWhitespace(label.charAt(last - 1)))
					last--;
				while (first < label.length() && Character.isWhitespace(label.charAt(first)))
					first++;
				if (last < label.length() || first > 0) {
					label = label.substring(first, last);
				}
			}
		}
		return label;
	}

	public static boolean isChar(final char c, final String operators) {
		final int length = operators.length();
		for (int i = 0; i < length; i++)
			if (operators.charAt(i) == c) return true;
		return false;
	}

	public static boolean isOperator(final char c) {
		for (final char operator : OPERATORS)
			if (operator == c) return true;
		return false;
	}
	
	public static boolean isComparator(final char c) {
		for (final char op : COMPARATORS)
			if (op == c) return true;
		return false;
	}
	
	/**
	 * One Criteria per string, in the same order.
	 */
	public static Criteria[] toArray(final String[] criteria) {
		final Criteria[] array = new Criteria[criteria.length];
		for (int i=0; i<criteria.length; i++)
			array[i] = new Criteria(criteria[i]);
		return array;
	}
	
	public String toString() {
		return this.label;
	}
}
