/*
 * Applied to each request the Google HTTP client builds, it copies the OAuthClient's userAgent,
 * connectTimeout and readTimeout fields onto that request.
 */
package com.selvanix.core.auth;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

/** Gives every API request the client's User-Agent and timeouts. */
public class AuthRequestInitializer implements HttpRequestInitializer {

  private final OAuthClient client;

  public AuthRequestInitializer(OAuthClient client) {
    this.client = client;
  }

  @Override
  public void initialize(HttpRequest request) {
    request.getHeaders().setUserAgent(client.userAgent);
    request.setConnectTimeout(client.connectTimeout);
    request.setReadTimeout(client.readTimeout);
  }
}
