package com.britetec;

import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.helper.BDJPlaneControlHelper;
import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.cl.bdj.helper.DebugConfig;
import com.cl.bdj.helper.RegisterAccessHelper;
import com.prinerex.Logger2;
import com.prinerex.StringUtil;
import com.jalderen.control.AngleControlImpl;
import com.jalderen.control.AsyncPiPControl;
import com.jalderen.control.AudioMetadataControlImpl;
import com.jalderen.control.MediaSelectControlImpl;
import com.jalderen.control.MediaTimeEventControlImpl;
import com.jalderen.control.MediaTimePosition;
import com.jalderen.control.OverallGainControl2;
import com.jalderen.control.PanningControlImpl2;
import com.jalderen.control.PipControl;
import com.jalderen.control.PipVideoSizeControl;
import com.jalderen.control.PlaybackControlImpl;
import com.jalderen.control.PlayListControl;
import com.jalderen.control.PrimaryAudioControl3;
import com.jalderen.control.PrimaryGainControlImpl;
import com.jalderen.control.ScaledBackgroundVideoControl;
import com.jalderen.control.SecondaryAudioControlImpl;
import com.jalderen.control.SecondaryGainControl2;
import com.jalderen.control.SubtitleControlImpl;
import com.jalderen.control.UOMaskTableControlImpl;
import com.jalderen.control.VideoFormatControlImpl;
import com.cyvotor.context.AppContext;
import com.cyvotor.context.MainXletContext;
import com.cyvotor.notify.ServiceManagerImpl;

import java.awt.Component;
import java.awt.Dimension;
import java.io.IOException;
import java.util.ArrayList;

import javax.media.Controller;
import javax.media.IncompatibleSourceException;
import javax.media.Time;
import javax.media.protocol.DataSource;

import org.bluray.media.UOMaskTableControl;
import org.bluray.net.BDLocator;
import org.davic.net.InvalidLocatorException;
import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceProxy;
import org.havi.ui.HScreen;
import org.havi.ui.HVideoConfiguration;
import org.havi.ui.HVideoDevice;

public class PlayListPlayer extends BasePlayer implements ResourceClient {
	/**
	 * True only when the property equals "YES" exactly; an absent property gives false.
	 */
	public static final boolean PrefetchedPlaylistLoading = "YES"
			.equals(System.getProperty("bluray.prefetchedplaylistloading"));
	public static final int PLAYBACK_TYPE_NORMAL = 0;
	public static final int PLAYBACK_TYPE_RANDOM = 2;
	public static final int PLAYBACK_TYPE_SHUFFLE = 3;
	public static final int SecondaryVideoStreamNotSelected = 255;
	/**
	 * Nanoseconds: 0.5 s, and 1 s with PiP.
	 */
	private static final long DefaultLatency = 500000000L;
	private static final long DefaultLatencyWithPiP = 1000000000L;
	private static final int Command_SkipToTime = 7001;
	private static final int DeviceState_Lost = -1;
	private static final int DeviceState_Init = 0;
	private static final int DeviceState_Reserved = 1;
	private static final ArrayList DSMCCStreamEventListener = new ArrayList(0);
	private static final int InvalidPlayListID = -3;
	public static final int InvalidPlayItemID = 65535;
	public static final int InvalidPlayMarkID = 65535;
	private boolean m_bPlayAtBeginning = false;
	private int m_CurrentPlaybackType = 0;
	private int m_DeviceState = 0;
	private boolean m_IsSetRateRequest = false;
	private long m_MaskedUOTable = 0L;
	private String m_LocatorRecord = null;
	private int m_PreviousMarkID = 65535;
	private int m_PreviousPlayItemID = 65535;
	private int m_PreviousPlayListID = -3;

	private BDLocator m_SourceLocator = null;

	private final MediaTimeEventControlImpl m_MediaTimeEventControl;
	private static int MAIN_VIDEO_STREAM_CODEC = 0;
	private static int SUB_VIDEO_STREAM_CODEC = 0;
	protected static final void addPlaybackEventLinister(PlaybackChangeListener l) {
		synchronized (DSMCCStreamEventListener) {
			// The listener list is static and shared by every player; a listener already present
			// is not added twice.
			if (!DSMCCStreamEventListener.contains(l))
				DSMCCStreamEventListener.add(l);
		}
	}

	protected static final void removePlaybackEventListener(PlaybackChangeListener l) {
		synchronized (DSMCCStreamEventListener) {
			if (DSMCCStreamEventListener.contains(l))
				DSMCCStreamEventListener.remove(l);
		}
	}

	public PlayListPlayer(MainXletContext xlet) {
		super(xlet);
		DEBUG_MODE = DebugConfig.getBufferCount();
		// Requires createControls to have filled this key before this line; otherwise the field is
		// null and media time events fail.
		m_MediaTimeEventControl = ((MediaTimeEventControlImpl) m_ControlMap
				.get("org.davic.media.MediaTimeEventControl"));
	}

