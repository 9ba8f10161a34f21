/*
 * Stand-in for the file download library's listener (com.liulishuo.filedownloader
 * .FileDownloadListener), which the registries here do not serve. The app only names it as the type
 * of a field it never sets, so it has no members.
 */
package com.liulishuo.filedownloader;

public abstract class FileDownloadListener {
}
