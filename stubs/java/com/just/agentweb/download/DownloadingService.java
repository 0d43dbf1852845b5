// Stand-in for AgentWeb 4.0.x download (not served by any registry): only the members this app calls.
package com.just.agentweb.download;

public interface DownloadingService {

    boolean isShutdown();

    void shutdownNow();
}
