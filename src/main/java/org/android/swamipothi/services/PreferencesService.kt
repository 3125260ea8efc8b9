/*
 * Persists reading state in two private SharedPreferences files whose names come from string
 * resources: one maps a key to an integer bookmark page, the other holds the text display settings
 * (size, text and background colors, dark-mode flag, font style). Callers get one shared object
 * from the synchronized getInstance, which builds it on the first call and returns that same
 * object afterwards. The init block opens both files and the logger before any property or method
 * can be used. Bookmark reads fall back to 0 and bookmark failures are logged rather than thrown.
 */
package org.android.swamipothi.services

import android.content.Context
import android.content.SharedPreferences

import org.android.swamipothi.R
import org.android.swamipothi.utils.AppConstants
import org.android.swamipothi.utils.PothiLogger

class PreferencesService(context: Context) {
    private val sharedPrefBookmark: SharedPreferences
    private val sharedPrefText: SharedPreferences
    var context: Context
    private val logger: PothiLogger

    /**
     * Returns the page stored under key, or 0 when the key was never saved or the read throws, for
     * example a ClassCastException when a non-int value sits under that key.
     */
    fun getBookmarkPref(key: String): Int {
        var lastPage = 0
        try {
            lastPage = sharedPrefBookmark.getInt(key, 0)
        } catch (e: Exception) {
            logger.e(TAG, "getBookmarkPref() - $e")
        }
        return lastPage
    }

    /**
     * apply() updates the in-memory map at once and writes to disk in the background, so a
     * following getBookmarkPref already sees lastPage.
     */
    fun setBookmarkPref(key: String, lastPage: Int) {
        try {
            sharedPrefBookmark.edit().putInt(key, lastPage).apply()
        } catch (e: Exception) {
            logger.e(TAG, "putBookmarkPref() - $e.")
        }
    }

    /**
     * Each display property reads the text file on every access and falls back to its AppConstants
     * default, so this object caches nothing.
     */
    var textSize: Float
        get() = sharedPrefText.getFloat(AppConstants.TEXT_SIZE, AppConstants.defaultTextSize)
        set(textSize) {
            sharedPrefText.edit().putFloat(AppConstants.TEXT_SIZE, textSize).apply()
        }
    var textColor: String
        get() = sharedPrefText.getString(AppConstants.FONT_COLOR, AppConstants.defaultTextColor)!!
        set(textColor) {
            sharedPrefText.edit().putString(AppConstants.FONT_COLOR, textColor).apply()
        }
    var backgroundColor: String
        get() = sharedPrefText.getString(AppConstants.FONT_BACKGROUND_COLOR, AppConstants.defaultBackgroundColor)!!
        set(backgroundColor) {
            sharedPrefText.edit().putString(AppConstants.FONT_BACKGROUND_COLOR, backgroundColor).apply()
        }
    var readMode: Boolean
        get() = sharedPrefText.getBoolean(AppConstants.IS_DARK_MODE, false)
        set(readMode) {
            sharedPrefText.edit().putBoolean(AppConstants.IS_DARK_MODE, readMode).apply()
        }
    var fontStyle: String
        get() = sharedPrefText.getString(AppConstants.FONT_STYLE, AppConstants.defaultFontStyle)!!
        set(fontStyle) {
            sharedPrefText.edit().putString(AppConstants.FONT_STYLE, fontStyle).apply()
        }

    companion object {
        private const val TAG = "PreferencesService"
        private var sInstance: PreferencesService? = null

        /**
         * Synchronized so two first calls on different threads cannot build two instances; later
         * calls ignore the context they pass.
         */
        @Synchronized
        fun getInstance(context: Context): PreferencesService {
            if (sInstance == null) {
                sInstance = PreferencesService(context)
            }
            return sInstance as PreferencesService
        }
    }

    init {
        this.context = context
        sharedPrefBookmark = this.context.getSharedPreferences(this.context.resources.getString(R.string.bookmark_file), Context.MODE_PRIVATE)
        sharedPrefText = this.context.getSharedPreferences(this.context.resources.getString(R.string.text_file), Context.MODE_PRIVATE)
        logger = PothiLogger.getInstance(this.context)
    }
}
