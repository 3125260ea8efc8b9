/*
 * Lets the user pick one of two pothis by tapping a layout. The activity is the click listener for
 * both layouts and dispatches on the view id. Each branch writes its choice into the shared
 * AppConstants.POTHI_TYPE value, then opens IndexActivity and finishes itself. IndexActivity reads
 * that value to pick its chapter arrays and title. onCreate finds the views before attaching
 * listeners, because setListeners uses the fields that initViews fills.
 */
package org.android.swamipothi.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import org.android.swamipothi.ActivityInitListener
import org.android.swamipothi.R
import org.android.swamipothi.dto.PothiType
import org.android.swamipothi.utils.AppConstants
import org.android.swamipothi.utils.PothiLogger

class PothiSelectActivity : AppCompatActivity(), ActivityInitListener, View.OnClickListener {

    private var selectPurvacharitra: LinearLayout? = null
    private var selectUttarcharitra: LinearLayout? = null
    private val context: PothiSelectActivity = this
    private val logger = PothiLogger.getInstance(context)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_pothi_select)
        try {
            initViews()
            initToolbar()
            setListeners()
        } catch (e: Exception) {
            logger.e(TAG, "onCreate() - $e")
        }
    }

    /**
     * A null view or any other id matches no branch, so nothing happens. The two branches differ
     * only in the pothi type they store.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.select_purvacharitra -> {
                // This must be set before startActivity, because IndexActivity reads POTHI_TYPE
                // during its own onCreate.
                AppConstants.POTHI_TYPE = PothiType.Purvacharitra.toString()
                startActivity(
                    Intent(context, IndexActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                )
                finish()
            }
            R.id.select_uttarcharitra -> {
                AppConstants.POTHI_TYPE = PothiType.Uttarcharitra.toString()
                startActivity(
                    Intent(context, IndexActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                )
                finish()
            }
        }
    }

    override fun initViews() {
        logger.d(TAG, "initViews() - Initializing views.")
        selectPurvacharitra = findViewById(R.id.select_purvacharitra)
        selectUttarcharitra = findViewById(R.id.select_uttarcharitra)
    }

    override fun initToolbar() {
        logger.i(TAG, "initToolbar() - No toolbar to initialize.")
    }

    override fun setListeners() {
        logger.d(TAG, "setListeners() - Setting listeners.")
        // The fields are null until initViews runs, so the safe calls would then attach nothing.
        selectPurvacharitra?.setOnClickListener(this)
        selectUttarcharitra?.setOnClickListener(this)
    }

    override fun initServices() {
        logger.i(TAG, "initServices() - No services to initialize.")
    }

    companion object {
        private const val TAG = "PothiSelectActivity"
    }
}
