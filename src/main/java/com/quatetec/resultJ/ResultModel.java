package com.quatetec.resultJ;

import com.quatetec.resultJ.clustering.ClusterizationParameters;
import com.quatetec.resultJ.value.ProfileValue;
import com.quatetec.resultJ.value.PulseValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.table.DefaultTableModel;

/**
 * Table model of a result: one row per Data of the result, one column per key of its rows, then
 * the added columns. Formula columns ("title#formula") are computed Headings whose values the
 * rows keep under their title; the result keeps the formulas, so they are computed again for
 * new rows and after reloading. Besides the table it gives the data of statistics, charts and
 * scripts, the typed heading menus and the kinds of values the result holds.
 */
public class ResultModel extends EditListTableModel {

    protected final Result result;
    /** Formula columns by title. */
    private final HashMap<String, Heading> formulas = new HashMap<>();
    private static final long serialVersionUID = 1L;

    public ResultModel(Result result) {
        this.result = result;
        setList(result);
    }

    /**
     * The columns of the rows and the added ones. A formula column gets its column index, and the
     * rows forget the values they cached under the previous indexes.
     */
    @Override
    protected String[] getHeadings() {
        if (result != null) {
            for (String f : result.getFormulas()) {
                // Parsed with index -1; the real index is set once the columns are known.
                Heading h = toHeading(f, -1);
                // a formula is computed under its label; a key path or a criteria is read as is
                added.put(h.getLabel(), h.containsFormula() ? h.getLabel() : f.substring(f.indexOf('#') + 1).trim());
            }
        }
        // The added map is filled above, before the column list is built here.
        String[] columns = super.getHeadings();
        if (result != null) {
            // Rebuilt on every call, so a formula removed from the result no longer resolves.
            formulas.clear();
            List<String> list = Arrays.asList(columns);
            for (String f : result.getFormulas()) {
                Heading h = toHeading(f, -1);
                // The index is -1 when the label is not among the columns.
                h.setIndex(list.indexOf(h.getLabel()));
                formulas.put(h.getLabel(), h);
            }
            if (!formulas.isEmpty()) {
                // Every column of every row is cleared, not only formula ones, but only when at
                // least one formula exists.
                for (EditListItem row : rows) for (int i = 0; i < columns.length; i++) row.setValueAt(i, null);
            }
        }
        return columns;
    }

    /**
     * Adds a column given as "title#heading" or "heading" (EditListPanelResult). A key path or a
     * criteria is read from the rows as the table reads any column; an arithmetic formula
     * ("AREA*2") becomes a computed column. The result keeps every added column.
     */
    @Override
    public void addHeading(String content) {
        // Null or blank content is ignored and never reaches the result.
        if (content == null || content.trim().isEmpty()) return;
        // Stored in the result first so that update, through getHeadings, picks it up.
        result.addFormula(content);
        update();
    }

    /**
     * The Heading of "title#formula" (the formula is its own title when none is given); a key
     * path or a criteria gives a Heading without formula.
     */
    public static Heading toHeading(String content, int index) {
        int pos = content.indexOf('#');
        String title = pos >= 0 ? content.substring(0, pos).trim() : "";
        String formula = (pos >= 0 ? content.substring(pos + 1) : content).trim();
        boolean arithmetic = false, comparison = false;
        for (char c : formula.toCharArray()) {
            // "Double#AREA*2" gives label "Double" and formula "AREA*2"; "AREA>2" has a comparison
            // and "-3" is a number, so neither keeps a formula.
            arithmetic |= "+-*/^%()".indexOf(c) >= 0;
            comparison |= "<>=!&|".indexOf(c) >= 0;
        }
        // A content with an empty title, such as "#AREA*2", is labelled by its formula.
        String label = title.isEmpty() ? formula : title;
        return new Heading(label, arithmetic && !comparison && !Property.isNumeric(formula) ? formula : null, index);
    }

    /** The formula column of this title or formula, or null. */
    @Override
    public Heading getHeading(String label) {
        if (label == null) return null;
        // Looked up by title first, then by formula text; null when neither matches.
        Heading h = formulas.get(label);
        if (h == null) {
            for (Heading f : formulas.values()) if (label.equals(f.getHeading())) return f;
        }
        return h;
    }

