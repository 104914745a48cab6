/*
 * Holds the settings of one profile. The constructor reads them once from a Property into final
 * fields, and getters expose them. The INDEX key picks a row from the Boundary tables, which gives
 * the name, index and center support. The OPTIONS key gates plotting, curvature and width. toArray
 * turns an array of Property objects into matching settings objects.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.Property;

import java.io.Serializable;

public class ProfileParameters implements Serializable {
	private final boolean active;
	private final String name;
	private final String title;
	private final int index;
	private final boolean centerActive;
	private final double thickness;
	private final double expansion;
	private final double extension;
	private final double resolution;
	private final boolean plot;
	private final int plotMode;
	private final boolean plotRaw;
	private final boolean plotBoundary;
	private final boolean width;
	private final boolean curvature;
	private final int curvatureDelta;
	private final int nbShape;
	private final boolean center;
	private final int centerIndex;

    private static final long serialVersionUID = 1L;
	
	public ProfileParameters() {
		this(new Property());
	}

	public ProfileParameters(Property parameters) {
		// INDEX selects the row in the three Boundary tables; a value outside their bounds throws
		// ArrayIndexOutOfBoundsException.
		int profileIndex = parameters.getI("INDEX", 0);
		name = Boundary.PROFILE_NAME[profileIndex];
		index = Boundary.PROFILE_INDEX[profileIndex];
		centerActive = Boundary.PROFILE_CENTER[profileIndex];

        // The title is the name with all whitespace removed and lower-cased, so "A B" gives "ab".
        title = name.replaceAll("\\s+","").toLowerCase();
	
		active = parameters.getB("ACTIVE", true);
		thickness = parameters.getD("THICKNESS", 20);
		expansion = parameters.getD("EXPANSION", 0);
		// The OFFSET key is what getExtension returns, and EXPANSION is what getDilate returns.
		extension = parameters.getD("OFFSET", 0);
		resolution = parameters.getD("RESOLUTION", 0);

		// When OPTIONS is false, plot, curvature and width are all false whatever their own keys
		// say; plot mode, raw plot, boundary plot and curvature delta are read regardless.
		boolean options = parameters.getB("OPTIONS", true);

		plot = options && parameters.getB("PLOT", false);
		plotMode = parameters.getI("PLOT_MODE", 0);
		plotRaw = parameters.getB("PLOT_RAW", false);
		plotBoundary = parameters.getB("PLOT_BOUNDARY", false);

		curvature = options && parameters.getB("CURVATURE", false);
		curvatureDelta = parameters.getI("CURVATURE_DELTA", 0);

        // Width can only be on when the table index for this profile is 2.
        width = options && parameters.getB("WIDTH", false) && index == 2;

        center  = parameters.getB("CENTER", true);
        centerIndex = parameters.getI("CENTER_INDEX", 1);

		// Counts the enabled shape measures, from 0 to 2; for example, curvature on and width off
		// gives 1.
		nbShape = 0 + (curvature ? 1 : 0) + (width ? 1 : 0);
	}

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}
	
	public String getTitle() {
		return title;
	}
	
	public boolean isActive() {
		return active;
	}

	public boolean isPlotActive() {
		return plot;
	}

	public boolean isPlotRawActive() {
		return plotRaw;
	}

	public boolean isPlotBoundaryActive() {
		return plotBoundary;
	}
	
	public boolean isCenterActive() {
		// Center needs both the table flag for this profile and the CENTER key.
		return centerActive && center;
	}
	
	public int getCenterFeatureIndex() {
		return centerIndex;
	}

	public int getPlotMode() {
		return plotMode;
	}

	public double getExtension() {
		return extension;
	}

    public double getDilate() {
        return expansion;
    }

	public double getThickness() {
		return thickness;
	}

	public double getResolution() {
		return resolution;
	}

	public boolean isCurvatureActive() {
		return curvature;
	}

	public int getCurvatureDelta() {
		return curvatureDelta;
	}

    public boolean isWidthActive() {
        return width;
    }

    public boolean isShapeActive() {
        return width || curvature;
    }

	public int getShapeCount() {
		return nbShape;
	}

	@Override
	public String toString() {
		return name + "[" + active + ";" + width + ";" + extension + ";" + isPlotActive() + ";" + isPlotActive() + "]";
	}

	public static ProfileParameters[] toArray(Property[] parameters) {
		// A null input yields an empty array rather than null.
		if (parameters != null) {
			ProfileParameters[]profile = new ProfileParameters[parameters.length];
			for (int i = 0; i < parameters.length; i++) profile[i] = new ProfileParameters(parameters[i]);
			return profile;
		}
		return new ProfileParameters[0];
	}
}
