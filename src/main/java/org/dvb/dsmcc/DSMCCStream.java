package org.dvb.dsmcc;

import com.prinerex.Logger2;

import java.io.IOException;
import java.util.Vector;

import org.bluray.net.BDLocator;
import org.davic.net.InvalidLocatorException;
import org.davic.net.Locator;

/**
 * Describes the stream named by a stream description object. The locator and type flags are
 * decoded from the first five bytes of its content.
 */
public class DSMCCStream
{
    /** this stream locator */
    private org.davic.net.Locator streamLocator;

    /** whether the stream is an MPEG program */
    private boolean mpegProgram;

    /** whether the stream is an audio stream */
    private boolean audio;

    /** whether the stream is a video stream */
    private boolean video;

    /** whether the stream is a data stream */
    private boolean data;

    /** a list of NPT listeners */
    private Vector nptListeners;
    
    DSMCCObject m_dsmccObject;
    
    /**
     * Create a stream representation from a loaded object representing
     * a stream.
     *
     * @param dsmccObject An object representing a DSM-CC stream.
     *
     * @exception org.dvb.dsmcc.NotLoadedException when the object is
     * not loaded.
     *
     * @exception org.dvb.dsmcc.IllegalObjectTypeException when the object
     * does not represent a stream.
     */
    public DSMCCStream(DSMCCObject dsmccObject)
    throws NotLoadedException, IllegalObjectTypeException
    {
        // Only loaded objects are accepted. An IOException from initialize is dropped, which
        // leaves the defaults it set: all flags false and a null locator.
        if (!dsmccObject.isLoaded())
            throw new NotLoadedException();
        try
        {
            initialize(dsmccObject);
        }
        catch (IllegalObjectTypeException e)
        {
            throw e;
        }
        catch (IOException e)
        {
        }
    }

    /**
     * Create a stream representation from a pathname. The object is loaded
     * if it is not loaded yet.
     *
     * @param pathname The path of the file to access.
     *
     * @exception java.io.IOException When the file does not exist or could
     * not be loaded or parsed.
     *
     * @exception org.dvb.dsmcc.IllegalObjectTypeException when the file
     * does not represent a DSM-CC stream.
     */
    public DSMCCStream(String pathname)
    throws IOException, IllegalObjectTypeException
    {
        // Path-based construction loads the object if needed and passes IOException on to the
        // caller.
        initialize(new DSMCCObject(pathname));
    }

    /**
     * Create a stream representation from a parent pathname and
     * a child pathname. The object is loaded if it is not loaded yet.
     *
     * @param parent The path of the parent file to access.
     * @param child The child pathname string to be joined with the parent
     * pathname.
     *
     * @exception java.io.IOException When the file does not exist or could
     * not be loaded or parsed.
     *
     * @exception org.dvb.dsmcc.IllegalObjectTypeException when the file
     * does not represent a DSM-CC stream.
     */
    public DSMCCStream(String parent, String child)
    throws IOException, IllegalObjectTypeException
    {
        initialize(new DSMCCObject(parent, child));
    }

    /* methods */

    /**
     * Add the specified NPT listener.
     * Duplicate NPT Listeners will not be added and no exception will be thrown.
     *
     * @param listener Callback interface to be invoked when the NPT occurs.
     */
    public void addNPTListener(NPTListener listener)
    {
        // Duplicates are detected with equals, so an equal listener is never added twice.
        if (!nptListeners.contains(listener))
        {
            nptListeners.add(listener);
        }
    }

    /**
     * @return always 0
     */
    public long getDuration()
    {
        return 0;
    }

    /**
     * @return always 0
     */
    public long getNPT()
    throws MPEGDeliveryException
    {
        return 0;
    }

    /**
     * @return always null
     */
    public NPTRate getNPTRate()
    throws MPEGDeliveryException
    {
        return null;
    }

