/*
 * Puts a k-means and a DBSCAN clusterization into the settings of a result template and applies it
 * to six X values in two groups, near 1 and near 10. Each method must write its own cluster
 * column, with 1 for the low group and 2 for the high group.
 */
package com.quatetec.resultJ.clustering;

import static org.junit.Assert.assertEquals;

import com.quatetec.resultJ.Data;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultTemplate;
import com.quatetec.resultJ.Template;
import com.quatetec.resultJ.value.ColorValue;

import org.junit.Test;

/**
 * The clusterizations of a result template write each row's cluster, numbered by increasing mean
 * of the data, for k-means and DBSCAN alike.
 */
public class ClusterizationColumnTest {

    /** Gives the result a template holding settings, as a template file applied to it does. */
    public static void applySettings(Result result, Property settings) {
        // The template entry gets the result's name so it applies to that result; setTemplate runs
        // its clusterizations on the rows.
        ResultTemplate rt = new ResultTemplate();
        rt.setName(result.getName());
        rt.setProperties(settings);
        Template template = new Template();
        template.add(rt);
        result.setTemplate(template, false);
    }

    @Test
    public void kMeansAndDbscanNumberClustersByIncreasingMean() {
        Result result = new Result("Cells");
        // Low and high values alternate, and the first row is high, so numbering by row order
        // would give the wrong clusters.
        double[] x = {10.2, 1.0, 10.0, 1.1, 10.1, 1.2};
        for (double v : x) {
            Data d = new Data();
            d.set("X", v);
            result.add(d);
        }
        Property kmeans = new Property();
        // NAME "k" gives column CLUSTER_K, and "d" gives CLUSTER_D below.
        kmeans.set("NAME", "k");
        kmeans.set("METHOD", ClusterizationParameters.KMEANS);
        kmeans.set("KMEANS_COUNT", "2");
        kmeans.set("VALUE_HEADING", new String[]{"X"});
        Property dbscan = new Property();
        dbscan.set("NAME", "d");
        dbscan.set("METHOD", ClusterizationParameters.DBSCAN);
        // Within a group points are 0.1 apart, inside radius 0.5, and each has at least two
        // neighbours. The groups are about 9 apart, so DBSCAN finds two clusters.
        dbscan.set("DBSCAN_RADIUS", "0.5");
        dbscan.set("DBSCAN_MINPOINT", "2");
        dbscan.set("VALUE_HEADING", new String[]{"X"});
        Property settings = new Property();
        settings.set("CLUSTERIZATIONS", new Property[]{kmeans, dbscan});
        applySettings(result, settings);

        for (Data d : result.toArray()) {
            // X below 5 must be cluster 1 and above 5 cluster 2, by increasing group mean.
            int expected = Property.toDouble(d.get("X")) < 5 ? 1 : 2;
            assertEquals(expected, ((ColorValue) d.get("CLUSTER_K")).getI());
            assertEquals(expected, ((ColorValue) d.get("CLUSTER_D")).getI());
        }
    }
}
