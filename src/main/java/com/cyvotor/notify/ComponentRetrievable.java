package com.cyvotor.notify;

import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.prinerex.StringUtil;

import java.util.Calendar;
import java.util.Date;

import javax.tv.locator.Locator;
import javax.tv.service.Service;
import javax.tv.service.ServiceInformationType;
import javax.tv.service.navigation.StreamType;

import org.bluray.net.BDLocator;
import org.bluray.ti.CodingType;
import org.bluray.ti.TitleComponent;
import org.bluray.ti.TitleInformationType;
import org.davic.net.InvalidLocatorException;

public final class ComponentRetrievable implements TitleComponent {

    /**
     * Taken once at construction and left-padded to width 32 by StringUtil.padLeft; it is the host
     * part of every locator this object builds.
     */
    private final String       discId;

    private final String       playlistName;
    private final int          playItemId;
    private final int          streamNumber;

    /**
     * Cached coding code, where -1 means not yet fetched. It stays -1 if the helper also returns
     * -1, so the next call repeats the lookup.
     */
    private int          codingType = -1;

    /**
     * Selects both the helper lookup and the locator suffix: 1 gives V1, 2 gives A1, 5 gives A2, 6
     * gives V2, 3 and 7 give P, and any other value adds no suffix.
     */
    private final int          streamType;

    // -- Extended Properties. --
    private String       language   = null;

    private final int          titleNumber;


    public ComponentRetrievable(final int titleNumber, final String playlistName,
                                final int playItemId, final int streamNumber,
                                final int streamType) {
        this.discId = StringUtil.padLeft(BDJTitleInfoHelper.getCurrentDiscId(), 32);
        this.titleNumber = titleNumber;
        this.playlistName = playlistName;
        this.playItemId = playItemId;
        this.streamNumber = streamNumber;
        this.streamType = streamType;
    }

    public String getAssociatedLanguage() {
        // Only a null cache triggers the lookup, so a null answer from the helper is fetched again
        // on every call.
        if (null == this.language) {
            this.language = BDJTitleInfoHelper.getLanguage(this.playlistName, this.playItemId,
                    this.streamNumber, this.streamType);
        }
        return this.language;
    }

    public CodingType getCodingType() {
        if (-1 == this.codingType) {
            this.codingType = BDJTitleInfoHelper.getStreamType(this.playlistName, this.playItemId,
                    this.streamNumber, this.streamType);
        }

        // Still -1 after the lookup means the helper had no coding for this stream.
        if (-1 == this.codingType) {
            throw new InvalidStateError();
        }


        // Helper codes 1 to 15 map one-to-one onto CodingType constants, so code 12 yields
        // MPEG4_AVC_VIDEO; any other value throws.
        switch (this.codingType) {
            case 1:
                return CodingType.DOLBY_AC3_AUDIO;
            case 2:
                return CodingType.DOLBY_DIGITAL_PLUS_AUDIO;
            case 3:
                return CodingType.DOLBY_LOSSLESS_AUDIO;
            case 4:
                return CodingType.DTS_AUDIO;
            case 5:
                return CodingType.DTS_HD_AUDIO;
            case 6:
                return CodingType.DTS_HD_AUDIO_EXCEPT_XLL;
            case 7:
                return CodingType.DTS_HD_AUDIO_LBR;
            case 8:
                return CodingType.DTS_HD_AUDIO_XLL;
            case 9:
                return CodingType.INTERACTIVE_GRAPHICS;
            case 10:
                return CodingType.LPCM_AUDIO;
            case 11:
                return CodingType.MPEG2_VIDEO;
            case 12:
                return CodingType.MPEG4_AVC_VIDEO;
            case 13:
                return CodingType.PRESENTATION_GRAPHICS;
            case 14:
                return CodingType.SMPTE_VC1_VIDEO;
            case 15:
                return CodingType.TEXT_SUBTITLE;
            default:
                throw new InvalidStateError("Not Found Properiate Type");
        }
    }

