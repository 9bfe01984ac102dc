/*
 * Holds a label, a priority and a token, with null or -1 meaning unset.
 */
package com.config;

public final class CertRecord {
  public String label = null;
  public int priority = -1;
  public String token = null;
}
