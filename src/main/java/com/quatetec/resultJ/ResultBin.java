/*
 * Sorts values into bins for histograms and colour maps, either as numeric intervals over a range
 * or as one bin per distinct label. Both constructors set range, nbBin and binSize, and every
 * index, frequency, legend and paint-scale method derives its result from these three. Numeric
 * bins are equal-width intervals that start at range.min, and values outside the range are clamped
 * into the first or last bin. Label bins are matched by equals against uniqueValues, whose
 * positions are the bin indexes.
 */
package com.quatetec.resultJ;

import java.awt.Color;
import java.text.DecimalFormat;
import java.util.Arrays;

import org.jfree.chart.renderer.GrayPaintScale;
import org.jfree.chart.renderer.LookupPaintScale;
import org.jfree.chart.renderer.PaintScale;

public class ResultBin {
    
    private final Object[] object;
    /**
     * Distinct labels in bin order; empty for numeric data.
     */
    public Object[] uniqueValues;
    
    /**
     * Numeric bins span min to max, and label bins span 0 to the label count.
     */
    public final Range range = new Range();
    
    public double binSize;
    public int nbBin;
    
    private String bin;
    private String range2;
    
    public boolean isNumeric;
    public boolean isInteger;
    public boolean isColor;

    public ResultBin(Object[] object, String range, String bin) {
        
        this.range2 = range;
        this.bin = bin;
             
        // remove null values
        this.object = Geometry.removeNullValues(object);
        
        this.isNumeric = Property.isNumeric(this.object);
        this.isInteger = isNumeric && Property.isInteger(this.object);
        this.isColor = Property.isColor(this.object);
        
        if (isNumeric) {
            Range userRange = ResultData.getRange(range);
            // convert to double vector
            double[] value = Property.toDouble(this.object);
            // Without a user limit the data bounds are widened to whole numbers: data from 0.3 to
            // 7.6 gives range 0 to 8.
            double min = Double.isNaN(userRange.min) ? (int) Math.floor(Geometry.min(value)) : userRange.min;
            double max = Double.isNaN(userRange.max) ? (int) Math.ceil(Geometry.max(value)) : userRange.max;
            this.range.set(min, max);
            if (isInteger) {
                // For integers the default is one bin per value: values 1 to 5 give 5 bins, each
                // 0.8 wide.
                nbBin = ResultData.getBin(bin, (int)(this.range.max - this.range.min)+1 );
                binSize = (this.range.max - this.range.min) / (double) nbBin;
            } else { // histogram
                double delta = this.range.max - this.range.min;
                // The default count grows with the natural log of the sample size: 100 values give
                // round(1 + 3.322 * 4.605) = 16 bins.
                int nb_bin = (int) Math.round(1 + 3.322 * Math.log(value.length));
                nbBin = ResultData.getBin(bin, nb_bin);
                binSize = delta / nbBin;
            }
            uniqueValues = new Object[0];
        } else { // labels
            uniqueValues = ResultData.getUniqueObject(this.object, null, false, false, false);
            this.range.set(0,  uniqueValues.length);
            nbBin = uniqueValues.length;
            binSize = 1;
        }
    }
 
    public ResultBin(double[] object, double min, double max, double minBin, double maxBin, String bin, boolean expand) {
        
        this.range2 = "";
        this.bin = bin;
        
        this.object = null;
        this.uniqueValues = new Object[0];
        this.isNumeric = true;
        
        double delta = max - min;
        // The bin size is the spread from minBin to maxBin scaled by the inverse cube root of the sample size.
        double binSize = (maxBin - minBin) * Math.pow(object.length, -1.0 / 3.0);
        // The count uses twice the scaled size: 1000 samples with a spread of 4 give size 0.4, and
        // a range of 8 gives round(8 / 0.8) = 10 bins.
        int bin2 = (int) Math.round(delta / (2*binSize));
        
        nbBin = ResultData.getBin(bin, bin2);
        // The final width divides the range evenly, so it can differ from the scaled size above.
        this.binSize = delta / nbBin;
        if (expand) {
            // The range grows by one bin width on each side, so the bins keep the same width.
            nbBin += 2;  // add one bin before and one bin after
            range.set(min - this.binSize, max + this.binSize);
        } else
            range.set(min, max);       
    }
    
    public String getBin() {
        return bin;
    }
    
    public Range getRange() {
        return range;
    }

    /**
     * Returns -1 for null and for labels not found among uniqueValues, and callers treat -1 as
     * outside every bin.
     */
    public int getIndex(Object object) {
        
        if (object == null)
            return -1;
        
        if (isNumeric) {
            return getIndex(Property.toDouble(object));
        }
        else if (uniqueValues != null){
            for(int j = 0; j < uniqueValues.length; j++) {
                if (uniqueValues[j] != null && uniqueValues[j].equals(object))
                    return j;
            }
        }
        return -1;    
    }
    
