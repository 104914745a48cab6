/*
 * Stand-in for the mpicbg library, which no registry here serves: a landmark with its local
 * coordinates and its world coordinates after a model is applied.
 */
package mpicbg.models;

public class Point
{
    protected final double[] l;
    protected final double[] w;

    public Point(final double[] l)
    {
        this.l = l;
        this.w = l.clone();
    }

    public double[] getL()
    {
        return l;
    }

    public double[] getW()
    {
        return w;
    }
}
