package com.dorromex.baselib.base.http;

import com.dorromex.baselib.INoProguard;

import java.io.Serializable;

/**
 * The servers' envelope {code, msg, data}; code 0 is success.
 */
public class BaseResponse<T> implements Serializable, INoProguard {
    public int code;
    public String msg;
    public T data;
}
