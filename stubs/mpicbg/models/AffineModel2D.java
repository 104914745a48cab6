/*
 * Stand-in for the mpicbg library, which no registry here serves: a 2D affine transform
 * x' = m00 x + m01 y + m02, y' = m10 x + m11 y + m12, fitted by least squares to point matches.
 */
package mpicbg.models;

import java.util.Collection;

public class AffineModel2D
{
    private double m00 = 1, m01, m02, m10, m11 = 1, m12;

    /** Fits the model that maps each match's first point onto its second. */
    public void fit(final Collection<PointMatch> matches) throws NotEnoughDataPointsException, IllDefinedDataPointsException
    {
        if (matches.size() < 3)
            throw new NotEnoughDataPointsException(matches.size() + " data points are not enough to estimate a 2d affine model, at least 3 data points required.");
        // Centred sums of the normal equations.
        double pcx = 0, pcy = 0, qcx = 0, qcy = 0;
        for (PointMatch m : matches)
        {
            pcx += m.getP1().getL()[0];
            pcy += m.getP1().getL()[1];
            qcx += m.getP2().getW()[0];
            qcy += m.getP2().getW()[1];
        }
        int n = matches.size();
        pcx /= n;
        pcy /= n;
        qcx /= n;
        qcy /= n;
        double a00 = 0, a01 = 0, a11 = 0, b00 = 0, b01 = 0, b10 = 0, b11 = 0;
        for (PointMatch m : matches)
        {
            double px = m.getP1().getL()[0] - pcx, py = m.getP1().getL()[1] - pcy;
            double qx = m.getP2().getW()[0] - qcx, qy = m.getP2().getW()[1] - qcy;
            a00 += px * px;
            a01 += px * py;
            a11 += py * py;
            b00 += px * qx;
            b01 += py * qx;
            b10 += px * qy;
            b11 += py * qy;
        }
        double det = a00 * a11 - a01 * a01;
        if (Math.abs(det) < 1e-12 * Math.max(1, a00 * a11))
            throw new IllDefinedDataPointsException("The points are collinear: no 2d affine model fits them.");
        m00 = (a11 * b00 - a01 * b01) / det;
        m01 = (a00 * b01 - a01 * b00) / det;
        m10 = (a11 * b10 - a01 * b11) / det;
        m11 = (a00 * b11 - a01 * b10) / det;
        m02 = qcx - m00 * pcx - m01 * pcy;
        m12 = qcy - m10 * pcx - m11 * pcy;
    }

    /**
     * A singular model divides by zero here; mpicbg throws NoninvertibleModelException.
     */
    public double[] applyInverse(final double[] w)
    {
        double det = m00 * m11 - m01 * m10;
        double x = w[0] - m02, y = w[1] - m12;
        return new double[] { (m11 * x - m01 * y) / det, (m00 * y - m10 * x) / det };
    }
}
