// Stand-in for the update service SDK's download listener; progress runs from 0 to 1.
package com.ixvirex.sdk.selfupdate;

public interface DroiInappDownloadListener {
    void onStart(long size);

    void onProgress(float progress);

    void onFinished(String path);

    void onFailed(int failCode);
}