    public ResultData getResultData(String[] x, String serie, String group, String filter) {
        return new ResultData(this, x, serie, group, filter);
    }

    public ResultData getResultData(String x, String y, String z, String serie, String group, String filter) {
        return new ResultData(this, x, y, z, serie, group, filter);
    }

    /**
     * A table of the given columns (every column when none is given) over the active rows.
     */
    public DefaultTableModel getTableModel(String[] headings) {
        String[] h = headings != null && headings.length > 0 ? headings : getActiveLabel(true);
        Object[][] values = getValues(h);
        // values is indexed [column][row], and the row count comes from the first column only.
        int n = values.length > 0 ? values[0].length : 0;
        Object[][] table = new Object[n][h.length];
        // Transposed into [row][column] as DefaultTableModel expects.
        for (int j = 0; j < h.length; j++) for (int i = 0; i < n; i++) table[i][j] = values[j][i];
        return new DefaultTableModel(table, h) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
    }

    /** The columns of the table. */
    public String[] getActiveLabel(boolean visible) {
        // A copy, so callers cannot change the model's columns.
        return Arrays.copyOf(columns, columns.length);
    }

    /** The key paths of the single numbers of the rows, those statistics work on. */
    public String[] getObjectHeading() {
        ArrayList<String> list = new ArrayList<>();
        for (String c : columns) addPaths(list, c, getSample(c), true);
        return list.toArray(new String[0]);
    }

    /** Every key path of the rows, for the completion of formulas. */
    public ArrayList<String> getAutoTextList() {
        ArrayList<String> list = new ArrayList<>();
        for (String c : columns) addPaths(list, c, getSample(c), false);
        return list;
    }

    private static void addPaths(ArrayList<String> list, String path, Object value, boolean numeric) {
        if (value == null) return;
        // A Headable offers its main value and a Property only its sub keys. In numeric mode a
        // path is listed only when that main value is numeric.
        Object main = value instanceof Headable ? ((Headable) value).get() : value instanceof Property ? null : value;
        if (!numeric || (main != null && Property.isNumeric(main))) list.add(path);
        for (String k : subKeys(value)) {
            // Sub keys are joined with dots, so key "area" under "SHAPE" gives "SHAPE.area".
            addPaths(list, path + "." + k, subValue(value, k), numeric);
        }
    }

    /** The value of the first row holding one under this column. */
    private Object getSample(String column) {
        for (EditListItem row : rows) {
            Object o = getValue(row, column, null);
            if (o != null) return o;
        }
        return null;
    }

    //============================== Template =================================

    /**
     * Computes the columns a result template asks for: its formula columns, then its categories,
     * corrections, clusterizations and R scripts, whose values are stored into the rows.
     */
    public void setTemplate(ResultTemplate template) {
        if (template == null) return;
        for (Heading h : template.getRawHeading()) {
            // Every formula is added before one update, so the categories, corrections and scripts
            // below can read the formula columns.
            if (h != null) result.addFormula(h.getHeading());
        }
        update();
        Property p = template.getProperties();
        if (p != null) {
            Property[] categories = p.getArrayP("CATEGORIES", new Property[0]);
            for (int i = 0; i < categories.length; i++) {
                TypeParameters t = new TypeParameters(categories[i]);
                if (t.isActive()) t.categories(this, i);
            }
            Property[] corrections = p.getArrayP("CORRECTIONS", new Property[0]);
            // Correction labels are numbered from 1, while categories, clusterizations and scripts
            // get their 0-based position.
            for (int i = 0; i < corrections.length; i++) correct(new CorrectionParameters(corrections[i]), i + 1);
            Property[] clusterizations = p.getArrayP("CLUSTERIZATIONS", new Property[0]);
            for (int i = 0; i < clusterizations.length; i++) new ClusterizationParameters(clusterizations[i]).clusterize(this, i);
            Property[] scripts = p.getArrayP("R_SCRIPTS", new Property[0]);
            for (int i = 0; i < scripts.length; i++) {
                ResultRScript s = new ResultRScript(scripts[i]);
                if (s.isActive()) s.runScript(this, i);
            }
        }
        // A second update shows the columns stored into the rows above.
        update();
    }