	public void doReceiveEvent(int id, long to, long objectId) {
		switch (id) {
		case 6:
			if (3 <= DEBUG_MODE)
				new StringBuffer().append("PlayList: ").append(getCurrentPlayListID())
						.append(" receive BDJ_MEDIA_EVENT_PLAYPLAYLIST, TimeBaseTime = ")
						.append(m_TimeBase.getNanoseconds()).toString();
			return;
		case 18:
			if (3 <= DEBUG_MODE)
				new StringBuffer().append(this).append(" receives <ResourceWithDrawn>").toString();
			m_EventManager.postResourceWithdrawn();
			return;
		case 31:
			if (3 <= DEBUG_MODE) {
				new StringBuffer().append(this).append(" receives <ResourceReturned>").toString();
			}
			m_EventManager.postResourceReturned();
			setRate(1.0F);
			start();
			return;
		case 17:
			if (3 <= DEBUG_MODE) {
				new StringBuffer().append("MediaTimeNotify:(").append(to).append(", ").append(objectId).append(")")
						.toString();
			}
			m_MediaTimeEventControl.fireEvent(to);
			return;
		case 16:
			if (3 <= DEBUG_MODE) {
				new StringBuffer().append("MediaTimePositionChanged:(").append(to).append(", ").append(objectId)
						.append(")").toString();
			}
			setMediaStartTime(to);
			Time currentTime = new Time(to);
			m_EventManager.postMediaTimePositionChanged(m_State.getPreviousState(), m_State.getState(),
					m_State.getTargetState(), currentTime);
			return;
		case 1:
			if (3 <= DEBUG_MODE) {
				new StringBuffer().append("EndOfMedia:(").append(to).append(", ").append(objectId).append(")")
						.toString();
			}

			processEndOfMediaEvent((int) objectId, to);
			return;
		case 7:
			if (3 <= DEBUG_MODE) {
				new StringBuffer().append("Stop:(").append(to).append(", ").append(objectId).append(")").toString();
			}

			processStopEvent((int) objectId, to);
			return;
		case 26:
			if (3 <= DEBUG_MODE)
				new StringBuffer().append("Current PlayList(").append(getCurrentPlayListID())
						.append(") current PlayItem(").append(objectId).append(") ").append("<DATASTARVED>")
						.append(" at MediaTime(").append(to).append(")").toString();
			processDataStarvedEvent((int) objectId, to);
			return;
		case 30:
			if (3 <= DEBUG_MODE) {
				new StringBuffer().append("StopAtTime:(").append(to).append(", ").append(objectId).append(")")
						.toString();
			}
			processReacheAutoStopTimeEvent((int) objectId, to);
			return;
		case 3:
		case 23:
			if (3 <= DEBUG_MODE) {
				new StringBuffer().append("PlayItemChanged:(").append(to).append(", ").append(objectId).append(")")
						.toString();
			}
			// Only id 23 reaches listeners as an item change; id 3 is also posted but
			// postPlaybackEvent dispatches nothing for it.
			postPlaybackEvent(id, to, objectId);
			processPlayItemChange((int) to, (int) objectId);
			return;
		case 2:
		case 22:
			if (3 <= DEBUG_MODE) {
				new StringBuffer().append("MarkChanged:(").append(to).append(", ").append(objectId).append(")")
						.toString();
			}
			processPlayMarkChange((int) to, 2 == id);
			return;
		case 13:
			if (3 <= DEBUG_MODE) {
				new StringBuffer().append("SubtitleSelection:(").append(to).append(", ").append(objectId).append(")")
						.toString();
			}

			processSTStateChange((int) to, (int) objectId);
			return;
		case 4:
			if (3 <= DEBUG_MODE) {
				new StringBuffer().append("UOMask:(").append(to).append(", ").append(objectId).append(")").toString();
			}

			m_EventManager.postUOMasked(
					(UOMaskTableControlImpl) m_ControlMap.get("org.bluray.media.UOMaskTableControl"), (int) to);
			return;
		case 10:
			if (3 <= DEBUG_MODE) {
				new StringBuffer().append("AngleChanged:(").append(to).append(", ").append(objectId).append(")")
						.toString();
			}

			if (objectId >= 0L) {
				m_EventManager.postAngleChanged((AngleControlImpl) m_ControlMap.get("org.bluray.media.AngleControl"),
						(int) to);
			}
			return;
		case 40:
			if (3 <= DEBUG_MODE)
				new StringBuffer().append(this).append(" receives <CodecChanged>").toString();
			return;
		case 24:
			if (3 <= DEBUG_MODE) {
				new StringBuffer().append("PlaybackChanged:(").append(to).append(", ").append(objectId)
						.append("), TimeBaseTime = ").append(m_TimeBase.getNanoseconds()).toString();
			}
			// For this event objectId carries the playlist and to carries the play item, the
			// reverse of the PlayItemChanged case below.
			if (m_bPlayAtBeginning)
				processPlaybackChange((int) objectId, (int) to);
			return;
		case 28:
			if (3 <= DEBUG_MODE) {
				new StringBuffer().append("StreamInitialized:(").append(to).append(", ").append(objectId)
						.append("), TimeBaseTime = ").append(m_TimeBase.getNanoseconds()).toString();
			}

			postPlaybackEvent(id, to, objectId);
			return;
		default:
		}
	}

	public BDLocator getCurrentLocator() {
		BDLocator locator = m_SourceLocator;
		if ((Controller.Started == m_State.getState()) && (null != m_LocatorRecord)) {
			try {
				int i = RegisterAccessHelper.getPsr(1);
				int j = RegisterAccessHelper.getPsr(14) >> 8 & 0xFF;
				int k = RegisterAccessHelper.getPsr(14) & 0xFF;
				int l = RegisterAccessHelper.getPsr(2) & 0xFFF;
				// A selected secondary video stream beyond the play item's stream count counts as not selected
				if (SecondaryVideoStreamNotSelected != j) {
					int streamNum = BDJMediaControlHelper.getInstance().getNumberOfStreams(3,
							m_SourceLocator.getPlayListId(), getCurrentPlayItem());
					if (streamNum < j) {
						j = SecondaryVideoStreamNotSelected;
					}
				}
				locator = new BDLocator(new StringBuffer().append("bd://PLAYLIST:")
						.append(StringUtil.formatPadded(m_SourceLocator.getPlayListId(), 5)).append(m_LocatorRecord)
						.append(".V1:001&A1:").append(StringUtil.formatPadded(i, 3)).append("&V2:")
						.append(StringUtil.formatPadded(j, 3)).append("&A2:")
						.append(StringUtil.formatPadded(k, 3)).append("&P:")
						.append(StringUtil.formatPadded(l, 3)).toString());
			} catch (InvalidLocatorException e) {
				if (1 <= DEBUG_MODE) {
					Logger2.printStackTrace(e.getStackTrace());
				}
			}
			if (3 <= DEBUG_MODE) {
				new StringBuffer().append("locator = ").append(locator).toString();
			}
			return locator;
		}

		if (3 <= DEBUG_MODE) {
			new StringBuffer().append("locator = ").append(m_SourceLocator).toString();
		}
		return locator;
	}

	public int getCurrentPlayItem() {
		long l;
		l = BDJMediaControlHelper.getInstance().getPlayListInfo(4099,
				m_SourceLocator.getPlayListId(), new long[] { getMediaNanoseconds() });
		// A -1 from the helper falls back to the last reported item, or to 0 when none has been
		// reported since start. Requires m_SourceLocator to be set.
		if (-1L == l) {
			if (65535 == m_PreviousPlayItemID) {
				l = 0L;
			} else {
				l = m_PreviousPlayItemID;
			}
		}
		if (3 <= DEBUG_MODE)
			new StringBuffer().append("PlayItem: ").append(l).toString();
		return (int) l;
	}

