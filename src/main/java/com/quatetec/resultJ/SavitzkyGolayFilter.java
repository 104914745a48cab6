package com.quatetec.resultJ;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.SingularValueDecomposition;

/**
 * Savitzky-Golay smoothing kernels: the weights that give, at the centre of a square window, the
 * value of the 2D polynomial fitted by least squares to the window's pixels.
 */
public class SavitzkyGolayFilter {

    /**
     * The (2 half + 1) x (2 half + 1) kernel, indexed [x][y], for a polynomial of total degree
     * order. A window with fewer pixels than terms gets the minimum-norm fit.
     */
    public static double[][] getKernel(int half, int order) {
        int size = 2 * half + 1;
        // Example: order 2 gives 6 terms, x^i y^j for (i, j) = (0,0), (0,1), (0,2), (1,0), (1,1),
        // (2,0).
        int terms = (order + 1) * (order + 2) / 2;
        // One row per pixel of the window, one column per monomial x^i y^j with i + j <= order.
        double[][] a = new double[size * size][terms];
        for (int x = -half; x <= half; x++) {
            for (int y = -half; y <= half; y++) {
                int t = 0;
                for (int i = 0; i <= order; i++) {
                    for (int j = 0; i + j <= order; j++) {
                        // Math.pow(0, 0) is 1, so column 0 is the constant term for every pixel,
                        // the centre included.
                        a[(x + half) * size + (y + half)][t++] = Math.pow(x, i) * Math.pow(y, j);
                    }
                }
            }
        }
        // The pseudo-inverse has one row per term and one column per pixel; row 0 maps pixel
        // values to the constant coefficient.
        RealMatrix pseudoInverse = new SingularValueDecomposition(new Array2DRowRealMatrix(a, false)).getSolver().getInverse();
        // The constant term of the fit is the value at the centre: its row gives the weights.
        double[][] kernel = new double[size][size];
        // x * size + y is the row order of a, so kernel[x][y] weighs pixel (x - half, y - half).
        // Example: half 1, order 0 gives 1/9 everywhere.
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                kernel[x][y] = pseudoInverse.getEntry(0, x * size + y);
            }
        }
        return kernel;
    }
}
