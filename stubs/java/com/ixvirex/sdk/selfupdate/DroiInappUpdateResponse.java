// Stand-in for the update service SDK's answer: the newest version of a file in the update folder.
package com.ixvirex.sdk.selfupdate;

import java.io.Serializable;

public class DroiInappUpdateResponse implements Serializable {
    private final String fileName;
    private final int fileVersion;
    private final String sourcePath;

    DroiInappUpdateResponse(String fileName, int fileVersion, String sourcePath) {
        this.fileName = fileName;
        this.fileVersion = fileVersion;
        this.sourcePath = sourcePath;
    }

    public int getFileVersion() {
        return fileVersion;
    }

    String getSourcePath() {
        return sourcePath;
    }

    @Override
    public String toString() {
        return fileName + " version " + fileVersion;
    }
}
