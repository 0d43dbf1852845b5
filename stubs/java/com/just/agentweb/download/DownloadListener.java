// Stand-in for AgentWeb 4.0.x download (not served by any registry): only the members this app calls.
package com.just.agentweb.download;

public interface DownloadListener {

    /**
     * True takes the download over; false lets the library download it.
     */
    boolean onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, AgentWebDownloader.Extra extra);

    /**
     * True when the app handled the result; false lets the library open the file.
     */
    boolean onResult(String path, String url, Throwable e);
}
