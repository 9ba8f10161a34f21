// Stand-in for the update service SDK's listener: status 0 no update, 1 update found, 2 error.
package com.ixvirex.sdk.selfupdate;

public interface DroiInappUpdateListener {
    void onUpdateReturned(int updateStatus, DroiInappUpdateResponse updateInfo);
}
