package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;

import java.io.Serializable;

/**
 * Density view of XYZ scatter data, with a "Normalize" checkbox that is checked by default and a
 * density option panel.
 */
public class XYScatterDensity extends XYZScatter implements Serializable {

    public static String[] FIELDS = new String[] { "XYDensity", "X axis",
            "Y axis", "", "", "Grid", "Criteria", "", "", "Lut", "", "", "",
            "", "", "Rendering" };

    public static String[] CHECKBOXES = new String[] { "Shape", "Line",
            "Normalize" };

    public static boolean[] CHECKBOXES_DEFAULT = new boolean[] { true, false,
            true };

    public static final String[] OPTION_PANELS = new String[] { "DensityOptionPanel" };

    public static String ICON = "XYDensity_icon";

    private static final long serialVersionUID = 1L;

    public XYScatterDensity(Property par) {
        super(null, par);
    }

    public XYScatterDensity(Result res, Property par) {
        super(res, par);
    }

    @Override
    public String getLabelScaleAxis(int i) {
        // The same label is used for every scale axis, whatever the index passed in.
        return "Density";
    }

    @Override
    public ResultChart duplicate() {
        // Copies the result and the parameters, so the copy is again a density chart.
        return new XYScatterDensity(getResult(), getParameters());
    }
}
