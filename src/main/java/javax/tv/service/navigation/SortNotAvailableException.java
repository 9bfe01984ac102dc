/*
 * Declared by ServiceList.sortByNumber; it carries no message at all.
 */
package javax.tv.service.navigation;

import javax.tv.service.SIException;

public class SortNotAvailableException extends SIException
{
    public SortNotAvailableException()
    {
    }
}
