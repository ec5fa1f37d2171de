/*
 * Replacement for RxVolley's download (RxVolley is served by no registry): fetches the URL over
 * HttpURLConnection on a worker thread and writes the body to the path.
 */
package com.kymjs.rxvolley;

import android.os.Handler;
import android.os.Looper;

import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.ProgressListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RxVolley {

    /**
     * Saves the body at url to storeFilePath (creating its folder); progress is reported when the
     * length is known; success (the path) or failure (HTTP status, or -1 for an I/O error) comes
     * on the main thread.
     */
    public static void download(final String storeFilePath, final String url, final ProgressListener progressListener, final HttpCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = -1;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        status = conn.getResponseCode();
                        if (status / 100 != 2) throw new IOException("HTTP " + status);
                        long total = conn.getContentLengthLong();
                        File file = new File(storeFilePath);
                        file.getParentFile().mkdirs();
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(file)) {
                            byte[] buffer = new byte[8192];
                            for (int n; (n = in.read(buffer)) != -1; ) {
                                out.write(buffer, 0, n);
                                body.write(buffer, 0, n);
                                if (total > 0 && progressListener != null) progressListener.onProgress(body.size(), total);
                            }
                        }
                        callback.onSuccessInAsync(body.toByteArray());
                    } finally {
                        conn.disconnect();
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(storeFilePath);
                        }
                    });
                } catch (final IOException e) {
                    final int errorNo = status / 100 == 2 ? -1 : status;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(errorNo, e.toString());
                        }
                    });
                }
            }
        }).start();
    }
}
