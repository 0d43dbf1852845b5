// Stand-in for AgentWeb 4.0.x download (not served by any registry): only the members this app calls.
package com.just.agentweb.download;

public interface AgentWebDownloader {

    /**
     * Download options; the app sets them in DownloadListener.onStart. This stand-in shows no
     * notification and always downloads from the start, so icon, resume and force are not used.
     */
    class Extra {
        int connectTimeOut = 10 * 1000;
        int blockMaxTime = 10 * 60 * 1000;
        long downloadTimeOut = Long.MAX_VALUE;
        boolean autoOpen;

        public Extra setOpenBreakPointDownload(boolean openBreakPointDownload) {
            return this;
        }

        public Extra setIcon(int icon) {
            return this;
        }

        public Extra setConnectTimeOut(int connectTimeOut) {
            this.connectTimeOut = connectTimeOut;
            return this;
        }

        public Extra setBlockMaxTime(int blockMaxTime) {
            this.blockMaxTime = blockMaxTime;
            return this;
        }

        public Extra setDownloadTimeOut(long downloadTimeOut) {
            this.downloadTimeOut = downloadTimeOut;
            return this;
        }

        public Extra setAutoOpen(boolean autoOpen) {
            this.autoOpen = autoOpen;
            return this;
        }

        public Extra setForceDownload(boolean forceDownload) {
            return this;
        }
    }
}