	public long getMaskedUOTable() {
		long l;
		BDLocator locator = getCurrentLocator();
		l = m_MediaHelper.getPlayListInfo(4100,
				locator.getPlayListId(), new long[] { (locator.getPlayItemId() != -1) ? locator.getPlayItemId() : 0L });
		if (-1L == l) {
			l = 0L;
		}
		return l;
	}

	public final int getPlaybackType() {
		if (3 <= DEBUG_MODE) {
			new StringBuffer().append("playback type = ").append(m_CurrentPlaybackType).toString();
		}
		return m_CurrentPlaybackType;
	}

	public float getRate() {
		// Reports 0 while a zero-rate request made before start is pending, without asking the
		// helper. Missing rates also give 0.
		if (m_IsSetRateRequest) {
			return 0.0F;
		}
		float f = 0.0F;
		float rates[] = m_MediaHelper.getCurrentSpeed();
		if (null == rates) {
			if (3 <= DEBUG_MODE) {
				Logger2.error("Can't get current rate!");
			}
		} else {
			f = rates[0];
		}
		if (3 <= DEBUG_MODE) {
			new StringBuffer().append("rate = ").append(f).toString();
		}
		return f;
	}

	public Dimension getSourceVideoSize() {
		BDLocator locator = getCurrentLocator();
		int[] ai = BDJPlaneControlHelper.getSourceVideoSize(
				locator.getPlayListId(), locator.getPlayItemId(),
				locator.getMarkId(), 1, getMediaNanoseconds());
		// Falls back to 1920x1080 when the helper returns nothing or not exactly two values.
		if ((ai == null) || (ai.length != 2)) {
			if (1 <= DEBUG_MODE) {
				Logger2.error("Can't get SourceVideoSize!!!");
			}
			ai = new int[] { 1920, 1080 };
		}
		Dimension dimension = new Dimension(ai[0], ai[1]);
		if (3 <= DEBUG_MODE) {
			new StringBuffer().append("Source video size = ").append(dimension).toString();
		}
		return dimension;
	}

	public boolean isPiPConfigurationValid() {
		boolean flag = true;
		int num;
		num = m_MediaHelper.getNumberOfStreams(3,
				m_SourceLocator.getPlayListId(), getCurrentPlayItem());
		// Only play items with secondary video streams are checked. They are invalid when the
		// screen keeps its resolution or plane 2 is transformed.
		if (0 < num) {
			boolean flag1 = BDJPlaneControlHelper.isScreenKeepResolution();
			boolean flag2 = BDJPlaneControlHelper.isTransformed(2);
			flag = (!flag1) && (!flag2);
		}
		return flag;
	}

	public boolean isPiPScalingValid() {
		int num;
		boolean flag = true;
		num = m_MediaHelper.getNumberOfStreams(3,
				m_SourceLocator.getPlayListId(), getCurrentPlayItem());
		if (0 < num) {
			int j = RegisterAccessHelper.getPsr(14) >> 8 & 0xFF;
			// Scaling is refused only while Started with a secondary video stream selected within
			// 1..num.
			if ((Controller.Started == m_State.getState()) && (1 <= j) && (j <= num)) {
				flag = false;
			}
		}
		return flag;
	}

	public void notifyRelease(ResourceProxy resourceproxy) {
		checkDeviceLost();
	}

	public void release(ResourceProxy resourceproxy) {
	}

	public boolean requestRelease(ResourceProxy resourceproxy, Object obj) {
		return true;
	}

	public void reserveHVideoDevice() {
		HScreen hscreen = HScreen.getDefaultHScreen();
		HVideoDevice hvideodevice = hscreen.getDefaultHVideoDevice();
		synchronized (hvideodevice) {
			ResourceClient client = hvideodevice.getClient();
			boolean flag = (null == client);
			if (null != client) {
				try {
					flag = client.requestRelease(hvideodevice, null);
				} catch (Exception e) {
					Logger2.printStackTrace(e.getStackTrace());
				}
			}
			// Reserves the device when no client holds it, or when the current client agrees to
			// release. An exception from that client counts as a refusal. A Lost to Reserved
			// transition posts ResourceReturned.
			if ((flag) && (hvideodevice.reserveDevice(this))) {
				if (-1 == m_DeviceState) {
					m_EventManager.postResourceReturned();
				}
				m_DeviceState = 1;
			}
		}
	}

	public void setMediaTime(Time time) {
		// When prefetched, the helper is synced first so the later start uses this time.
		if (Controller.Prefetched == m_State.getState()) {
			syncMediaTime(time.getNanoseconds());
		}
		super.setMediaTime(time);
	}

	public boolean skipToTime(int playItem, int playMark) {
		if (3 <= DEBUG_MODE)
			new StringBuffer().append("PlayItem: ").append(playItem).append(", PlayMark: ").append(playMark)
					.toString();
		SkipToTimeCommand command = new SkipToTimeCommand(Command_SkipToTime, new long[] { playItem, playMark });

		sendCommand(command);

		// Blocks the caller until executeCommand has run skipToTimeImp for this command.
		command.awaitDone();

		boolean result = SkipToTimeCommand.resultOf(command);

		if (3 <= DEBUG_MODE)
			new StringBuffer().append("PlayItem: ").append(playItem).append(", PlayMark: ").append(playMark)
					.append(", result = ").append(result).toString();
		return result;
	}

	public String toString() {
		return new StringBuffer().append("PlayListPlayer@").append(Integer.toHexString(hashCode())).append("(")
				.append(m_SourceLocator).append(")").toString();
	}

	private void checkDeviceLost() {
		HScreen hscreen = HScreen.getDefaultHScreen();
		HVideoDevice hvideodevice = hscreen.getDefaultHVideoDevice();
		synchronized (hvideodevice) {
			ResourceClient resourceclient;
			// Posts ResourceWithdrawn once, on the Reserved to Lost transition.
			if (((resourceclient = hvideodevice.getClient()) != this) && (1 == m_DeviceState)) {
				m_DeviceState = -1;
				if (null != m_EventManager)
					m_EventManager.postResourceWithdrawn();
			}
		}
	}

