package com.app;

import java.util.BitSet;

import com.cl.bdj.helper.AppsDatabaseHelper;
import com.prinerex.Assert;
import com.prinerex.Logger2;

import org.bluray.net.BDLocator;
import org.davic.net.InvalidLocatorException;
import org.davic.net.Locator;
import org.dvb.application.AppIcon;

public final class AppIconImpl extends AppIcon
{

    private int appId;
    private int organizationId;

    public AppIconImpl(int i, int j)
    {
        organizationId = i;
        appId = j;
    }

    public final BitSet getIconFlags()
    {
        int i = AppsDatabaseHelper.getAppIconFlags(organizationId, appId);
        BitSet bitset = new BitSet(16);
        // copy the lowest 9 bits of the flag value into the set
        int j = 0;
        // Bits are read least significant first. For example, a flag value of 5 (binary 101) sets
        // indices 0 and 2, and bits above the ninth are dropped.
        do
        {
            if (j >= 9)
            {
                return bitset;
            }
            if (i % 2 == 1)
            {
                bitset.set(j, true);
            }
            i /= 2;
            j++;
        } while (true);
    }

    public final Locator getLocator()
    {
        String s = AppsDatabaseHelper.getAppIconLocator(organizationId, appId);
        String s1 = AppsDatabaseHelper.getAppBaseDirectory(organizationId, appId);
        String s2 = (new StringBuffer()).append("bd://JAR:").append(s1).append("/").append(s).toString();
        if (s2.length() == 0)
        {
            return null;
        }
        Locator locator;
        try
        {
            // If the BDLocator parser rejects the string, the stack trace is logged, an assertion
            // is raised and null is returned.
            locator = new BDLocator(s2);
        }
        catch (InvalidLocatorException invalidlocatorexception)
        {
            Logger2.printStackTrace(invalidlocatorexception.getStackTrace());
            Assert.assertTrueMessage(false, "icon location with wrong format");
            return null;
        }
        return locator;
    }
}
