/*
 * Static helpers for bringing up an Xlet. buildClassPath turns disc-relative jar names into jar:
 * URL strings, and createClassLoader wraps them in a GuardedClassLoader tied to the Xlet context.
 * createXletInstance then loads and instantiates the Xlet class through that loader. makeAppKey
 * packs organization and application IDs into one long, so filters can compare both in a single
 * test.
 */
package com.cyvotor.context;

import com.prinerex.Assert;
import com.prinerex.Logger2;
import com.prinerex.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;

final class XletLoaderUtil
{

    private XletLoaderUtil()
    {
    }

    // Organization id in the upper 32 bits, application id added below.
    public static long makeAppKey(int organizationId, int applicationId)
    {
        // Example: organization 1 and application 2 give 4294967296 plus 2, that is 4294967298.
        long orgId = organizationId;
        long appId = applicationId;
        return (orgId << 32) + appId;
    }

    public static ClassLoader createClassLoader(String classpath[], MainXletContext context)
    {
        URL urls[] = new URL[classpath.length];
        // Each entry must be a valid URL. A malformed one fails the assertion, which throws
        // AssertionFailure out of this method.
        for(int i = 0; i < classpath.length; i++)
            try
            {
                urls[i] = new URL(classpath[i]);
            }
            catch(MalformedURLException e)
            {
                Assert.assertTrueMessage(false, "in createXletInstance(), caught exception MalformedURLException");
            }

        return new GuardedClassLoader(urls, context);
    }

    public static Object createXletInstance(ClassLoader loader, String xletClassName)
    {
        Class xletClass = null;
        // Every load error, including any Throwable, is logged and leaves xletClass null, so the
        // method returns null.
        try
        {
            xletClass = loader.loadClass(xletClassName);
        }
        catch(ClassNotFoundException ex)
        {
            Logger2.error("in createXletInstance(), caught exception ClassNotFoundException");
            Logger2.printStackTrace(ex.getStackTrace());
        }
        catch(Throwable ex)
        {
            Logger2.error("loadClass failed");
            Logger2.printStackTrace(ex.getStackTrace());
        }
        if(xletClass != null)
            try
            {
                // Class.newInstance calls the public no-argument constructor. Instantiation and
                // access failures are logged and also yield null.
                return xletClass.newInstance();
            }
            catch(InstantiationException ex)
            {
                Logger2.error("in createXletInstance(), caught exception InstantiationException");
                Logger2.printStackTrace(ex.getStackTrace());
            }
            catch(IllegalAccessException ex)
            {
                Logger2.error("in createXletInstance(), caught exception IllegalAccessException");
                Logger2.printStackTrace(ex.getStackTrace());
            }
        return null;
    }

    public static String[] buildClassPath(String discPath, String classPathBase, String extraClasspath)
    {
        String localRootClasspath[];
        // With no disc path, the base is returned as the only entry without being turned into a
        // jar URL.
        if(discPath == null || discPath.length() == 0)
        {
            localRootClasspath = new String[1];
            localRootClasspath[0] = classPathBase;
            return localRootClasspath;
        }
        if(extraClasspath == null || extraClasspath.length() == 0)
        {
            localRootClasspath = new String[1];
            localRootClasspath[0] = buildJarUrl(discPath, classPathBase);
        } else
        {
            // Extra entries are separated by ';'. Example with discPath 'd/', base '00001' and
            // extra '/00002;lib': the result is 'jar:file:/d/00001.jar!/',
            // 'jar:file:/d/00002.jar!/' and 'jar:file:/d/00001.jar!/lib/'.
            String extraClasspaths[] = StringUtil.split(extraClasspath, ';');
            localRootClasspath = new String[extraClasspaths.length + 1];
            localRootClasspath[0] = buildJarUrl(discPath, classPathBase);
            for(int i = 0; i < extraClasspaths.length; i++)
            {
                // A leading '/' names another jar on the disc, and other entries are directories
                // inside the base jar. An empty entry, from ';;' or a leading ';', repeats the
                // base jar URL.
                if(extraClasspaths[i].length() > 0 && extraClasspaths[i].charAt(0) == '/')
                    localRootClasspath[i + 1] = buildJarUrl(discPath, extraClasspaths[i].substring(1));
                else
                if(extraClasspaths[i].length() > 0)
                    localRootClasspath[i + 1] = (new StringBuffer()).append(buildJarUrl(discPath, classPathBase)).append(extraClasspaths[i]).append("/").toString();
                else
                    localRootClasspath[i + 1] = (new StringBuffer()).append(buildJarUrl(discPath, classPathBase)).append(extraClasspaths[i]).toString();
            }

        }
        return localRootClasspath;
    }

    // The first five characters name the jar file, the rest is a directory inside it.
    private static String buildJarUrl(String discPath, String classPathBase)
    {
        // The base must have at least five characters after an optional leading slash, because
        // substring(0, 5) needs them. An empty base fails the assertion, which throws.
        if(classPathBase.length() == 0)
        {
            Assert.assertTrueMessage(false, "wrong classpath");
            return "";
        }
        if(classPathBase.charAt(0) == '/')
            classPathBase = classPathBase.substring(1, classPathBase.length());
        // Example: discPath 'd/' and base '/00003/x' give 'jar:file:/d/00003.jar!/x/'.
        StringBuffer classPathBuf = (new StringBuffer()).append("jar:file:/").append(discPath).append(classPathBase.substring(0, 5));
        classPathBuf.append(".jar!");
        if(classPathBase.length() > 5)
            classPathBuf.append(classPathBase.substring(5));
        classPathBuf.append("/");
        return classPathBuf.toString();
    }

}
