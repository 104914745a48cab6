/*
 * Density variant of the cell-size chart: it keeps all of the parent's data building, turns the
 * value scale on and adds a "Normalize" checkbox together with a density option panel.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;

import java.io.Serializable;

public class XYScatterCellSizeDensity extends XYScatterCellSize implements Serializable {

    public static String[] FIELDS = new String[] { "XYCellSizeDensity",
            "X axis", "Y axis", "", "Series", "Grid", "Criteria", "Legend",
            "", "Lut", "", "", "Shape", "", "", "Rendering" };

    public static String[] CHECKBOXES = new String[] { "Shape", "Line",
            "Normalize", "Abs" };

    public static boolean[] CHECKBOXES_DEFAULT = new boolean[] { true, false,
            true, false };

    public static String ICON = "XSizeCellDensity_icon";

    public static final String[] OPTION_PANELS = new String[] { "DensityOptionPanel" };

    public static final int CATEGORY = 1;

    private static final long serialVersionUID = 1L;

    public XYScatterCellSizeDensity(Property par) {
        this(null, par);
    }

    public XYScatterCellSizeDensity(Result res, Property par) {
        super(res, par);
    }

    @Override
    public boolean isScaleActive() {
        // Overrides the parent's false, so this chart shows the value scale next to the density
        // layers.
        return true;
    }

    @Override
    public ResultChart duplicate() {
        // Copies the result and the parameters, so the copy is also a density chart and not the
        // parent type.
        return new XYScatterCellSizeDensity(getResult(), getParameters());
    }
}
