package com.selvanix.core.util;

public class SdkConstants {

  /** First part of the User-Agent of every API request. */
  public static final String USER_AGENT = "SelvanixMusic";
}
