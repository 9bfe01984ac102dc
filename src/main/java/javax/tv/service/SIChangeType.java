/*
 * Type-safe enumeration with three shared instances. The protected constructor lets subclasses add
 * kinds, and toString gives the name.
 */
package javax.tv.service;

/**
 * The kind of change an SI change event reports.
 */
public class SIChangeType
{
    protected SIChangeType(String name)
    {
        this.name = name;
    }

    public String toString()
    {
        return name;
    }

    public static final SIChangeType ADD = new SIChangeType("ADD");
    public static final SIChangeType REMOVE = new SIChangeType("REMOVE");
    public static final SIChangeType MODIFY = new SIChangeType("MODIFY");
    private String name;
}
