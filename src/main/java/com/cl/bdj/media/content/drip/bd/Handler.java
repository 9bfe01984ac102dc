package com.cl.bdj.media.content.drip.bd;

import com.britetec.DripPlayer;
import com.cyvotor.context.MainXletContext;

/**
 * All playback behaviour comes from DripPlayer, bound to the given xlet context.
 */
public final class Handler extends DripPlayer {
  
  public Handler(final MainXletContext mainXletContext) {
    super(mainXletContext);
  }
}  // public final class Handler extends DripPlayer
