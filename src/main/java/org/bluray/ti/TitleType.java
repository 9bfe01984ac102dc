/*
 * Adds four title kinds to the JavaTV service types: HDMV and BD-J, each split into movie and
 * interactive. The constructor is protected, so new kinds come only from this class or its
 * subclasses.
 */
package org.bluray.ti;

import javax.tv.service.ServiceType;

public class TitleType extends ServiceType {
    public static final TitleType HDMV_MOVIE = new TitleType("HDMV_MOVIE");
    public static final TitleType HDMV_INTERACTIVE = new TitleType("HDMV_INTERACTIVE");
    public static final TitleType BDJ_MOVIE = new TitleType("BDJ_MOVIE");
    public static final TitleType BDJ_INTERACTIVE = new TitleType("BDJ_INTERACTIVE");

    protected TitleType(String name) {
        super(name);
    }
}
