// Stand-in for the cloud backend SDK's query callback: receives the matching objects.
package com.ixvirex.sdk.core;

import com.ixvirex.sdk.DroiError;

import java.util.List;

public interface DroiQueryCallback<T> {
    void result(List<T> list, DroiError error);
}
