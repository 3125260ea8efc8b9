/*
 * Turns stored reading preferences into display values: a font style name becomes a Typeface
 * loaded from assets, text size passes straight through, and read mode picks a white-on-black or
 * black-on-white pair. Both properties are initialized on first access to the object, using
 * AppConstants.context, so that context must already be set. Each method queries
 * preferencesService again on every call rather than keeping a result.
 */
package org.android.swamipothi.utils

import android.graphics.Color
import android.graphics.Typeface

import org.android.swamipothi.R
import org.android.swamipothi.services.PreferencesService

object TextUtils {

    /**
     * The !! throws if AppConstants.context is still null, which makes initialization of the whole
     * object fail.
     */
    private val preferencesService = PreferencesService.getInstance(AppConstants.context!!)
    private var fontFiles: Array<String>? = AppConstants.context?.resources?.getStringArray(R.array.fontFileNameArray)

    /**
     * Matching is exact and case-sensitive, so "mangal" falls through to Typeface.DEFAULT.
     * "Default" loads an asset font rather than the system default. Each call creates a new
     * Typeface, and the asset paths must match the file names exactly, including the .TTF
     * extension case.
     */
    fun setTypeFace(): Typeface {
        return when (preferencesService.fontStyle) {
            "Mangal" -> Typeface.createFromAsset(AppConstants.context?.assets, "fonts/mangal.ttf")
            "Kokila" -> Typeface.createFromAsset(AppConstants.context?.assets, "fonts/kokila.ttf")
            "Nakula" -> Typeface.createFromAsset(AppConstants.context?.assets, "fonts/nakula.ttf")
            "Utsaah" -> Typeface.createFromAsset(AppConstants.context?.assets, "fonts/utsaah.ttf")
            "Sanskrit Text" -> Typeface.createFromAsset(AppConstants.context?.assets, "fonts/Sanskrit_text.ttf")
            "Lohit Devanagari" -> Typeface.createFromAsset(AppConstants.context?.assets, "fonts/lohit_devanagari.ttf")
            "Krutidev" -> Typeface.createFromAsset(AppConstants.context?.assets, "fonts/krutidev.TTF")
            "Marathi Saras" -> Typeface.createFromAsset(AppConstants.context?.assets, "fonts/marathi_saras.TTF")
            "Shivaji" -> Typeface.createFromAsset(AppConstants.context?.assets, "fonts/shivaji.ttf")
            "Sakal Bharati" -> Typeface.createFromAsset(AppConstants.context?.assets, "fonts/sakal_bharati_normal.ttf")
            "Default" -> Typeface.createFromAsset(AppConstants.context?.assets, "fonts/default.ttf")
            "Kanak" -> Typeface.createFromAsset(AppConstants.context?.assets, "fonts/kanak.ttf")
            "Siddhanta" -> Typeface.createFromAsset(AppConstants.context?.assets, "fonts/Siddhanta.ttf")
            "Yantramanav" -> Typeface.createFromAsset(AppConstants.context?.assets, "fonts/yantramanav_regular.ttf")
            "Akrutidev" -> Typeface.createFromAsset(AppConstants.context?.assets, "fonts/akrutidev_priya.ttf")
            "Sahadeva" -> Typeface.createFromAsset(AppConstants.context?.assets, "fonts/sahadeva.ttf")
            "Akshar" -> Typeface.createFromAsset(AppConstants.context?.assets, "fonts/akshar.ttf")

            else -> Typeface.DEFAULT
        }
    }

    fun setTextSize(): Float {
        return preferencesService.textSize
    }

    /**
     * Only readMode is consulted here: true gives white text, false gives black.
     */
    fun setTextColor(): Int {
        return if (preferencesService.readMode) Color.WHITE else Color.BLACK
    }

    /**
     * Always returns the opposite of setTextColor, so text and background never share a color.
     */
    fun setBackgroundColor(): Int {
        return if (preferencesService.readMode) Color.BLACK else Color.WHITE
    }
}
