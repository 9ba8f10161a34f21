// Stand-in for the cloud backend SDK's callback: receives the result of a background call.
package com.ixvirex.sdk;

public interface DroiCallback<T> {
    void result(T result, DroiError error);
}
