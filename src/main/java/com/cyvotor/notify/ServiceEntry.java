/*
 * Presents one BD-ROM title as a javax.tv service and tracks the component counts of its default
 * playlist, so that changes can be announced to listeners. The constructor fixes the title number,
 * builds a TitleImpl for it, and loads the initial counts and version from BDJTitleInfoHelper.
 * Most getters delegate to that title or return fixed BD-ROM values. updateComponents compares a
 * new count array with the stored one, sends ADD, REMOVE and MODIFY events through
 * notifyListeners, and then stores the new version, sub-version and counts. Identity for equals
 * and hashCode is the title number alone.
 */
package com.cyvotor.notify;

import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.cl.bdj.helper.DebugConfig;
import com.prinerex.StringUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.tv.locator.Locator;
import javax.tv.service.SIChangeType;
import javax.tv.service.SIRequest;
import javax.tv.service.SIRequestor;
import javax.tv.service.Service;
import javax.tv.service.ServiceInformationType;
import javax.tv.service.ServiceMinorNumber;
import javax.tv.service.ServiceNumber;
import javax.tv.service.ServiceType;
import javax.tv.service.guide.ProgramSchedule;
import javax.tv.service.navigation.DeliverySystemType;
import javax.tv.service.navigation.ServiceComponentChangeEvent;
import javax.tv.service.navigation.ServiceComponentChangeListener;
import javax.tv.service.navigation.ServiceDetails;

import org.bluray.ti.PlayList;
import org.bluray.ti.Title;
import org.bluray.ti.TitleInformationType;
import org.bluray.ti.TitleType;

/**
 * Represents the service details of a specific BD-ROM title. Two entries are
 * considered equal by the <code>equals()</code> method if they have the same
 * title number.
 */
public final class ServiceEntry implements ServiceMinorNumber, ServiceNumber, ServiceDetails {

    /**
     * Version and sub-version of the last component update. The version starts as the numeric
     * default playlist name, or as -2 when there is none.
     */
    private int      subVersion        = 0;
    private int      version           = 0;
    private int      titleNumber       = 0;
    /**
     * Component count per slot as returned by getEachComponentLength. updateComponents requires
     * every new array to have the same length as this one.
     */
    private int[]    componentCounts   = null;

    private Title      title;

    /**
     * Guarded by its own monitor for add, remove and notification. Notification iterates over a
     * copy, so a listener may add or remove listeners inside notifyChange.
     */
    private List listeners = new LinkedList();


    /**
     * Construct a new <code>Service</code>
     */
    public ServiceEntry(final int titleNum) {
        this.titleNumber = titleNum;
        // The TitleImpl is created before loadComponentInfo runs, and getLocator, getService,
        // getServiceType and getUpdateTime all read from it.
        this.title = new TitleImpl(this.titleNumber);
        loadComponentInfo();
    }

