/*
 * Answers attribute queries for one disc application by passing its organization and application
 * id to AppsDatabaseHelper on each call, so every answer reflects the database at call time rather
 * than a snapshot. Names are resolved by language: the user's preferred language is tried first,
 * and the default name is the fallback. Profile and version answers come from system properties
 * and fixed tables instead of the database. The service locator is built from the disc id hash and
 * the current title number.
 */
package com.app;

import com.cl.bdj.helper.AppsDatabaseHelper;
import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.prinerex.StringUtil;
import com.prinerex.Assert;
import com.prinerex.Logger2;

import org.bluray.application.AppAttributes;
import org.bluray.net.BDLocator;
import org.davic.net.InvalidLocatorException;
import org.davic.net.Locator;
import org.dvb.application.AppID;
import org.dvb.application.AppIcon;
import org.dvb.application.IllegalProfileParameterException;
import org.dvb.application.LanguageNotAvailableException;
import org.dvb.user.GeneralPreference;
import org.dvb.user.Preference;
import org.dvb.user.UserPreferenceManager;

public final class AppAttributesImpl
    implements AppAttributes
{

    private int appId;
    private int organizationId;

    /**
     * Application ids must be below 0x10000, that is, fit in 16 bits; larger values trip the
     * assertion.
     */
    public AppAttributesImpl(int i, int j)
    {
        appId = 0;
        organizationId = 0;
        if (j >= 0x10000)
        {
            Assert.assertTrueMessage(false, "application id out of range");
        }
        organizationId = i;
        appId = j;
    }

    public final AppIcon getAppIcon()
    {
        // An empty locator string means the app has no icon, so null is returned. Otherwise an
        // AppIconImpl is returned, and it queries the database again itself.
        String s = AppsDatabaseHelper.getAppIconLocator(organizationId, appId);
        if (s.length() == 0)
        {
            return null;
        } else
        {
            return new AppIconImpl(organizationId, appId);
        }
    }

    public final AppID getIdentifier()
    {
        return new AppID(organizationId, appId);
    }

    public final boolean getIsServiceBound()
    {
        return AppsDatabaseHelper.isTitleBound(organizationId, appId);
    }

    public final String getName()
    {
        // Reads the "User Language" preference and tries its most favoured entry. If no preference
        // is set, or that language has no name entry, the default name from the database is used.
        UserPreferenceManager userpreferencemanager = UserPreferenceManager.getInstance();
        Preference preference = new GeneralPreference("User Language");
        userpreferencemanager.read(preference);
        String s = preference.getMostFavourite();
        String s1;
        if (s != null)
        {
            try
            {
                s1 = getName(s);
            }
            catch (LanguageNotAvailableException languagenotavailableexception)
            {
                return AppsDatabaseHelper.getAppName(organizationId, appId);
            }
        } else
        {
            s1 = AppsDatabaseHelper.getAppName(organizationId, appId);
        }
        return s1;
    }

    public final String getName(String s)
        throws LanguageNotAvailableException
    {
        // A null result means there is no name in that language. It is reported as
        // LanguageNotAvailableException, which lets getName() fall back to the default name.
        String s1 = AppsDatabaseHelper.getAppNameByLang(organizationId, appId, s);
        if (s1 != null)
        {
            return s1;
        } else
        {
            throw new LanguageNotAvailableException("the language for the app name is not supported");
        }
    }

    public final String[][] getNames()
    {
        // Builds one {language, name} pair per available language, in the order the database
        // returns them. For example, two languages give a 2x2 array, and an empty language list
        // gives a zero-length outer array.
        String as[] = AppsDatabaseHelper.getAvailableAppNameLangs(organizationId, appId);
        String as1[][] = new String[as.length][];
        int j = 0;
        do
        {
            if (j >= as.length)
            {
                return as1;
            }
            as1[j] = new String[2];
            as1[j][0] = as[j];
            String s = AppsDatabaseHelper.getAppNameByLang(organizationId, appId, as[j]);
            as1[j][1] = s;
            j++;
        } while (true);
    }

    public final int getPriority()
    {
        return AppsDatabaseHelper.getAppPriority(organizationId, appId);
    }

    public final String[] getProfiles()
    {
        String as[] = null;
        // Profile 2 reports both MHP profiles, and profile 1 alone reports only enhanced
        // broadcast. If neither property is "YES", the result is null.
        if (System.getProperty("bluray.profile.2").equals("YES"))
        {
            as = (new String[] {
                "mhp.profile.enhanced_broadcast", "mhp.profile.interactive_broadcast"
            });
        } else
        if (System.getProperty("bluray.profile.1").equals("YES"))
        {
            as = (new String[] {
                "mhp.profile.enhanced_broadcast"
            });
        }
        return as;
    }

    public final Object getProperty(String s)
    {
        // Only the base directory and classpath extension keys are answered; the classpath
        // extension is a semicolon-separated string split into its parts. The component tag key
        // raises an assertion, and it and every other key give null.
        if (s.equals("dvb.j.location.base"))
        {
            return AppsDatabaseHelper.getAppBaseDirectory(organizationId, appId);
        }
        if (s.equals("dvb.j.location.cpath.extension"))
        {
            return StringUtil.split(AppsDatabaseHelper.getAppClasspathExt(organizationId, appId), ';');
        }
        if (s.equals("dvb.transport.oc.component.tag"))
        {
            Assert.assertTrueMessage(false, "dvb.transport.oc.component.tag not supported");
        }
        return null;
    }

    public final Locator getServiceLocator()
    {
        Locator locator;
        try
        {
            // The locator names the current disc by its id hash and the title now playing, so its
            // value changes as titles change.
            String s = BDJTitleInfoHelper.getDiscIdHash();
            int i = BDJTitleInfoHelper.getCurrentTitleNumber();
            locator = new BDLocator(s, i, 0);
        }
        catch (InvalidLocatorException invalidlocatorexception)
        {
            Logger2.printStackTrace(invalidlocatorexception.getStackTrace());
            Assert.assertTrueMessage(false, "can not get the service locator");
            return null;
        }
        return locator;
    }

    public final int getType()
    {
        return 1;
    }

    public final int[] getVersions(String s)
        throws IllegalProfileParameterException
    {
        // Both supported profiles report the same version triple. Any other profile name is
        // rejected with IllegalProfileParameterException.
        if (s.equals("mhp.profile.enhanced_broadcast"))
        {
            int ai[] = (new int[] {
                1, 0, 3
            });
            return ai;
        }
        if (s.equals("mhp.profile.interactive_broadcast"))
        {
            int ai1[] = (new int[] {
                1, 0, 3
            });
            return ai1;
        } else
        {
            throw new IllegalProfileParameterException("unknown MHP profile");
        }
    }

    public final boolean isDiscBound()
    {
        return AppsDatabaseHelper.isDiscBound(organizationId, appId);
    }

    public final boolean isStartable()
    {
        // An application counts as startable exactly when the database holds an entry for it.
        return AppsDatabaseHelper.hasApp(organizationId, appId);
    }

    public final boolean isVisible()
    {
        return false;
    }
}
