/*
 * Parses the answer once into immutable fields. The constructor is private, so parse is the only
 * way to build one.
 */
package com.selvanix.core.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The API's answer envelope: {"state": 0, "message": "...", "data": ...}. State 0 is success; data
 * is kept as its JSON text.
 */
public class ApiResponse {

  private final int state;
  private final String message;
  private final String data;

  private ApiResponse(int state, String message, String data) {
    this.state = state;
    this.message = message;
    this.data = data;
  }

  public static ApiResponse parse(String json) {
    // Gson throws here when the text is malformed or is not a JSON object.
    JsonObject object = JsonParser.parseString(json).getAsJsonObject();
    JsonElement message = object.get("message");
    JsonElement data = object.get("data");
    // state must be present. A missing or JSON-null message or data becomes null. data is
    // re-serialized, so an object stays JSON text and a string keeps its quotes.
    return new ApiResponse(object.get("state").getAsInt(),
        message == null || message.isJsonNull() ? null : message.getAsString(),
        data == null || data.isJsonNull() ? null : data.toString());
  }

  public int getState() {
    return state;
  }

  public String getMessage() {
    return message;
  }

  public String getData() {
    return data;
  }
}
