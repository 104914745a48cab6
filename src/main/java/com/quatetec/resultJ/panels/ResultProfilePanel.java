/*
 * Builds a table of profile points from the active rows of the result and shows it in the panel.
 * The show button calls getProfileResult on the chosen profile heading and keeps the built result
 * in the profiles field. The add button then puts that same result into the parent result and
 * refreshes its frame, so it does nothing before show. Each point becomes a Data row, linked as a
 * child of the row it came from, with index, coordinates, distance, shape and channel values read
 * from the labelled arrays of that row's ProfileValue.
 */
package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.Data;
import com.quatetec.resultJ.EditListItem;
import com.quatetec.resultJ.JComboBoxMenu;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultModel;
import com.quatetec.resultJ.value.ChannelValue;
import com.quatetec.resultJ.value.CoordinateValue;
import com.quatetec.resultJ.value.MultiNumberArrayValue;
import com.quatetec.resultJ.value.ProfileValue;
import com.quatetec.resultJ.value.Value;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Profiles of the result rows as a table: the profile heading chosen (a ProfileValue) gives one
 * row per point of every active row, with its index (absolute, relative, tenth bin), position,
 * distance along the profile, curvature, width and channel intensities. The table can be added to
 * the result as its child result "Profile", whose rows have the profiled rows as parents.
 */
public class ResultProfilePanel extends PanelTree {

    private final Result result;
    private final JComboBoxMenu profile = new JComboBoxMenu();
    private final JScrollPane table = new JScrollPane();
    /**
     * Last table built by the show button; null until then, which makes the add button do nothing.
     */
    private Result profiles;

    public ResultProfilePanel(Result result, boolean active) {
        this.result = result;
        setActive(active);
        JButton show = new JButton(RJ.getIcon("test_panel_mini"));
        show.setToolTipText("List the profile points");
        show.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                profiles = getProfileResult(getComboBoxLabel(profile));
                // The table view is replaced on every click, each time with a freshly built
                // result.
                table.setViewportView(new JTable(profiles.getModel()));
            }
        });
        JButton add = new JButton(RJ.getIcon("sub_panel_mini"));
        add.setToolTipText("Add the profile points to the result");
        add.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (profiles != null) {
                    // Stored under the profile result's name, which getProfileResult sets to
                    // "Profile".
                    ResultProfilePanel.this.result.put(profiles.getName(), profiles);
                    ResultProfilePanel.this.result.updateFrame();
                }
            }
        });
        JPanel form = new JPanel();
        layoutRows(form, new Component[]{label("Profile:"), profile, show, add});
        setLayout(new BorderLayout());
        add(form, BorderLayout.NORTH);
        add(table, BorderLayout.CENTER);
        // Fills the profile menu once the panel is built.
        updatePanel();
    }

    /**
     * The points of the profiles held under heading (or under the profile column of a sub-item
     * such as "PROFILE_MEDIALAXIS.intensity.ch1") by the active rows, as a result.
     */
    public Result getProfileResult(String heading) {
        // A sub-item heading is cut to the profile column it belongs to before rows are looked up.
        heading = ResultProfilePlotPanel.getAxisRoot(heading);
        Result r = new Result("Profile", RJ.getIcon("profile_mini"));
        EditListItem[] rows = result.getModel().getActiveData();
        for (int p = 0; p < rows.length; p++) {
            Object o = rows[p].get(heading);
            // Rows whose heading is not a ProfileValue, or that are not Data and so cannot take
            // children, are skipped.
            if (!(o instanceof ProfileValue) || !(rows[p] instanceof Data)) continue;
            ProfileValue v = (ProfileValue) o;
            MultiNumberArrayValue position = array(v, "position"), intensity = array(v, "intensity"),
                    intensityC = array(v, "intensity_c"), shape = array(v, "shape");
            // The point count is the longer of the first position row and the first intensity row;
            // e.g. 20 positions and 18 intensities give 20 points, and the two missing intensities
            // read as NaN through get.
            int n = Math.max(position != null ? position.getValues(0).length : 0, intensity != null ? intensity.getValues(0).length : 0);
            ArrayList<Data> points = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                Data d = new Data();
                d.set("NAME", rows[p].get("NAME"));
                // POSITION is the 1-based place of the row among the active rows, not in the whole
                // table.
                d.set("POSITION", p + 1);
                // rel runs from 0 at the first point to 1 at the last; a single point gets 0,
                // which avoids dividing by zero.
                double rel = n > 1 ? (double) i / (n - 1) : 0;
                Value index = new Value(i + 1);
                index.set("abs", i + 1);
                index.set("rel", rel);
                // bin rounds rel to the nearest tenth; e.g. point 4 of 8 has rel 3/7 ≈ 0.4286,
                // giving bin 0.4.
                index.set("bin", Math.round(rel * 10) / 10.0);
                d.set("INDEX", index);
                d.set("PROFILE", heading);
                // Coordinates need at least two position rows (x, y); a third row, when present,
                // gives DISTANCE.
                if (position != null && position.getSize() > 1) {
                    d.set("COORD", new CoordinateValue(get(position, 0, i), get(position, 1, i)));
                    if (position.getSize() > 2) d.set("DISTANCE", get(position, 2, i));
                }
                // Shape row 0 is the curvature and row 1, if any, is the width.
                if (shape != null) {
                    d.set("CURVATURE", get(shape, 0, i));
                    if (shape.getSize() > 1) d.set("WIDTH", get(shape, 1, i));
                }
                if (intensity != null) d.set("INTENSITY", channels(intensity, i));
                if (intensityC != null) d.set("INTENSITY_C", channels(intensityC, i));
                points.add(d);
            }
            ((Data) rows[p]).addChilds(points);
            for (Data d : points) r.add(d);
        }
        return r;
    }

    private static MultiNumberArrayValue array(ProfileValue v, String label) {
        Object o = v.get(label);
        // A missing label or a value of another type yields null, which the caller treats as
        // absent.
        return o instanceof MultiNumberArrayValue ? (MultiNumberArrayValue) o : null;
    }

    private static float get(MultiNumberArrayValue a, int row, int i) {
        float[] v = a.getValues(row);
        // Rows shorter than the point count give NaN instead of an index error.
        return i < v.length ? v[i] : Float.NaN;
    }

    private static ChannelValue channels(MultiNumberArrayValue a, int i) {
        // One value per array row, so each row of the array is one channel at point i.
        float[] c = new float[a.getSize()];
        for (int k = 0; k < c.length; k++) c[k] = get(a, k, i);
        return new ChannelValue(c);
    }

    @Override
    public void updatePanel() {
        // Rebuilt from the current model, so profile columns added to the result appear in the
        // menu.
        if (result != null) profile.setMenuPopup(result.getModel().getProfileMenu("*none*"));
    }

    @Override
    public boolean isPanelActive(ResultModel model) {
        return model != null && model.isProfileActive();
    }

    @Override
    public String getIcon() {
        return "profile_mini";
    }

    @Override
    public String getTipLabel() {
        return "Profile(s)";
    }
}
