/*
 * Moves both ways over a list's services; hasNext and hasPrevious tell whether nextService or
 * previousService has a service to give.
 */
package javax.tv.service.navigation;

import javax.tv.service.Service;

/**
 * A two-way cursor over a ServiceList.
 */
public interface ServiceIterator
{
    public void toBeginning();

    public void toEnd();

    public Service nextService();

    public Service previousService();

    public boolean hasNext();

    public boolean hasPrevious();
}
