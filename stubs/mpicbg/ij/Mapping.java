/*
 * Stand-in for the mpicbg library, which no registry here serves: maps the pixels of one image
 * into another.
 */
package mpicbg.ij;

import ij.process.ImageProcessor;

public interface Mapping
{
    /** Nearest-neighbour mapping of source into target. */
    void map(ImageProcessor source, ImageProcessor target);

    /** Mapping of source into target with the source's interpolation. */
    void mapInterpolated(ImageProcessor source, ImageProcessor target);
}
