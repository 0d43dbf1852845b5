// Stand-in for AgentWeb 4.0.x download (not served by any registry): only the members this app calls.
package com.just.agentweb.download;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.just.agentweb.PermissionInterceptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads what the page offers into the app's download folder on a worker thread, reporting to
 * the listeners on the main thread.
 */
public class DefaultDownloadImpl implements android.webkit.DownloadListener {

    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Activity mActivity;
    private final DownloadListener mDownloadListener;
    private final DownloadingListener mDownloadingListener;
    private final PermissionInterceptor mPermissionInterceptor;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private DefaultDownloadImpl(Activity activity, DownloadListener downloadListener, DownloadingListener downloadingListener, PermissionInterceptor permissionInterceptor) {
        mActivity = activity;
        mDownloadListener = downloadListener;
        mDownloadingListener = downloadingListener;
        mPermissionInterceptor = permissionInterceptor;
    }

    public static DefaultDownloadImpl create(Activity activity, WebView webView, DownloadListener downloadListener,
                                             DownloadingListener downloadingListener, PermissionInterceptor permissionInterceptor) {
        return new DefaultDownloadImpl(activity, downloadListener, downloadingListener, permissionInterceptor);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if (mPermissionInterceptor != null && mPermissionInterceptor.intercept(url, STORAGE, "download")) {
            return;
        }
        AgentWebDownloader.Extra extra = new AgentWebDownloader.Extra();
        if (mDownloadListener != null && mDownloadListener.onStart(url, userAgent, contentDisposition, mimetype, contentLength, extra)) {
            return;
        }
        // Once past the interceptor, this stub writes the file without checking for or asking for
        // the storage permissions; AgentWeb first requests any that are missing and reports a
        // refusal through onPermissionsDeny.
        File dir = mActivity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File file = new File(dir != null ? dir : mActivity.getCacheDir(), URLUtil.guessFileName(url, contentDisposition, mimetype));
        new Thread(new Task(url, mimetype, file, extra)).start();
    }

    private final class Task implements Runnable, DownloadingService {
        private final String mUrl;
        private final String mMimetype;
        private final File mFile;
        private final AgentWebDownloader.Extra mExtra;
        private volatile boolean mShutdown;

        Task(String url, String mimetype, File file, AgentWebDownloader.Extra extra) {
            mUrl = url;
            mMimetype = mimetype;
            mFile = file;
            mExtra = extra;
        }

        @Override
        public boolean isShutdown() {
            return mShutdown;
        }

        @Override
        public void shutdownNow() {
            mShutdown = true;
        }

        @Override
        public void run() {
            post(new Runnable() {
                @Override
                public void run() {
                    mDownloadingListener.onBindService(mUrl, Task.this);
                }
            });
            final long start = System.currentTimeMillis();
            Throwable error = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
                connection.setConnectTimeout(mExtra.connectTimeOut);
                connection.setReadTimeout(mExtra.blockMaxTime);
                final long length = connection.getContentLengthLong();
                long loaded = 0;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(mFile)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        loaded += n;
                        final long now = loaded;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                mDownloadingListener.onProgress(mUrl, now, length, System.currentTimeMillis() - start);
                            }
                        });
                        if (mShutdown || System.currentTimeMillis() - start > mExtra.downloadTimeOut) {
                            throw new IOException(mShutdown ? "download cancelled" : "download timed out");
                        }
                    }
                }
            } catch (IOException e) {
                error = e;
            }
            final Throwable result = error;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mDownloadingListener != null) {
                        mDownloadingListener.onUnbindService(mUrl, Task.this);
                    }
                    boolean handled = mDownloadListener != null && mDownloadListener.onResult(result == null ? mFile.getPath() : null, mUrl, result);
                    if (!handled && result == null && mExtra.autoOpen) {
                        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(mFile), mMimetype);
                        mActivity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }
            });
        }

        private void post(Runnable runnable) {
            if (mDownloadingListener != null) {
                mHandler.post(runnable);
            }
        }
    }
}