	private int getCurrentPlayListID() {
		if (null == m_SourceLocator) {
			return -1;
		}
		return m_SourceLocator.getPlayListId();
	}

	private PlaybackControlImpl getPlayBackControl() {
		return (PlaybackControlImpl) m_ControlMap.get("org.bluray.media.PlaybackControl");
	}

	private void postPlaybackEvent(int i, long to, long objectId) {
		// Each event gets its own thread, so listener callbacks never run on the event thread and
		// may arrive out of order. The shared list stays locked during dispatch, so add and remove
		// calls block until it finishes.
		new Thread(new Runnable() {
			private final int eventType;
			private final long secondValue;
			private final long firstValue;
			public final void run() {
				synchronized (PlayListPlayer.DSMCCStreamEventListener) {
					if (PlayListPlayer.DSMCCStreamEventListener.isEmpty()) {
						return;
					}
					PlaybackChangeListener[] listeners = (PlaybackChangeListener[]) PlayListPlayer.DSMCCStreamEventListener
							.toArray(new PlaybackChangeListener[0]);
					for (int i = 0; i < listeners.length; i++) {
						PlaybackChangeListener listener = listeners[i];

						// The ids here are postPlaybackEvent's own: 30 is the mark change posted
						// by processPlayMarkChange, not the StopAtTime event of doReceiveEvent.
						// The value passed is to for items and marks, and objectId for playlists.
						switch (eventType) {
						case 23:
							listener.updatePlayItemChange((int) firstValue);
							break;
						case 28:
							listener.updatePlayListChange((int) secondValue);
							break;
						case 30:
							listener.updatePlayMarkChange((int) firstValue);
							break;
						}
					}
				}
			}

			{
				eventType = i;
				secondValue = objectId;
				firstValue = to;
			}
		}, new StringBuffer().append(this).append(" - PostDSMCCStreamEvent").toString()).start();
	}

	private void prefetchPlayList(boolean flag) {
		int i;
		if (null == m_SourceLocator) {
			if (5 <= DEBUG_MODE) {
				Logger2.error("Source locator is null!");
			}
			return;
		}
		i = m_SourceLocator.getPlayListId();
		if (5 <= DEBUG_MODE) {
			new StringBuffer().append("Start to prefetch playlist ").append(i).append(", canBreak = ").append(flag)
					.toString();
		}
		if (!m_MediaHelper.prefetchPlayList(i)) {
			if (5 <= DEBUG_MODE) {
				Logger2.error(new StringBuffer().append("Can't prefetch PlayList ").append(i).toString());
			}
			return;
		}
		// Returns the primary codec, the secondary codec and whether they match the current ones
		int ai[] = m_MediaHelper.getVideoStreamCodec(i,
				m_SourceLocator.getSecondaryVideoStreamNumber(), getMediaStartTime());
		if ((null == ai) || (3 != ai.length)) {
			if (5 <= DEBUG_MODE) {
				Logger2.error("Can't get video codec");
			}
			return;
		}
		// Only these three primary codec values are accepted. Any other value aborts the prefetch
		// without touching the codec.
		if ((36865 != ai[0]) && (36866 != ai[0]) && (36867 != ai[0])) {
			if (5 <= DEBUG_MODE) {
				Logger2.error("Can't get valid primary video codec");
			}

			return;
		}
		if (5 <= DEBUG_MODE) {
			new StringBuffer().append("MainVideoCodec: ").append(BDJMediaControlHelper.getVideoCodecName(ai[0]))
					.append(", SubVideoCodec: ").append(BDJMediaControlHelper.getVideoCodecName(ai[1]))
					.append(", Same as current: ").append(ai[2]).toString();
		}
		// The codec is switched when the helper reports a mismatch (ai[2] == 0), or when either
		// codec differs from the last one recorded. A recorded 0 means none has been recorded yet.
		// The recorded codecs are static, so they are shared by every player.
		if ((0 == ai[2]) || (0 != MAIN_VIDEO_STREAM_CODEC && MAIN_VIDEO_STREAM_CODEC != ai[0])
				|| (0 != SUB_VIDEO_STREAM_CODEC && SUB_VIDEO_STREAM_CODEC != ai[1])) {
			PlayerManager.getInstance().markCodecChanged();
			boolean flag1 = false;
			try {
				flag1 = m_MediaHelper.setVideoCodec(ai[0], ai[1]);
				if (flag1) {
					waitForCodecChanged(flag);
				}
			} catch (Exception e) {
				if (1 <= DEBUG_MODE) {
					Logger2.printStackTrace(e.getStackTrace());
				}
			} finally {
				// Runs on a false result and on an exception alike. The return skips recording the
				// codecs, so the next prefetch compares against the previous pair again.
				if (!flag1) {
					PlayerManager.getInstance().handleCodecChanged();
					if (5 <= DEBUG_MODE) {
						Logger2.error("setVideoCodec failed");
					}
					return;
				}
			}
		}
		MAIN_VIDEO_STREAM_CODEC = ai[0];
		SUB_VIDEO_STREAM_CODEC = ai[1];
		if (5 <= DEBUG_MODE) {
			new StringBuffer().append("End to prefetch playlist ").append(i).append(", canBreak = ").append(flag)
					.toString();
		}
	}

	private void processDataStarvedEvent(int specItem, long duration) {
		synchronized (this) {
			if (isClosed()) {
				return;
			}
			if (5 <= DEBUG_MODE) {
				long playItemDuration = m_MediaHelper.getPlayListInfo(4098,
						m_SourceLocator.getPlayListId(), new long[] { specItem, 65535L });
				new StringBuffer().append("Starved PlayItem = ").append(specItem).append(", PlayItem time = ")
						.append(playItemDuration).append(", starved time = ").append(duration).toString();
			}

			// Stops with reason 1002 here and 1001 at the auto stop time. Nothing happens once the
			// player is closed.
			stop(1002, duration);
		}
	}

