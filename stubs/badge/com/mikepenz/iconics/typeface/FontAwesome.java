/*
 * Stand-in for the icon font library's FontAwesome typeface: a small working replacement written
 * for this project, holding only the icon the SDK names. Each icon carries a short text label that
 * the badge stand-in shows in place of the font glyph.
 */
package com.mikepenz.iconics.typeface;

public class FontAwesome {

    public enum Icon {
        faw_archive("▤");

        private final String mLabel;

        Icon(String label) {
            mLabel = label;
        }

        public String getLabel() {
            return mLabel;
        }
    }
}
