/*
 * Host-side plugin that supplies the running Xlet's base directory and maps relative file names
 * onto it, plus three deprecated queries. remapPath is the main path: it asks DiscSecurityChecker
 * first, rejects absolute names and passes through names already under a storage root. Otherwise
 * it prefixes the base directory from getBaseDirectory. Each deprecated method starts with a
 * failing assertion, which logs the message and throws AssertionFailure.
 */
package com.cyvotor.context;

import com.cl.bdj.helper.BDJVFSHelper;
import com.cl.bdj.security.DiscSecurityChecker;
import com.prinerex.Assert;

import java.awt.Dimension;
import java.io.File;

import org.havi.ui.HGraphicsConfiguration;
import org.havi.ui.HGraphicsDevice;
import org.havi.ui.HScreen;

import sun.util.BDJPlugin;

public final class HostPlugin extends BDJPlugin
{

    public final String getBaseDirectory()
    {
        // Returns the app path of the current Xlet context, or an empty string when there is none.
        // remapPath treats the empty string as having no base directory.
        MainXletContext context = MainXletContext.current();
        if(context != null)
            return context.getAppPath();
        else
            return "";
    }

    public final int getFontStretch()
    {
        // Passing false makes assertTrueMessage log "deprecated" and throw AssertionFailure.
        Assert.assertTrueMessage(false, "deprecated");
        HScreen screen = HScreen.getDefaultHScreen();
        HGraphicsDevice device = screen.getDefaultHGraphicsDevice();
        HGraphicsConfiguration hconfig = device.getCurrentConfiguration();
        Dimension pixelResolution = hconfig.getPixelResolution();
        Dimension aspectRatio = device.getScreenAspectRatio();
        // Looks up the result by exact resolution and aspect ratio. For example, 720x576 at 16:9
        // gives 142. Any unlisted pair falls through to 100, including an unlisted aspect ratio at
        // 720x480 or 720x576.
        if(pixelResolution.equals(new Dimension(720, 480)))
        {
            if(aspectRatio.equals(new Dimension(4, 3)))
                return 88;
            if(aspectRatio.equals(new Dimension(16, 9)))
                return 118;
        }
        if(pixelResolution.equals(new Dimension(720, 576)))
        {
            if(aspectRatio.equals(new Dimension(4, 3)))
                return 106;
            if(aspectRatio.equals(new Dimension(16, 9)))
                return 142;
        }
        return 100;
    }

    public final int[] getScreenSize()
    {
        Assert.assertTrueMessage(false, "deprecated");
        int dim[] = {
            1920, 1080
        };
        return dim;
    }

    public final String remapPath(File file, String fileName)
    {
        // A non-null mapping from the security checker takes precedence over every other rule.
        String remapped = DiscSecurityChecker.resolveAppPath(fileName);
        if(remapped != null)
            return remapped;
        // Absolute names, and names starting with the separator, get null rather than being joined
        // to the base directory.
        if(file.isAbsolute())
            return null;
        if(fileName.startsWith(File.separator))
            return null;
        String storageRoot2 = BDJVFSHelper.getInstance().getStorageRoot(2);
        String storageRoot3 = BDJVFSHelper.getInstance().getStorageRoot(3);
        String csfsRoot = BDJVFSHelper.getInstance().getStorageRoot(1);
        // The name is passed through unchanged when it, or the name with a leading separator,
        // starts with any non-null root among storage roots 1, 2 and 3. Such names are therefore
        // never joined to the base directory.
        if((null != csfsRoot && (new StringBuffer()).append(File.separator).append(fileName).toString().startsWith(csfsRoot)) || (null != csfsRoot && fileName.startsWith(csfsRoot)) || (null != storageRoot2 && (new StringBuffer()).append(File.separator).append(fileName).toString().startsWith(storageRoot2)) || (null != storageRoot2 && fileName.startsWith(storageRoot2)) || (null != storageRoot3 && (new StringBuffer()).append(File.separator).append(fileName).toString().startsWith(storageRoot3)) || (null != storageRoot3 && fileName.startsWith(storageRoot3)))
            return fileName;
        String dirPath = getBaseDirectory();
        // Example with separator '/': base '/app' and name 'img/a.png' give '/app/img/a.png'. With
        // no current context the result is null.
        if(dirPath != null && !dirPath.equals(""))
            return (new StringBuffer()).append(dirPath).append(File.separator).append(fileName).toString();
        else
            return null;
    }

    public final boolean toolkitSync()
    {
        Assert.assertTrueMessage(false, "deprecated");
        return true;
    }

    private static boolean deprecationWarned = false;

}
