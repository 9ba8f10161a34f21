package com.selvanix.core.api;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Signs data with the app secret: lower-case hex MD5 of the data followed by the secret. */
public class RequestSigner {

  private final String secret;

  public RequestSigner(String secret) {
    this.secret = secret;
  }

  public String getSignedData(Context context, String data) throws NoSuchAlgorithmException {
    byte[] digest = MessageDigest.getInstance("MD5")
        .digest((data + secret).getBytes(StandardCharsets.UTF_8));
    StringBuilder hex = new StringBuilder();
    for (byte b : digest) {
      hex.append(String.format("%02x", b & 0xff));
    }
    return hex.toString();
  }
}
