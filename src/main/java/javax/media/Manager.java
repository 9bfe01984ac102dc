/*
 * Builds a player from a URL, a locator or a data source by loading classes through reflection.
 * The locator path loads a DataSource class named after the protocol, sets its locator, connects
 * it and then calls the DataSource path. That path loads a Handler class named after the content
 * type and asks PlayerManager for a player in the current xlet context.
 */
package javax.media;

import com.britetec.BasePlayer;
import com.britetec.PlayerManager;
import com.cyvotor.context.MainXletContext;
import com.o.SystemTimeBase;

import java.io.IOException;
import java.net.URL;

import javax.media.protocol.ContentDescriptor;
import javax.media.protocol.DataSource;

public final class Manager {

    private Manager() {
    }

    /**
     * The locator's protocol names the data source class and, once connected, its content type names
     * the handler: "file:/a.wav" uses com.cl.bdj.media.protocol.file.DataSource, whose type
     * "audio/bd" picks com.cl.bdj.media.content.audio.bd.Handler. PlayerManager makes the player
     * for the current xlet context, and it is returned with the source already set.
     */
    public static Player createPlayer(URL sourceURL)
	throws IOException, NoPlayerException {
	return createPlayer(new MediaLocator(sourceURL));
    }

    public static Player createPlayer(MediaLocator locator)
	throws IOException, NoPlayerException {
	DataSource source;
	try {
	    // Any failure to load or create the class is reported as one NoPlayerException. This
	    // covers a missing class, a missing no-argument constructor and a class that is not a
	    // DataSource.
	    source = (DataSource)Class.forName("com.cl.bdj.media.protocol."
		+ locator.getProtocol() + ".DataSource").newInstance();
	} catch (Exception e) {
	    throw new NoPlayerException("No data source for " + locator);
	}
	source.setLocator(locator);
	// Must run before createPlayer(source) reads the content type; an IOException from it passes
	// through unwrapped.
	source.connect();
	return createPlayer(source);
    }

    /**
     * The drip-feed type "video/dvb.mpeg.drip" picks com.cl.bdj.media.content.drip.bd.Handler.
     */
    public static Player createPlayer(DataSource source)
	throws IOException, NoPlayerException {
	String type = source.getContentType();
	Class handler;
	try {
	    handler = Class.forName("com.cl.bdj.media.content." + ("video/dvb.mpeg.drip".equals(type) ? "drip.bd"
		: ContentDescriptor.mimeTypeToPackageName(type)) + ".Handler");
	} catch (ClassNotFoundException e) {
	    throw new NoPlayerException("No handler for " + type);
	}
	BasePlayer player = PlayerManager.getInstance().createPlayer(handler, MainXletContext.current());
	if (null == player)
	    throw new NoPlayerException("No player for " + handler.getName());

	try {
	    player.setSource(source);
	} catch (IncompatibleSourceException e) {
	    // The player is already registered with PlayerManager, so it is closed before giving up.
	    player.close();
	    throw new NoPlayerException(e.getMessage());
	}
	return player;
    }

    /**
     * Returns a new SystemTimeBase on every call, not a shared one.
     */
    public static TimeBase getSystemTimeBase() {
	return new SystemTimeBase();
    }
}
