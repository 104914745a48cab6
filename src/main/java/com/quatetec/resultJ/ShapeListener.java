/*
 * Callback that receives a selected ShapePoint marker code.
 */
package com.quatetec.resultJ;

public interface ShapeListener {
    void handleShape(int shape);
}
