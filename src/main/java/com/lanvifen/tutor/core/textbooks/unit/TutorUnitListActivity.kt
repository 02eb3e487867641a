/*
 * Shows the units of one textbook as a list and hands the chosen unit back to the screen that
 * opened it. onCreate gets the view model, registers the observer for its unit result, reads the
 * stage, book, title and unit ids from the launching intent and starts a load. The book selector,
 * opened for a result, can switch the book and reload the list. A unit click, the back button and
 * the back key all lead to finishWithResult, which logs an event, stores a book type, saves the
 * unit info and then closes the screen.
 */
package com.lanvifen.tutor.core.textbooks.unit

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics.speech.ZhugeEventTracker
import app.callback2.SimpleListener
import app.tutor.binding.AbstractTutorUnitListBinding
import app.tutor.unit.UnitSelectViewModel
import app.util2.StringUtils2
import app.util2.ToastUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvifen.business.entity.SyncUnitEntity
import com.lanvifen.data.study.UnitInfoManager
import com.lanvifen.tutor.adapter.TutorUnitListAdapter
import com.lanvifen.tutor.base.activity.BaseBindingActivity
import com.lanvifen.tutor.core.R
import com.lanvifen.tutor.core.textbooks.books.TutorSelectBookNewAct
import com.lanvifen.tutor.entity.DataResult
import com.lanvifen.tutor.entity.TutorUnitsListEntity
import tutor.store.TutorPrefs

/**
 * The router opens this activity by this path string.
 */
@Route(path = "/tutorCore/ui_tutorUnitList")
class TutorUnitListActivity : BaseBindingActivity<AbstractTutorUnitListBinding>() {

    /**
     * Holds the stage, book and unit ids. It is both the data binding source and what
     * finishWithResult reads when it builds its result.
     */
    private lateinit var viewModel: UnitSelectViewModel
    private lateinit var unitListAdapter: TutorUnitListAdapter
    /**
     * Assigned only when a non-empty unit list arrives, and the click listener checks positions
     * against it.
     */
    private lateinit var mUnitList: List<TutorUnitsListEntity>


