/*
 * Checks under Robolectric that the manifest's launcher entry names SplashActivity. It also checks
 * that the splash survives creation from that intent.
 */
package org.android.swamipothi

import org.android.swamipothi.ui.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Starts the app as Android does: from the launcher intent that the manifest declares. */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Test
    fun launcherIntentStartsSplash() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)

        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        // setup() runs create, start and resume, so the splash must not finish itself during them.
        // It moves on only after a delay.
        assertFalse(splash.isFinishing)
    }
}
