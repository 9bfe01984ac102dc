/*
 * Audio data source that reports "bd" as its source protocol.
 */
package com.cl.bdj.media.protocol.bd;

import com.britetec.AudioDataSource;

/**
 * BluRay disc data source.
 */
public class DataSource extends AudioDataSource {
  protected String getSourceProtocol() {
    return "bd";
  }
}
