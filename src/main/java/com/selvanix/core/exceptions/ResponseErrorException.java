package com.selvanix.core.exceptions;

/** The API answered with a non-zero state. */
public class ResponseErrorException extends Exception {

  public ResponseErrorException(int state, String message) {
    super(state + ": " + message);
  }
}
