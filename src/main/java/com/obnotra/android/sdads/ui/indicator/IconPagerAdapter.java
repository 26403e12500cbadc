package com.obnotra.android.sdads.ui.indicator;

/**
 * Supplies an icon resource and page count for an icon-based indicator.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    int getCount();
}
