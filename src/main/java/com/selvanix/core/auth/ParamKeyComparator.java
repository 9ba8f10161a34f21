package com.selvanix.core.auth;

import java.util.Comparator;

/** Orders request parameter keys for api_sig: by their natural (code point) order. */
public class ParamKeyComparator implements Comparator<String> {

  @Override
  public int compare(String lhs, String rhs) {
    return lhs.compareTo(rhs);
  }
}
