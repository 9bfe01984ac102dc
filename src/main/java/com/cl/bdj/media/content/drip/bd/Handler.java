package com.cl.bdj.media.content.drip.bd;

import com.britetec.DripFeedPlayer;
import com.cyvotor.context.MainXletContext;

/**
 * All playback behaviour comes from DripFeedPlayer, bound to the given xlet context.
 */
public final class Handler extends DripFeedPlayer {
  
  public Handler(final MainXletContext mainXletContext) {
    super(mainXletContext);
  }
}  // public final class Handler extends DripFeedPlayer
