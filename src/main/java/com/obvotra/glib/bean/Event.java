package com.obvotra.glib.bean;

/**
 * EventBus payload: a code telling what happened and its data.
 */
public class Event<T> {

    private int code;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
