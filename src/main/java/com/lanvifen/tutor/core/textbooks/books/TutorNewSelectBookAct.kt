/*
 * Lets the user pick a textbook for a grade and returns that choice to the calling screen. Intent
 * extras set the stage, the mode and the target book on BookListViewModel, and the first fetch
 * starts before the views are built. Two LiveData observers react to results: booksResult handles
 * success or an error toast, and hasBooks fills or hides the three-column grid. A tap marks one
 * book as checked, stores preferences and finishes with SYNC_RESULT or EXPAND_RESULT and the
 * book's ids in an Intent.
 */
package com.lanvifen.tutor.core.textbooks.books

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import tutor.store.TutorPrefs
import tutor.reading.adapter.SelectBooksAdapter
import app.books.stage.BookListViewModel
import app.tutor.binding.ActivityTutorSelectBookNewBinding
import app.tutor.widget.GradePickerPopup
import app.util2.ToastUtils
import com.lanvifen.tutor.base.activity.BaseBindingActivity
import com.lanvifen.tutor.core.R
import com.lanvifen.tutor.entity.AllBooksEntity

class TutorNewSelectBookAct : BaseBindingActivity<ActivityTutorSelectBookNewBinding>() {

    companion object {
        /**
         * These two values are passed to setResult as result codes, so the caller can tell
         * synchronized picks from extended ones.
         */
        const val SYNC_RESULT = 1001//同步
        const val EXPAND_RESULT = 1002//拓展
        /**
         * Compared with the "exercise_type" extra: only SYNC_BOOKS_PAGE turns on cogradient mode,
         * and any other value means extended mode.
         */
        const val SYNC_BOOKS_PAGE = "sync_books_page"
        const val EXPAND_BOOKS_PAGE = "expand_books_page"
    }

    override fun getLayoutId(): Int {
        return R.layout.tutor_activity_new_select_book
    }

    private lateinit var viewModel: BookListViewModel

