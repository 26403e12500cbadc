/*
 * Registration reply holding the request and statistics tokens, whose errors BaseResponse
 * classifies by code.
 */
package com.obnotra.android.sdads.bussiness.model.response;

import com.obnotra.android.sdads.bussiness.model.base.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class RegisterResponse extends BaseResponse {
    @SerializedName("request_token")
    public String requestToken;
    @SerializedName("statistics_token")
    public String statisticsToken;

    /**
     * Prints only the two tokens joined by a comma, so a missing token shows as null and code is
     * left out.
     */
    @Override
    public String toString() {
        return requestToken + "," + statisticsToken;
    }
}
