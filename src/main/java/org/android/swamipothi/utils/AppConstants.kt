/*
 * Holds preference keys paired with their default values, chapter-list identifiers, and two
 * mutable globals (a shared Context and POTHI_TYPE) that other classes read at runtime.
 */
package org.android.swamipothi.utils

import android.content.Context

object AppConstants {
    const val defaultTextSize = 18.0f
    const val TEXT_SIZE = "TEXT_SIZE"
    const val defaultTextColor = "000000"
    const val FONT_COLOR = "FONT_COLOR"
    const val defaultBackgroundColor = "FFFFFF"
    const val FONT_BACKGROUND_COLOR = "FONT_BACKGROUND_COLOR"
    const val defaultFontStyle = "Default"
    const val FONT_STYLE = "FONT_STYLE"
    const val IS_DARK_MODE = "IS_DARK_MODE"
    /**
     * Null until assigned; TextUtils dereferences it with !! when first initialized, so it must be
     * set before TextUtils is touched.
     */
    var context: Context? = null
    const val CHAPTER_LIST_PURVACHARITRA = "PURVACHARITRA"
    const val CHAPTER_LIST_UTTARCHARITRA = "UTTARCHARITRA"
    var POTHI_TYPE = ""
}