    public void addServiceComponentChangeListener(final ServiceComponentChangeListener listener) {
        if (null == listener) {
            throw new NullPointerException();
        }

        // Duplicates are not filtered, so a listener added twice is notified twice per event.
        synchronized (listeners) {
            listeners.add(listener);
        }

    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(final Object obj) {

        if (!(obj instanceof ServiceEntry)) {
            return false;
        }

        final ServiceEntry s = (ServiceEntry) obj;
        // This matches hashCode, which returns the title number, so two entries for the same title
        // are interchangeable as map keys.
        if (this.titleNumber == s.titleNumber) {
            return true;
        }

        return false;
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        return titleNumber;
    }

    /**
     * This method returns the CAM Ids that are capable of descrambling the
     * broadcast conditional access service. For BD, a empty array will be
     * returned.
     */
    public int[] getCASystemIDs() {
        return new int[0];
    }

    public DeliverySystemType getDeliverySystemType() {
        return org.bluray.ti.DeliverySystemType.BD_ROM;
    }

    public Locator getLocator() {
        return this.title.getLocator();
    }

    public String getLongName() {
        return "Title" + titleNumber;
    }

    public int getMinorNumber() {
        return 0;
    }

    public ProgramSchedule getProgramSchedule() {
        return null;
    }

    public Service getService() {
        return title;
    }

    /**
     * Indicates the ServiceInformationType associated with this Service. For
     * BD, the <code>TitleInformationType.BD_ROM</code> is always returned.
     */
    public ServiceInformationType getServiceInformationType() {
        return TitleInformationType.BD_ROM;
    }

    public int getServiceNumber() {
        return titleNumber;
    }

    public ServiceType getServiceType() {
        // The cast requires the title to report a TitleType; any other ServiceType throws
        // ClassCastException.
        final TitleType serviceType = (TitleType) title.getServiceType();
        return serviceType;
    }

    /**
     * Keeps the latest update among the title's playlists, comparing year, then month, then day.
     * An empty array yields a calendar set to year 0, month -1, day 0, and a null array yields
     * null.
     */
    public Date getUpdateTime() {
        final PlayList[] pls = title.getPlayLists();
        int year = 0;
        int mon = 0;
        int day = 0;
        if (null != pls) {
            for (int i = 0; i < pls.length; i++) {
                final String pl = pls[i].getFileName();
                // Each playlist's file name plus ".mpls" is passed to the helper, which returns a
                // slash-separated year/month/day string.
                final String out = BDJTitleInfoHelper.getUpdateTime(pl + ".mpls");

                final String[] tmp = StringUtil.split(out, '/');
                final int myy = (int) Long.parseLong(tmp[0]);
                final int mym = (int) Long.parseLong(tmp[1]);
                final int myd = (int) Long.parseLong(tmp[2]);

                // A later year replaces month and day together, and a later month within the same
                // year replaces the day, so the kept triple is the latest date compared field by
                // field.
                if (myy > year) {
                    year = myy;
                    mon = mym;
                    day = myd;

                } else if (myy == year) {
                    if (mym > mon) {
                        mon = mym;
                        day = myd;
                    } else if (mym == mon) {
                        if (myd > day) {
                            day = myd;
                        }
                    }
                }

            }

            final Calendar calendar = Calendar.getInstance();
            // Calendar months are zero-based, hence mon - 1; the time of day stays at the current
            // time taken by getInstance.
            calendar.set(year, mon - 1, day);
            return calendar.getTime();
        }
        return null;
    }

    /**
     * Loads the component counts of this title's default playlist. Without a
     * default playlist all counts are zero and the version is -2.
     */
    public void loadComponentInfo() {
        final String defaultPlayList = BDJTitleInfoHelper.getDefaultPlayList(titleNumber);
        if (null == defaultPlayList || defaultPlayList.equals("")) {
            // Seven zero counts, so a later updateComponents call must pass a seven-element array.
            componentCounts = new int[] { 0, 0, 0, 0, 0, 0, 0 };
            version = -2;
        } else {
            componentCounts = BDJTitleInfoHelper.getEachComponentLength(0, defaultPlayList);
            // The default playlist name is parsed as the version, so a non-numeric name throws
            // NumberFormatException.
            version = Integer.parseInt(defaultPlayList);
        }
    }

    public boolean isFree() {
        return true;
    }

    /**
     * Synchronized on this entry, so concurrent updates are applied one at a time; each listener
     * call also holds the listeners monitor.
     */
    public synchronized void updateComponents(final int version, final int subVersion,
                                              final int[] newCntArr) {
        // Self Check
        if (componentCounts.length != newCntArr.length) {
            throw new IllegalArgumentException("Argument length is incorrect!");
        }

        String nnum = null;
        // The new version, formatted to width 5 by StringUtil.formatPadded, is used as the
        // playlist name of every component created for the events below.
        nnum = StringUtil.formatPadded(version, 5);

        // Compare and notify
        for (int i = 1; i < newCntArr.length; i++) {
            if (newCntArr[i] != componentCounts[i]) {
                SIChangeType type = null;
                int begin = 0;
                int end = 0;
                // Only the difference is announced. Going from 1 to 3 in slot 2 sends ADD for
                // stream numbers 2 and 3 with stream type 3; going from 3 to 1 sends REMOVE for
                // the same two numbers.
                if (newCntArr[i] > componentCounts[i]) {
                    type = SIChangeType.ADD;
                    begin = componentCounts[i] + 1;
                    end = newCntArr[i];
                } else {
                    type = SIChangeType.REMOVE;
                    begin = newCntArr[i] + 1;
                    end = componentCounts[i];
                }
                for (int j = begin; j <= end; j++) {
                    notifyListeners(new ServiceComponentChangeEvent(this, type,
                            createComponent(nnum, subVersion, j, i + 1)));
                }
            }
        }

        // Compare and notify: Modify
        if (version != this.version || subVersion != this.subVersion) {
            SIChangeType type = null;

            type = SIChangeType.MODIFY;

            for (int i = 1; i < newCntArr.length; i++) {
                final int end = Math.min(newCntArr[i], componentCounts[i]);

                for (int j = 1; j <= end; j++) {
                    notifyListeners(new ServiceComponentChangeEvent(this, type,
                            createComponent(nnum, subVersion, j, i + 1)));

                }
            }
        }

        // The stored state is replaced only after all notifications. The caller's array reference
        // is kept, so changing that array later changes the counts compared on the next update.
        this.version = version;
        this.subVersion = subVersion;
        this.componentCounts = newCntArr;

    }

    public void removeServiceComponentChangeListener(
            final ServiceComponentChangeListener listener) {
        if (null == listener) {
            throw new NullPointerException();
        }
        synchronized (listeners) {
            // List.remove drops only the first occurrence, so a listener added twice stays
            // registered once.
            listeners.remove(listener);
        }

    }

    public SIRequest retrieveComponents(final SIRequestor requestor) {

        if (requestor == null) {
            throw new NullPointerException();
        }

        // Building the ServiceRequest registers it with the manager obtained from
        // SIManager.createInstance, so the request is already pending when this returns; the
        // number 3 here and 4 below tell the two request kinds apart.
        return new ServiceRequest(requestor, this.titleNumber, 3);
    }

    public SIRequest retrieveServiceDescription(final SIRequestor requestor) {

        if (requestor == null) {
            throw new NullPointerException();
        }

        return new ServiceRequest(requestor, this.titleNumber, 4);
    }

    /**
     * Create a component object.
     *
     * @param streamType the type of the component's stream
     */
    private ComponentRetrievable createComponent(final String playlist, final int playItemId,
                                                 final int streamNumber, final int streamType) {
        return new ComponentRetrievable(this.titleNumber, playlist, playItemId, streamNumber,
                streamType);
    }


    private void notifyListeners(final ServiceComponentChangeEvent evt) {
        if (DebugConfig.isSoundEnabled()) {
            final String msg = "Receive <ServiceComponentChangeEvent>: Type = " + evt.getChangeType()
                    + ", \nComponent = " + evt.getServiceComponent();
        }

        synchronized (listeners) {
            // Listeners run while the listeners monitor is held, so a listener that blocks also
            // holds up add, remove and notification calls from other threads.
            for (ServiceComponentChangeListener listener : (List<ServiceComponentChangeListener>) new LinkedList(listeners)) {
                listener.notifyChange(evt);
            }
        }
    }

}
