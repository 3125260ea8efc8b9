/*
 * Runs BookViewActivity for the first Purvacharitra chapter under Robolectric. It opens the
 * chapter at a stored bookmark, turns pages on CurlView with synthetic touches and reads back the
 * bookmark PreferencesService holds. Pixels drawn by the view are sampled to check the drag
 * shading and the landscape layout, and the menu and back navigation are also checked. setUp fixes
 * text size, font and read mode so the chapter splits into the same three pages in every test.
 */
package org.android.swamipothi.ui

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.android.swamipothi.R
import org.android.swamipothi.book.views.CurlView
import org.android.swamipothi.book.views.PagedTextView
import org.android.swamipothi.services.PreferencesService
import org.android.swamipothi.utils.AppConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class BookViewTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Preference key the tests read the bookmark from. It names the same chapter file as the
     * chapterFileName extra sent in open().
     */
    private val key = "chapters/purvacharitra/adhyay_1.html"
    private lateinit var preferences: PreferencesService

    @Before
    fun setUp() {
        // AppConstants holds static state that other tests change, so it is set again before each
        // test.
        AppConstants.context = app
        AppConstants.POTHI_TYPE = "Purvacharitra"
        preferences = PreferencesService.getInstance(app)
        preferences.textSize = 18.0f
        preferences.fontStyle = "Default"
        preferences.readMode = false
    }

    private fun open(bookmark: Int): BookViewActivity {
        // Stored before launch, so the activity opens at this page.
        preferences.setBookmarkPref(key, bookmark)
        val intent = Intent(app, BookViewActivity::class.java)
            .putExtra("chapterFileName", "adhyay_1.html")
            .putExtra("chapterName", "अध्याय १")
            .putExtra("listType", "PURVACHARITRA")
        val activity = Robolectric.buildActivity(BookViewActivity::class.java, intent).setup().get()
        // Runs the tasks queued on the main looper during setup before the test looks at the
        // views.
        shadowOf(Looper.getMainLooper()).idle()
        // Lets the bookmark write of the first page land before the test turns pages.
        Thread.sleep(200)
        return activity
    }

    private fun touch(view: View, action: Int, x: Float) {
        val time = SystemClock.uptimeMillis()
        val event = MotionEvent.obtain(time, time, action, x, view.height / 2f, 0)
        view.dispatchTouchEvent(event)
        event.recycle()
    }

    private fun drag(view: View, fromX: Float, toX: Float) {
        // No ACTION_UP is sent, so the view is left mid-drag for pixel checks. With fromX equal to
        // toX the move stays within the touch slop, and release() then acts as a tap.
        touch(view, MotionEvent.ACTION_DOWN, fromX)
        touch(view, MotionEvent.ACTION_MOVE, toX)
    }

    private fun release(view: View, x: Float, expectedBookmark: Int) {
        touch(view, MotionEvent.ACTION_UP, x)
        // PageProvider stores the bookmark on the IO dispatcher.
        for (i in 0 until 100) {
            if (preferences.getBookmarkPref(key) == expectedBookmark) return
            Thread.sleep(20)
        }
        assertEquals(expectedBookmark, preferences.getBookmarkPref(key))
    }

    private fun pixels(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // draw() paints the view's background and then its onDraw onto this bitmap.
        view.draw(Canvas(bitmap))
        return bitmap
    }

    @Test
    fun opensAtBookmarkAndTurnsPagesKeepingTheBookmark() {
        // Trace: the chapter opens on page 1 of pages 0–2. The forward drag reaches page 2 (stores
        // 0), the backward drag returns to page 1 (stores 1), the left tap goes to page 0 (0) and
        // the right tap to page 1 (1).
        val book = open(bookmark = 1)
        val curl = book.findViewById<CurlView>(R.id.curl)!!
        assertEquals(3, book.findViewById<PagedTextView>(R.id.paged_text_view)!!.size())
        val width = curl.width.toFloat()

        // While dragging forward, the part right of the finger shows the page's back colour.
        drag(curl, width * 0.9f, width * 0.5f)
        // The drag from 0.9w to 0.5w has dragX below downX, so it turns forward. The cut falls at
        // 0.5w, the area right of it is filled with the page's back colour, and the area left of
        // it still shows the white page.
        assertEquals(Color.rgb(180, 180, 180), pixels(curl).getPixel((width * 0.75f).toInt(), 5))
        assertEquals(Color.WHITE, pixels(curl).getPixel((width * 0.25f).toInt(), 5))
        // Page 2 is the last, which stores 0.
        release(curl, width * 0.5f, expectedBookmark = 0)
        drag(curl, width * 0.1f, width * 0.9f)
        release(curl, width * 0.9f, expectedBookmark = 1)
        // A tap on the left half goes back, one on the right half forward.
        drag(curl, width * 0.2f, width * 0.2f)
        release(curl, width * 0.2f, expectedBookmark = 0)
        drag(curl, width * 0.8f, width * 0.8f)
        release(curl, width * 0.8f, expectedBookmark = 1)
    }

    @Test
    @Config(qualifiers = "+land")
    fun landscapeShowsTwoPagesWithMargins() {
        val curl = open(bookmark = 0).findViewById<CurlView>(R.id.curl)!!
        // The +land qualifier makes the activity pick the two-page layout.
        assertEquals(CurlView.SHOW_TWO_PAGES, curl.viewMode)
        val bitmap = pixels(curl)
        // At bookmark 0 currentIndex is 0, and CurlView shows the left page only when currentIndex
        // > 0, so the left half shows the background. Samples: x=2 lies in the left margin, y=2 in
        // the top margin, 0.9w−3 inside the right page, and width−3 in the right margin.
        val middle = curl.height / 2
        // Margins and the empty left half show the view's background; the current page, on the
        // right, shows its white paper.
        assertEquals(Color.DKGRAY, bitmap.getPixel(2, middle))
        assertEquals(Color.DKGRAY, bitmap.getPixel(curl.width / 4, middle))
        assertEquals(Color.DKGRAY, bitmap.getPixel(curl.width * 3 / 4, 2))
        assertEquals(Color.WHITE, bitmap.getPixel((curl.width * 0.9f).toInt() - 3, middle))
        assertEquals(Color.DKGRAY, bitmap.getPixel(curl.width - 3, middle))
    }

    @Test
    fun menuOpensSettingsWithTheChapterAndBackOpensIndex() {
        val book = open(bookmark = 0)
        // Runs the activity's menu handler as if the settings item were picked.
        shadowOf(book).clickMenuItem(R.id.action_settings)
        val settings = shadowOf(book).nextStartedActivity
        assertEquals(SettingActivity::class.java.name, settings.component!!.className)
        assertEquals("adhyay_1.html", settings.getStringExtra("chapterFileName"))
        assertEquals("अध्याय १", settings.getStringExtra("chapterName"))
        assertEquals("PURVACHARITRA", settings.getStringExtra("listType"))

        // A second activity has its own queue of started activities, so the settings launch above
        // can't be mistaken for the index launch.
        val again = open(bookmark = 0)
        again.onBackPressed()
        assertEquals(IndexActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
        assertTrue(again.isFinishing)
    }
}
