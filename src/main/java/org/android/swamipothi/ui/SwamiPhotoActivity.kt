/*
 * Shows the Swami photo full screen and waits for a tap on it, which starts PothiSelectActivity
 * and finishes this activity. The ActivityInitListener steps run in onCreate in a fixed order:
 * views first, then toolbar, then listeners.
 */
package org.android.swamipothi.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import org.android.swamipothi.ActivityInitListener
import org.android.swamipothi.R
import org.android.swamipothi.utils.PothiLogger

/**
 * Full-screen Swami photo shown after the splash; a tap anywhere leads on to PothiSelectActivity.
 */
class SwamiPhotoActivity : AppCompatActivity(), ActivityInitListener, View.OnClickListener {

    private var swamiPhoto: ImageView? = null
    /**
     * This must be declared before logger, because Kotlin runs property initializers top to bottom
     * and logger reads it while the instance is being built.
     */
    private val context: SwamiPhotoActivity = this
    private val logger = PothiLogger.getInstance(context)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features have to be requested before setContentView installs the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_swami_photo)
        // If any step throws, it is logged and the steps after it are skipped. For example,
        // without setListeners the photo never answers taps.
        try {
            initViews()
            initToolbar()
            setListeners()
        } catch (e: Exception) {
            logger.e(TAG, "onCreate() - $e")
        }
    }

    override fun onClick(v: View?) {
        // Goes on to choosing a pothi, and finish() below takes the photo off the back stack.
        startActivity(
            Intent(context, PothiSelectActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        )
        finish()
    }

    override fun initViews() {
        logger.d(TAG, "initViews() - Initializing views.")
        swamiPhoto = findViewById(R.id.swami_photo)
    }

    override fun initToolbar() {
        logger.i(TAG, "initToolbar() - No toolbar to initialize.")
    }

    override fun setListeners() {
        logger.d(TAG, "setListeners() - Setting listeners.")
        swamiPhoto?.setOnClickListener(this)
    }

    override fun initServices() {
        logger.i(TAG, "initServices() - No services to initialize.")
    }

    companion object {
        private const val TAG = "SwamiPhotoActivity"
    }
}
