/*
 * Mutable request description with no logic: callers fill the fields through the setters and pass
 * the object on. Every getter returns exactly what was set, or 0 or null when nothing was.
 */
package com.norvifen.mseetv.base;

import android.os.Handler;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * One request for BaseAPI.excuteHttp: method, path, reply type, handler, and the GET and POST
 * parameters.
 */
public class BaseParameter {
    private int method;
    private int arg;
    private int arg2;
    private String tag;
    private String url;
    /**
     * Held as a java.lang.reflect.Type rather than a Class, so a generic type such as a
     * parameterised list can be described.
     */
    private Type type;
    private Handler getDataHandler;
    /**
     * Both maps are stored by reference, not copied, so later changes to the caller's map show
     * through.
     */
    private HashMap<String, Object> getParamsData;
    private HashMap<String, String> postParamsData;

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public int getArg() {
        return arg;
    }

    public void setArg(int arg) {
        this.arg = arg;
    }

    public int getArg2() {
        return arg2;
    }

    public void setArg2(int arg2) {
        this.arg2 = arg2;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Handler getGetDataHandler() {
        return getDataHandler;
    }

    public void setGetDataHandler(Handler getDataHandler) {
        this.getDataHandler = getDataHandler;
    }

    public HashMap<String, Object> getGetParamsData() {
        return getParamsData;
    }

    public void setGetParamsData(HashMap<String, Object> getParamsData) {
        this.getParamsData = getParamsData;
    }

    /**
     * Returns the same HashMap given to setPostParamsData, only typed as Map.
     */
    public Map<String, String> getPostParamsData() {
        return postParamsData;
    }

    public void setPostParamsData(HashMap<String, String> postParamsData) {
        this.postParamsData = postParamsData;
    }
}
