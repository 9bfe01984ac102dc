/*
 * A service component of a title, adding coding type, stream number and sub-path id.
 */
package org.bluray.ti;

import javax.tv.service.navigation.ServiceComponent;

public interface TitleComponent extends ServiceComponent {
    public CodingType getCodingType();

    public int getStreamNumber();

    public int getSubPathId();
}
