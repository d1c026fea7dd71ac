/*
 * Common base for the app's API requests: it adds the IRequest hooks to GsonRequest, handing back
 * itself as the request object and reporting connectivity through NetworkUtils with the
 * application-wide MyApplication.instance context.
 */
package com.elnotor.client.http.base;

import com.android.volley.Response;
import com.elnotor.client.MyApplication;
import com.galdarel.zkyutils.http.GsonRequest;
import com.galdarel.zkyutils.http.IRequest;
import com.galdarel.zkyutils.util.NetworkUtils;

import java.lang.reflect.Type;

public abstract class BaseRequest<T> extends GsonRequest<T> implements IRequest {
    public BaseRequest(Response.Listener<T> listener, Response.ErrorListener errorListener, Type type) {
        super(listener, errorListener, type);
    }

    @Override
    public IRequest getVolleyRequest() {
        return this;
    }

    @Override
    public boolean isConnectNetwork() {
        return NetworkUtils.isConnected(MyApplication.instance);
    }
}
