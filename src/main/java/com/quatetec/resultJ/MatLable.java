/*
 * Lets a value supply its own MATLAB array for a field name.
 */
package com.quatetec.resultJ;

import com.jmatio.types.MLArray;

public interface MatLable {
     
    public MLArray getMLArray(String key);
}
