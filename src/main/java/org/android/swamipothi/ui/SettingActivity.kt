/*
 * Shows the reader settings screen: a read-mode switch, a six-step text size control and a font
 * spinner. Each control writes straight to PreferencesService and restyles a demo text view.
 * onCreate runs view lookup, toolbar, listeners, services and then initComponents, which copies
 * the stored preferences into the controls; services must exist before that last step because
 * every read and write goes through preferencesService. The text size is kept twice, as a float in
 * preferences and as a step "1"–"6" in the textSize label, and onClick reads the label rather than
 * preferences. Going back sends the caller's chapter extras on to BookViewActivity.
 */
package org.android.swamipothi.ui

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CompoundButton
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import org.android.swamipothi.ActivityInitListener
import org.android.swamipothi.R
import org.android.swamipothi.services.PreferencesService
import org.android.swamipothi.utils.PothiLogger
import org.android.swamipothi.utils.TextUtils

class SettingActivity : AppCompatActivity(), ActivityInitListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener, View.OnClickListener {

    // Declarations.
    private val context = this@SettingActivity
    private val logger = PothiLogger.getInstance(context)
    private var preferencesService: PreferencesService? = null
    private var textSize: TextView? = null
    private var textDemo: TextView? = null
    private var modeToggle: Switch? = null
    private var toolbar: Toolbar?= null
    private var dataAdapter: ArrayAdapter<String>? = null
    private var textSizeInc: Button? = null
    private var textSizeDec: Button? = null
    private var fontType: Spinner? = null

