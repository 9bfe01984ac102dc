/*
 * Static helpers for files: a containment test that works on canonical paths, and a recursive
 * delete.
 */
package com.prinerex;

import java.io.File;
import java.io.IOException;

public final class FileUtil
{

    private FileUtil()
    {
    }

    /**
     * True when file is dir itself or lies beneath it. Both are made canonical first, so ".." and
     * links cannot lead out of dir; a path that cannot be resolved counts as outside.
     */
    public static boolean isInside(File dir, File file)
    {
        try
        {
            dir = dir.getCanonicalFile();
            // For dir /a/b, the file /a/b/../c resolves to /a/c, whose chain /a/c, /a, / never
            // equals /a/b, so the result is false.
            for(File f = file.getCanonicalFile(); f != null; f = f.getParentFile())
                if(f.equals(dir))
                    return true;
        }
        catch(IOException e)
        {
        }
        return false;
    }

    /**
     * Deletes a file, or a directory with everything in it. Failures are ignored.
     */
    public static void delete(File file)
    {
        // listFiles returns null for a plain file, which ends the recursion. Children are deleted
        // first because a directory must be empty before File.delete can remove it.
        File files[] = file.listFiles();
        if(files != null)
            for(int i = 0; i < files.length; i++)
                delete(files[i]);
        file.delete();
    }
}
