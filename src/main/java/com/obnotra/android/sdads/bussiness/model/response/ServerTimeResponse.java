/*
 * Reply carrying the server time as a long.
 */
package com.obnotra.android.sdads.bussiness.model.response;

import com.obnotra.android.sdads.bussiness.model.base.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class ServerTimeResponse extends BaseResponse {
    @SerializedName("time")
    public long time;

    /**
     * Prints just the number and drops code, unlike the JSON form in BaseResponse.
     */
    @Override
    public String toString() {
        return String.valueOf(time);
    }
}
