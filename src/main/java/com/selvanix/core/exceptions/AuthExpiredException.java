package com.selvanix.core.exceptions;

/** The refresh token is no longer accepted: the user has to sign in again. */
public class AuthExpiredException extends Exception {

  public AuthExpiredException() {
    super("authorization expired");
  }
}