    /**
     * Called to do initial creation of a activity.
     * @param savedInstanceState, bundle of saved instance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        try {
            // Any exception in these steps is logged and skips the steps after it, so a failing
            // view lookup leaves the screen without listeners or stored values.
            initViews()
            initToolbar()
            setListeners()
            initServices()
            initComponents()
        } catch (e: Exception) {
            logger.e(TAG, "onCreate() - $e")
        }
    }

    /**
     * Init all components.
     */
    private fun initComponents() {
        try {
            // Set mode states.
            modeToggle?.let {
                val readMode = preferencesService?.readMode
                // A null readMode throws into the catch below, which also skips the size label,
                // spinner and demo setup that follow.
                readMode?.let { mode -> it.isChecked = mode }?: throw NullPointerException()
            }
            // Initialize text size view according to text size variable.
            val textSizeVar = preferencesService?.textSize
            // This float-to-step mapping is the inverse of setTextSize; a stored size outside
            // these six values leaves the label as the layout set it, for example 17.0f writes no
            // step.
            if (textSizeVar == 16.0f) textSize?.text = "1"
            else if (textSizeVar == 18.0f) textSize?.text = "2"
            else if (textSizeVar == 20.0f) textSize?.text = "3"
            else if (textSizeVar == 21.0f) textSize?.text = "4"
            else if (textSizeVar == 22.0f) textSize?.text = "5"
            else if (textSizeVar == 23.0f) textSize?.text = "6"
            // Init spinner values.
            dataAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, resources.getStringArray(R.array.font_style_array))
            dataAdapter?.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            fontType?.adapter = dataAdapter
            fontType?.let {
                // getPosition matches the stored font name against the font_style_array entries;
                // the selection may then call onItemSelected, which stores the same name again.
                val index = dataAdapter?.getPosition(preferencesService?.fontStyle)
                index?.let { font -> it.setSelection(font) }?: throw NullPointerException()
            }
            // Setting text demo appearance.
            textDemo?.textSize = TextUtils.setTextSize()
            textDemo?.typeface = TextUtils.setTypeFace()
            textDemo?.setTextColor(TextUtils.setTextColor())
            textDemo?.setBackgroundColor(TextUtils.setBackgroundColor())
        } catch (e: Exception) {
            logger.e(TAG, "initComponents() - $e")
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Passes on the three extras this screen was opened with, so BookViewActivity receives the
        // same chapter file, chapter name and list type; a missing extra is passed as null.
        startActivity(Intent(context, BookViewActivity::class.java)
                .putExtra("chapterFileName", intent?.extras?.getString("chapterFileName"))
                .putExtra("chapterName", intent?.extras?.getString("chapterName"))
                .putExtra("listType", intent?.extras?.getString("listType"))
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
        finish()
    }

    override fun initViews() {
        logger.d(TAG, "initViews() - Initializing views.")
        toolbar = findViewById(R.id.settings_toolbar)
        modeToggle = findViewById(R.id.settings_mode_toggle)
        textSize = findViewById(R.id.settings_text_size)
        textDemo = findViewById(R.id.settings_text_demo)
        textSizeInc = findViewById(R.id.settings_text_size_increase)
        textSizeDec = findViewById(R.id.settings_text_size_decrease)
        fontType = findViewById(R.id.setting_select_font)
    }

    override fun initToolbar() {
        logger.d(TAG, "initToolbar() - Initializing toolbar.")
        // The toolbar has to be set as the support action bar before supportActionBar has a value
        // that can take the title.
        setSupportActionBar(toolbar)
        supportActionBar?.title = resources.getString(R.string.action_settings)
        toolbar?.setTitleTextColor(Color.WHITE)
        toolbar?.overflowIcon?.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
    }

    override fun setListeners() {
        logger.d(TAG, "setListeners() - Setting listeners.")
        // This activity is the one listener for all four controls; the handlers tell the sources
        // apart by view id.
        modeToggle?.setOnCheckedChangeListener(this)
        textSizeInc?.setOnClickListener(this)
        textSizeDec?.setOnClickListener(this)
        fontType?.setOnItemSelectedListener(this)
    }

    override fun initServices() {
        logger.d(TAG, "initServices() - Initializing services.")
        preferencesService = PreferencesService.getInstance(context)
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView?.id) {
            R.id.settings_mode_toggle -> {
                // The mode is stored first and the demo colors are read from TextUtils after that
                // write.
                preferencesService?.readMode = isChecked
                textDemo?.setTextColor(TextUtils.setTextColor())
                textDemo?.setBackgroundColor(TextUtils.setBackgroundColor())
            }
        }
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Stores the item's text, not its position; initComponents finds the position again by
        // that text.
        preferencesService?.fontStyle = parent?.getItemAtPosition(position).toString()
        textDemo?.typeface = TextUtils.setTypeFace()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // don't handle this method.
    }

    /**
     * Converts a step 1–6 to its point size; for example step 4 stores 21.0f. Any other step
     * leaves the stored size unchanged but still writes the label.
     */
    private fun setTextSize(sizeCount: Int) {
        when (sizeCount) {
            1 -> preferencesService?.textSize = 16.0f
            2 -> preferencesService?.textSize = 18.0f
            3 -> preferencesService?.textSize = 20.0f
            4 -> preferencesService?.textSize = 21.0f
            5 -> preferencesService?.textSize = 22.0f
            6 -> preferencesService?.textSize = 23.0f
        }
        textSize?.text = sizeCount.toString()
        textDemo?.textSize = TextUtils.setTextSize()
    }

    override fun onClick(view: View?) {
        when(view?.id) {
            R.id.settings_text_size_increase -> {
                // The step is parsed from the label, which must hold an integer; the label is the
                // only record of the current step on this screen. Example: label "5", increase
                // gives 6 and stores 23.0f; at "6" nothing happens.
                var count = textSize?.text.toString().toInt()
                if (count < 6 && count != 6) {
                    count++
                    setTextSize(count)
                }
            }
            R.id.settings_text_size_decrease -> {
                var count = textSize?.text.toString().toInt()
                // The lower bound is step 1 (16.0f); pressing decrease at "1" changes nothing.
                if (count > 1 && count != 1) {
                    count -= 1
                    setTextSize(count)
                }
            }
        }
    }

    companion object {
        private const val TAG = "SettingActivity"
    }

}
