/*
 * Filter that rejects any proxy whose organization and application IDs match an entry of the given
 * AppID array, and accepts all others.
 */
package com.cyvotor.context;

import org.dvb.application.AppID;

final class AppIdFilter
    implements AppFilter
{

    public AppIdFilter(AppID[] appIds)
    {
        // The caller's array is kept by reference, so later changes to it affect filtering.
        m_ids = appIds;
    }

    public final boolean accept(BDJAppProxy proxy)
    {
        // Compares the packed 64-bit keys from makeAppKey, so both IDs must match for a rejection.
        // An empty array accepts every proxy.
        for(int i = 0; i < m_ids.length; i++)
            if(XletLoaderUtil.makeAppKey(proxy.getOrgId(), proxy.getAppId()) == XletLoaderUtil.makeAppKey(m_ids[i].getOID(), m_ids[i].getAID()))
                return false;

        return true;
    }

    private final AppID[] m_ids;
}
