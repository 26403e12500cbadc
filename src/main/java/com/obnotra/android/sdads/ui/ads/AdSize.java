/*
 * Ad sizes given as fixed width and height pairs; FIT_SCREEN derives its values from the screen
 * width instead.
 */
package com.obnotra.android.sdads.ui.ads;

import android.content.Context;

import com.obnotra.android.sdads.utils.HardwareUtil;

/**
 * 描    述：广告尺寸相关
 */
public enum AdSize {
    /**
     * SMART keeps -1 for both values, and only FIT_SCREEN is handled specially, so both getters
     * return -1 for SMART.
     */
    SMART(-1, -1),
    /**
     * 适应屏幕大小
     */
    FIT_SCREEN(-1, -1),
    /**
     * 320X50 标准横幅
     */
    SIZE_320x50(320, 50),
    /**
     * 300x250 大矩形
     */
    SIZE_300x250(300, 250),
    /**
     * 468x60 标准banner
     */
    SIZE_468x60(468, 60),
    /**
     * 728x90 大banner
     */
    SIZE_728x90(728, 90);

    int width;
    int height;

    AdSize(int w, int h) {
        width = w;
        height = h;
    }

    public int getWidth(Context context) {
        return this == FIT_SCREEN ? HardwareUtil.getScreenWidth(context) : this.width;
    }

    /**
     * For FIT_SCREEN the height is the screen width divided by the ratio, truncated: 1080 / 4.5
     * gives 240.
     */
    public int getHeight(Context context, float widthHeightRatio) {
        if (this == AdSize.FIT_SCREEN) {
            int screenWidth = HardwareUtil.getScreenWidth(context);
            return (int) (screenWidth / widthHeightRatio);
        }
        return height;
    }
}