    /**
     * @return the locator of this stream, or null if none could be created.
     */
    public org.davic.net.Locator getStreamLocator()
    {
        return streamLocator;
    }

    /**
     * @return true if the represented stream is a audio stream, false
     * otherwise.
     */
    public boolean isAudio()
    {
        return audio;
    }

    /**
     * Indicates whether the stream described by the stream description file
     * is a data stream.
     *
     * @return true if the represented stream is a data stream, false
     * otherwise.
     */
    public boolean isData()
    {
        return data;
    }

    /**
     * @return true if the this stream represents an MPEG Program.
     */
    public boolean isMPEGProgram()
    {
        return mpegProgram;
    }

    /**
     * @return true if the represented stream is a video stream, false
     * otherwise.
     */
    public boolean isVideo()
    {
        return video;
    }

    /**
     * Remove the specified NPT listener.
     *
     * @param listener Callback interface to remove.
     */
    public void removeNPTListener(NPTListener listener)
    {
        nptListeners.remove(listener);
    }


    /* private methods */

    protected void initialize(DSMCCObject dsmccObject)
    throws IOException, IllegalObjectTypeException
    {
        // store the object
        m_dsmccObject = dsmccObject;

        // no streamLocator yet
        streamLocator = null;

        // by default, program, audio, video and data flags are false
        mpegProgram = false;
        audio = false;
        video = false;
        data = false;

        // create a new vector
        nptListeners = new Vector(10);

        // load the stream description file, if it is not loaded yet (a relative name is a file of
        // the xlet's directory)
        if (!new java.io.File(sun.io.FileMapper.getMappedPath(m_dsmccObject)).exists())
        {
            throw new IOException();
        }
        try
        {
            if (!m_dsmccObject.isLoaded())
                m_dsmccObject.synchronousLoad();
        }
        catch(Exception exc)
        {
            // Any load failure becomes a plain IOException, and the specific exception is dropped.
            throw new IOException();
        }

        // check if the object is a stream
        if (!m_dsmccObject.isStream())
            throw new IllegalObjectTypeException();

        // try to parse the stream message
        parseStreamMessage();
    }

    // parse the StreamMessage and fill-up the DSMCCStream fields
    protected void parseStreamMessage()
    throws IOException
    {
        // get the file, and then its contents
        byte[] fileContents = m_dsmccObject.getFileBuffer();
        // At least six bytes are required, although only bytes 0 to 4 are read below.
        if (fileContents.length < 6)
            throw new IOException("The content of Stream description is wrong.");

        // the first four bytes hold a decimal number
        StringBuffer sb = new StringBuffer("");
        // Each byte is taken as one character. Example: bytes "0012" give 12. A non-digit makes
        // Long.parseLong throw NumberFormatException, which is reported as an IOException.
        sb.append((char)fileContents[0]);
        sb.append((char)fileContents[1]);
        sb.append((char)fileContents[2]);
        sb.append((char)fileContents[3]);
        long componentTag;
        try
        {
            componentTag = Long.parseLong(sb.toString());
        }
        catch (NumberFormatException nfe)
        {
            throw new IOException("The content of Stream description is wrong.");
        }

        try
        {
            streamLocator = new BDLocator(null, (int)componentTag, -1);
        }
        catch (org.davic.net.InvalidLocatorException ile)
        {
            // Returning here skips the flag byte, so all four type flags stay false.
            streamLocator = null;
            Logger2.printStackTrace(ile.getStackTrace());
            return;
        }

        // the fifth byte holds the audio, video, data and program flags
        if ((fileContents[4] & 0x80) != 0)
            audio = true;
        else
            audio = false;
        if ((fileContents[4] & 0x40) != 0)
            video = true;
        else
            video = false;
        if ((fileContents[4] & 0x20) != 0)
            data = true;
        else
            data = false;
        if ((fileContents[4] & 0x10) != 0)
            mpegProgram = true;
        else
            mpegProgram = false;
    }

}
