package com.selvanix.core.auth;

import java.net.InetSocketAddress;
import java.net.Proxy;

/** The HTTP proxy for API calls: on when the system property https.proxyHost is set. */
public class ProxyConfig {

  private static final ProxyConfig instance = new ProxyConfig();

  public static ProxyConfig getInstance() {
    return instance;
  }

  public boolean isProxyOpened() {
    return System.getProperty("https.proxyHost") != null;
  }

  public Proxy getProxy() {
    String host = System.getProperty("https.proxyHost");
    if (host == null) {
      return null;
    }
    int port = Integer.parseInt(System.getProperty("https.proxyPort", "443"));
    return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host, port));
  }
}
