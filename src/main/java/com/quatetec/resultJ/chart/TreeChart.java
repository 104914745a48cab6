/*
 * Draws a clustering tree from the result data and turns clicks on it into selections in the
 * result model. getDataset either reuses a TreeDataset cached on the result data, only when no roi
 * is given, and updates its tree parameters, or builds a new tree, registers this chart as its
 * listener and caches the new dataset under the roi. getChart wraps that dataset in a TreePlot
 * that uses the chart's one renderer, and shows a color scale when the tree reports its scale
 * active. After buildCharts, each tree's seeds are written to files when the options carry a seed
 * path.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.JChart;
import com.quatetec.resultJ.ListOfScaleAxis;
import com.quatetec.resultJ.PaintScaleAxis;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.ResultModel;
import com.quatetec.resultJ.ScorableSeed;
import com.quatetec.resultJ.TreeDataset;
import com.quatetec.resultJ.TreeListener;
import com.quatetec.resultJ.TreeMouseEvent;
import com.quatetec.resultJ.TreeParameters;
import com.quatetec.resultJ.TreePlot;
import com.quatetec.resultJ.TreeRenderer;
import com.quatetec.resultJ.clustering.AbstractTree;
import com.quatetec.resultJ.clustering.Tree;
import com.quatetec.resultJ.panels.TreeDisplayOptionPanel;
import com.quatetec.resultJ.panels.TreeOptionPanel;

import java.awt.event.MouseEvent;
import java.io.File;
import java.io.Serializable;

import javax.swing.JPanel;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.Plot;
import org.jfree.data.general.AbstractDataset;

public class TreeChart extends ResultChart implements Serializable, TreeListener {

    /**
     * Labels are positional; Lut sits at index 9.
     */
    public static String[] FIELDS = {"Tree", "Data", "", "", "", "Grid", "Criteria", "", "", "Lut", "", "", "", "", "", "", ""};
    public static String ICON = "tree_mini";
    public static final int CATEGORY = 7;
    public static final String[] OPTION_PANELS = {"TreeOptionPanel"};
    public TreeOptionPanel tOptionPanel;
    
    /**
     * Created once in the constructor and shared by every plot getChart builds; getProperties
     * writes its settings into the saved properties.
     */
    private TreeRenderer renderer;

    public TreeChart(Property properties) {
        this(null, properties);
    }
    public TreeChart(Result result, Property properties) {
        super(result, properties);
        renderer = new TreeRenderer(properties, 0.3);
        renderer.setAnnotationActive(false);
    }

    @Override
    public void setDefaultScaleAxes(ListOfScaleAxis scaleAxes) {
        // Slot 0 holds the intensity paint scale that getChart switches on or off for each tree.
        scaleAxes.set(0, new PaintScaleAxis("Intensity", this, parameters));
    }

    @Override
    public ResultChart duplicate() {
        return new TreeChart(getResult(), getParameters());
    }
    @Override
    public Property getProperties(boolean useId) {
        Property prop = super.getProperties(useId);
        // Renderer settings are added to the parent's property set so they are saved together.
        renderer.setTo(prop);
        return prop;
    }

    @Override
    public JFreeChart getChart(ResultData resultData, Object roi) {
        TreeDataset dataset = getDataset(resultData, roi);
        AbstractTree tree = dataset.getTree();
        TreePlot plot = new TreePlot(dataset, renderer);
        JChart chart = new JChart(title, JFreeChart.DEFAULT_TITLE_FONT, plot, true);

        // Color scale
        ListOfScaleAxis scaleAxes = dataset.getScaleAxes();
        // When active, the scale spans the tree's own range so the colors cover its values.
        if (tree.isScaleActive()) {
            scaleAxes.setActive(true);
            scaleAxes.setBackgroundMode(1);
            setScaleLegendToChart(chart, scaleAxes);
            scaleAxes.setDataRange(0, tree.getRange());
        } else {
            scaleAxes.setActive(false);
            scaleAxes.setBackgroundMode(0);
        }
        return chart;
    }

    /** Builds the trees; with a seed file set in the options, their seeds are stored there. */
    @Override
    public void buildCharts() {
        // Seeds are stored after the parent builds the charts because storeSeeds reads the trees
        // from those charts.
        super.buildCharts();
        String seedPath = new TreeParameters(parameters).getSeedPath();
        if (!seedPath.isEmpty()) {
            storeSeeds(seedPath);
        }
    }

    @Override
    public ResultData getResultData() {
        // Only the x axis, groups and filter are passed; the other axes are empty strings, and
        // null is returned without a model.
        return resultModel != null ? resultModel.getResultData(xAxis, "", "", "", groups, filter) : null;
    }

    public TreeDataset getDataset(ResultData resultData, Object roi) {
        // Reset to 0 and not updated anywhere in this method.
        setCount(0);
        TreeDataset dataset;
        if (resultData != null) {
            // Copy of the tree parameters.
            TreeParameters treeParameters = new TreeParameters(parameters);

            AbstractDataset token = resultData.getDataset(roi);
            // A cached dataset is reused only for a null roi; with a roi a new tree is built on
            // every call and replaces the cached entry for that roi.
            if (token != null && token instanceof TreeDataset && roi == null) {
                dataset = (TreeDataset) token;
                // Applies changed options to the existing tree without rebuilding it.
                dataset.getTree().updateParameters(treeParameters);
            } else {
                AbstractTree tree = new AbstractTree(resultData.getScorable(0, roi), treeParameters);
                // Registering this chart routes the tree's own events to selectItem.
                tree.addTreeListener(this);
                tree.setRatio();
                dataset = new TreeDataset(tree, resultData, getListOfScaleAxes());
                resultData.setDataset(roi, dataset);
            }
        } else {
            dataset = new TreeDataset();
        }
        return dataset;
    }

    @Override
    public void chartMouseClicked(ChartMouseEvent event) {
        Plot plot = event.getChart().getPlot();
        if (plot instanceof TreePlot) {
            TreePlot treePlot = (TreePlot) plot;
            TreeDataset dataset = treePlot.getDataset();
            if (dataset != null) {
                Tree tree = dataset.getTree();
                MouseEvent mouseEvent = event.getTrigger();
                // Converts the click into a tree event that lists the objects under it.
                TreeMouseEvent treeEvent = tree.getTreeMouseEvent(mouseEvent);
                ResultModel rModel = getResultModel();
                if (rModel != null) {
                    // With Control held, selectItem gets the extra true argument; selectItem below
                    // applies the same rule to events the tree sends.
                    if (mouseEvent.isControlDown()) {
                        rModel.selectItem(treeEvent.getObjects(), true);
                    } else {
                        rModel.selectItem(treeEvent.getObjects());
                    }
                }
            }
        }
    }
    
    @Override
    public void selectItem(TreeMouseEvent treeEvent) {
        // Same selection rule as chartMouseClicked, for events that come through the tree
        // listener.
        MouseEvent mouseEvent = treeEvent.getTrigger();
        ResultModel rModel = getResultModel();
        if (rModel != null) {
            if (mouseEvent.isControlDown()) {
                rModel.selectItem(treeEvent.getObjects(), true);
            } else {
                rModel.selectItem(treeEvent.getObjects());
            }
        }
    }
    public TreeRenderer getRenderer() {
        return renderer;
    }

    @Override
    public JPanel getOptionPanel() {
        // A new panel is built on each call and named "Tree".
        JPanel optionPanel = new TreeDisplayOptionPanel(this);
        optionPanel.setName("Tree");
        return optionPanel;
    }

    public void storeSeeds(String path) {
        Chart[] charts = getCharts(false);
        File f = new File(path);
        // For a directory such as "/out" the base name becomes "/out/treeChart"; any other path is
        // used as given.
        String fileName = f.isDirectory() ? f.getAbsolutePath() + File.separator + "treeChart" : path;
        // ".seed" is added only when the path has no dot, so "/out" gives "/out/treeChart.seed",
        // while "seeds.txt" is kept as is.
        String extension = !path.contains(".") ? ".seed" : "";

        // i advances only for charts that hold a tree, so suffixes stay consecutive even when some
        // charts are skipped.
        int i = 1;
        for (Chart chart : charts) {
            Plot plot = chart.getPlot();
            if (plot instanceof TreePlot) {
                TreePlot xyplot = (TreePlot) plot;
                TreeDataset dataset = xyplot.getDataset();
                if (dataset != null) {
                    Tree tree = dataset.getTree();
                    if (tree != null) {
                        ScorableSeed seeds = tree.getSeeds();
                        // The heading is set to the x-axis name before the file is written.
                        seeds.setHeading(xAxis);
                        // The suffix is added whenever there is more than one chart, e.g.
                        // "/out/treeChart_1.seed" and "/out/treeChart_2.seed", or "seeds.txt_1"
                        // for a dotted path.
                        String fileName2 = charts.length > 1 ? fileName + "_" + (i) : fileName;
                        seeds.store(fileName2 + extension);
                        i += 1;
                    }
                }
            }
        }
    }
}
