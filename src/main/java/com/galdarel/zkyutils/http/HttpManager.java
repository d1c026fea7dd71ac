package com.galdarel.zkyutils.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

/**
 * Sends requests through one Volley queue for the whole application.
 */
public class HttpManager {

    private static HttpManager instance;

    private final RequestQueue requestQueue;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HttpManager(Context context) {
        requestQueue = Volley.newRequestQueue(context);
    }

    /**
     * Keeps only the application context, whatever context is passed.
     */
    public static synchronized HttpManager getInstance(Context context) {
        if (instance == null) {
            instance = new HttpManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Queues the request. Without a network it is not sent: its error listener gets an error,
     * on the main thread like any Volley reply.
     */
    public void addRequest(IRequest request) {
        final Request<?> volleyRequest = (Request<?>) request.getVolleyRequest();
        if (!request.isConnectNetwork()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    volleyRequest.deliverError(new VolleyError("网络连接不可用，请检查网络设置"));
                }
            });
            return;
        }
        requestQueue.add(volleyRequest);
    }
}