    /**
     * Stores the corrected value of every active row, the reference statistic being taken in the
     * row's series over the rows that fit the criteria.
     */
    private void correct(CorrectionParameters corr, int index) {
        if (!corr.isActive()) return;
        String[] h = corr.getHeadings();
        String label = corr.getLabel(index);
        // Without active criteria the third column is empty.
        ResultData data = new ResultData(this, new String[]{h[0], h[1], corr.isCriteriaActive() ? h[2] : ""}, corr.getSeries(), "");
        for (Object series : data.series()) {
            // Only rows whose criteria value is TRUE feed the reference statistic.
            Object[] ref = corr.isCriteriaActive()
                    ? ResultData.getSubData(Boolean.TRUE, data.getO(2, series), data.getO(1, series))
                    : data.getO(1, series);
            CorrectionParameters.Correcter c = corr.getCorrecter(Property.toDouble(ref));
            double[] values = data.getD(0, series);
            EditListItem[] items = data.getItems(series);
            // Only rows with both an item and a value are corrected; null items are skipped.
            for (int i = 0; i < items.length && i < values.length; i++) {
                if (items[i] != null) items[i].set(label, c.getValue(values[i]));
            }
        }
    }

    //============================== Menus ====================================

    /** Headings of the positions in cells (a cell's children or a child's place), drawn as demographs. */
    public JPopupMenu getDemoMenu(String first) {
        return getMenu(PolarCoordinateValueContainer.class, new String[]{first});
    }

    /** Headings of signal pulses. */
    public JPopupMenu getSignalMenu(String first) {
        return getMenu(PulseValue.class, new String[]{first});
    }

    /** Headings of profiles along the particles. */
    public JPopupMenu getProfileMenu(String first) {
        return getMenu(ProfileValue.class, new String[]{first});
    }

    //============================== Kinds of values ==========================

    private int count(Class<?> type) {
        int n = 0;
        // Counts columns whose sample has the type, not rows.
        for (String c : columns) if (type.isInstance(getSample(c))) n++;
        return n;
    }

    /** Whether a row holds, under a column or inside one, a located association of that kind. */
    private boolean holdsLocation(int kind) {
        for (String c : columns) {
            for (EditListItem row : rows) {
                if (holdsLocation(getValue(row, c, null), kind)) return true;
            }
        }
        return false;
    }

    /** Kind 0 any location, 1 several (a parent's children), 2 with polygons. */
    private static boolean holdsLocation(Object value, int kind) {
        if (value instanceof LocationContainer) {
            LocationContainer l = (LocationContainer) value;
            // Kind 0 needs an active location, kind 1 an active multi-location as well, and kind 2
            // only active polygons.
            if (kind == 0 ? l.isLocationActive() : kind == 1 ? l.isLocationActive() && l.isMultiLocationActive() : l.isLocationPolygonActive()) {
                return true;
            }
        }
        // Nested values are searched depth-first; the first match ends the search.
        for (String k : subKeys(value)) {
            if (holdsLocation(subValue(value, k), kind)) return true;
        }
        return false;
    }

    /** Rows located in a parent particle (subcellular localization). */
    public boolean isAssociationActive() {
        return holdsLocation(0);
    }

    /** Locations whose children carry their outlines as polygons. */
    public boolean isAssociationPolygonActive() {
        return holdsLocation(2);
    }

    /** Rows holding the locations of several children (a parent's associated particles). */
    public boolean isMultiAssociationActive() {
        return holdsLocation(1);
    }

    public boolean isImageProfileActive() {
        // A menu with no first entry is built only to test whether any heading qualifies.
        return getMenu(PolarCoordinateValueContainer.class, new String[0]).getComponentCount() > 0;
    }

    public boolean isProfileActive() {
        return count(ProfileValue.class) > 0;
    }

    /** Rows carrying an outline shape ("SHAPE.shape"). */
    public boolean isShapeActive() {
        for (EditListItem row : rows) if (row.get("SHAPE.shape") != null) return true;
        return false;
    }

    public boolean isSignalActive() {
        return count(PulseValue.class) > 0;
    }
}
