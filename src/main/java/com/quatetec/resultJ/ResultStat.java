/*
 * Builds a statistics table for a result tab from property settings: a stat index, one or more
 * data headings, optional series and group splits, and a filter. set reads these settings into
 * fields and names the tab with getTitle. getTableModels asks the result model for the matching
 * data and picks one of seven table layouts. The choice depends on the heading count, whether
 * Geometry marks the stat active, and which splits are set. The built model is cached in
 * dataModels until a forced rebuild, and getEditModel and setEditModel expose the same five
 * settings as label/value rows that flow back through set.
 */
package com.quatetec.resultJ;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.table.DefaultTableModel;

public class ResultStat extends ResultTab implements Serializable {
    /**
     * Index handed to Geometry and Result to pick the statistic.
     */
    protected int stat;
    /**
     * Data column keys; with none, getTableModels produces an empty table.
     */
    protected String[] aHeading;
    /**
     * series splits rows and groups splits columns in the cross table; the value *none* stands for
     * no split.
     */
    protected String series, groups, filter, criteria;
    private static final long serialVersionUID = 1L;

    public ResultStat(Property property) {
        this(null, property);
    }

    /**
     * The superclass constructor calls set, so these fields are filled before this body runs; a
     * field initializer added to this class would run afterwards and overwrite them.
     */
    public ResultStat(Result result, Property property) {
        super(result, property);
    }

    @Override
    public void set(Property property) {
        // Missing keys fall back to stat 0, no splits and no filter.
        stat = property.getI("STAT", 0);
        series = property.getS("SERIE", "");
        // Only series is normalized here; groups is normalized in getTitle and getTableModels, so
        // it may still hold *none* until then.
        series = series.equals("*none*") ? "" : series;
        groups = property.getS("GROUP", "");
        filter = property.getS("FILTER", "");
        criteria = property.getS("CRITERIA", "");
        aHeading = removeNone((String[]) property.get("HEADING", new String[0]));
        // The tab name follows the settings, so every call to set renames the tab.
        setName(getTitle());
    }

    public String getStatLabel(int i) {
        return Geometry.getStatLabel(2, i, "all");
    }

    public String getStatName() {
        String label = getStatLabel(stat);
        // Capitalizes the label, so "MEAN" becomes "Mean"; a null or one-character label falls
        // back to "Stat".
        return label == null || label.length() <= 1 ? "Stat" : Character.toString(label.charAt(0)).toUpperCase() + label.substring(1).toLowerCase();
    }

    /**
     * Produces Name(headings) followed by a bracket part only when a split or filter is set, and
     * an empty series prints as none; for example, no series, groups "Type" and filter "x>0" give
     * "Mean(...)[none;Type;x>0]".
     */
    public final String getTitle() {
        StringBuilder builder = new StringBuilder();
        builder.append(getStatName());
        builder.append("(");
        builder.append(getHeadingString(aHeading));
        builder.append(")");
        String h= series.replace("*none*", "");
        String v= groups.replace("*none*", "");
        if (!h.isEmpty() || !v.isEmpty() || !filter.isEmpty()) {
            builder.append("[");
            builder.append(h.isEmpty() ? "none" : h);
            if (!v.isEmpty()) {
                builder.append(";");
                builder.append(v);
            }
            if (!filter.isEmpty()) {
                builder.append(";");
                builder.append(filter);
            }
            builder.append("]");
        }
        return builder.toString();
    }

    @Override
    public ResultStat duplicate() {
        // The copy is built from the same result and parameters, so its own set call reads the
        // same settings.
        return new ResultStat(result, parameters);
    }

