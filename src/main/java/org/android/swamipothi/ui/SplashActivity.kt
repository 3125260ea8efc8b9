/*
 * Shows a full-screen splash for about two seconds, then opens SwamiPhotoActivity and closes
 * itself. onCreate sets up the window and stores the application context in AppConstants. Each
 * onPostResume starts a background thread that sleeps 2000 ms and then messages a Handler created
 * on the main thread. The handler launches only if the activity is still resumed and not
 * finishing.
 */
package org.android.swamipothi.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Window
import android.view.WindowManager
import androidx.lifecycle.Lifecycle
import org.android.swamipothi.BaseActivity
import org.android.swamipothi.R
import org.android.swamipothi.utils.AppConstants

class SplashActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, so this call comes before the
        // layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_splash)
        // To provide cxt globally.
        AppConstants.context = applicationContext
    }

    override fun onPostResume() {
        super.onPostResume()
        // Called on every resume; a timer that ends while this screen is away or finishing
        // launches nothing.
        showSplash()
    }

    private fun showSplash() {
        val handler = object: Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (isFinishing || !lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return
                startActivity(Intent(this@SplashActivity, SwamiPhotoActivity::class.java))
                finish()
            }
        }
        Thread(Runnable {
            try {
                Thread.sleep(2000)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            // handleMessage ignores the message code; an interrupted sleep still reaches this
            // send, so it ends the wait early.
            handler.sendEmptyMessage(1)
        }).start()
    }

}
