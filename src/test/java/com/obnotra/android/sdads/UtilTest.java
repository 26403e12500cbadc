/*
 * Calls DateUtil and IntentUtil directly, with no server traffic, to check the date formatting and
 * the typed reading of intent extras.
 */
package com.obnotra.android.sdads;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.obnotra.android.sdads.global.ParamType;
import com.obnotra.android.sdads.utils.DateUtil;
import com.obnotra.android.sdads.utils.IntentUtil;

import org.junit.Test;

/** The date and intent helpers that the SDK's public utilities offer. */
public class UtilTest extends SdkTestCase {

    @Test
    public void defaultTimeKeepsAfternoonHours() {
        // The output must equal the input, so FORMAT_DEFAULT_TIME has to print this date in the
        // same layout and keep the hour as 15 rather than 3.
        assertEquals("2026-12-16 15:30:00", DateUtil.convertFormat("2026-12-16 15:30:00",
                "yyyy-MM-dd HH:mm:ss", DateUtil.FORMAT_DEFAULT_TIME));
    }

    @Test
    public void numberExtrasOfMinusOneAreReadAsStoredAndTextExtrasAreParsed() {
        String key = ParamType.PARAM_TYPE.getParam();
        // A stored -1 of each number type must come back as -1 of the requested class, not be
        // treated as a missing value.
        assertEquals(Integer.valueOf(-1), IntentUtil.getParam(new Intent().putExtra(key, -1), ParamType.PARAM_TYPE, Integer.class));
        assertEquals(Long.valueOf(-1), IntentUtil.getParam(new Intent().putExtra(key, -1L), ParamType.PARAM_TYPE, Long.class));
        assertEquals(Float.valueOf(-1), IntentUtil.getParam(new Intent().putExtra(key, -1f), ParamType.PARAM_TYPE, Float.class));
        assertEquals(Double.valueOf(-1), IntentUtil.getParam(new Intent().putExtra(key, -1d), ParamType.PARAM_TYPE, Double.class));
        // A text extra "7" read as Integer must be parsed to 7.
        assertEquals(Integer.valueOf(7), IntentUtil.getParam(new Intent().putExtra(key, "7"), ParamType.PARAM_TYPE, Integer.class));
    }
}
