/*
 * Stand-in for the mpicbg library, which no registry here serves: point matches that do not
 * define the model, such as landmarks that all lie on one line.
 */
package mpicbg.models;

public class IllDefinedDataPointsException extends Exception
{
    public IllDefinedDataPointsException(final String message)
    {
        super(message);
    }
}
