/*
 * Plays drip-fed frames on the video drip plane as a BasePlayer. setSourceImp accepts a drip-feed
 * data source and attaches this player to it, after which frames arrive through dripFeedData and
 * go to the media helper. The constructor starts with the plane hidden, syncStartImp shows it and
 * stopImp hides it again. Whenever the current video plane measures as HD, a source is refused and
 * frames are dropped.
 */
package com.britetec;

import com.cl.bdj.helper.BDJPlaneControlHelper;
import com.cl.bdj.helper.DebugConfig;
import com.cyvotor.context.MainXletContext;
import com.jalderen.control.DefaultBackgroundVideoControl;
import com.jalderen.control.VideoSizeControl;

import java.awt.Component;
import java.io.IOException;

import javax.media.IncompatibleSourceException;
import javax.media.protocol.DataSource;

import org.dvb.media.DripFeedDataSource;

/**
 * Drip-feed video player; instantiated reflectively by its class name.
 */
public class DripFeedPlayer extends BasePlayer {
  public DripFeedPlayer(MainXletContext context) {
    super(context);
    DEBUG_MODE = DebugConfig.getBufferLimit();
    // The drip plane starts hidden so nothing shows before syncStartImp.
    m_MediaHelper.displayVideoDripPlane(false);
  }
  
  public void doReceiveEvent(int eventId, long param1, long param2) {
  }
  
  public void dripFeedData(byte[] data) {
    // The HD check runs on every frame, so a change of plane size takes effect at once. While the
    // video is HD, frames are dropped, not queued.
    if (!isCurrentHDVideo()) {
      m_MediaHelper.dripFeedData(data);
    }
  }
  
  /**
   * getMediaTimeImp is always 0, so the media time reported is the start time that BasePlayer
   * keeps.
   */
  public long getMediaNanoseconds() {
    return getMediaStartTime();
  }
  
  public float getRate() {
    return m_MediaRate;
  }
  
  public String toString() {
    return new StringBuffer().append("VideoDirpPlayer@")
        .append(Integer.toHexString(hashCode())).append("(").append(m_DataSource)
        .append(")").toString();
  }
  
  private boolean isCurrentHDVideo() {
    int[] planes = BDJPlaneControlHelper
        .getOriginalPlaneSize(2);
    
    // A second size value of 720 or more counts as HD, and 719 does not.
    return planes[1] >= 720;
  }
  
  protected void createControls() {
    m_ControlMap.put("javax.tv.media.AWTVideoSizeControl", new VideoSizeControl(4,
        this));
    m_ControlMap.put("org.dvb.media.BackgroundVideoPresentationControl",
        new DefaultBackgroundVideoControl());
  }
  
  protected long getDefaultMediaStartTime() {
    return 0L;
  }
  
  protected long getDurationImp() {
    return DURATION_UNKNOWN.getNanoseconds();
  }
  
  protected long getMediaTimeImp() {
    return 0L;
  }
  
  protected long getStartLatencyImp() {
    return DURATION_UNKNOWN.getNanoseconds();
  }
  
  protected Component getVisualComponentImp() {
    return null;
  }
  
  protected float setRateImp(float rate) {
    return 0.0F;
  }
  
  protected void setSourceImp(DataSource source) throws IOException,
      IncompatibleSourceException {
    if (!(source instanceof DripFeedDataSource)) {
      throw new IncompatibleSourceException("Not a DripFeed Data Source");
    }
    if (isCurrentHDVideo()) {
      throw new IncompatibleSourceException("Current Video is HD");
    }
    DripFeedDataSource dds = (DripFeedDataSource) source;
    dds.attachDripPlayer(this);
  }
  
  protected void stopImp(int updatePosition) {
    int result = 0;
    result = m_MediaHelper.displayVideoDripPlane(false);
    MediaErrors.checkError(result);
  }
  
  protected boolean syncStartImp(long point) {
    // A negative result from showing the plane means the start failed: false is returned and no
    // presented notification is sent.
    if (0 > m_MediaHelper.displayVideoDripPlane(true)) {
      return false;
    }
    notifyMediaPresented();
    
    return true;
  }
}
