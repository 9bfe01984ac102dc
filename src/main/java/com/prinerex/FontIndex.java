/*
 * Finds and parses the font index XML, and registers fonts under aliases through DxHelper.
 * readFontIndex reads "dvb.fontindex" from a local file or from the disc and runs it through a SAX
 * parser with FontIndexHandler, giving a list of FontEntry. installFont is an instance method on a
 * lazily created shared instance whose cache maps each font id to its installed family name, so
 * each id is installed only once. loadFont is static and needs no instance: it reads raw font
 * bytes from a URL, checks the header and installs them.
 */
package com.prinerex;

import com.cl.bdj.helper.CUtil;
import com.cl.bdj.helper.DxHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.xerces.parsers.SAXParser;
import org.dvb.ui.FontFormatException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public final class FontIndex {

    /**
     * Guards only the lazy creation of instance; fontCache itself is not synchronized.
     */
    private static Object lock = new Object();
    private static FontIndex instance = null;
    /**
     * Maps a font id to the family name returned when that font was installed.
     */
    private Map fontCache = null;

    /**
     * Returns null when no index bytes can be found; otherwise the FontEntry objects in document
     * order.
     */
    public static List readFontIndex() {
        List list;
        byte[] bytes = readIndexBytes();
        if (null == bytes) {
            return null;
        }
        list = parseFontIndex(bytes);
        return list;
    }

    public static FontIndex getInstance()
    {
        synchronized (lock)
        {
            if (instance == null)
            {
                instance = new FontIndex();
            }
        }

        return instance;
    }

    /**
     * A "dvb.fontindex" file in the current xlet's directory (else the working directory) takes
     * precedence over the disc copy. If that file exists but cannot be read, null is returned with
     * no fallback to the disc.
     */
    private static byte[] readIndexBytes() {
        final String fileName = "dvb.fontindex";
        final File   file = new File(sun.io.FileMapper.getMappedPath(new File(fileName)));

        if (file.exists()) {
            try {
                final FileInputStream stream = new FileInputStream(file);
                final byte[] bytes = new byte[(int) file.length()];
                stream.read(bytes);
                return bytes;
            } catch (final FileNotFoundException e) {
                Logger2.printStackTrace(e.getStackTrace());
            } catch (final IOException e) {
                Logger2.printStackTrace(e.getStackTrace());
            }
            return null;
        }

        return CUtil.getDiscFileData("/BDMV/AUXDATA/"+fileName);
    }

    private static List parseFontIndex(byte[] bytes) {
        final SAXParser parser = new SAXParser();

        try {
            // With these off, the parser does not load external DTDs or resolve external entities;
            // a parser that rejects a feature is logged and parsing goes on.
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        }
        catch (final SAXNotRecognizedException e) {
            Logger2.printStackTrace(e.getStackTrace());
        }
        catch (final SAXNotSupportedException e) {
            Logger2.printStackTrace(e.getStackTrace());
        }

        final java.io.InputStream stream = new java.io.ByteArrayInputStream(bytes);
        final org.xml.sax.InputSource inputSource = new org.xml.sax.InputSource(stream);
        final FontIndexHandler handler = new FontIndexHandler();

        parser.setContentHandler(handler);

        try {
            parser.parse(inputSource);
        } catch (final Exception e) {
            Logger2.printStackTrace(e.getStackTrace());
        }

        return handler.fonts;
    }

    private FontIndex()
    {
        fontCache = new HashMap();
    }

    public final void installFont(final String fontAlias, final String fontId)
    {
        if (!fontCache.containsKey(fontId))
        {
            // The first five characters select the folder, e.g. "00001.otf" gives "00001"; an id
            // shorter than five characters throws StringIndexOutOfBoundsException.
            final String folder = fontId.substring(0, 5);

            final Object[] rt;

            // On failure nothing is cached, so a later call for the same id tries the install
            // again.
            if ((rt = CUtil.installQtFont(folder)) == null) {
                throw new NullPointerException("FontProperty is null!!!");
            }

            final String familyName = (String)rt[0];
            fontCache.put(fontId, familyName);
        }

        // A repeat call for a cached id skips installation and only sets the alias again.
        final String f = (String)fontCache.get(fontId);
        DxHelper.setFontAlias(fontAlias, f);
    }

    public static String loadFont(final java.net.URL url) throws java.io.IOException, FontFormatException {
        final java.net.URLConnection conn = url.openConnection();
        final java.io.BufferedInputStream bis = new java.io.BufferedInputStream(conn.getInputStream());

        final java.util.List buffers = new java.util.LinkedList();
        // Input is read into 10240-byte chunks because its total length is not known in advance.
        byte[] buffer = new byte[10240];
        int offset = 0;
        int total = 0;
        int read = 0;

        while((read = bis.read(buffer, offset, buffer.length - offset)) != -1) {
            total += read;
            offset += read;

            // A filled chunk is kept in the list and a fresh one started, so only the last chunk
            // can be partly filled.
            if(offset == buffer.length) {
                buffers.add(buffer);
                buffer = new byte[10240];
                offset = 0;
            }
        }
        bis.close(); 

        final byte[] fontData = new byte[total];
        int index = 0;
        for(final java.util.Iterator it = buffers.iterator(); it.hasNext(); index++) {
            final byte[] buf = (byte[])it.next();

            new String(buf, 0, buf.length);
            
            // Every listed chunk is exactly 10240 bytes, so chunk n starts at n * 10240 in
            // fontData.
            System.arraycopy(buf, 0, fontData, index * buf.length, buf.length);            
        }
        
        // The partly filled tail follows the full chunks; e.g. 25000 bytes gives two chunks (20480
        // bytes), then offset 4520 copied at 2 * 10240.
        if(offset != 0) {
            System.arraycopy(buffer, 0, fontData, index * buffer.length, offset);
        }
          
        // An empty stream gives total 0 and fails here.
        if(fontData.length < 4) {
            throw new FontFormatException("wrong font buffer size: " + fontData.length);
        }
        
        // Only data whose first four bytes are 00 01 00 00 is installed; any other header throws
        // FontFormatException.
        if(fontData[0] == 0 && fontData[1] == 1 && fontData[2] == 0 && fontData[3] == 0) {
            final Object[] rt = CUtil.installQtFontFromData(fontData);
            final String qtRecog = (String)rt[0];
            final String displayName = (String)rt[1];
            
            // The name in the first result element is registered as an alias of itself; the second
            // element is returned to the caller.
            DxHelper.setFontAlias(qtRecog, qtRecog);
            return displayName;
        }
        else {
            throw new FontFormatException("wrong font buffer header, sfnt version is not 0x00010000 (little endian)");
        }       
    }
}
