package com.selvanix.core.util;

/**
 * Host (and port) of the music API. The system property selvanix.api.host sets it; without it the
 * local stand-in's default address is used.
 */
public class ApiConfig {

  public static final String API_HOST = System.getProperty("selvanix.api.host", "localhost:8443");
}
