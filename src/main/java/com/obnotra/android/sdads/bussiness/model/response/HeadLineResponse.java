/*
 * Reply shaped like the ads list reply, with a page of ads under data plus the current and total
 * page numbers.
 */
package com.obnotra.android.sdads.bussiness.model.response;

import com.obnotra.android.sdads.bussiness.model.AdModel;
import com.obnotra.android.sdads.bussiness.model.base.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HeadLineResponse extends BaseResponse {
    @SerializedName("data")
    public List<AdModel> adsList;
    @SerializedName("current_page")
    public int page;
    @SerializedName("total_page")
    public int total;
}
