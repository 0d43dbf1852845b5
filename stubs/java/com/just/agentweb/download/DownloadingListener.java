// Stand-in for AgentWeb 4.0.x download (not served by any registry): only the members this app calls.
package com.just.agentweb.download;

public interface DownloadingListener {

    void onBindService(String url, DownloadingService downloadingService);

    void onProgress(String url, long loaded, long length, long usedTime);

    void onUnbindService(String url, DownloadingService downloadingService);
}
