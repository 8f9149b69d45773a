/*
 * Wraps a reply in a status code, a message and a typed payload. isOk() accepts only status 200,
 * so a new object with status 0 is not ok.
 */
package com.rennotix.zennorio.model;

import java.io.Serializable;

public class SwResult<T> implements Serializable {

    public static final int RESULT_OK = 200;

    public int status;
    public String message;
    public T data;

    public T getData() {
        return data;
    }

    /**
     * getMsg and setMsg read and write the field named message.
     */
    public String getMsg() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public boolean isOk() {
        return status == RESULT_OK;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setMsg(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // The null check avoids calling toString() on a missing payload, so a null data prints as
        // null.
        return "SwResult{" +
                "status=" + status +
                ", msg='" + message + '\'' +
                ", data=" + ((data == null) ? "null" : data.toString()) +
                '}';
    }
}
