/*
 * Adds a BD_ROM constant to the JavaTV service information types; the protected constructor allows
 * further subclasses.
 */
package org.bluray.ti;

import javax.tv.service.ServiceInformationType;

public class TitleInformationType extends ServiceInformationType {
    public static final TitleInformationType BD_ROM = new TitleInformationType("BD_ROM");

    protected TitleInformationType(String name) {
        super(name);
    }
}
