/*
 * Statistics reply with no fields beyond the inherited status code.
 */
package com.obnotra.android.sdads.bussiness.model.response;

import com.obnotra.android.sdads.bussiness.model.base.BaseResponse;

public class StatisticsResponse extends BaseResponse {
}
