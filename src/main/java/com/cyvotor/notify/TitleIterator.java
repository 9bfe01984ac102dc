/*
 * Walks an array of titles in either direction with a cursor that sits between elements, from 0
 * (before the first) to count (after the last). nextService returns the title at the cursor and
 * moves it forward. previousService moves it back and returns that title, so alternating the two
 * returns the same title. toBeginning and toEnd jump the cursor to either bound.
 */
package com.cyvotor.notify;

import java.util.NoSuchElementException;

import javax.tv.service.Service;
import javax.tv.service.navigation.ServiceIterator;

public final class TitleIterator
    implements ServiceIterator
{

    private int count;
    private int position;
    private TitleImpl titles[];

    /**
     * A null array is rejected at once. The array itself is kept, not copied, and its length is
     * fixed as count here.
     */
    public TitleIterator(TitleImpl atitleimpl[])
    {
        titles = null;
        if (atitleimpl == null)
        {
            throw new NullPointerException();
        } else
        {
            titles = atitleimpl;
            position = 0;
            count = atitleimpl.length;
            return;
        }
    }

    public final boolean hasNext()
    {
        return position < count;
    }

    public final boolean hasPrevious()
    {
        return position > 0;
    }

    public final Service nextService()
    {
        // An equality test suffices because the cursor never passes count. For example, with 3
        // titles, successive calls return indices 0, 1 and 2, and a fourth call throws
        // NoSuchElementException.
        if (position == count)
        {
            throw new NoSuchElementException();
        } else
        {
            TitleImpl atitleimpl[] = titles;
            int i = position;
            position = i + 1;
            return atitleimpl[i];
        }
    }

    public final Service previousService()
    {
        // At the start no earlier title exists, so the call throws and the cursor stays at 0.
        if (position == 0)
        {
            throw new NoSuchElementException();
        } else
        {
            TitleImpl atitleimpl[] = titles;
            int i = position - 1;
            position = i;
            return atitleimpl[i];
        }
    }

    public final void toBeginning()
    {
        position = 0;
    }

    public final void toEnd()
    {
        position = count;
    }
}
