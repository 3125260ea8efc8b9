/*
 * Shows the chapter list for whichever pothi was chosen, going by the shared
 * AppConstants.POTHI_TYPE value that PothiSelectActivity sets before opening this screen. onCreate
 * runs initViews, initToolbar, setListeners and initComponents in that order, so the list view and
 * title exist before they are filled. Tapping a chapter saves it as a bookmark in shared
 * preferences, then opens BookViewActivity with that chapter's file name, display name and list
 * type and closes this screen. onResume reads the same bookmark keys back into the adapter, and
 * back navigation clears POTHI_TYPE and returns to the selection screen.
 */
package org.android.swamipothi.ui

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.android.swamipothi.ActivityInitListener
import org.android.swamipothi.R
import org.android.swamipothi.adapters.AdhyayListAdapter
import org.android.swamipothi.dto.PothiType
import org.android.swamipothi.utils.AppConstants
import org.android.swamipothi.utils.PothiLogger

class IndexActivity : AppCompatActivity(), ActivityInitListener, AdapterView.OnItemClickListener {

    private var title: TextView? = null
    private var listViewChapters: ListView? = null
    /**
     * Parallel arrays: the entry at a given list position in each one describes the same chapter,
     * which is how onItemClick maps a tap to a file.
     */
    private var chapterDisplayNames: Array<String>? = null
    private var chapterFileNames: Array<String>? = null
    private var sharedPrefBookmark: SharedPreferences? = null
    private var adapter: AdhyayListAdapter? = null
    private val context: IndexActivity = this
    private var listType: String? = null
    private val logger = PothiLogger.getInstance(context)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A window feature has to be requested before setContentView adds content, so this call
        // must stay ahead of the layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_index)
        // If any step throws, the error is only logged and the screen keeps whatever the earlier
        // steps set up. For example, a failure in initComponents leaves an empty list.
        try {
            initViews()
            initToolbar()
            setListeners()
            initComponents()
        } catch (e: Exception) {
            logger.e(TAG, "onCreate() - $e")
        }
    }

    /**
     * Both arrays and the adapter are chosen by matching POTHI_TYPE against the enum names. If it
     * matches neither, they stay null and the list view gets a null adapter, so no chapters are
     * shown.
     */
    private fun initComponents() {
        try {
            if (AppConstants.POTHI_TYPE.equals(PothiType.Purvacharitra.toString())) {
                chapterDisplayNames = resources.getStringArray(R.array.chapterDisplayNameArrayPurva)
                chapterFileNames = resources.getStringArray(R.array.chapterFileNameArrayPurva)
                adapter = AdhyayListAdapter(context, AppConstants.CHAPTER_LIST_PURVACHARITRA, chapterDisplayNames!!)
            } else if (AppConstants.POTHI_TYPE.equals(PothiType.Uttarcharitra.toString())) {
                chapterDisplayNames = resources.getStringArray(R.array.chapterDisplayNameArrayUttar)
                chapterFileNames = resources.getStringArray(R.array.chapterFileNameArrayUttar)
                adapter = AdhyayListAdapter(context, AppConstants.CHAPTER_LIST_UTTARCHARITRA, chapterDisplayNames!!)
            }
            // The bookmark file is opened for either pothi type, so it is shared by both lists.
            sharedPrefBookmark = getSharedPreferences(
                resources.getString(R.string.bookmark_file),
                MODE_PRIVATE
            )
            listViewChapters?.adapter = adapter
        } catch (e: Exception) {
            logger.e(TAG, "initComponents() - " + AppConstants.POTHI_TYPE + " - " + e)
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        // Empty string is the default when nothing is saved. If initComponents failed before this
        // point, sharedPrefBookmark is null and both values are null.
        val savedListType = sharedPrefBookmark?.getString("savedListType", "")
        val savedChapterName = sharedPrefBookmark?.getString("savedChapterName", "")

        // Refreshes the adapter on every return to this screen, not only on first creation.
        adapter?.setSavedListTypeAndChapterName(savedListType,savedChapterName)
        adapter?.notifyDataSetChanged()
    }


    override fun initViews() {
        title = findViewById(R.id.index_title)
        listViewChapters = findViewById(R.id.index_list_chapters)
    }

    override fun initToolbar() {
        if (AppConstants.POTHI_TYPE.equals(PothiType.Purvacharitra.toString())) {
            title?.text = "|| " +
                    resources.getString(R.string.purvacharitra) + " " +
                    resources.getString(R.string.index) + " ||"
        } else if (AppConstants.POTHI_TYPE.equals(PothiType.Uttarcharitra.toString())) {
            title?.text = "|| " +
                    resources.getString(R.string.uttarcharitra) + " " +
                    resources.getString(R.string.index) + " ||"
        }
    }

    override fun setListeners() {
        listViewChapters?.setOnItemClickListener(this)
    }

    //Handle back navigation
    override fun onBackPressed() {
        super.onBackPressed()
        // Clears the selection so that no pothi type is active once the user is back on the
        // chooser.
        AppConstants.POTHI_TYPE = ""
        startActivity(
            Intent(context, PothiSelectActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        )
        finish()
    }

    /**
     * The position indexes both parallel arrays. listType is derived from POTHI_TYPE, and the two
     * saved keys are the same ones onResume reads.
     */
    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        try {
            val intent = Intent(this, BookViewActivity::class.java)

            if(AppConstants.POTHI_TYPE.equals(PothiType.Purvacharitra.toString()))
                listType = AppConstants.CHAPTER_LIST_PURVACHARITRA

            if(AppConstants.POTHI_TYPE.equals(PothiType.Uttarcharitra.toString()))
                listType = AppConstants.CHAPTER_LIST_UTTARCHARITRA

            intent.putExtra("chapterFileName", chapterFileNames?.get(position))
            intent.putExtra("chapterName", chapterDisplayNames?.get(position))
            intent.putExtra("listType", listType)

            sharedPrefBookmark?.edit()?.putString("savedListType", listType)?.apply()
            sharedPrefBookmark?.edit()?.putString("savedChapterName",
                chapterDisplayNames?.get(position)
            )?.apply()

            startActivity(intent)
            // Finishing removes this index screen from the back stack after the reader is opened.
            finish()
        } catch (e: java.lang.Exception) {
            logger.e(TAG, "onItemClick() - " + AppConstants.POTHI_TYPE + " - " + e)
            e.printStackTrace()
        }
    }

    override fun initServices() {
    }

    companion object {
        private const val TAG = "IndexActivity"
    }
}