    /**
     * Returns the cached models unless none exist yet or force is set. With no headings, a
     * negative stat or no result model, the data stays empty.
     */
    @Override
    public DefaultTableModel[] getTableModels(boolean force) {
        if (dataModels == null || force) {
            Object[][] data = new Object[0][0];
            String[] columnNames = new String[0];
            ArrayList<DefaultTableModel> tableModels = new ArrayList();
            if (aHeading.length > 0) {
                // groups can still hold *none* here because set only normalizes series.
                series = series.equals("*none*") ? "" : series;
                groups = groups.equals("*none*") ? "" : groups;
                if (stat >= 0) {
                    // Column 0 holds row labels, so heading columns start at index 1.
                    columnNames = new String[aHeading.length + 1];
                    for (int i = 0; i < aHeading.length; i++) {
                        columnNames[i + 1] = getHeading(aHeading[i]);
                    }
                    ResultModel model = getResultModel();
                    if (model != null) {
                        // The data is fetched once per build, restricted by the filter and split
                        // by series and groups; every branch below reads from it.
                        ResultData resultData = model.getResultData(aHeading, series, groups, filter);
                        int nbSeries = resultData.seriesCount();
                        int nbGroups = resultData.groupsCount();
                        if (aHeading.length > 1) {
                            columnNames[0] = "";
                            // Several headings with an inactive stat: one row per entry of
                            // Geometry's stat list, skipping entry 0, and one column per heading.
                            // A list of 6 labels therefore gives 5 rows.
                            if (!Geometry.isStatActive(2, stat)) {
                                String[] statsLabels = Geometry.getStatList();
                                data = new Object[statsLabels.length - 1][aHeading.length + 1];
                                for (int i = 0; i < aHeading.length; i++) {
                                    double[] values = resultData.getD(i);
                                    for (int j = 1; j < statsLabels.length; j++) {
                                        data[j - 1][0] = statsLabels[j];
                                        data[j - 1][i + 1] = Result.getStatO(j, values);
                                    }
                                }
                            } else if (stat == 0) {
                                // Stat 0: raw values, one column per heading and no label column.
                                // The row count is the longest column, and shorter columns leave
                                // null cells; 3 and 5 values give 5 rows, with two nulls at the
                                // bottom of the first column.
                                Object[][] values = new Object[aHeading.length][];
                                columnNames = new String[aHeading.length];
                                int l = 0;
                                for (int i = 0; i < aHeading.length; i++) {
                                    columnNames[i] = Property.toString(aHeading[i]);
                                    values[i] = resultData.getO(i);
                                    l = Math.max(values[i].length, l);
                                }
                                data = new Object[l][aHeading.length];
                                for (int j = 0; j < values.length; j++) {
                                    for (int k = 0; k < values[j].length; k++) {
                                        data[k][j] = values[j][k];
                                    }
                                }
                            } else {
                                // Any other stat: one row per series and one column per heading,
                                // labelled by the series value, or by the stat label when there is
                                // only one series.
                                data = new Object[nbSeries][aHeading.length + 1];
                                data[0][0] = nbSeries > 1 ? getStatLabel(stat) + "/" + groups : getStatLabel(stat);
                                int b = 0;
                                for (Object serie : resultData.series()) {
                                    for (int i = 0; i < aHeading.length; i++) {
                                        data[b][0] = nbSeries > 1 ? serie : getStatLabel(stat);
                                        data[b][i + 1] = Result.getStatO(stat, resultData.getD(i, serie));
                                    }
                                    b++;
                                }
                            }
                        } else if (!Geometry.isStatActive(2, stat)) {
                            // Single heading with an inactive stat: statistics as rows and one
                            // column per group over all series. With several groups the corner is
                            // titled by the heading; with one group the corner reads Stat and the
                            // column takes the heading.
                            String[] statsLabels = Geometry.getStatList();
                            data = new Object[statsLabels.length - 1][nbGroups + 1];
                            columnNames = new String[nbGroups + 1];
                            columnNames[0] = nbGroups > 1 ? getHeading(aHeading[0]) : "Stat";
                            int b = 0;
                            for (Object group : resultData.groups()) {
                                columnNames[b + 1] = nbGroups > 1 ? Property.toString(group) : getHeading(aHeading[0]);
                                double[] values = resultData.getD(0, "all", group);
                                for (int j = 1; j < statsLabels.length; j++) {
                                    data[j - 1][0] = statsLabels[j];
                                    data[j - 1][b + 1] = Result.getStatO(j, values);
                                }
                                b++;
                            }
                        } else if (stat == 0) {
                            // Single heading, stat 0: raw values, one column per group, padded
                            // with nulls down to the longest group. A lone group takes the heading
                            // as its title.
                            Object[][] values = new Object[nbGroups][];
                            columnNames = new String[nbGroups];
                            int j = 0;
                            int b = 0;
                            for (Object group : resultData.groups()) {
                                columnNames[b] = Property.toString(group);
                                values[b] = resultData.getO(0, "all", group);
                                j = Math.max(values[b].length, j);
                                b++;
                            }
                            if (nbGroups == 1) {
                                columnNames[0] = getHeading(aHeading[0]);
                            }
                            data = new Object[j][nbGroups];
                            for (int i = 0; i < values.length; i++) {
                                for (int k = 0; k < values[i].length; k++) {
                                    data[k][i] = values[i][k];
                                }
                            }
                        } else if (series.equals("") && groups.equals("")) {
                            // No split: a single row of stat label and value. columnNames already
                            // has two slots here, so column 1 keeps the heading title set above.
                            data = new Object[1][2];
                            data[0][0] = getStatLabel(stat);
                            data[0][1] = Result.getStatO(stat, resultData.getD(0));
                            columnNames[0] = "Stat";
                        } else {
                            // Cross table: series as rows, groups as columns, each cell the
                            // statistic of that series within that group.
                            data = new Object[nbSeries][nbGroups + 1];
                            columnNames = new String[nbGroups + 1];
                            // The corner names whichever split has more than one value; when both
                            // do, it reads series\groups, for example "Strain\Type".
                            if (nbSeries > 1 && nbGroups == 1) {
                                columnNames[0] = series;
                            } else if (nbSeries == 1 && nbGroups > 1) {
                                columnNames[0] = groups;
                            } else if (nbSeries > 1 && nbGroups > 1) {
                                columnNames[0] = series + "\\" + groups;
                            } else {
                                columnNames[0] = "";
                            }
                            int b = 0;
                            for (Object group : resultData.groups()) {
                                columnNames[b + 1] = nbGroups > 1 ? Property.toString(group) : getHeading(aHeading[0]);
                                b++;
                            }
                            int i = 0;
                            for (Object serie : resultData.series()) {
                                // With a single series the row is labelled by the heading instead
                                // of the series value.
                                data[i][0] = nbSeries == 1 ? getHeading(aHeading[0]) : serie;
                                int j = 0;
                                for (Object group : resultData.groups()) {
                                    double[] values = resultData.getD(0, serie, group);
                                    // Only stat index 10 sees the group members outside this
                                    // series: 3 series values in a group of 8 become an array of 3
                                    // values followed by 5 NaN.
                                    if (stat == 10) {
                                        // pad with NaN up to the total count of the group
                                        int k = values.length;
                                        int s = resultData.getCount(0, "all", group);
                                        // Arrays.copyOf fills the added slots with 0.0, which is
                                        // why the loop below overwrites them with NaN.
                                        values = Arrays.copyOf(values, s);
                                        for (int h = k; h < s; h++) {
                                            values[h] = Double.NaN;
                                        }
                                    }
                                    data[i][j + 1] = Result.getStatO(stat, values);
                                    j++;
                                }
                                i++;
                            }
                        }
                    }
                }
            }
            int m = 0;
            // Model 0 is reused when it exists, so tables already bound to it receive the new data
            // through setDataVector instead of keeping a stale model.
            DefaultTableModel tableModel = dataModels != null && m >= 0 && m < dataModels.length && dataModels[m] != null ? dataModels[m] : new DefaultTableModel();
            tableModel.setDataVector(data, columnNames);
            tableModels.add(tableModel);
            // A single model is produced on every build.
            dataModels = tableModels.toArray(new DefaultTableModel[0]);
        }
        return dataModels;
    }

    @Override
    public String getType() {
        return "result_stat";
    }

    /**
     * Rows come in the order Stat, Data, Split H, Split V, Filter, and setEditModel reads its
     * array in that same order.
     */
    @Override
    public String[][] getEditModel() {
        String[][] model = new String[5][2];
        model[0][0] = "Stat";
        model[0][1] = getStatLabel(stat);
        model[1][0] = "Data";
        model[1][1] = toString(aHeading);
        model[2][0] = "Split H";
        model[2][1] = series;
        model[3][0] = "Split V";
        model[3][1] = groups;
        model[4][0] = "Filter";
        model[4][1] = filter;
        return model;
    }

    /**
     * model[i] is the edited value of row i from getEditModel. The stat label is mapped back to
     * its index, and set is rerun so the fields and tab name follow the edit.
     */
    @Override
    public void setEditModel(String[] model) {
        parameters.set("STAT", Geometry.getStatIndex(model[0]));
        parameters.set("HEADING", toArray(model[1]));
        parameters.set("SERIE", model[2]);
        parameters.set("GROUP", model[3]);
        parameters.set("FILTER", model[4]);
        set(parameters);
    }
}
