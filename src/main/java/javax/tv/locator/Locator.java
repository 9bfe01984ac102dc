/*
 * Declares one method, the locator's string form, which ReadPermission uses as its permission
 * name.
 */
package javax.tv.locator;

/**
 * Root of the locator types; a locator is known by its URL-form string.
 */
public interface Locator
{
    public String toExternalForm();
}
