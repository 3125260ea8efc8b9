package org.android.swamipothi.book.views

import android.content.Context
import android.graphics.Canvas
import android.text.Layout
import android.text.StaticLayout
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A TextView that keeps the whole text set on it and shows it one page at a time: the text is
 * split at line ends into pages that fit the view's own width and height at its current text
 * size and typeface. PageProvider picks a page with next() and then draws the view.
 */
class PagedTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private var pageIndex = 0
    /**
     * The values the current pages were split for. The list is compared by equals.
     */
    private var pagedFor: List<Any?>? = null
    private var textLayout: StaticLayout? = null
    // First line of each page, followed by the line count.
    private var pageStarts: List<Int> = emptyList()

    /** The number of pages; 0 until the view has a size. */
    fun size(): Int = (paginate().size - 1).coerceAtLeast(0)

    /** Makes the view show page [index]. */
    fun next(index: Int) {
        // The index is not checked here. onDraw clamps it to the pages.
        pageIndex = index
        invalidate()
    }

    /**
     * Locked so that the key, the layout and the starts are replaced together.
     */
    @Synchronized
    private fun paginate(): List<Int> {
        val pageWidth = width - compoundPaddingLeft - compoundPaddingRight
        val pageHeight = height - compoundPaddingTop - compoundPaddingBottom
        val key = listOf(text, pageWidth, pageHeight, paint.textSize, paint.typeface)
        if (key == pagedFor) {
            return pageStarts
        }
        pagedFor = key
        // The key is stored even here, so repeated calls at the same empty size return the empty
        // list at once.
        if (pageWidth <= 0 || pageHeight <= 0) {
            textLayout = null
            pageStarts = emptyList()
            return pageStarts
        }
        @Suppress("DEPRECATION")
        val layout = StaticLayout(text, paint, pageWidth, Layout.Alignment.ALIGN_NORMAL,
            lineSpacingMultiplier, lineSpacingExtra, includeFontPadding)
        val starts = mutableListOf(0)
        for (line in 1 until layout.lineCount) {
            if (layout.getLineBottom(line) - layout.getLineTop(starts.last()) > pageHeight) {
                starts.add(line)
            }
        }
        // The closing entry gives the last page a starts[page + 1].
        starts.add(layout.lineCount)
        textLayout = layout
        pageStarts = starts
        return starts
    }

    override fun onDraw(canvas: Canvas) {
        val starts = paginate()
        val layout = textLayout
        // Without pages, the view draws as a plain TextView.
        if (layout == null || starts.size < 2) {
            super.onDraw(canvas)
            return
        }
        val page = pageIndex.coerceIn(0, starts.size - 2)
        val top = layout.getLineTop(starts[page])
        val bottom = layout.getLineTop(starts[page + 1])
        canvas.save()
        // The translation puts the page's first line at the top padding. The clip below is in the
        // layout's own coordinates.
        canvas.translate(compoundPaddingLeft.toFloat(), (compoundPaddingTop - top).toFloat())
        canvas.clipRect(0, top, layout.width, bottom)
        // The layout draws with this paint, so the text colour is set on it first.
        paint.color = currentTextColor
        layout.draw(canvas)
        canvas.restore()
    }
}
