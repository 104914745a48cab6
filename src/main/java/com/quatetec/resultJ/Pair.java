package com.quatetec.resultJ;

/**
 * An immutable pair of int indices with an active flag and an optional value, which is NaN when
 * absent.
 */
public class Pair {
	
	public final int a, b;
	public final double value;
	public final boolean active;
	
	public Pair(int first, int second) {
		this(first, second, true);
	}

	public Pair(int first, int second, boolean active) {
		this(first, second, active, Double.NaN);
	}

	public Pair(int first, int second, boolean active, double value) {
		this.a = first;
		this.b = second;
		this.active = active;
		this.value = value;
	}

	public boolean isActive() {
		return active;
	}

	public int[] getArray() {
		return new int[] {a, b};
	}

	/**
	 * The value is appended only when present, so the text reads "2 / 5 [0.3]" rather than "2 /
	 * 5".
	 */
	public String toString() {
		return Double.isNaN(value) ? a + " / " + b	:
			a + " / " + b + " [" + value + "]";
	}
}
