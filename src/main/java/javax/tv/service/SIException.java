package javax.tv.service;

/**
 * Checked exception without a message, declared by getRatingDimension and
 * getRatingLevelDescription.
 */
public class SIException extends Exception
{
    public SIException()
    {
    }
}
