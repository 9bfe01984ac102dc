/*
 * Plays bd video content through PlayListPlayer, bound to the given xlet context.
 */
package com.cl.bdj.media.content.video.bd;

import com.britetec.PlayListPlayer;
import com.cyvotor.context.MainXletContext;

public class Handler extends PlayListPlayer {
  public Handler(MainXletContext mainXletContext) {
    super(mainXletContext);
  }
}
