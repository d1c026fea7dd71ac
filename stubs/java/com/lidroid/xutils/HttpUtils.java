/*
 * Stand-in for xUtils 2.x (com.lidroid.xutils), which is not served on Maven Central.
 * Only the members the app calls, written from its callers: real HTTP over HttpURLConnection on
 * background threads, with every callback posted to the main thread.
 */
package com.lidroid.xutils;

import static java.nio.charset.StandardCharsets.UTF_8;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;
    /** onLoading is posted at most this often (and once more for the last byte). */
    private static final long LOADING_INTERVAL_MS = 200;
    private static final int HTTP_RANGE_NOT_SATISFIABLE = 416;

    /** A few requests at a time; daemon threads so a finished process is not held open. */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "HttpUtils");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Downloads url into the file target (parent folders are made). With autoResume a file
     * already at target is continued with a Range request; a server that answers the whole body
     * (200) overwrites it, and one that refuses the range (416) gets a fresh request. When
     * notifyLoading is set, onLoading reports progress while the size is known. The file is always
     * saved under target.
     */
    public void download(final String url, final String target, final boolean autoResume,
                         boolean autoRename, final boolean notifyLoading, final RequestCallBack<File> callBack) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = doDownload(url, new File(target), autoResume, notifyLoading, callBack);
                    postSuccess(callBack, file);
                } catch (HttpException e) {
                    postFailure(callBack, e);
                }
            }
        });
    }

    /**
     * Sends params as a multipart/form-data body with the given method and hands the response
     * body to onSuccess; a status of 300 or more goes to onFailure.
     */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    postSuccess(callBack, doSend(method, url, params));
                } catch (HttpException e) {
                    postFailure(callBack, e);
                }
            }
        });
    }

    private File doDownload(String url, File file, boolean autoResume, boolean notifyLoading,
                            RequestCallBack<File> callBack) throws HttpException {
        HttpURLConnection conn = null;
        try {
            long existing = autoResume && file.isFile() ? file.length() : 0;
            conn = open(url);
            if (existing > 0) {
                conn.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            int status = conn.getResponseCode();
            if (existing > 0 && status == HTTP_RANGE_NOT_SATISFIABLE) {
                conn.disconnect();
                existing = 0;
                conn = open(url);
                status = conn.getResponseCode();
            }
            checkStatus(conn, status);

            boolean append = existing > 0 && status == HttpURLConnection.HTTP_PARTIAL;
            long current = append ? existing : 0;
            long length = conn.getContentLengthLong();
            long total = length < 0 ? -1 : current + length;

            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buffer = new byte[8192];
                long nextLoading = Long.MIN_VALUE;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    current += n;
                    long now = System.nanoTime() / 1000000;
                    if (notifyLoading && total > 0 && (now >= nextLoading || current == total)) {
                        nextLoading = now + LOADING_INTERVAL_MS;
                        postLoading(callBack, total, current);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            return file;
        } catch (IOException e) {
            throw new HttpException(String.valueOf(e), e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private String doSend(HttpRequest.HttpMethod method, String url, RequestParams params) throws HttpException {
        HttpURLConnection conn = null;
        try {
            String boundary = "----HttpUtils" + UUID.randomUUID().toString().replace("-", "");
            // The body as text pieces (byte[]) and file pieces (File), so its length is known
            // before any file is read.
            List<Object> pieces = new ArrayList<Object>();
            long length = 0;
            for (Map.Entry<String, Object> param : params.getBodyParams()) {
                StringBuilder head = new StringBuilder();
                head.append("--").append(boundary).append("\r\n");
                head.append("Content-Disposition: form-data; name=\"").append(param.getKey()).append('"');
                if (param.getValue() instanceof File) {
                    File file = (File) param.getValue();
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    head.append("; filename=\"").append(file.getName()).append("\"\r\n");
                    head.append("Content-Type: ").append(type != null ? type : "application/octet-stream");
                    head.append("\r\n\r\n");
                    length += addPiece(pieces, head.toString());
                    pieces.add(file);
                    length += file.length();
                    length += addPiece(pieces, "\r\n");
                } else {
                    head.append("\r\n\r\n");
                    head.append(param.getValue() != null ? param.getValue() : "").append("\r\n");
                    length += addPiece(pieces, head.toString());
                }
            }
            length += addPiece(pieces, "--" + boundary + "--\r\n");

            conn = open(url);
            conn.setRequestMethod(method.name());
            conn.setDoOutput(true);
            // Every request body here is sent as multipart/form-data, even when it holds only text
            // fields or none. xUtils 2.x sends text-only fields as a URL-encoded form, switches to
            // multipart only once a file is added, and sends no body when there are no parameters.
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            conn.setFixedLengthStreamingMode(length);
            OutputStream out = conn.getOutputStream();
            try {
                for (Object piece : pieces) {
                    if (piece instanceof File) {
                        InputStream in = new FileInputStream((File) piece);
                        try {
                            copy(in, out);
                        } finally {
                            in.close();
                        }
                    } else {
                        out.write((byte[]) piece);
                    }
                }
            } finally {
                out.close();
            }

            checkStatus(conn, conn.getResponseCode());
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = conn.getInputStream();
            try {
                copy(in, body);
            } finally {
                in.close();
            }
            return new String(body.toByteArray(), UTF_8);
        } catch (IOException e) {
            throw new HttpException(String.valueOf(e), e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
        conn.setReadTimeout(READ_TIMEOUT_MS);
        return conn;
    }

    private static void checkStatus(HttpURLConnection conn, int status) throws IOException, HttpException {
        if (status >= 300) {
            String message = conn.getResponseMessage();
            throw new HttpException("HTTP " + status + (message != null ? " " + message : ""), null);
        }
    }

    private static long addPiece(List<Object> pieces, String text) {
        byte[] bytes = text.getBytes(UTF_8);
        pieces.add(bytes);
        return bytes.length;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    private <T> void postSuccess(final RequestCallBack<T> callBack, final T result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(new ResponseInfo<T>(result));
            }
        });
    }

    private <T> void postFailure(final RequestCallBack<T> callBack, final HttpException error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, error.getMessage());
            }
        });
    }

    private <T> void postLoading(final RequestCallBack<T> callBack, final long total, final long current) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, false);
            }
        });
    }
}
