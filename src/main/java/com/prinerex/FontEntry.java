/*
 * Holds one font record from the index; fields the index omits keep these defaults.
 */
package com.prinerex;

public final class FontEntry {

    public String name = "";
    public String fileName = "00000.otf";
    public String style = "PLAIN";

}
