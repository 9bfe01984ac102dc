/*
 * Creates AWT Fonts from one of two sources. The no-arg constructor reads a font index and throws
 * IOException when there is none. The URL constructor loads one font file and keeps its font name.
 * createFont checks the style and size, then uses the index when present: it finds the entry with
 * the same name and installs its file before building the Font. Without an index, the requested
 * name must match the loaded file's font name, with or without a style suffix.
 */
package org.dvb.ui;

import com.prinerex.FontEntry;
import com.prinerex.FontIndex;
import com.prinerex.Logger2;

import java.awt.Font;
import java.io.IOException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

public class FontFactory {
    private URL url = null;
    private List fontIndex=null;
    private String fontFileName=null;

    public FontFactory() throws FontFormatException, IOException {
    	super();
    	this.fontIndex=FontIndex.readFontIndex();
      if (fontIndex == null) {
              throw new IOException("There is no font data");
      }
    }

    public FontFactory(URL fontUrl) throws IOException, FontFormatException{
    	super();
        url = fontUrl;
        FontIndex.getInstance();
        fontFileName=FontIndex.loadFont(fontUrl);
    }

    public Font createFont(String fontName, int style, int size)
                throws FontNotAvailableException, FontFormatException, IOException {
        Font font = null;
        String StyleString=null;
        // The suffix is used only on the URL path. Italic styles use "Oblique" instead when the
        // loaded font name contains that word.
        if(style == Font.PLAIN) {
        	StyleString=new String("");
        }
        else if(style == Font.BOLD) {
        	StyleString=new String(" Bold");
        }
        else if(style == Font.ITALIC) {
            StyleString = new String(" Italic");
            if (fontFileName != null && fontFileName.indexOf(
                    "Oblique") != -1) {
                StyleString = new String(" Oblique");
            }
        }
        else if(style == (Font.BOLD|Font.ITALIC)) {
            StyleString = new String(" Bold Italic");
            if (fontFileName != null && fontFileName.indexOf(
                    "Oblique") != -1) {
                StyleString = new String(" Bold Oblique");
            }
        }
        else {
        	// Styles other than the four combinations are rejected before the size is checked.
        	throw new IllegalArgumentException();
        }
        if (size <= 0)
        	throw new IllegalArgumentException();
    
        // The index takes precedence over the URL. The first entry whose name equals fontName is
        // chosen.
        if(null != fontIndex) {
        	boolean valid=false;
            FontEntry fe=null;
            Iterator it = fontIndex.iterator();
            while(it.hasNext()){
            	fe=(FontEntry)it.next();
            	if(fe.name.equals(fontName)) {
            		valid=true;
            		break;
            	}
            }
        	if(!valid) {
        		Logger2.error("the font name is not found in the font index file");
        		new StringBuffer().
        				append("font name: ").
        				append(fontName).
        				append(", style: ").
        				append(style).
        				append(", size: ").
        				append(size).toString();
                throw new FontNotAvailableException(new StringBuffer().
                		append("Font Name ").
                		append(fontName).
                		append(" Is Not Found in the Font Index File!").toString());
            }
            
            FontIndex.getInstance().installFont(fe.name, fe.fileName);
        	font = new Font(fontName, style, size);
        }
        else if(null != url) { //From Font File			
        	// The name is accepted if it equals the loaded font name exactly, or if name plus
        	// suffix matches it ignoring case. For example, "Sans" with BOLD matches "sans bold".
        	if(!fontName.equals(fontFileName)) {
        		String styledName=new StringBuffer().
        			append(fontName).
        			append(StyleString).toString();
        		if (!fontFileName.equalsIgnoreCase(styledName)) {
        			throw new FontNotAvailableException(new StringBuffer().
        					append("Font Name ").
        					append(fontName).
        					append(" Is Not Found in the Font File").toString());
        		}
        	}
        	font = new Font(fontName, style, size);
        }else throw new FontNotAvailableException("No Font Index File or Font File!");
        return font;
    }

}
