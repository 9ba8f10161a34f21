package com.selvanix.core.exceptions;

/** The API answered with a non-zero state. */
public class ResponseErrorException extends Exception {

  private final int state;

  public ResponseErrorException(int state, String message) {
    super(state + ": " + message);
    this.state = state;
  }

  public int getState() {
    return state;
  }
}
