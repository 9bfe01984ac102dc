/*
 * Plays bd content through PlayListPlayer, bound to the given xlet context.
 */
package com.cl.bdj.media.content.bd;

import com.britetec.PlayListPlayer;
import com.cyvotor.context.MainXletContext;

public final class Handler extends PlayListPlayer {
  public Handler(final MainXletContext mainXletContext) {
    super(mainXletContext);
  }
}