	private void processEndOfMediaEvent(int playlistId, long duration) {

		synchronized (this) {
			if (5 <= DEBUG_MODE) {
				new StringBuffer().append("Current PlayList(").append(getCurrentPlayListID())
						.append(") receive PlayList(").append(playlistId).append(") <ENDOFMEDIA> at Time(")
						.append(duration).append(")").toString();
			}
			// End-of-media for any other playlist is ignored.
			if (playlistId != getCurrentPlayListID()) {
				return;
			}

			handleEndOfMedia(duration);
		}
	}

	private void processMaskedUOTableChange(int playListId, int playItemId) {
		long maskedTable;
		maskedTable = m_MediaHelper.getPlayListInfo(4100, playListId,
				new long[] { playItemId });
		// A -1 result leaves the stored table unchanged. A change is posted only when the table
		// differs from the last one, which starts at 0.
		if (-1L == maskedTable) {
			if (5 <= DEBUG_MODE) {
				return;
			}
		} else if (m_MaskedUOTable != maskedTable) {
			m_EventManager.postUOMaskTableChanged(
					(UOMaskTableControl) m_ControlMap.get("org.bluray.media.UOMaskTableControl"));
			m_MaskedUOTable = maskedTable;
		}
	}

	private void processPlaybackChange(int playListId, int playItemId) {
		// Handled only for the first PlaybackChanged after syncStartImp, because it clears
		// m_bPlayAtBeginning. The first playlist after construction (previous id -3) records the
		// id without notifying AppContext.
		if (playListId != m_PreviousPlayListID) {
			if (InvalidPlayListID != m_PreviousPlayListID) {
				AppContext.getInstance().notifyPlaybackChanged();
			}
			m_PreviousPlayListID = playListId;
		}
		notifyMediaPresented();
		m_bPlayAtBeginning = false;
		if (5 <= DEBUG_MODE) {
			new StringBuffer().append("Current PlayList(").append(m_SourceLocator.getPlayListId())
					.append(") receives event <PLAYBACK_CHANGE>:PlayList(").append(playListId).append("), PlayItem(")
					.append(playItemId).append(") ").toString();
		}

		ServiceManagerImpl.notifyServiceComponentChange(AppContext.getInstance().getCurrentTitle(), playListId, playItemId);
		processPlayItemChange(playItemId, playListId);
	}

	private void processPlayItemChange(int playitemId, int playlistId) {

		int i = getCurrentLocator().getPlayListId();
		if (playlistId != i) {
			if (5 <= DEBUG_MODE)
				new StringBuffer().append("Event Not Match!! Current PlayList ").append(i)
						.append(" receive <PlayItemChange> of PlayList ").append(playlistId).toString();
			return;
		}
		if (5 <= DEBUG_MODE) {
			new StringBuffer().append("Receive PlayItem ").append(playitemId).append(" changes").toString();
		}

		// Set before the second getCurrentLocator call below, so the posted locator already names
		// the new play item.
		m_LocatorRecord = new StringBuffer().append(".ITEM:").append(playitemId).toString();
		// After the first item of a start, PlayItemReached is posted only at normal rate 1.0,
		// which suppresses it during trick play.
		if ((65535 != m_PreviousPlayItemID) && (1.0F != m_MediaRate)) {
			if (5 <= DEBUG_MODE)
				new StringBuffer().append("Current media rate = ").append(m_MediaRate).append(", ignore event")
						.toString();
		} else {
			m_EventManager.postPlayItem(getPlayBackControl(), playitemId);
		}
		m_EventManager.postMediaSelectSucceeded(new BDLocator[] { getCurrentLocator() });
		m_PreviousPlayItemID = playitemId;
		AppContext.getInstance().notifyPlaybackChanged();

		ServiceManagerImpl.notifyServiceComponentChange(AppContext.getInstance().getCurrentTitle(), playlistId, playitemId);

		// Subtitles count as unavailable only when both stream types 5 and 6 (PG/text-ST and PiP
		// PG/text-ST) have no stream in this item.
		if ((0 >= m_MediaHelper.getNumberOfStreams(5,
				playlistId, playitemId))
				&& (0 >= m_MediaHelper.getNumberOfStreams(6,
						playlistId, playitemId))) {
			m_EventManager.postSubtitleNotAvailable();
		} else {
			m_EventManager.postSubtitleAvailable();
		}

		processMaskedUOTableChange(playlistId, playitemId);
	}

	private void processPlayMarkChange(int i, boolean flag) {
		if (5 <= DEBUG_MODE) {
			new StringBuffer().append("Mark change from ").append(m_PreviousMarkID).append(" to ").append(i)
					.toString();
		}
		m_LocatorRecord = new StringBuffer().append(".MARK:").append(i).toString();
		// Listeners are skipped for random (2) and shuffle (3) playback types, while MarkReached
		// is still posted.
		if ((65535 == m_PreviousMarkID) || (1.0F == m_MediaRate)) {
			if ((2 != m_CurrentPlaybackType) && (3 != m_CurrentPlaybackType)) {
				postPlaybackEvent(30, i, 0L);
			}
			m_EventManager.postPlayMark(getPlayBackControl(), i);
		}
		m_PreviousMarkID = i;
	}

	private void processReacheAutoStopTimeEvent(int playListId, long duration) {
		synchronized (this) {
			if (5 <= DEBUG_MODE) {
				new StringBuffer().append("Current PlayList(").append(getCurrentPlayListID())
						.append(") reaches PlayList(").append(playListId).append(") AutoStopTime(").append(playListId)
						.append(")").toString();
			}

			if (playListId != getCurrentPlayListID()) {
				return;
			}
			if (5 <= DEBUG_MODE) {
				new StringBuffer().append("Media time dif = ")
						.append(duration - m_StopTime.getNanoseconds()).toString();
			}
			stop(1001, duration);
		}
	}

	private void processStopEvent(int playListId, long duration) {

		synchronized (this) {
			if (5 <= DEBUG_MODE) {
				new StringBuffer().append("Current PlayList(").append(getCurrentPlayListID())
						.append(") receive PlayList(").append(playListId).append(") <STOP> at Time(").append(duration)
						.append(")").toString();
			}
			if (playListId != getCurrentPlayListID()) {
				return;
			}
			if (isClosed()) {
				return;
			}
			BDJMediaControlHelper.getInstance().activateVideo(false, false);
		}
	}