    override fun getLayoutId(): Int = R.layout.tutor_activity_list_unit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Comes before the three init calls, since all of them use viewModel. The observer
        // registered in bindViewModel runs only once the activity is started, and initView has
        // created the adapter by then.
        viewModel = ViewModelProvider(this).get(UnitSelectViewModel::class.java)
        bindViewModel()
        initExtras()
        initView()
    }

    fun loadUnits(bookId: String, isClickEvent: Boolean) {
        showProgressBar()
        // This is false for the first load in initExtras and true only after the book selector
        // returns a different book.
        viewModel.isExpandBookHint = isClickEvent
        viewModel.loadUnits(bookId)
    }

    fun initExtras() {
        // These keys are the ones openBookSelector and finishWithResult write, so the extras pass
        // back and forth between the screens.
        viewModel.stageId = intent.getStringExtra(UNIT_STAGE_ID) as String
        viewModel.bookId = intent.getStringExtra(UNIT_BOOK_ID) as String
        viewModel.bookTitle.set(intent.getStringExtra(UNIT_BOOK_TITLE))
        viewModel.unitId = intent.getStringExtra(UNIT_ID) as String
        viewModel.isFromIndex = intent.getBooleanExtra(UNIT_FROM_INDEX, false)

        loadUnits(viewModel.bookId, false)
    }

    fun initView() {
        binding.mRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        unitListAdapter = TutorUnitListAdapter(this)
        // The header is inflated against the RecyclerView with attachToRoot false, so it gets
        // matching layout params while the adapter does the attaching.
        val headerView = LayoutInflater.from(this).inflate(R.layout.tutor_unit_list_head_view, binding.mRecyclerView, false)
        unitListAdapter.addHeaderView(headerView)
        binding.mRecyclerView.adapter = unitListAdapter
        unitListAdapter.setOnItemClickListener { _, position ->
            if (StringUtils2.d(mUnitList) && position >= 0 && position < mUnitList.size) {
                val unitEntity: TutorUnitsListEntity = mUnitList[position]
                // The clicked unit replaces both ids, so the result carries its own book id as
                // well as its unit id.
                viewModel.bookId = unitEntity.book_id
                viewModel.unitId = unitEntity.unit_id
                finishWithResult()
            }
        }
    }

    /**
     * bindViewModel sets this on the binding as unitInfo, so the layout can call these methods.
     */
    inner class ClickHandler {
        fun onBackClick() {
            finishWithResult()
        }

        fun openBookSelector() {
            // The selector's answer comes back through onActivityResult under REQUEST_SELECT_BOOK.
            val intent = Intent(this@TutorUnitListActivity, TutorSelectBookNewAct::class.java)
            intent.putExtra(UNIT_STAGE_ID, viewModel.stageId)
            intent.putExtra(UNIT_BOOK_ID, viewModel.bookId)
            intent.putExtra(UNIT_FROM_INDEX, viewModel.isFromIndex)
            intent.putExtra("exercise_type", "sync_books_page")
            startActivityForResult(intent, REQUEST_SELECT_BOOK)
        }
    }


    fun bindViewModel() {
        binding.unitData = viewModel
        binding.unitInfo = ClickHandler()
        // For a success with no units, a toast shows and the previous list stays. A success with
        // five units replaces mUnitList and passes the view model's selectedIndex to the adapter.
        // A failure shows errorMsg.
        viewModel.unitsResult.observe(this, Observer { result: DataResult<List<TutorUnitsListEntity>> ->
            hideProgressBar()
            if (result.isSuccess) {
                if (result.data.isEmpty()) {
                    ToastUtils.showBottomToast("该教材内容正在努力制作中,去试试其他教材吧!")
                } else {
                    mUnitList = result.data
                    unitListAdapter.setData(mUnitList, viewModel.selectedIndex)
                }
            } else {
                ToastUtils.showBottomToast(result.errorMsg)
            }
        })
    }

    fun finishWithResult() {
        // Sends the book title and unit id, with a fixed lesson value and "app" as the device
        // type.
        ZhugeEventTracker.trackFilteredEvent("student_spoken_changeUnit", arrayOf("textbookType", "unitNumber", "lessonNumber", "deviceType"), arrayOf(viewModel.bookTitle.get(), viewModel.unitId, "暂无", "app"))
        // This intent only reaches the caller if onSuccess sets it as the result.
        val intent = Intent()
        intent.putExtra(UNIT_STAGE_ID, viewModel.stageId)
        intent.putExtra(UNIT_BOOK_ID, viewModel.bookId)
        intent.putExtra(UNIT_BOOK_TITLE, viewModel.bookTitle.get())
        intent.putExtra(UNIT_ID, viewModel.unitId)
        // map the stage id to the stored book type
        when (viewModel.stageId) {
            "1" -> TutorPrefs.setClickBookType("1")
            "10" -> TutorPrefs.setClickBookType("3")
            else -> TutorPrefs.setClickBookType("2")
        }
        // The activity finishes from onSuccess, with the result, and from onError, without one, so
        // back and item clicks close the screen even when the unit info update fails.
        UnitInfoManager.getInstance().updateUnitInfo(viewModel.bookId, viewModel.unitId, true, object : SimpleListener<SyncUnitEntity>() {
            override fun onSuccess(data: SyncUnitEntity?) {
                super.onSuccess(data)
                // When the screen was opened from the index, it closes with no result. Otherwise
                // the caller receives RESULT_SELECT_BOOK with the four extras.
                if(viewModel.isFromIndex){
                    finish()
                    return
                }
                setResult(RESULT_SELECT_BOOK, intent)
                finish()
            }

            override fun onError(errorCode: Int, errorMsg: String?) {
                super.onError(errorCode, errorMsg)
                finish()
            }
        })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed so the unit choice is saved and returned before the screen
        // closes (it closes without them when saving fails).
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A null intent means the selector returned nothing. Picking the same book again skips the
        // reload and keeps the current list.
        if (requestCode == REQUEST_SELECT_BOOK && data != null) {
            val bookId = data.getStringExtra(UNIT_BOOK_ID)
            if (bookId != null && bookId != viewModel.bookId) {
                // The view model keeps the selector's whole result intent before the load starts.
                viewModel.intent = data
                loadUnits(bookId, true)
            }
        }
    }

    companion object {
        const val UNIT_STAGE_ID = "stage_id"
        const val UNIT_BOOK_ID = "book_id"
        const val UNIT_BOOK_TITLE = "book_title"
        const val UNIT_ID = "unit_id"
        const val EXERCISE_TYPE = "exercise_type"
        const val UNIT_FROM_INDEX = "unit_from_index"
        /**
         * Both codes are set here, and the result uses RESULT_SELECT_BOOK rather than RESULT_OK.
         */
        const val REQUEST_SELECT_BOOK = 1005
        const val RESULT_SELECT_BOOK = 1007
    }
}
