/*
 * Switches the curl view to two-page mode with margins when it is wider than tall, and to one-page
 * mode otherwise.
 */
package org.android.swamipothi.book

import org.android.swamipothi.book.views.CurlView

class SizeChangedObserver(var mCurlView: CurlView) :
        CurlView.SizeChangedObserver {

    override fun onSizeChanged(w: Int, h: Int) {
        if (w > h) {
            mCurlView.viewMode = CurlView.SHOW_TWO_PAGES
            mCurlView.setMargins(.1f, .05f, .1f, .05f)
        } else {
            mCurlView.viewMode = CurlView.SHOW_ONE_PAGE
        }
    }
}