	private void processSTStateChange(int subtitle, int stream) {
		// Subtitle value 0 means off; any other value turns subtitles on.
		if (0 == subtitle) {
			m_EventManager.postSubtitleNotSelected();
			return;
		}

		if (5 <= DEBUG_MODE)
			new StringBuffer().append("Subtitle stream ").append(stream).append(" is selected").toString();
		m_EventManager.postSubtitleSelected();
	}

	private void setVideoSize() {
		PipVideoSizeControl pipvideosizecontrol = (PipVideoSizeControl) m_ControlMap
				.get("javax.tv.media.AWTVideoSizeControl");
		Dimension dimension = getSourceVideoSize();
		// Falls back to resizing the screen when the size control is missing or refuses the source
		// size. That is skipped while the screen keeps its resolution.
		if ((null == pipvideosizecontrol) || (!pipvideosizecontrol.commitPendingSize(dimension))) {
			HScreen hscreen;
			HVideoDevice hvideodevice;
			try {
				hscreen = HScreen.getDefaultHScreen();
				hvideodevice = hscreen.getDefaultHVideoDevice();
				HVideoConfiguration hvideoconfiguration = hvideodevice.getCurrentConfiguration();
				Dimension dimension1 = BDJPlaneControlHelper
						.getDisplayAspectRatio(hvideoconfiguration);
				if (BDJPlaneControlHelper.isScreenKeepResolution()) {
					;
				} else {
					BDJPlaneControlHelper.setScreenSize(dimension.width, dimension.height, dimension1.width,
							dimension1.height);
				}

			} catch (Exception e) {
				if (1 <= DEBUG_MODE)
					Logger2.printStackTrace(e.getStackTrace());
			}
		}
		ScaledBackgroundVideoControl scaledbackgroundvideocontrol = (ScaledBackgroundVideoControl) m_ControlMap
				.get("org.dvb.media.BackgroundVideoPresentationControl");
		// Any pending background transformation is applied after the size is settled.
		if (null != scaledbackgroundvideocontrol)
			scaledbackgroundvideocontrol.applyPendingTransformation();
	}

	private boolean skipToTimeImp(int playItem, int playMark) {
		long position;
		position = m_MediaHelper.getPlayListInfo(4098,
				m_SourceLocator.getPlayListId(), new long[] { playItem, playMark });

		// When prefetched, only the start time is moved; when started, the helper jumps
		// immediately. Any other state fails.
		switch (m_State.getState()) {
		case Controller.Prefetched:
			if (-1L == position) {
				return false;
			}

			setMediaStartTime(position);
			return true;
		case Controller.Started:
			long startTime = getMediaStartTime();
			int result;
			// A valid play item wins over the mark, and 65535 in both means there is nothing to
			// skip to. The start time is set before the helper call and restored if the call
			// fails.
			if (65535 != playItem) {
				setMediaStartTime(position);
				result = m_MediaHelper.linkPlayItemInPlayList(playItem);
			} else if (65535 == playMark) {
				return false;
			} else {
				setMediaStartTime(position);
				result = m_MediaHelper.skipToMark(playMark);
			}
			if (!MediaErrors.isValidResult(result)) {
				setMediaStartTime(startTime);
				return false;
			}
			return true;
		}
		return false;

	}

	private void syncMediaTime(long time) {
		m_MediaHelper.syncMediaTime(time);
	}

	protected void createControls() {
		// Several keys map to the same control instance, so lookups by any of those interface
		// names share one object and its state.
		m_ControlMap.put("org.bluray.media.AngleControl", new AngleControlImpl(this, m_EventManager));
		m_ControlMap.put("org.bluray.media.PlaybackControl", new PlaybackControlImpl(this, m_EventManager));
		m_ControlMap.put("org.bluray.media.PlayListChangeControl", new PlayListControl(this));
		PrimaryAudioControl3 primaryaudiocontrol = new PrimaryAudioControl3(this, m_EventManager);
		m_ControlMap.put("org.bluray.media.PrimaryAudioControl", primaryaudiocontrol);
		m_ControlMap.put("org.davic.media.AudioLanguageControl", primaryaudiocontrol);
		m_ControlMap.put("org.davic.media.LanguageControl", primaryaudiocontrol);
		m_ControlMap.put("org.bluray.media.AudioControl", primaryaudiocontrol);
		SubtitleControlImpl subtitlecontrolimpl = new SubtitleControlImpl(this, m_EventManager);
		m_ControlMap.put("org.bluray.media.SubtitlingControl", subtitlecontrolimpl);
		m_ControlMap.put("org.davic.media.SubtitlingLanguageControl", subtitlecontrolimpl);
		m_ControlMap.put("org.dvb.media.SubtitlingEventControl", subtitlecontrolimpl);
		m_ControlMap.put("org.bluray.media.AsynchronousPiPControl", new AsyncPiPControl(this, m_EventManager));
		m_ControlMap.put("org.bluray.media.AudioMetadataControl", new AudioMetadataControlImpl(this));
		OverallGainControl2 overallgaincontrol = new OverallGainControl2(this, m_EventManager);
		m_ControlMap.put("org.bluray.media.OverallGainControl", overallgaincontrol);
		m_ControlMap.put("javax.media.GainControl", overallgaincontrol);
		m_ControlMap.put("org.bluray.media.PanningControl", new PanningControlImpl2(this, m_EventManager));
		m_ControlMap.put("org.bluray.media.PiPControl", new PipControl(this, m_EventManager));
		m_ControlMap.put("org.bluray.media.PrimaryGainControl", new PrimaryGainControlImpl(this, m_EventManager));
		m_ControlMap.put("org.bluray.media.SecondaryAudioControl",
				new SecondaryAudioControlImpl(this, m_EventManager));
		m_ControlMap.put("org.bluray.media.SecondaryGainControl", new SecondaryGainControl2(this, m_EventManager));
		m_ControlMap.put("org.bluray.media.UOMaskTableControl", new UOMaskTableControlImpl(this, m_EventManager));
		m_ControlMap.put("javax.tv.media.AWTVideoSizeControl", new PipVideoSizeControl(this));
		ScaledBackgroundVideoControl scaledbackgroundvideocontrol;
		m_ControlMap.put("org.dvb.media.BackgroundVideoPresentationControl",
				scaledbackgroundvideocontrol = new ScaledBackgroundVideoControl(this));
		m_ControlMap.put("org.dvb.media.VideoPresentationControl", scaledbackgroundvideocontrol);
		m_ControlMap.put("org.dvb.media.VideoFormatControl", new VideoFormatControlImpl(m_EventManager));
		MediaSelectControlImpl mediaselectcontrol = new MediaSelectControlImpl(m_EventManager, this);
		m_ControlMap.put("org.dvb.media.DVBMediaSelectControl", mediaselectcontrol);
		m_ControlMap.put("javax.tv.media.MediaSelectControl", mediaselectcontrol);
		m_ControlMap.put("org.davic.media.MediaTimePositionControl", new MediaTimePosition(this, m_EventManager));
		m_ControlMap.put("org.davic.media.MediaTimeEventControl", new MediaTimeEventControlImpl(this));
	}

