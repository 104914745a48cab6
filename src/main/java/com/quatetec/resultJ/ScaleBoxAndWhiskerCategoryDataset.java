package com.quatetec.resultJ;

import java.util.ArrayList;

import org.jfree.data.statistics.BoxAndWhiskerItem;

/**
 * Box-and-whisker dataset of shape items whose maps (one per channel) are colored through the
 * scale axes: the data range of scale axis i covers the values of map i of every item.
 */
public class ScaleBoxAndWhiskerCategoryDataset extends StatBoxAndWhiskerCategoryDataset implements ScaleDataset {

    /**
     * The axes may be null, since the constructor keeps what it is given. The ranges are then
     * still tracked, but no axis is updated.
     */
    private final ListOfScaleAxis axes;
    private final ArrayList<Range> ranges = new ArrayList<Range>();
    private static final long serialVersionUID = 1L;

    public ScaleBoxAndWhiskerCategoryDataset(ListOfScaleAxis axes) {
        this.axes = axes;
    }

    @Override
    public ListOfScaleAxis getScaleAxes() {
        return axes;
    }

    @Override
    public void add(BoxAndWhiskerItem item, Comparable rowKey, Comparable columnKey) {
        super.add(item, rowKey, columnKey);
        if (item instanceof ShapeItem && ((ShapeItem) item).getMap2D() != null) {
            Map2D[] maps = ((ShapeItem) item).getMap2D();
            for (int i = 0; i < maps.length; i++) {
                // A missing map or a map without values is skipped, so that channel's range is
                // left as it was.
                if (maps[i] == null || maps[i].getMap() == null)
                    continue;
                // Grows the list so channel i has its own range. An item with more maps than
                // earlier items adds ranges for its new channels.
                while (ranges.size() <= i)
                    ranges.add(new Range());
                ranges.get(i).update(maps[i].getMap());
                if (axes != null)
                    axes.updateDataRange(i, ranges.get(i));
            }
        }
    }

    @Override
    public void clear() {
        super.clear();
        // Ranges restart empty, so the next added item sets fresh bounds.
        ranges.clear();
    }
}
