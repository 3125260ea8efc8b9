/*
 * Covers the launch chain. SplashActivity sets AppConstants.context and after its delay opens
 * SwamiPhotoActivity, a photo tap opens PothiSelectActivity, and each pothi button sets POTHI_TYPE
 * and opens IndexActivity. The splash tests wait in real time, since the delay runs on a thread
 * outside the main looper.
 */
package org.android.swamipothi.ui

import android.os.Looper
import android.view.View
import org.android.swamipothi.R
import org.android.swamipothi.utils.AppConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun splashSetsContextThenOpensPhotoAfterItsDelay() {
        // Cleared first, so assertSame can only pass if the splash set it.
        AppConstants.context = null
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertSame(RuntimeEnvironment.getApplication(), AppConstants.context)
        shadowOf(Looper.getMainLooper()).idle()
        // Nothing has started right after setup, which shows the launch is delayed.
        assertNull(shadowOf(splash).nextStartedActivity)

        // The splash waits two seconds on a thread of its own, then posts to the main looper.
        for (i in 0 until 60) {
            if (shadowOf(splash).peekNextStartedActivity() != null) break
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(SwamiPhotoActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun splashLaunchesOnceAfterAResumeAndNotAfterBack() {
        // A pause and resume must still give only one launch; 812 and 813 read the queue twice to
        // check this.
        val resumedTwice = Robolectric.buildActivity(SplashActivity::class.java).setup().pause().resume().get()
        val backedOut = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        backedOut.onBackPressed()
        // Waits longer than the two-second delay before idling, so a pending launch would have
        // been posted by then.
        Thread.sleep(2500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(SwamiPhotoActivity::class.java.name, shadowOf(resumedTwice).nextStartedActivity.component!!.className)
        assertNull(shadowOf(resumedTwice).nextStartedActivity)
        assertNull(shadowOf(backedOut).nextStartedActivity)
    }

    @Test
    fun tapOnPhotoOpensPothiSelect() {
        val photo = Robolectric.buildActivity(SwamiPhotoActivity::class.java).setup().get()
        photo.findViewById<View>(R.id.swami_photo)!!.performClick()
        assertEquals(PothiSelectActivity::class.java.name, shadowOf(photo).nextStartedActivity.component!!.className)
        assertTrue(photo.isFinishing)
    }

    @Test
    fun eachPothiSetsItsTypeAndOpensIndex() {
        for ((id, type) in listOf(R.id.select_purvacharitra to "Purvacharitra", R.id.select_uttarcharitra to "Uttarcharitra")) {
            // Reset on each pass, so the assertion shows the click set the type.
            AppConstants.POTHI_TYPE = ""
            val select = Robolectric.buildActivity(PothiSelectActivity::class.java).setup().get()
            select.findViewById<View>(id)!!.performClick()
            assertEquals(type, AppConstants.POTHI_TYPE)
            assertEquals(IndexActivity::class.java.name, shadowOf(select).nextStartedActivity.component!!.className)
            assertTrue(select.isFinishing)
        }
    }
}
