/*
 * Opens IndexActivity for each pothi by setting the static POTHI_TYPE before building it. The
 * tests check the title and chapter list, the BookViewActivity launch a chapter tap makes, and the
 * pair that tap saves to the bookmark file. They also check that AdhyayListAdapter marks the saved
 * chapter only in the pothi it came from, and that back leads to pothi selection.
 */
package org.android.swamipothi.ui

import android.graphics.drawable.ColorDrawable
import android.widget.ListView
import android.widget.TextView
import org.android.swamipothi.R
import org.android.swamipothi.utils.AppConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IndexTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun openIndex(pothiType: String): IndexActivity {
        // Must be set before buildActivity, since the activity reads it while it is created.
        AppConstants.POTHI_TYPE = pothiType
        return Robolectric.buildActivity(IndexActivity::class.java).setup().get()
    }

    private fun rowColor(index: IndexActivity, position: Int): Int {
        val list = index.findViewById<ListView>(R.id.index_list_chapters)!!
        // Passing null as convertView makes a fresh row, so its background is the one getView has
        // just set.
        val row = list.adapter.getView(position, null, list)
        // Unmarked rows get Color.TRANSPARENT, which is 0, and so does any row whose background is
        // not a ColorDrawable.
        return (row.background as? ColorDrawable)?.color ?: 0
    }

    @Test
    fun purvacharitraIndexListsItsChaptersUnderItsTitle() {
        val index = openIndex("Purvacharitra")
        assertEquals("|| पूर्वचरित्र अनुक्रमणिका ||", index.findViewById<TextView>(R.id.index_title)!!.text.toString())
        val list = index.findViewById<ListView>(R.id.index_list_chapters)!!
        val names = app.resources.getStringArray(R.array.chapterDisplayNameArrayPurva)
        assertEquals(names.toList(), (0 until list.adapter.count).map { list.adapter.getItem(it) })
        assertEquals(3, names.size)
    }

    @Test
    fun tapOpensChapterAndMarksItInItsOwnPothiOnly() {
        val index = openIndex("Purvacharitra")
        val list = index.findViewById<ListView>(R.id.index_list_chapters)!!
        // Fires the list's item-click listener for position 1, the second chapter, without a row
        // view.
        list.performItemClick(null, 1, 1)

        val started = shadowOf(index).nextStartedActivity
        assertEquals(BookViewActivity::class.java.name, started.component!!.className)
        assertEquals("adhyay_2.html", started.getStringExtra("chapterFileName"))
        assertEquals("अध्याय २", started.getStringExtra("chapterName"))
        assertEquals("PURVACHARITRA", started.getStringExtra("listType"))
        // Mode 0 is Context.MODE_PRIVATE.
        val bookmarks = app.getSharedPreferences(app.getString(R.string.bookmark_file), 0)
        assertEquals("PURVACHARITRA", bookmarks.getString("savedListType", null))
        assertEquals("अध्याय २", bookmarks.getString("savedChapterName", null))

        val highlight = app.getColor(R.color.bookmark_highlight)
        // A new activity builds a new adapter, which reads the pair the tap saved.
        val again = openIndex("Purvacharitra")
        assertEquals(highlight, rowColor(again, 1))
        assertEquals(0, rowColor(again, 0))
        // The other pothi has a chapter of the same name, which stays unmarked.
        val other = openIndex("Uttarcharitra")
        // The adapter requires listType to equal the saved "PURVACHARITRA". The Uttarcharitra list
        // fails that test, so its row 1 is unmarked even with the same name.
        assertEquals(0, rowColor(other, 1))
    }

    @Test
    fun backClearsPothiTypeAndOpensPothiSelect() {
        val index = openIndex("Uttarcharitra")
        index.onBackPressed()
        // Back resets the pothi type to the empty string before it opens pothi selection.
        assertEquals("", AppConstants.POTHI_TYPE)
        assertEquals(PothiSelectActivity::class.java.name, shadowOf(index).nextStartedActivity.component!!.className)
        assertTrue(index.isFinishing)
    }
}
