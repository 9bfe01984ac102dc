/*
 * Keeps a process-wide group of AppsDatabaseEventListener objects and tells them when a new
 * application database is available. Listeners live in a single static ListenerContainer subclass.
 * notifyNewDatabase builds one event around the current AppsDatabase and hands it to the
 * container's process method. The subclass's iterate override casts a listener and the event back
 * to their types and delivers the event through newDatabase.
 */
package com.app;


import com.prinerex.ListenerContainer;

import org.dvb.application.AppsDatabase;
import org.dvb.application.AppsDatabaseEvent;
import org.dvb.application.AppsDatabaseEventListener;

public final class AppsDatabaseNotifier
{
    private static final class DatabaseEventDispatcher extends ListenerContainer
    {

        public final void iterate(Object eventlistener, Object obj)
        {
            AppsDatabaseEvent appsdatabaseevent = (AppsDatabaseEvent)obj;
            AppsDatabaseEventListener appsdatabaseeventlistener = (AppsDatabaseEventListener)eventlistener;
            appsdatabaseeventlistener.newDatabase(appsdatabaseevent);
        }

        private DatabaseEventDispatcher()
        {
        }

    }


    /**
     * Static, so every caller in the process shares the same listener group.
     */
    private static DatabaseEventDispatcher dispatcher = new DatabaseEventDispatcher();

    public static void addListener(AppsDatabaseEventListener appsdatabaseeventlistener)
    {
        dispatcher.put(appsdatabaseeventlistener);
    }

    public static void notifyNewDatabase()
    {
        AppsDatabase appsdatabase = AppsDatabase.getAppsDatabase();
        // Event id 0 with no application id, since the event concerns the database as a whole
        // rather than one app.
        AppsDatabaseEvent appsdatabaseevent = new AppsDatabaseEvent(0, null, appsdatabase);
        dispatcher.process(appsdatabaseevent);
    }

    public static void removeListener(AppsDatabaseEventListener appsdatabaseeventlistener)
    {
        dispatcher.remove(appsdatabaseeventlistener);
    }

    private AppsDatabaseNotifier()
    {
    }

}
