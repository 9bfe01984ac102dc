/*
 * Static string helpers for hex formatting, path normalization, newline removal, fixed-width digit
 * replacement, splitting and zero padding.
 */
package com.prinerex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public final class StringUtil
{

    private StringUtil()
    {
    }

    public static String toHex(byte bytes[])
    {
        StringBuffer sb = new StringBuffer(40);
        for(int i = 0; i < bytes.length; i++)
        {
            // Integer.toHexString sign-extends negative bytes to eight digits, so only the last
            // two are kept. Non-negative bytes get a leading zero when needed. Example: bytes 0x0A
            // and 0xF0 give '0af0'.
            String str = Integer.toHexString(bytes[i]);
            if(bytes[i] < 0)
                str = str.substring(6);
            else
            if(1 == str.length())
                str = (new StringBuffer()).append("0").append(str).toString();
            sb.append(str);
        }

        return sb.toString();
    }

    public static String normalizePath(String path)
    {
        if(null == path || path.equals(""))
            return path;
        // Backslashes become the platform separator, empty segments vanish and a leading separator
        // is kept. Example with '/': '/a//b/' gives '/a/b'. Dot segments are not resolved.
        String s = path.replace('\\', File.separatorChar);
        String[] items = tokenize(s, File.separator);
        StringBuffer result = new StringBuffer();
        for(int i = 0; i < items.length; i++)
        {
            // StringTokenizer already drops empty tokens, so this check only catches
            // whitespace-only segments emptied by trim. Their separators are still written, so 'a/
            // /b' gives 'a//b'.
            if(!items[i].equals(""))
                result.append(items[i]);
            if(i != items.length - 1)
                result.append(File.separator);
        }

        if(s.startsWith(File.separator))
            result.insert(0, File.separator);
        return result.toString();
    }

    public static String stripNewlines(String string)
    {
        char newlines[] = {
            '\n', '\r'
        };
        // Removes every '\n' and then every '\r' by splitting on each and joining the pieces. The
        // argument must not be null.
        String ret = string;
        for(int k = 0; k < newlines.length; k++)
        {
            char nl = newlines[k];
            String current = ret;
            if(ret.indexOf(nl) != -1)
            {
                String pieces[] = split(current, nl);
                ret = "";
                for(int i = 0; i < pieces.length; i++)
                    ret = (new StringBuffer()).append(ret).append(pieces[i]).toString();

            } else
            {
                ret = current;
            }
        }

        return ret;
    }

    public static String overwriteDigits(String str, String subStr, int value)
    {
        byte rawString[] = str.getBytes();
        byte newValue[] = formatPadded(value, 3).getBytes();
        // The three bytes right after the first occurrence of subStr are replaced by value padded
        // to three digits, e.g. ('v=007x', 'v=', 42) gives 'v=042x'. Byte and char positions agree
        // only for single-byte characters in the default charset. Only the first three digits of a
        // longer value are used.
        int startPos = str.indexOf(subStr);
        for(int i = startPos; i < startPos + 3; i++)
            rawString[i + subStr.length()] = newValue[i - startPos];

        return new String(rawString);
    }

    public static String[] split(String str, char delim)
    {
        int len = str.length();
        int count = 0;
        for(int i = 0; i < len; i++)
            if(str.charAt(i) == delim)
                count++;

        // The result size is the delimiter count, plus one for a trailing piece without a
        // delimiter. So 'a;;b' gives 'a', '' and 'b', 'a;b;' gives just 'a' and 'b', and an empty
        // string gives an empty array.
        if(len != 0 && str.charAt(len - 1) != delim)
            count++;
        String ret[] = new String[count];
        int j = 0;
        int start = 0;
        for(int i = 0; i < len; i++)
            if(str.charAt(i) == delim)
            {
                ret[j++] = str.substring(start, i);
                start = i + 1;
            }

        if(start != len)
            ret[j] = str.substring(start, len);
        return ret;
    }

    public static String[] tokenize(String s, String delim)
    {
        // Every character of delim acts as a separator. Empty tokens are skipped and each token is
        // trimmed.
        StringTokenizer token = new StringTokenizer(s, delim);
        List values = new ArrayList();
        for(; token.hasMoreElements(); values.add(token.nextToken().trim()));
        return (String[])values.toArray(new String[0]);
    }

    public static String formatPadded(int i, int maxSize)
    {
        String s = Integer.toString(i);
        return padLeft(s, maxSize);
    }

    public static String padLeft(String s, int maxSize)
    {
        String ret = s;
        // Strings already at or over maxSize are returned unchanged, and formatPadded(7, 3) gives
        // '007'.
        for(; ret.length() < maxSize;)
            ret = (new StringBuffer()).append("0").append(ret).toString();

        return ret;
    }
}
