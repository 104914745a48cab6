/*
 * Stand-in for the mpicbg library, which no registry here serves: too few point matches to fit
 * a model.
 */
package mpicbg.models;

public class NotEnoughDataPointsException extends Exception
{
    public NotEnoughDataPointsException(final String message)
    {
        super(message);
    }
}
