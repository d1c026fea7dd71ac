/*
 * Stand-in for xUtils 2.x (com.lidroid.xutils), which is not served on Maven Central.
 * Only the members the app calls, written from its callers.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Body fields of a request, sent by HttpUtils.send as multipart/form-data parts in the order
 * they were added. A value is a String (a text part) or a File (a file part).
 */
public class RequestParams {

    private final List<Map.Entry<String, Object>> bodyParams = new ArrayList<Map.Entry<String, Object>>();

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new AbstractMap.SimpleImmutableEntry<String, Object>(name, value));
    }

    public void addBodyParameter(String name, File file) {
        bodyParams.add(new AbstractMap.SimpleImmutableEntry<String, Object>(name, file));
    }

    /** The fields in the order added; read by HttpUtils to write the request body. */
    public List<Map.Entry<String, Object>> getBodyParams() {
        return Collections.unmodifiableList(bodyParams);
    }
}
