/*
 * Takes the DataSource to play and rejects one it cannot use with IncompatibleSourceException.
 */
package javax.media;

import java.io.IOException;

import javax.media.protocol.DataSource;

public interface MediaHandler {

    public void setSource(DataSource source) throws IOException, IncompatibleSourceException;
}
