/*
 * Supplies page images to the curl view. For each requested index it moves the paged text view to
 * that page, draws it onto a bitmap the size of the display, and sets that bitmap as the front
 * texture of the page. Each rendered index is also saved as the book's bookmark on a background IO
 * coroutine. The page count comes straight from the text view's size.
 */
package org.android.swamipothi.book

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.android.swamipothi.book.views.CurlView
import org.android.swamipothi.book.views.PagedTextView
import org.android.swamipothi.services.PreferencesService
import org.android.swamipothi.utils.PothiLogger
import org.android.swamipothi.utils.TextUtils

class PageProvider(val context: Context, var pagedTextView: PagedTextView, var fileName: String) : CurlView.PageProvider {


    private val TAG = "PageProvider"

    private val logger = PothiLogger.getInstance(context)

    override fun getPageCount(): Int {
        return pagedTextView.size()
    }

    private fun loadBitmap(width: Int, height: Int, index: Int): Bitmap {
        val b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        val c = Canvas(b)
        c.drawColor(TextUtils.setBackgroundColor())
        pagedTextView.draw(c)
        c.drawBitmap(b, 0.0f, 0.0f, null)
        GlobalScope.launch(Dispatchers.IO) {
            // Rendering the last page, or any index past it, resets the bookmark to 0. With 10
            // pages, index 9 stores 0 and index 4 stores 4.
            if (index >= pagedTextView.size() - 1) {
                PreferencesService.getInstance(context).setBookmarkPref(fileName, 0)
            } else {
                PreferencesService.getInstance(context).setBookmarkPref(fileName, index)
            }
        }

        return b
    }

    override fun updatePage(page: CurlPage?, width: Int, height: Int, index: Int) {
        logger.w(TAG, "updatePage() - $index and ${pagedTextView.size()}")
        try {
            createPage(page, index)
        } catch (e: Exception) {
            logger.e(TAG, "updatePage() - $e.")
            // A failed render is retried once, and a second exception propagates to the caller.
            createPage(page, index)
        }

    }

    private fun createPage(page: CurlPage?, index: Int) {
        logger.i(TAG, "updatePage() - Current index : $index and Actual size : ${pagedTextView.size()}.")
        if (index <= pagedTextView.size()) {
            pagedTextView.next(index)
            // The bitmap is sized from the display metrics, not from the width and height passed
            // to updatePage.
            val b = loadBitmap(context.resources.displayMetrics.widthPixels, context.resources.displayMetrics.heightPixels, index)
            page?.setTexture(b, CurlPage.SIDE_FRONT)
            page?.setColor(Color.rgb(180, 180, 180), CurlPage.SIDE_BACK)
        }
    }
}
