package org.android.swamipothi.adapters

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.core.content.ContextCompat
import org.android.swamipothi.R

/**
 * One row per chapter name; the chapter last opened is marked, but only in the list of the pothi
 * it was opened from.
 */
class AdhyayListAdapter(context: Context, private val listType: String, chapterDisplayNames: Array<String>) :
    ArrayAdapter<String>(context, R.layout.adhyay_list_item, chapterDisplayNames) {

    private var savedListType: String? = null
    private var savedChapterName: String? = null

    /**
     * Either value may be null, which marks no row. Rows already on screen keep their colour until
     * the list draws them again, because nothing here asks it to redraw.
     */
    fun setSavedListTypeAndChapterName(savedListType: String?, savedChapterName: String?) {
        this.savedListType = savedListType
        this.savedChapterName = savedChapterName
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = super.getView(position, convertView, parent)
        // Both the pothi and the name must match, since the two pothis can have chapters of the
        // same name.
        val marked = listType == savedListType && getItem(position) == savedChapterName
        // The colour is set on every call, so a reused row never keeps the mark from an earlier
        // position.
        row.setBackgroundColor(if (marked) ContextCompat.getColor(context, R.color.bookmark_highlight) else Color.TRANSPARENT)
        return row
    }
}
