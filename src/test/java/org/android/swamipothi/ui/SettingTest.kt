/*
 * Runs SettingActivity, opened for the third Uttarcharitra chapter, under Robolectric. It checks
 * the read-mode switch against the demo text's colours and the text-size buttons against the sizes
 * PreferencesService stores. It also checks the font spinner and that back reopens the chapter at
 * the new size. setUp stores 22.0, which the activity shows as step "5", so every size assertion
 * starts from that step.
 */
package org.android.swamipothi.ui

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.util.TypedValue
import android.widget.Button
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import org.android.swamipothi.R
import org.android.swamipothi.book.views.PagedTextView
import org.android.swamipothi.services.PreferencesService
import org.android.swamipothi.utils.AppConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var preferences: PreferencesService
    /**
     * Built once; the back test compares the reopened chapter's extras with these.
     */
    private val chapter = Intent(app, SettingActivity::class.java)
        .putExtra("chapterFileName", "adhyay_3.html")
        .putExtra("chapterName", "अध्याय ३")
        .putExtra("listType", "UTTARCHARITRA")

    @Before
    fun setUp() {
        AppConstants.context = app
        AppConstants.POTHI_TYPE = "Uttarcharitra"
        preferences = PreferencesService.getInstance(app)
        preferences.readMode = false
        preferences.textSize = 22.0f
        preferences.fontStyle = "Default"
    }

    private fun open(): SettingActivity {
        val settings = Robolectric.buildActivity(SettingActivity::class.java, chapter).setup().get()
        // Runs work the activity queued on the main looper during setup.
        shadowOf(Looper.getMainLooper()).idle()
        return settings
    }

    @Test
    fun toolbarShowsTitleAndToggleStoresReadMode() {
        val settings = open()
        assertEquals(app.getString(R.string.action_settings), settings.supportActionBar!!.title)
        val demo = settings.findViewById<TextView>(R.id.settings_text_demo)!!
        val toggle = settings.findViewById<Switch>(R.id.settings_mode_toggle)!!
        for (readMode in listOf(true, false)) {
            // Setting isChecked calls the switch's change listener at once, so the preference can
            // be read on the next line.
            toggle.isChecked = readMode
            assertEquals(readMode, preferences.readMode)
            // In read mode the demo shows white text on black; otherwise it shows black text on
            // white.
            assertEquals(if (readMode) Color.WHITE else Color.BLACK, demo.currentTextColor)
            assertEquals(if (readMode) Color.BLACK else Color.WHITE, (demo.background as ColorDrawable).color)
        }
    }

    @Test
    fun sizeButtonsStepThroughTheSizesAndStopAtTheEnds() {
        val settings = open()
        val step = settings.findViewById<TextView>(R.id.settings_text_size)!!
        val increase = settings.findViewById<Button>(R.id.settings_text_size_increase)!!
        val decrease = settings.findViewById<Button>(R.id.settings_text_size_decrease)!!
        assertEquals("5", step.text.toString())
        // Two presses from step 5 only reach step 6, so 6 is the top step, stored as 23.0.
        increase.performClick()
        increase.performClick()
        assertEquals("6", step.text.toString())
        assertEquals(23.0f, preferences.textSize)
        // Six presses from step 6 give 22, 21, 20, 18 and 16, and then 16 again. The steps are not
        // evenly spaced, and at step 1 a press changes nothing.
        val stored = (1..6).map { decrease.performClick(); preferences.textSize }
        assertEquals(listOf(22.0f, 21.0f, 20.0f, 18.0f, 16.0f, 16.0f), stored)
        assertEquals("1", step.text.toString())
        val demo = settings.findViewById<TextView>(R.id.settings_text_demo)!!
        assertEquals(16.0f, demo.textSize)
    }

    @Test
    fun chosenFontIsStoredAndShown() {
        val settings = open()
        val demo = settings.findViewById<TextView>(R.id.settings_text_demo)!!
        val before = demo.typeface
        val fonts = app.resources.getStringArray(R.array.font_style_array)
        // Picks the spinner row by its index in the same string array the spinner lists.
        settings.findViewById<Spinner>(R.id.setting_select_font)!!.setSelection(fonts.indexOf("Nakula"))
        // The spinner's selection callback comes through the main looper, so the looper is idled
        // before the preference is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Nakula", preferences.fontStyle)
        // assertNotSame compares identity, so any new Typeface object passes.
        assertNotSame(before, demo.typeface)
    }

    @Test
    fun backReopensTheChapterAtTheStoredSize() {
        val settings = open()
        settings.findViewById<Button>(R.id.settings_text_size_increase)!!.performClick()
        settings.onBackPressed()
        val reopen = shadowOf(settings).nextStartedActivity
        assertEquals(BookViewActivity::class.java.name, reopen.component!!.className)
        for (extra in listOf("chapterFileName", "chapterName", "listType")) {
            assertEquals(chapter.getStringExtra(extra), reopen.getStringExtra(extra))
        }
        assertTrue(settings.isFinishing)

        // Building from the relaunch intent shows what size the reopened chapter reads back.
        val book = Robolectric.buildActivity(BookViewActivity::class.java, reopen).setup().get()
        val text = book.findViewById<PagedTextView>(R.id.paged_text_view)!!
        // The book view treats the stored 23.0 as sp, so the expected pixel size depends on the
        // display density.
        val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 23.0f, app.resources.displayMetrics)
        assertEquals(size, text.textSize)
    }
}
