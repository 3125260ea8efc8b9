package org.android.swamipothi.book

import android.graphics.Bitmap
import android.graphics.Color

/**
 * One page of the book: the texture on its front and the colour of its back, which shows on the
 * turned part while the page is dragged.
 */
class CurlPage {

    var frontTexture: Bitmap? = null
        private set
    var backColor: Int = Color.WHITE
        private set

    /**
     * Only the front takes a texture. A call for the back side is ignored.
     */
    fun setTexture(texture: Bitmap?, side: Int) {
        if (side == SIDE_FRONT) {
            frontTexture = texture
        }
    }

    /**
     * Only the back takes a colour, and it stays white until one is set. A call for the front side
     * is ignored.
     */
    fun setColor(color: Int, side: Int) {
        if (side == SIDE_BACK) {
            backColor = color
        }
    }

    companion object {
        const val SIDE_FRONT = 1
        const val SIDE_BACK = 2
    }
}
