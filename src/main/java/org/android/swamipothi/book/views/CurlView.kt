package org.android.swamipothi.book.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import org.android.swamipothi.book.CurlPage
import kotlin.math.abs

/**
 * The book's page turner. It stands in for an OpenGL page-curl renderer, which is not rebuilt:
 * this is a plain View drawn on its Canvas. It lays out one page, or two side by side, asks its
 * PageProvider for the pages shown and turns them with a horizontal drag or a tap; while a finger
 * drags, the page being turned is cut at the finger and its turned part shows the page's back
 * colour.
 */
class CurlView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface PageProvider {
        /**
         * When this is 0 or less, updatePages changes nothing and the pages drawn before stay on
         * screen.
         */
        fun getPageCount(): Int

        /** Fills [page] for the page at [index], to be shown in a rectangle of [width] x [height]. */
        fun updatePage(page: CurlPage?, width: Int, height: Int, index: Int)
    }

    interface SizeChangedObserver {
        fun onSizeChanged(w: Int, h: Int)
    }

    /**
     * This is read only in onSizeChanged, so a change takes effect at the next size change.
     */
    var viewMode = SHOW_ONE_PAGE

    private var pageProvider: PageProvider? = null
    private var sizeChangedObserver: SizeChangedObserver? = null
    private var currentIndex = 0
    /**
     * The caller's request. showLeftPage is what is drawn, and updatePages works it out again each
     * time.
     */
    private var renderLeftPage = false
    private var showLeftPage = false
    // Fractions of the view's width and height left free on each side.
    private val margins = RectF()
    private val leftRect = RectF()
    private val rightRect = RectF()
    private val leftPage = CurlPage()
    private val rightPage = CurlPage()
    private val texturePaint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val backPaint = Paint()
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var dragX = 0f
    private var dragging = false

    fun setPageProvider(pageProvider: PageProvider) {
        this.pageProvider = pageProvider
        updatePages()
    }

    fun setSizeChangedObserver(observer: SizeChangedObserver) {
        sizeChangedObserver = observer
    }

    fun setRenderLeftPage(renderLeftPage: Boolean) {
        this.renderLeftPage = renderLeftPage
    }

    /**
     * These are read only in onSizeChanged, so they must be set before the view gets its size.
     */
    fun setMargins(left: Float, top: Float, right: Float, bottom: Float) {
        margins.set(left, top, right, bottom)
    }

    /** Kept as given until the page count is known, then held within the pages. */
    fun setCurrentIndex(index: Int) {
        currentIndex = index
        updatePages()
    }

    /**
     * Dropping the bitmaps makes onDraw draw nothing until onResume asks the provider for the
     * pages again.
     */
    fun onPause() {
        leftPage.setTexture(null, CurlPage.SIDE_FRONT)
        rightPage.setTexture(null, CurlPage.SIDE_FRONT)
    }

    fun onResume() {
        updatePages()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The observer hears of the new size before updatePages asks for the page count.
        sizeChangedObserver?.onSizeChanged(w, h)
        // For example, w = 1000 with left and right margins of 0.1 gives a page from 100 to 900.
        // Two pages split it at 500.
        val page = RectF(w * margins.left, h * margins.top, w - w * margins.right, h - h * margins.bottom)
        if (viewMode == SHOW_TWO_PAGES) {
            leftRect.set(page.left, page.top, page.centerX(), page.bottom)
            rightRect.set(page.centerX(), page.top, page.right, page.bottom)
        } else {
            // In one-page mode leftRect is left as it was, because showLeftPage is then false.
            rightRect.set(page)
        }
        updatePages()
    }

    private fun updatePages() {
        val provider = pageProvider ?: return
        // The page count is known only once the view, and the text beside it, have a size.
        if (width == 0 || height == 0) return
        val count = provider.getPageCount()
        if (count <= 0) return
        // For example, an index of 5 with 3 pages becomes 2, and an index of -1 becomes 0.
        currentIndex = currentIndex.coerceIn(0, count - 1)
        // At index 0 there is no earlier page, so the left half stays empty.
        showLeftPage = viewMode == SHOW_TWO_PAGES && renderLeftPage && currentIndex > 0
        // The left page is asked for first, so the current page is the last one drawn.
        if (showLeftPage) {
            provider.updatePage(leftPage, leftRect.width().toInt(), leftRect.height().toInt(), currentIndex - 1)
        }
        provider.updatePage(rightPage, rightRect.width().toInt(), rightRect.height().toInt(), currentIndex)
        invalidate()
    }

    private fun turn(forward: Boolean) {
        val next = if (forward) currentIndex + 1 else currentIndex - 1
        // With no provider the count is 0 and nothing turns. The redraw still takes the drag off
        // the page.
        if (next in 0 until (pageProvider?.getPageCount() ?: 0)) {
            currentIndex = next
            updatePages()
        } else {
            invalidate()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                dragX = event.x
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                dragX = event.x
                // Once the finger passes the slop, the gesture stays a drag until up or cancel,
                // even if the finger comes back.
                dragging = dragging || abs(dragX - downX) > touchSlop
                invalidate()
            }
            MotionEvent.ACTION_UP -> {
                // This is cleared before the turn, so the redraw shows a flat page.
                dragging = false
                val dx = event.x - downX
                // A drag turns by its direction, a tap by the half it falls on.
                turn(if (abs(dx) > touchSlop) dx < 0 else event.x > width / 2f)
            }
            MotionEvent.ACTION_CANCEL -> {
                dragging = false
                invalidate()
            }
        }
        // Every event is taken, so the view goes on getting the moves and the up of each gesture.
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (showLeftPage) {
            leftPage.frontTexture?.let { canvas.drawBitmap(it, null, leftRect, texturePaint) }
        }
        // Without a texture nothing more is drawn, not even the drag.
        val texture = rightPage.frontTexture ?: return
        if (!dragging) {
            canvas.drawBitmap(texture, null, rightRect, texturePaint)
            return
        }
        // Turning forward lifts the part right of the finger, turning back the part left of it.
        val cut = dragX.coerceIn(rightRect.left, rightRect.right)
        // The direction is measured from the down point at each move, so a finger that moves back
        // past it shows the other side.
        val forward = dragX < downX
        canvas.save()
        if (forward) {
            canvas.clipRect(rightRect.left, rightRect.top, cut, rightRect.bottom)
        } else {
            canvas.clipRect(cut, rightRect.top, rightRect.right, rightRect.bottom)
        }
        canvas.drawBitmap(texture, null, rightRect, texturePaint)
        canvas.restore()
        backPaint.color = rightPage.backColor
        if (forward) {
            canvas.drawRect(cut, rightRect.top, rightRect.right, rightRect.bottom, backPaint)
        } else {
            canvas.drawRect(rightRect.left, rightRect.top, cut, rightRect.bottom, backPaint)
        }
    }

    companion object {
        const val SHOW_ONE_PAGE = 1
        const val SHOW_TWO_PAGES = 2
    }
}