    private lateinit var mAdapter: SelectBooksAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(BookListViewModel::class.java)
        initExtras()
        observeViewModel()
        initView()
    }

    fun initExtras() {
        viewModel.stageId = intent.getStringExtra("stage_id") // 选中的年级
        // A missing or empty "stage_id" falls back to "6", so the later stageId!! calls do not
        // throw on this path.
        if (TextUtils.isEmpty(viewModel.stageId)) {
            viewModel.stageId = "6"
        }
        // The cast makes "exercise_type" required, because a missing extra throws here.
        // currentBookId holds the source page constant, not a book id.
        viewModel.currentBookId = intent.getStringExtra("exercise_type") as String // 进入本页面的来源
        viewModel.isCogradientMode = viewModel.currentBookId == SYNC_BOOKS_PAGE
        viewModel.targetBookId = intent.getStringExtra("book_id")
        viewModel.initBookLists()
        loadBooksForStage(viewModel.stageId!!);
    }


    /**
     * Bound as the layout's handler; hideExpandHint also clears the stored flag, so the hint stays
     * hidden on later visits.
     */
    inner class ExpandHintHelper {
        fun closeActivity() {
            finish()
        }

        fun hideExpandHint() {
            binding.layoutTutorExpandHint.visibility = View.GONE
            TutorPrefs.setExpandBookHint(false)
        }
    }

    fun initView() {
        // The hint appears only in extended mode and only while the stored flag is still set.
        if (!viewModel.isCogradientMode && TutorPrefs.isExpandBookHint()) {
            binding.layoutTutorExpandHint.visibility = View.VISIBLE
        }
        binding.rbTitleGrade.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                val popup = GradePickerPopup(
                    this@TutorNewSelectBookAct,
                    Integer.valueOf(viewModel.stageId!!),
                    viewModel.selectedIndex
                )

                // Only on API 24 is the popup placed by window coordinates. For example, a title
                // bar at window y 50 with height 120 puts the popup at y 170.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                    val location = IntArray(2)
                    binding.rlTitleBar.getLocationInWindow(location)
                    popup.showAtLocation(
                        binding.rlTitleBar,
                        Gravity.NO_GRAVITY,
                        0, location[1] + binding.rlTitleBar.height
                    )
                } else {
                    popup.showAsDropDown(binding.rlTitleBar, 0, 0)
                }
                popup.update()
                // Dismissing unchecks the radio, so the next tap fires this listener again.
                popup.setOnDismissListener { binding.rbTitleGrade.isChecked = false }
                popup.setOnSelectListener(object : GradePickerPopup.PopupSelectListener {
                    override fun onConfirm() {
                        popup.dismiss()
                        showProgressBar()
                        // selectedIndex is set first because stageNames is indexed by it on the
                        // next line.
                        viewModel.selectedIndex = popup.selectedGrade
                        viewModel.stageId = popup.stageStartGrade
                        viewModel.stageName.set(viewModel.stageNames[viewModel.selectedIndex])
                        viewModel.loadBooksForGrade(viewModel.stageId!!, viewModel.selectedIndex)
                    }
                })
            }
        }
        // The adapter starts on list 0 of the mode's lists; the hasBooks observer swaps in the
        // selected grade's list.
        mAdapter = if (viewModel.isCogradientMode) {
            SelectBooksAdapter(this@TutorNewSelectBookAct, viewModel.syncBooks[0])
        } else {
            SelectBooksAdapter(this@TutorNewSelectBookAct, viewModel.expandBooks[0])
        }
        binding.rvBooks.apply {
            layoutManager = GridLayoutManager(this@TutorNewSelectBookAct, 3)
            adapter = mAdapter
        }
        mAdapter.listener = object : SelectBooksAdapter.OnBookClickListener {
            override fun onClick(position: Int) {
                if (viewModel.isCogradientMode) {
                    onCogradientBookClicked(position)
                } else {
                    onContinuationBookClicked(position)
                }
            }
        }
    }


    fun loadBooksForStage(stageId: String) {
        showProgressBar()
        viewModel.fetchBooks(stageId)
    }

    fun observeViewModel() {
        binding.viewModel = viewModel
        binding.handler = ExpandHintHelper()
        // On failure the progress bar is hidden here. On success it stays up until the hasBooks
        // observer runs.
        viewModel.booksResult.observe(this, Observer {
            if (it.isSuccess) {
                viewModel.handleBooksEntity(it.data)
            } else {
                hideProgressBar()
                ToastUtils.showBottomToast(it.errorMsg)
            }
        })
        viewModel.hasBooks.observe(this, Observer {
            hideProgressBar()
            if (it) {
                if (viewModel.isCogradientMode) {
                    mAdapter.setBooks(viewModel.syncBooks[viewModel.selectedIndex])
                } else {
                    mAdapter.setBooks(viewModel.expandBooks[viewModel.selectedIndex])
                }
                // Scrolls so the grid shows selectedBookPosition.
                binding.rvBooks.scrollToPosition(viewModel.selectedBookPosition)
                binding.rvBooks.visibility = View.VISIBLE
            } else {
                binding.rvBooks.visibility = View.GONE
                ToastUtils.showBottomToast("课本数据为空")
            }
        })
    }

    fun onCogradientBookClicked(position: Int) {
        val selectedBook = viewModel.syncBooks[viewModel.selectedIndex]
        // Clears the first checked book and stops, so at most one earlier check is removed.
        loop@ for (book in selectedBook) {
            if (book.isChecked) {
                book.isChecked = false
                break@loop
            }
        }
        // position indexes the current grade's list, the same list the adapter shows after
        // hasBooks.
        viewModel.syncBooks[viewModel.selectedIndex][position].isChecked = true
        // After redrawing, the stage id is mapped to a click type: "1" gives "1", "10" gives "3",
        // and any other value, such as "6", gives "2".
        mAdapter.notifyDataSetChanged()
        //选中课本
        TutorPrefs.setClickBookType(
            when (viewModel.stageId) {
                "1" -> "1"
                "10" -> "3"
                else -> "2"
            }
        )
        saveResultAndFinish(viewModel.syncBooks[viewModel.selectedIndex][position], SYNC_RESULT)
    }

    fun onContinuationBookClicked(position: Int) {
        val expandBooks: List<AllBooksEntity.BooksBean> = viewModel.expandBooks[viewModel.selectedIndex]
        // Same single-check rule as the synchronized path, applied to the extended lists.
        loop@ for (book in expandBooks) {
            if (book.isChecked) {
                book.isChecked = false
                break@loop
            }
        }
        viewModel.expandBooks[viewModel.selectedIndex][position].isChecked = true
        mAdapter.notifyDataSetChanged()
        saveResultAndFinish(viewModel.expandBooks[viewModel.selectedIndex][position], EXPAND_RESULT)
    }

    /**
     * Puts the book's id, title, stage and category into the result; type becomes the result code.
     */
    fun saveResultAndFinish(book: AllBooksEntity.BooksBean, type: Int) {
        val intent = Intent()
        intent.putExtra("book_id", book.bookId)
        intent.putExtra("book_title", book.bookTitle)
        intent.putExtra("stage_id", book.stageId)
        intent.putExtra("category_id", book.categoryId)
        setResult(type, intent)

        // 衔接练习
        if (type == EXPAND_RESULT) {
            // Only extended picks store the selected grade index.
            TutorPrefs.setTutorGrade(viewModel.selectedIndex)
        }

        // Finishing right after setResult delivers the result to the caller.
        finish()
    }
}
