/*
 * Shows one chapter of a pothi as a page-curl book. onCreate sets up a fullscreen window with an
 * overlaid action bar that keeps the screen on, then runs the view, service, component and toolbar
 * setup in that order. Views and preferences must exist before the chapter loads, and the toolbar
 * title uses the chapterName read from the intent. The intent extras choose the chapter arrays and
 * the asset folder. displayChapter fills a PagedTextView with the chapter's HTML, wraps it in a
 * PageProvider for the CurlView and opens at the page bookmarked for that asset path, keeping that
 * page in the companion index.
 */
package org.android.swamipothi.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.Menu
import android.view.MenuItem
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import org.android.swamipothi.ActivityInitListener
import org.android.swamipothi.R
import org.android.swamipothi.book.AssetReader
import org.android.swamipothi.book.PageProvider
import org.android.swamipothi.book.SizeChangedObserver
import org.android.swamipothi.book.views.CurlView
import org.android.swamipothi.book.views.PagedTextView
import org.android.swamipothi.dto.PothiType
import org.android.swamipothi.services.PreferencesService
import org.android.swamipothi.utils.AppConstants
import org.android.swamipothi.utils.PothiLogger
import org.android.swamipothi.utils.TextUtils

class BookViewActivity : AppCompatActivity(), ActivityInitListener {
    private val context: Context = this
    private val logger = PothiLogger.getInstance(context)