    public int getIndex(double obj) {
        // Values below the range fall in bin 0 and values at or above max fall in the last bin:
        // with range 0 to 10 and width 2.5, 7 gives 2 and 10 gives 3. NaN fails both tests and its
        // cast yields 0.
        if (obj < range.min) return 0;
        if (obj >= range.max) return nbBin - 1;
        return (int)((obj - range.min) / binSize);
    }
    
    public double getValue(int index) {
        // Gives the lower edge of the bin for numbers, and the index itself for labels.
        if (isNumeric) 
            return range.min + index * binSize;
        else
            return (double) index;
    }

    public double[] getFrequencies(Object[] value, boolean normalized) {
        double[] freq = new double[nbBin];
        int total = 0;
        Arrays.fill(freq, 0);            
        for (Object obj : value) {
            if (obj == null)
                continue;
            int i = getIndex(obj);
            // Labels that match no bin are left out of the total, so normalized values sum to 1
            // over the matched ones only.
            if ((i >= 0) && (i < freq.length)) {
                freq[i]++;
                total++;
            }
        }
        if (normalized) {
            for (int i = 0; i < freq.length; i++)
                freq[i]/= total;
        }
        return freq;
    }

    public double[] getFrequencies(double[] value, boolean normalized) {
        return getFrequencies(value, normalized, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
    }
    
    public double[] getFrequencies(double[] value, boolean normalized, double min, double max) {
        double[] freq = new double[nbBin];
        int total = 0;
        Arrays.fill(freq, 0);
        for (int i = 0; i < value.length; i++) {
            // The limits are inclusive, and NaN values fail the test and are skipped.
            if (!((value[i] >= min) && (value[i] <= max)))
                continue;
            int j = getIndex(value[i]);
            if ((j >= 0) && (j < freq.length)) {
                freq[j]++;
                total++;
            }
        }
        if (normalized) {
            for (int i = 0; i < freq.length; i++)
                freq[i]/= total;
        }
        return freq;
    }

    public double[] getBinValues() {
        double[] values = new double[nbBin];
        for (int i = 0; i < nbBin; i++)
            values[i] = getBinValue(i);
        return values;
    }
    
    public double getBinValue(int i) {
        // Returns the centre of the bin: lower edge plus half its width.
        return getValue(i) + binSize/2;
    }

    public int getBinCount() {
        return nbBin;
    }

    public boolean isNumeric() {
        return isNumeric;
    }

    public boolean isInteger() {
        return isInteger;
    }
    
    public LookupPaintScale getPaintScale(int c) {
        return getPaintScale(c, false);
    }
    
    public LookupPaintScale getPaintScale(int c, boolean upperBin) {
        Color[] colors;
        // Colour labels with palette 0 use their own values as bin colours; any other case takes
        // nbBin colours from palette c.
        if (isColor && (c == 0))
            colors = Property.toColor(uniqueValues);
        else
            colors = ResultChart.getColors(c, nbBin);
        
        return getPaintScale(colors, upperBin);
    }
    
    public LookupPaintScale getPaintScale(Color[] c, boolean upperBin) {
        LookupPaintScale lps;
        // Label bins with upperBin set are keyed at index + 0.5, so the lookup is shifted by half
        // a bin.
        if (isNumeric || !upperBin) {
            lps = new LookupPaintScale(0, nbBin, Color.white);
        } else
            lps = new LookupPaintScale(0.5, nbBin + 0.5, Color.white);
        // Keys -1 and Double.MAX_VALUE map to transparent.
        lps.add(-1, RJ.TRANSPARENT);
        lps.add(Double.MAX_VALUE, RJ.TRANSPARENT);
        // Pads or truncates the array to nbBin entries; padded null entries fall back to green
        // below.
        c = Arrays.copyOf(c, nbBin);
        for (int i = 0; i < nbBin; i++) {
            Color color = (c[i] != null) ? c[i] : Color.GREEN;
            if (isNumeric || !upperBin)
                lps.add(i, color);
            else
                lps.add(i + 0.5, color);      
        }            
        return lps;
    }
    
    public PaintScale getPaintScale(String lutString) {
         return getPaintScale(lutString, false);
    }
    
    public PaintScale getPaintScale(String lutString, boolean upperBin) {
        // Returns a grey scale that spans the numeric range.
        return new GrayPaintScale(range.min, range.max);
    }

    public String[] getLegend() {
        // Holds nbBin + 1 entries: numeric legends list every bin edge, including the upper end of
        // the range. Label legends leave entry 0 null and put label i at entry i + 1, so 3 labels
        // fill entries 1 to 3.
        String[] legend = new String[nbBin + 1];
        DecimalFormat df = new DecimalFormat("0.00");
        for (int i = 0; i <= nbBin; i++) {
            if (isNumeric) {
                double value = getValue(i);
                legend[i] = Property.isInteger(value) ? Integer.toString((int)value) : df.format(value);
            } else if (i+1 < legend.length)
                legend[i+1] = (i < uniqueValues.length) ? uniqueValues[i].toString() : "";
        }
        return legend;
    }

}