    public Locator getLocator() {

        // Both values are required because they form the mandatory PLAYLIST and ITEM parts of the
        // locator.
        if (null == this.playlistName || -1 == this.playItemId) {
            throw new InvalidStateError();
        }

        String con = "bd://" + this.discId + ".";

        con += Integer.toHexString(this.titleNumber);

        con += ".PLAYLIST:" + this.playlistName + ".ITEM:" + this.playItemId;

        // Every suffix except V1 pads the stream number to three characters with
        // StringUtil.formatPadded; V1 is always fixed to 001 whatever streamNumber holds.
        if (2 == this.streamType) {
            con += ".A1:" + StringUtil.formatPadded(this.streamNumber, 3);
        } else if (1 == this.streamType) {
            con += ".V1:001";
        } else if (5 == this.streamType) {
            con += ".A2:" + StringUtil.formatPadded(this.streamNumber, 3);
        } else if (6 == this.streamType) {
            con += ".V2:" + StringUtil.formatPadded(this.streamNumber, 3);
        } else if (3 == this.streamType
                || 7 == this.streamType) {
            con += ".P:" + StringUtil.formatPadded(this.streamNumber, 3);
        }

        // A BDLocator rejection of the assembled string is turned into the unchecked
        // InvalidStateError, so callers never see InvalidLocatorException.
        try {
            return new BDLocator(con);
        } catch (final InvalidLocatorException e) {
            throw new InvalidStateError("BDServiceComponent.getLocator() design error");
        }
    }

    public String getName() {
        final BDLocator myLoc = (BDLocator) getLocator();
        if (null == myLoc) {
            return null;
        }

        return myLoc.toExternalForm();
    }

    public Service getService() {
        // A new TitleImpl is created on each call, so callers get distinct objects for the same
        // title number.
        return new TitleImpl(this.titleNumber);
    }

    public ServiceInformationType getServiceInformationType() {
        return TitleInformationType.BD_ROM;
    }

    public int getStreamNumber() {
        return this.streamNumber;
    }

    public StreamType getStreamType() {
        // Shares the codingType cache with getCodingType, so whichever method runs first pays for
        // the helper call.
        if (this.codingType == -1) {
            this.codingType = BDJTitleInfoHelper.getStreamType(this.playlistName, this.playItemId,
                    this.streamNumber, this.streamType);
        }

        if (this.codingType == -1) {
            throw new InvalidStateError();
        }


        // Groups the same codes that getCodingType uses: the audio codings 1 to 8 and 10 become
        // AUDIO, 9 becomes DATA, 11, 12 and 14 become VIDEO, and 13 and 15 become SUBTITLES.
        switch (this.codingType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 10:
                return StreamType.AUDIO;
            case 9:
                return StreamType.DATA;
            case 11:
            case 12:
            case 14:
                return StreamType.VIDEO;
            case 13:
            case 15:
                return StreamType.SUBTITLES;
            default:
                throw new InvalidStateError();
        }
    }

    public int getSubPathId() {
        final int pId = BDJTitleInfoHelper.getSubPathId(this.playlistName, this.playItemId,
                this.streamNumber, this.streamType);

        // -2 is the helper's failure marker; the HRESULT it recorded is fetched and carried in the
        // thrown error.
        if (-2 == pId) {
            final int ret = BDJTitleInfoHelper.getHresult();
            throw new InvalidStateError(ret);
        }
        return pId;
    }

    public Date getUpdateTime() {
        String key = null;
        // The file key is the playlist name when one is set, otherwise the play item id padded to
        // 5 characters.
        if (null != this.playlistName) {
            key = this.playlistName;
        } else if (-1 != this.playItemId) {
            key = StringUtil.formatPadded(this.playItemId, 5);
        }
        // The helper returns the date as year, month and day separated by slashes; each part is
        // parsed as a long and narrowed to int.
        final String out = BDJTitleInfoHelper.getUpdateTime(key + ".mpls");

        final String[] tmp = StringUtil.split(out, '/');
        final int year = (int) Long.parseLong(tmp[0]);
        final int mon = (int) Long.parseLong(tmp[1]);
        final int day = (int) Long.parseLong(tmp[2]);

        final Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, hence mon - 1. Hour, minute and second keep the values
        // from getInstance, which is the current time.
        calendar.set(year, mon - 1, day);
        return calendar.getTime();
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        final StringBuffer toStr = new StringBuffer(super.toString());
        // This calls getLocator, so toString throws InvalidStateError for a component without a
        // playlist name or play item id.
        toStr.append(", Locator:" + getLocator().toExternalForm());
        return toStr.toString();
    }
}
