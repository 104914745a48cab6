/*
 * Stand-in for the mpicbg library, which no registry here serves: walks the target pixels and
 * samples the source at the model's inverse of each, so that every target pixel inside the
 * source's image gets a value.
 */
package mpicbg.ij;

import ij.process.ColorProcessor;
import ij.process.ImageProcessor;
import mpicbg.models.AffineModel2D;

public class InverseTransformMapping<T extends AffineModel2D> implements Mapping
{
    protected final T transform;

    public InverseTransformMapping(final T transform)
    {
        this.transform = transform;
    }

    @Override
    public void map(final ImageProcessor source, final ImageProcessor target)
    {
        map(source, target, false);
    }

    @Override
    public void mapInterpolated(final ImageProcessor source, final ImageProcessor target)
    {
        map(source, target, true);
    }

    private void map(final ImageProcessor source, final ImageProcessor target, final boolean interpolated)
    {
        int w = source.getWidth() - 1, h = source.getHeight() - 1;
        for (int y = 0; y < target.getHeight(); y++)
            for (int x = 0; x < target.getWidth(); x++)
            {
                double[] s = transform.applyInverse(new double[] { x, y });
                if (s[0] < 0 || s[1] < 0 || s[0] > w || s[1] > h)
                    continue;
                if (!interpolated)
                    target.set(x, y, source.get((int) Math.round(s[0]), (int) Math.round(s[1])));
                else if (source instanceof ColorProcessor)
                    target.set(x, y, ((ColorProcessor) source).getInterpolatedRGBPixel(s[0], s[1]));
                else
                    target.putPixelValue(x, y, source.getInterpolatedValue(s[0], s[1]));
            }
    }
}