    private var curlView: CurlView? = null
    private var fileName: String? = null
    private var chapterFileName: String? = null
    private var chapterName: String? = null
    private var toolbar: Toolbar? = null
    private var container: FrameLayout? = null
    private var listType: String? = null
    private var chapterFileNames: Array<String>? = null
    private var chapterDisplayNames: Array<String>? = null
    private var preferencesService: PreferencesService? = null
    private var pagedTextView: PagedTextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requestFeature must run before setContentView, otherwise Android throws when the feature
        // is requested.
        window.requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        setContentView(R.layout.activity_book_view)

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // An exception anywhere in this chain is logged and the remaining steps are skipped. For
        // example, a failure in initViews leaves the toolbar unset.
        try {
            initViews()
            initServices()
            initComponents()
            initToolbar()
            setListeners()
        } catch (e: Exception) {
            logger.e(TAG, "onCreate() - $e")
        }
    }

    private fun initComponents() {
        try {
            chapterFileName = intent.extras?.getString("chapterFileName")
            chapterName = intent.extras?.getString("chapterName")
            listType = intent.extras?.getString("listType")

            // listType picks both the display-name and file-name arrays together; any other value,
            // including a missing extra, leaves both null.
            if (listType == AppConstants.CHAPTER_LIST_PURVACHARITRA) {
                chapterDisplayNames = resources.getStringArray(R.array.chapterDisplayNameArrayPurva)
                chapterFileNames = resources.getStringArray(R.array.chapterFileNameArrayPurva)
            } else if (listType == AppConstants.CHAPTER_LIST_UTTARCHARITRA) {
                chapterDisplayNames = resources.getStringArray(R.array.chapterDisplayNameArrayUttar)
                chapterFileNames = resources.getStringArray(R.array.chapterFileNameArrayUttar)
            }

            // A null, empty or whitespace-only file name skips loading. The trim removes every
            // char up to ' ', so control characters count as blank. chapterName!! throws if that
            // extra is missing, and the catch below logs it.
            if (chapterFileName != null && chapterFileName?.trim { it <= ' ' } != "") {
                loadChapter(chapterFileName!!, chapterName!!)
            }
        } catch (e: Exception) {
            logger.e(TAG, "initComponents() - $e")
        }
    }

    /**
     * Builds the asset path from listType. For example, Purvacharitra with "ch1.html" gives
     * "chapters/purvacharitra/ch1.html". If listType matches neither constant, fileName keeps its
     * previous value, which is null on the first load, so displayChapter's fileName!! throws and
     * is logged.
     */
    private fun loadChapter(chapterFileName: String, chapterName: String) {
        try {
            if (listType == AppConstants.CHAPTER_LIST_PURVACHARITRA) {
                fileName = "chapters/purvacharitra/$chapterFileName"
            }
            if (listType == AppConstants.CHAPTER_LIST_UTTARCHARITRA) {
                fileName = "chapters/uttarcharitra/$chapterFileName"
            }

            displayChapter(fileName)
        } catch (e: Exception) {
            logger.e(TAG, "loadChapter() - $e")
        }
    }

    private fun displayChapter(fileName: String?) {
        try {
            // The bookmark key is the full asset path, so the same file name in the two folders
            // keeps separate pages. An unsaved chapter starts at 0.
            index = preferencesService?.getBookmarkPref(fileName!!)!!
            pagedTextView?.textSize = TextUtils.setTextSize()
            pagedTextView?.typeface = TextUtils.setTypeFace()
            pagedTextView?.setTextColor(TextUtils.setTextColor())

            // The Html.fromHtml overload that takes a flags argument exists from API 24 (N); older
            // versions use the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                pagedTextView?.text =
                    Html.fromHtml(AssetReader.getFileAsset(context, fileName!!), Html.FROM_HTML_MODE_COMPACT)
            } else {
                pagedTextView?.text = Html.fromHtml(AssetReader.getFileAsset(context, fileName!!))
            }
            // The text is set on pagedTextView before the PageProvider wraps it, and
            // setCurrentIndex receives the bookmarked index read at the top of this method.
            curlView?.setRenderLeftPage(false)
            curlView?.setPageProvider(PageProvider(context, pagedTextView!!, fileName))
            curlView?.setSizeChangedObserver(SizeChangedObserver(curlView!!))
            curlView?.setCurrentIndex(index)
            curlView?.setBackgroundColor(Color.DKGRAY)
        } catch (e: Exception) {
            logger.e(TAG, "displayChapter() - $e")
        }
    }

    override fun onPause() {
        super.onPause()
        curlView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        curlView?.onResume()
    }

    override fun initViews() {
        logger.d(TAG, "initViews() - Initializing views.")
        curlView = findViewById(R.id.curl)
        pagedTextView = findViewById(R.id.paged_text_view)
        toolbar = findViewById(R.id.book_view_toolbar)
        container = findViewById(R.id.book_container_frame)
    }

    override fun initToolbar() {
        logger.d(TAG, "initToolbar() - Initializing Toolbar.")
        setSupportActionBar(toolbar)
        // The title prefix comes from AppConstants.POTHI_TYPE compared with the enum constant
        // names, not from listType. If neither matches, the title stays unset; otherwise it reads,
        // for example, "<purvacharitra string> - chapterName".
        if (AppConstants.POTHI_TYPE == PothiType.Purvacharitra.toString()) {
            supportActionBar?.title = "${resources.getString(R.string.purvacharitra)} - $chapterName"
        } else if (AppConstants.POTHI_TYPE == PothiType.Uttarcharitra.toString()) {
            supportActionBar?.title = "${resources.getString(R.string.uttarcharitra)} - $chapterName"
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar?.setTitleTextColor(Color.WHITE)
        toolbar?.overflowIcon?.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
        toolbar?.navigationIcon?.setTint(Color.WHITE)
    }

    override fun setListeners() {
        logger.i(TAG, "setListeners() - No listeners to set.")
    }

    override fun initServices() {
        logger.d(TAG, "initServices() - Initializing services.")
        preferencesService = PreferencesService.getInstance(context)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Hands SettingActivity the same three extras that initComponents read, then finishes
            // this screen.
            R.id.action_settings -> {
                startActivity(
                    Intent(context, SettingActivity::class.java)
                        .putExtra("chapterFileName", chapterFileName)
                        .putExtra("chapterName", chapterName)
                        .putExtra("listType", listType)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                )
                finish()
            }

            // The toolbar's up arrow leaves the chapter for IndexActivity and finishes this one.
            android.R.id.home -> {
                startActivity(
                    Intent(context, IndexActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                )
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The default back handling runs first, then IndexActivity is started and finish() is called.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(
            Intent(context, IndexActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        )
        finish()
    }

    companion object {
        private const val TAG = "BookViewActivity"
        /**
         * Kept at class level, so every instance shares it; displayChapter overwrites it with the
         * bookmark of each chapter it opens.
         */
        var index = 0
    }
}