	protected void deallocateImp() {
		HVideoDevice hvideodevice;
		hvideodevice = HScreen.getDefaultHScreen().getDefaultHVideoDevice();
		// Releasing the device here makes checkDeviceLost post ResourceWithdrawn, since the client
		// is no longer this player.
		if (hvideodevice.getClient() == this) {
			hvideodevice.releaseDevice();
			checkDeviceLost();
		}

		m_MediaTimeEventControl.syncPending();
		boolean flag;
		if (-1 != m_ResourceID) {
			flag = m_MediaHelper.deallocate(1);
			if ((!flag) && (4 <= DEBUG_MODE))
				Logger2.error("deallocate failed!");
		}
	}

	protected void executeCommand(BasePlayer.Command command) {
		if (command instanceof SkipToTimeCommand) {
			((SkipToTimeCommand) command).execute();
		}
	}

	protected long getDefaultMediaStartTime() {
		long l;
		if (null == m_SourceLocator) {
			l = 0L;
		} else {
			l = m_MediaHelper.getPlayListInfo(4098,
					m_SourceLocator.getPlayListId(), new long[] { m_SourceLocator.getPlayItemId(),
							m_SourceLocator.getMarkId() });
		}

		// A missing locator or a -1 from the helper both give a start time of 0.
		if (-1L == l) {
			if (4 <= DEBUG_MODE) {
				Logger2.error("Can't get default media start time so return 0");
			}
			return 0L;
		} else {
			if (4 <= DEBUG_MODE) {
				new StringBuffer().append("default media start time = ").append(l).toString();
			}
			return l;
		}
	}

	protected long getDurationImp() {
		long duration = m_MediaHelper.getPlayListInfo(4097,
				getCurrentPlayListID(), null);
		// A -1 from the helper becomes DURATION_UNKNOWN.
		if (-1L == duration) {
			return DURATION_UNKNOWN.getNanoseconds();
		}
		return duration;
	}

	protected long getMediaTimeImp() {
		return m_MediaHelper.getCurrentMediaNanosecond();
	}

	protected long getStartLatencyImp() {
		long l;
		l = DURATION_UNKNOWN.getNanoseconds();
		if (null != m_SourceLocator) {
			long numstream;
			numstream = m_MediaHelper.getNumberOfStreams(3,
					m_SourceLocator.getPlayListId(), getCurrentPlayItem());
			// Latency is 0.5 s, or 1 s when the item has secondary video and PiP is displayed. It
			// is unknown without a source.
			if ((numstream >= 1L) && (m_MediaHelper.getPiPDisplay())) {
				l = DefaultLatencyWithPiP;
			} else {
				l = DefaultLatency;
			}
		}
		if (4 <= DEBUG_MODE) {
			new StringBuffer().append("latency = ").append(l).toString();
		}
		return l;
	}

	protected Component getVisualComponentImp() {

		return null;
	}

	protected synchronized boolean isClosed() {
		boolean result = false;

		// The player also counts as closed when the current xlet context is disposed or its
		// resource has been withdrawn.
		if (!(result = super.isClosed())) {
			MainXletContext context = MainXletContext.current();
			if (null != context) {
				if (context.isDisposed()) {
					result = true;
					if (4 <= DEBUG_MODE) {
					}
				} else if (isResourceWithdrawn()) {
					result = true;

				}
			}
		}

		return result;
	}

	protected void prefetchImp() {
		// The device is reserved and the helper synced to the start time before the playlist's
		// codec is prepared.
		reserveHVideoDevice();
		syncMediaTime(getMediaStartTime());
		prefetchPlayList(true);
	}

	protected float setRateImp(float f) {
		m_IsSetRateRequest = false;
		switch (m_State.getState()) {
		case Controller.Realizing:
		case Controller.Realized:
		case Controller.Prefetching:
		case Controller.Prefetched:
			// Before Started, a zero rate is only recorded for getRate to report. Any other rate
			// falls through into the Started branch and is sent to the helper.
			if (f == 0.0F) {
				m_IsSetRateRequest = true;
				return f;
			}
		case Controller.Started:
			int i = 0;
			if (0.0F == f) {
				i = m_MediaHelper.still(true);
			} else {
				// Leaves still mode before applying a non-zero rate when currently paused.
				if (0.0F == getRate()) {
					m_MediaHelper.still(false);
				}
				i = m_MediaHelper.setRate(f);
			}
			MediaErrors.checkError(i);
			break;
		default:
			Logger2.error("Error State!");
			break;
		}

		return getRate();
	}

