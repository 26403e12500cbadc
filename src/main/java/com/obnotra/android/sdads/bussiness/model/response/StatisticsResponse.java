package com.obnotra.android.sdads.bussiness.model.response;

import com.obnotra.android.sdads.bussiness.model.base.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class StatisticsResponse extends BaseResponse {
    @SerializedName("code")
    public int code;
}
