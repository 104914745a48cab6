/*
 * Expression evaluator built on javaluator's DoubleEvaluator that adds sqrt, dist, bin, if and
 * concat to the default functions. The Object-based evaluate handles if and concat on raw argument
 * objects, so they can yield non-numbers; it converts the arguments of every other function to
 * Double. The Double-based evaluate computes sqrt, dist and bin and passes unknown functions on to
 * the parent class. getFunction looks up a registered function by name and argument count.
 */
package com.quatetec.resultJ;

import com.fathzer.soft.javaluator.DoubleEvaluator;
import com.fathzer.soft.javaluator.Function;
import com.fathzer.soft.javaluator.Parameters;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ExtendedDoubleEvaluator extends DoubleEvaluator {

	private static final Function SQRT = new Function("sqrt", 1);
	private static final Function DIST = new Function("dist", 4);
	private static final Function BIN = new Function("bin", 4);
	private static final Function IF = new Function("if", 3);
	/**
	 * concat accepts from one argument up to any number of arguments.
	 */
	private static final Function CONCAT = new Function("concat", 1, Integer.MAX_VALUE);
	
	/**
	 * Static and extended once in the static block, so every instance of this class shares the
	 * same function set.
	 */
	private static final Parameters PARAMS = DoubleEvaluator.getDefaultParameters();

	static {
		PARAMS.add(SQRT);
		PARAMS.add(DIST);
		PARAMS.add(BIN);
		PARAMS.add(IF);
		PARAMS.add(CONCAT);
	}

	public ExtendedDoubleEvaluator() {
		super(PARAMS);
	}

	protected Object evaluate(Function function, Iterator<Object> arguments) {
		if (function == IF) {
			// if takes exactly three arguments: the condition, then the two branches.
			Object o = arguments.next();
			Object a = arguments.next();
			Object b = arguments.next();
			// A condition holds when it is true or a number other than 0; any other yields null
			// rather than either branch.
			if (o instanceof Boolean || o instanceof Number)
				return Property.toBoolean(o) ? a : b;
			return null;
		} else if (function == CONCAT) {
			StringBuilder s = new StringBuilder();
			// Null arguments are skipped; for example, "a", null and 2.0 give "a2.0".
			while (arguments.hasNext()) {
				Object o = arguments.next();
				if (o != null)
					s.append(o.toString());
			}
			return s.toString();
		}
		return evaluate(function, toDouble(arguments), null);
	}

	public static Iterator<Double> toDouble(Iterator<Object> iterator) {
		List<Double> l = new ArrayList<>();
		if (iterator != null)
			while (iterator.hasNext())
				l.add(Property.toDouble(iterator.next()));
		return l.iterator();
	}

	@Override
	protected Double evaluate(Function function, Iterator<Double> arguments, Object evaluationContext) {
		Double answer;
		if (function == SQRT) {
			Double od = arguments.next();
			answer = Math.sqrt(od);
		} else if (function == DIST) {
			Double od1 = arguments.next();
			Double od2 = arguments.next();
			Double od3 = arguments.next();
			Double od4 = arguments.next();
			answer = Geometry.getDist(od1, od2, od3, od4);
		} else if (function == BIN) {
			// bin narrows its first three arguments to float and its fourth to int before calling
			// Geometry.getBin, so a fourth argument of 7.9 becomes 7.
			answer = (double) Geometry.getBin((float) (double) arguments.next(), (float) (double) arguments.next(),
					(float) (double) arguments.next(), (int) (double) arguments.next());
		} else if (function == IF) {
			// the evaluator hands numbers only; if picks one of them as it is
			answer = Property.toDouble(evaluate(function, (Iterator<Object>) (Iterator<?>) arguments));
		} else {
			answer = super.evaluate(function, arguments, evaluationContext);
		}
		return answer;
	}

	/**
	 * Returns the first registered function with that name whose argument range includes nArgs, or
	 * null otherwise. For example, ("concat", 0) gives null, because concat needs at least one
	 * argument.
	 */
	public static Function getFunction(String name, int nArgs) {
		for (Function f : PARAMS.getFunctions()) {
			if (f.getName().equals(name) && nArgs >= f.getMinimumArgumentCount()
					&& nArgs <= f.getMaximumArgumentCount())
				return f;
		}
		return null;
	}
}