	protected void setSourceImp(DataSource datasource) throws IOException, IncompatibleSourceException {
		int currentTitle = AppContext.getInstance().getCurrentTitle();
		if (Controller.Prefetched == m_State.getState()) {
			syncMediaTime(getMediaStartTime());
		}
		String locator = datasource.getLocator().toExternalForm();

		if (4 <= DEBUG_MODE) {
			new StringBuffer().append("Locator = ").append(locator).append(", current title = ").append(currentTitle)
					.toString();
		}
		BDLocator bdlocator = null;
		try {

			bdlocator = new BDLocator(locator);
			if (!bdlocator.isPlayListItem()) {
				throw new IncompatibleSourceException("Source should be a playlist");
			}
			m_LocatorRecord = "";
			if (bdlocator.getPlayItemId() != -1) {
				m_LocatorRecord = new StringBuffer().append(".ITEM:").append(bdlocator.getPlayItemId()).toString();
			} else if (bdlocator.getMarkId() != -1) {
				m_LocatorRecord = new StringBuffer().append(".MARK:").append(bdlocator.getMarkId()).toString();
			}

			int playListId = bdlocator.getPlayListId();
			boolean exists;
			exists = m_MediaHelper.isPlayListExist(playListId);

			if (!exists) {
				String msg = "";
				if (1 <= DEBUG_MODE)
					msg = new StringBuffer().append("IOException: PlayList(").append(playListId)
							.append(") doesn't exist").toString();
				throw new IOException(msg);
			}

			// Headless mode skips the per-title playlist access check.
			if (!DebugConfig.isHeadlessMode())
			{
				boolean access;
				access = BDJTitleInfoHelper.isPlayListAccessible(currentTitle,
						playListId);
				if (!access) {
					String msg = "";
					if (1 <= DEBUG_MODE) {
						msg = new StringBuffer().append("IOException: Can't access PlayList(").append(playListId)
								.append("), current title = ").append(currentTitle).append(", AppBindingType(")
								.append(MainXletContext.current().getPriority()).append(")").toString();
					}
					throw new IOException(msg);
				}
			}
		} catch (InvalidLocatorException e) {
			if (1 <= DEBUG_MODE) {
				new StringBuffer().append("Invalid locator = ").append(locator).toString();
				Logger2.printStackTrace(e.getStackTrace());
			}

			throw new IncompatibleSourceException(locator);
		}

		// Assigned only after every check passes, so a rejected source leaves the previous locator
		// in place.
		m_SourceLocator = bdlocator;
		if (m_ResourceID != -1)
			BDJMediaControlHelper.getInstance().activateVideo(false, false);
		processMaskedUOTableChange(m_SourceLocator.getPlayListId(),
				m_SourceLocator.getPlayItemId() != -1 ? m_SourceLocator.getPlayItemId() : 0);
	}

	protected void setStopTimeImp(Time time) {
		int result;
		result = m_MediaHelper.setPlayListStopTime(time.getNanoseconds());

		MediaErrors.checkError(result);
	}

	protected void stopImp(int i) {
		int result;
		result = m_MediaHelper.stopPlayList();
		MediaErrors.checkError(result);
	}

	protected boolean syncStartImp(long delay) {
		if (null == m_SourceLocator) {
			if (4 <= DEBUG_MODE) {
				Logger2.error("Why source locator is null?");
			}
			return false;
		}

		long nanos;

		// A delay of -1 is passed through unchanged as the start time; otherwise the time base is
		// refreshed before computing it.
		if (-1L == delay) {
			nanos = -1L;
		} else {
			m_TimeBase.syncOffset();
			nanos = m_TimeBase.toNavTime(delay);
		}

		if (4 <= DEBUG_MODE)
			new StringBuffer().append("start time = ").append(nanos).toString();
		m_bPlayAtBeginning = true;
		getPlayBackControl().reset();
		m_CurrentPlaybackType = m_MediaHelper.getPlayListPlaybackType(m_SourceLocator.getPlayListId());
		m_PreviousMarkID = 65535;
		m_PreviousPlayItemID = 65535;
		setVideoSize();
		// Checked after setVideoSize, and before any playback command, so a rejected configuration
		// leaves the player without starting.
		if (!isPiPConfigurationValid()) {
			m_EventManager.postInvalidPiPConfiguration();
			return false;
		}
		m_MediaTimeEventControl.flushPending();
		prefetchPlayList(true);

		// A start time of 0 plays from the locator's mark or item; any other value starts at that
		// media time and ignores mark and item.
		if (0L == getMediaStartTime()) {
			int result;
			result = m_MediaHelper.playPlayList(m_SourceLocator.getPlayListId(),
					m_SourceLocator.getMarkId(), m_SourceLocator.getPlayItemId(),
					m_SourceLocator.getPrimaryVideoStreamNumber(), m_SourceLocator.getPrimaryAudioStreamNumber(),
					m_SourceLocator.getSecondaryVideoStreamNumber(), m_SourceLocator.getSecondaryAudioStreamNumber(),
					m_SourceLocator.getPGTextStreamNumber(), nanos);
			if (0 > result) {
				if (1 <= DEBUG_MODE) {
					Logger2.error("Can't play the playlist!");
				}
				return false;
			}
		} else {
			int result;
			result = m_MediaHelper.playPlayListAtTime(m_SourceLocator.getPlayListId(),
					m_SourceLocator.getPrimaryVideoStreamNumber(), m_SourceLocator.getPrimaryAudioStreamNumber(),
					m_SourceLocator.getSecondaryVideoStreamNumber(), m_SourceLocator.getSecondaryAudioStreamNumber(),
					m_SourceLocator.getPGTextStreamNumber(), getMediaStartTime(), nanos);
			if (0 > result) {
				if (1 <= DEBUG_MODE) {
					Logger2.error("Can't play the playlist!");
				}
				return false;
			}
		}

		try {
			// Once playback starts, the source locator keeps only the playlist id, so item, mark
			// and stream numbers are dropped. getCurrentLocator then rebuilds them from
			// m_LocatorRecord and the registers. If the locator cannot be built, the full source
			// locator stays.
			m_SourceLocator =

					new BDLocator(new StringBuffer().append("bd://PLAYLIST:")
							.append(StringUtil.formatPadded(m_SourceLocator.getPlayListId(), 5)).toString())

			;
		} catch (InvalidLocatorException e) {
			if (1 <= DEBUG_MODE) {
				Logger2.printStackTrace(e.getStackTrace());
			}
		}

		return true;
	}

	private final class SkipToTimeCommand extends BasePlayer.Command {
		private boolean succeeded;
		private final PlayListPlayer owner;

		public SkipToTimeCommand(int cmdID, long req[]) {
			// cmdID is ignored; every instance is a Command_SkipToTime.
			super(Command_SkipToTime, req);
			owner = PlayListPlayer.this;
			succeeded = false;
		}

		public final void execute() {
			switch (type) {
			case Command_SkipToTime:
				succeeded = owner.skipToTimeImp((int) args[0], (int) args[1]);
				break;
			}
		}

		private synchronized boolean getResult() {
			return succeeded;
		}

		static boolean resultOf(SkipToTimeCommand skip) {
			return skip.getResult();
		}
	}

}
