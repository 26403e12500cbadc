package com.obnotra.android.sdads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obnotra.android.sdads.bussiness.StatisticsBusiness;
import com.obnotra.android.sdads.bussiness.StatisticsType;
import com.obnotra.android.sdads.global.CachedVariables;
import com.obnotra.android.sdads.global.GuGuo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

/** Statistics reach the server with the statistics token. */
public class StatisticsBusinessTest extends SdkTestCase {

    @Test
    public void clickIsPostedWithTokenAdIdAndCodeAndItsAnswerIsRead() {
        Application app = RuntimeEnvironment.getApplication();
        CachedVariables cv = GuGuo.getInstance(app).getCachedVariables();
        waitFor(() -> cv.getStatisticsToken().startsWith("st-"));

        StatisticsBusiness.getInstance(app).click("2001", StatisticsType.CLICK_AD_LIST_RECOMMEND);
        waitFor(() -> ShadowLog.getLogsForTag("StatisticsBusiness").size() >= 2);

        Map<String, String> sent = server().requestsTo("dev/click_statistic_add").stream()
                .filter(r -> cv.getStatisticsToken().equals(r.get("statistics_token")))
                .findFirst().get();
        assertEquals("2001", sent.get("ad_id"));
        // CLICK_AD_LIST_RECOMMEND is expected to go out as code 101.
        assertEquals("101", sent.get("code"));
        assertTrue(ShadowLog.getLogsForTag("StatisticsBusiness").get(1).msg.contains("\"code\":0"));
    }
}
