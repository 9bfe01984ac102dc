/*
 * A title as a JavaTV service, listing its play lists and whether one plays automatically.
 */
package org.bluray.ti;

import javax.tv.service.Service;

public interface Title extends Service {
    public PlayList[] getPlayLists();

    public boolean hasAutoPlayList();
}
