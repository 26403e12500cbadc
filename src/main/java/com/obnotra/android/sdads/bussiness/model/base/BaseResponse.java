/*
 * Base for server replies, where code holds the status and the predicates sort it into success,
 * request-token and statistics-token error ranges.
 */
package com.obnotra.android.sdads.bussiness.model.base;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseResponse implements Serializable {

    @SerializedName("code")
    public int code;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    /**
     * Zero is success, and any other code, including a negative one, counts as an error.
     */
    public boolean isSuccess() {
        return code == 0;
    }

    public boolean isError() {
        return code != 0;
    }

    /**
     * The range is half-open, so 150 is a request-token error but neither expiry (100) nor invalid
     * (101), while 200 falls in the statistics range.
     */
    public boolean isRequestTokenError() {
        return code >= 100 && code < 200;
    }

    public boolean isRequestTokenExpire() {
        return code == 100;
    }

    public boolean isRequestTokenInvalidate() {
        return code == 101;
    }

    public boolean isStatisticsTokenError() {
        return code >= 200  && code < 300;
    }

    public boolean isStatisticsTokenExpire() {
        return code == 200;
    }

    public boolean isStatisticsTokenInvalidate() {
        return code == 201;
    }
}
