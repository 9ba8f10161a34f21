package com.selvanix.core.util;

public class UserSession {

  /** The clock that token expiry times are compared with, in milliseconds. */
  public static long getCurrentSyncMills() {
    return System.currentTimeMillis();
  }
}
