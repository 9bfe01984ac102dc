package com.cl.bdj.media.content.audio.bd;

import com.britetec.AudioClipPlayer;
import com.cyvotor.context.MainXletContext;

/**
 * All playback behaviour comes from AudioClipPlayer, bound to the given xlet context.
 */
public final class Handler extends AudioClipPlayer {
  /**
   * Constructor for Handler.
   */
  public Handler(final MainXletContext mainXletContext) {
    super(mainXletContext);
  }
}  // public final class Handler extends AudioClipPlayer
