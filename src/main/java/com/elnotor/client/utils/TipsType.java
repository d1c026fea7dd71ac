package com.elnotor.client.utils;

/**
 * Kind of a toast shown by ToastUtils.
 */
public enum TipsType {
    SUCCESS,
    FAIL,
    WARN
}
