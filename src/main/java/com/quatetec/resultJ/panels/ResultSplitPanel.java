package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultSubPanel;
import com.quatetec.resultJ.ResultSubPanelContainer;

import java.awt.Component;
import java.awt.Graphics2D;
import java.io.Serializable;

/**
 * Result sub-panel (Split)
 *
 */
public class ResultSplitPanel extends ResultMultiPanel implements Serializable, ResultSubPanelContainer {

    /**
     * Also the JSplitPane orientation, so it must stay 0 or 1.
     */
    private int type;
    /**
     * A ratio of the split extent, not pixels; 0.5 divides it in half.
     */
    private double dividerLocation = 0.5;
    public static final int VERTICAL_SPLIT = 0, HORIZONTAL_SPLIT = 1;
    private static final long serialVersionUID = 1L;
    /**
     * Transient and only set by getComponent(), so after deserialization the stored ratio is used
     * until a component is built again.
     */
    private transient MicrobeJSplitPane splitPane;

    public ResultSplitPanel(Property parameters) {
        this(null, parameters);
    }

    public ResultSplitPanel(Result result, Property parameters) {
        super(result, parameters);
        // Both keys are read from the same Property that getProperties() writes, so a saved layout
        // round-trips.
        this.type = parameters.getI("SPLIT_TYPE", VERTICAL_SPLIT);
        this.dividerLocation = parameters.getD("DIVIDER_LOCATION", dividerLocation);
        setName("Grid " + (type == 0 ? "Vertical" : "Horizontal"));
    }

    @Override
    public ResultSplitPanel duplicate() {
        // Shares the current parameters, so the copy starts from the construction-time split, not
        // from a divider moved since.
        return new ResultSplitPanel(result, parameters);
    }

    @Override
    public void draw(Graphics2D g, int w, int h) {
        // Renders off-screen into one w x h area, splitting it by the live ratio.
        double position = getDividerRatio();
        if (type == 0) {
            // draw top panel
            int hTop = (int) Math.round(h * position);
            int hBottom = h - hTop;
            if (getPanel(VERTICAL_SPLIT) != null) {
                // The constants double as panel indices here: index 0 is top or left, index 1 is
                // bottom or right.
                getPanel(VERTICAL_SPLIT).draw(g, w, hTop);
            }
            // draw bottom panel
            if (getPanel(HORIZONTAL_SPLIT) != null) {
                // Shift the origin for the second panel and shift it back after, so the caller's
                // Graphics2D is left as it was.
                g.translate(0, hTop);
                getPanel(HORIZONTAL_SPLIT).draw(g, w, hBottom);
                g.translate(0, -hTop);
            }
        } else {
            // draw left panel
            int wLeft = (int) Math.round(w * position);
            int wRight = w - wLeft;
            if (getPanel(VERTICAL_SPLIT) != null) {
                getPanel(VERTICAL_SPLIT).draw(g, wLeft, h);
            }
            // draw right panel
            if (getPanel(HORIZONTAL_SPLIT) != null) {
                g.translate(wLeft, 0);
                getPanel(HORIZONTAL_SPLIT).draw(g, wRight, h);
                g.translate(-wLeft, 0);
            }
        }
    }

    /**
     * Return the split divider location
     *
     * @return split location
     */
    public double getDividerLocation() {
        // Once a pane exists this is its pixel position; otherwise it is the stored ratio.
        return (splitPane != null) ? splitPane.getDividerLocation() : dividerLocation;
    }

    /**
     * Return the divider ratio
     *
     * @return ratio
     */
    public double getDividerRatio() {
        if (splitPane != null) {
            // the divider moves along the height for a vertical split
            return getDividerLocation() / (double) (type == VERTICAL_SPLIT ? splitPane.getHeight() : splitPane.getWidth());
        } else {
            // Without a live pane the stored ratio is used.
            return dividerLocation;
        }
    }

    @Override
    public Component getComponent() {
        // A new pane is built on every call and replaces the field, so ratios are then read from
        // the newest one.
        splitPane = new MicrobeJSplitPane();
        splitPane.setBorder(null);
        // The double overload takes a proportion, matching the stored ratio.
        splitPane.setDividerLocation(dividerLocation);
        // Extra space on resize goes equally to both sides.
        splitPane.setResizeWeight(0.5);
        splitPane.setDividerSize(2);
        splitPane.setOrientation(type);
        // Both panels must be set before this call.
        splitPane.setLeftComponent(getPanel(0).getOverlayPanel());
        splitPane.setRightComponent(getPanel(1).getOverlayPanel());
        return splitPane;
    }

    /**
     * Return the type of the split
     *
     * @return 0 for vertical and 1 for horizontal split
     */
    public int getSplitType() {
        return type;
    }

    /**
     * Set the left result sub-panel
     *
     * @param panel result sub-panel to set
     */
    public void setLeftResultPanel(ResultSubPanel panel) {
        setPanel(VERTICAL_SPLIT, panel);
    }

    /**
     * Set the right result sub-panel
     *
     * @param panel result sub-panel to set
     */
    public void setRightResultPanel(ResultSubPanel panel) {
        setPanel(HORIZONTAL_SPLIT, panel);
    }

    /**
     * Set the top result sub-panel
     *
     * @param panel result sub-panel to set
     */
    public void setTopResultPanel(ResultSubPanel panel) {
        setPanel(VERTICAL_SPLIT, panel);
    }

    /**
     * Set the bottom result sub-panel
     *
     * @param panel result sub-panel to set
     */
    public void setBottomResultPanel(ResultSubPanel panel) {
        setPanel(HORIZONTAL_SPLIT, panel);
    }

    @Override
    public Property getProperties(boolean xyList) {
        Property r = super.getProperties(xyList);
        // Store the current ratio so a later getComponent() or duplicate of these properties
        // restores the same split.
        dividerLocation = getDividerRatio();
        r.set("DIVIDER_LOCATION", dividerLocation);
        r.set("SPLIT_TYPE", getSplitType());
        return r;
    }
}
