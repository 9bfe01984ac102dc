/*
 * Holds a content type string and converts MIME type strings into package-name form. Conversion
 * lowercases the input, turns each slash into a dot and turns every other character that is not an
 * ASCII letter or digit into an underscore. The DEBUG flag comes from DebugConfig and is checked
 * before each return.
 */
package javax.media.protocol;

import com.cl.bdj.helper.DebugConfig;

public class ContentDescriptor
{
    
    public static final String CONTENT_UNKNOWN = "UnknownContent";
    
    /**
     * Example: "Video/MPEG-2" is lowercased to "video/mpeg-2", then '/' becomes '.' and '-'
     * becomes '_', giving "video.mpeg_2". A null argument throws NullPointerException at
     * toLowerCase.
     */
    public static final String mimeTypeToPackageName(String caller)
    {
        int i;
        char ac[] = new char[(caller = caller.toLowerCase()).length()];
        caller.getChars(0, ac.length, ac, 0);
        for(i = 0; i < ac.length; i++)
        {
            char c = ac[i];
            // The input was lowercased first, so the range test mainly keeps lowercase letters and
            // digits; non-ASCII characters also become '_'.
            if(c == '/')
                ac[i] = '.';
            else
            if(!('A' <= c && c <= 'Z' || 'a' <= c && c <= 'z' || '0' <= c && c <= '9'))
                ac[i] = '_';
        }

        if(DEBUG)
            new StringBuffer().append("return ").append(new String(ac)).append(" ___").toString();
        return new String(ac);
    }
    
    /**
     * The string is stored as given, including null, and getContentType returns it unchanged.
     */
    public ContentDescriptor(String s)
    {
        typeName = s;
    }

    
    protected String typeName;

    protected static final boolean DEBUG = 0 != DebugConfig.getRetryCount();

    public String getContentType()
    {
        if(DEBUG)
            new StringBuffer().append("return ").append(typeName).append(" ___").toString();
        return typeName;
    }
}
