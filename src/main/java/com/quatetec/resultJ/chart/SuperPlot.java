/*
 * Builds a box-and-whisker chart in which each category gets a reference item made from all its
 * entries, and, with several series, each per-series item is linked to that reference item as its
 * parent. getDataset reuses or creates the dataset and collects the unique categories. It then
 * builds the reference items and either adds one item per series and category, or, for a single
 * series, adds the reference items directly. The renderer is built from the Density, Mean, Sem and
 * link flags, and a non-zero p-value is attached to the dataset as the last step.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.BoxAndWhiskerDataItem;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.SeriesTitle;
import com.quatetec.resultJ.StatBoxAndWhiskerCategoryDataset;
import com.quatetec.resultJ.SuperPlotRenderer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.data.statistics.BoxAndWhiskerItem;
import org.jfree.data.statistics.DefaultBoxAndWhiskerCategoryDataset;

public class SuperPlot extends BoxAndWhisker implements Serializable {

    /**
     * Labels are positional, so the run of empty entries keeps p-Value at index 18.
     */
    public static String[] FIELDS = {"SuperPlot", "", "Data", "Categories", "Series", "Grid", "Criteria", "Legend", "Colors", "", "", "", "", "", "", "", "", "", "p-Value"};
    public static String[] CHECKBOXES = {"Density", "Mean", "Sem", "LogAxis", "GridSeries"};
    /**
     * Matched index by index with CHECKBOXES: Density, Mean and Sem start on, LogAxis and
     * GridSeries start off.
     */
    public static boolean[] CHECKBOXES_DEFAULT = {true, true, true, false, false};
    public static String ICON = "superplot_icon";
    private static final long serialVersionUID = 1L;

    public SuperPlot(Property parameters) {
        this(null, parameters);
    }

    public SuperPlot(Result result, Property parameters) {
        super(result, parameters, 4);
    }

    @Override
    public CategoryItemRenderer getRenderer() {
        // A new renderer is made on each call, so it carries the flag states current at that
        // moment.
        return new SuperPlotRenderer(
                isActive("Density"), isActive("Mean"), isActive("Sem"), isActive("link"));
    }

    @Override
    public ResultChart duplicate() {
        return new SuperPlot(result, parameters);
    }
    
    @Override
    public int getDefaultShape(int i) {
        // Shape index 0 is used for every series, whatever i is.
        return 0;
    }

    @Override
    public DefaultBoxAndWhiskerCategoryDataset getDataset(
            DefaultBoxAndWhiskerCategoryDataset dataset, ResultData resultData, Object roi) {
        // A reused dataset is cleared so repeated calls don't pile up old items; a new one is a
        // StatBoxAndWhiskerCategoryDataset so the p-value step at the end can apply to it.
        if (dataset != null) {
            dataset.clear();
        } else {
            dataset = new StatBoxAndWhiskerCategoryDataset();
        }

        int sampleCount = 0;
        // The count is reset first, so a null resultData leaves it at 0.
        setCount(sampleCount);
        
        if (resultData != null) {

            // 0:series, 1:entries, 2:categories
            Object[] allData = resultData.getO(2, "all", isActive("GridSeries") ? "all" : roi);
            Object[] categories = ResultData.getUniqueObject(allData);
            
            Map<String, BoxAndWhiskerItem> refItems = new HashMap<String, BoxAndWhiskerItem>();
            
            //
            // Create a box and whisker item from the entries of each category.
            // The resulting set of items also serves as a list of parent items.
            //
            for (Object category : categories) {
                // Reference entries span all series for this category within the roi.
                Object[] entries = resultData.getO(1, "all", roi, 2, category);
                BoxAndWhiskerItem item = getItem(entries);
                // Categories for which getItem returns null get no reference item, so their
                // per-series items later receive a null parent.
                if (item != null) {
                    refItems.put(category.toString(), item);
                }
            }

            // Create a dataset.
            // The item corresponding to each series and category is created, and its parent is 
            // set to the item of the whole category.
            if(resultData.seriesCount() > 1) {
                for (Object grouping : resultData.series()) {
                    Object[] ccData = resultData.getO(2, grouping, roi);
                    Object[] ffData = resultData.getO(1, grouping, roi);
                    SeriesTitle cTitle = resultData.getSeriesHeading(grouping, ffData.length);
                    
                    for (Object category : categories) {
                        
                        Object[] entries = ResultData.getSubData(category, ccData, ffData);
                                 
                        // Sums entries over series and categories, e.g. 2 series by 3 categories
                        // of 5 entries each gives 30.
                        sampleCount += entries.length;  
                        
                        BoxAndWhiskerItem item = getItem(entries);
                        
                        // Items of any type other than BoxAndWhiskerDataItem are not added to the
                        // dataset.
                        if (item != null && item instanceof BoxAndWhiskerDataItem){
                            BoxAndWhiskerItem parent = refItems.get(category.toString());
                            ((BoxAndWhiskerDataItem) item).setParent(parent);
                            dataset.add(item, cTitle, category.toString());
                        }
                    }
                }
            }
            // For a single series, categories are added in reversed order
            else {
                // The order comes from the HashMap's key iteration, not from the categories array,
                // so the reversal is of that hash order.
                ArrayList<String> categoryList = new ArrayList<String>(refItems.keySet());
                Collections.reverse(categoryList);
                for (String category : categoryList) {
                    // The empty series key puts every category into one unnamed row.
                    dataset.add(refItems.get(category), "", category);
                }
            }
            
            setCount(sampleCount);
            
            if (dataset instanceof StatBoxAndWhiskerCategoryDataset) {
                // A p-value of 0 leaves the dataset without a statistic.
                if (pvalue != 0) {
                    ((StatBoxAndWhiskerCategoryDataset) dataset).setStat(pvalue, 0, pvalue_significance);
                }
            }
        }
        return dataset;
    }
}
