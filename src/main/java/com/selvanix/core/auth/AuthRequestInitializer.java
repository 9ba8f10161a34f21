package com.selvanix.core.auth;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

/** Gives every API request the client's User-Agent and the SDK's timeouts. */
public class AuthRequestInitializer implements HttpRequestInitializer {

  private static final int CONNECT_TIMEOUT = 8 * 1000;
  private static final int READ_TIMEOUT = 60 * 1000;
  private final OAuthClient client;

  public AuthRequestInitializer(OAuthClient client) {
    this.client = client;
  }

  @Override
  public void initialize(HttpRequest request) {
    request.getHeaders().setUserAgent(client.userAgent);
    request.setConnectTimeout(CONNECT_TIMEOUT);
    request.setReadTimeout(READ_TIMEOUT);
  }
}
