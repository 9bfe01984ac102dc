/*
 * Reads metadata processing of the audio, and switches it on or off.
 */
package org.bluray.media;

import javax.media.Control;

public interface AudioMetadataControl extends Control {
    public boolean isMetaDataProcessingOn();

    public void setMetaDataProcessingOn(boolean on);
}
