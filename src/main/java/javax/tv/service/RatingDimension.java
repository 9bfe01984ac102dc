/*
 * One rating scale: its name, how many levels it has, and the text describing each level.
 */
package javax.tv.service;

public interface RatingDimension
{
    public String getDimensionName();

    public short getNumberOfLevels();

    /**
     * Returns the short and the long description of the level.
     */
    public String[] getRatingLevelDescription(short level)
        throws SIException;
}
