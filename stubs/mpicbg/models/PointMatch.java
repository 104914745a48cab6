/*
 * Stand-in for the mpicbg library, which no registry here serves: a pair of landmarks, the first
 * in the source, the second where it must land in the target.
 */
package mpicbg.models;

public class PointMatch
{
    protected final Point p1;
    protected final Point p2;

    public PointMatch(final Point p1, final Point p2)
    {
        this.p1 = p1;
        this.p2 = p2;
    }

    public Point getP1()
    {
        return p1;
    }

    public Point getP2()
    {
        return p2;
    }
}
