/*
 * toExternalForm and toString both return the same stored string, so a null URL yields null from
 * each.
 */
package org.davic.net;

/**
 * A locator kept as its URL string. Subclasses such as BDLocator parse the string; this class
 * only hands it back.
 */
public class Locator implements javax.tv.locator.Locator
{
    /**
     * Private and assigned only in the constructor, so a locator's text never changes after
     * creation.
     */
    private String url;

    /**
     * The string is kept as given; it is not checked here.
     */
    public Locator(String url)
    {
        this.url = url;
    }

    public String toExternalForm()
    {
        return url;
    }

    public String toString()
    {
        return url;
    }
}
