/*
 * Audio data source that reports "file" as its source protocol.
 */
package com.cl.bdj.media.protocol.file;

import com.britetec.AudioDataSource;

/**
 * Local file data source.
 */
public class DataSource  extends AudioDataSource {

  protected String getSourceProtocol() {
    return "file";
  }
}
