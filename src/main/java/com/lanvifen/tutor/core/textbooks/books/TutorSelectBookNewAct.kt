/*
 * Lets the user pick a textbook by stage and grade, then hands the choice back to the screen that
 * opened it. onCreate copies the launch extras into a shared BookListViewModel and starts a fetch
 * for the starting stage. It then registers LiveData observers and builds the stage tabs, a grade
 * grid and a bottom popup that lists books. Stage tabs only restyle themselves and regroup the
 * grade grid. A grade tap turns the grade into an index into the view model's book lists and
 * reloads, and the observers refill the popup. Tapping a book marks it checked, returns its id,
 * title, stage and category with result 1001 or 1002 depending on the mode, and finishes.
 */
package com.lanvifen.tutor.core.textbooks.books

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.books.stage.BookListViewModel
import app.tutor.binding.TutorSelectBookBinding
import app.util2.ToastUtils
import com.lanvifen.tutor.base.activity.BaseBindingActivity
import com.lanvifen.tutor.core.R
import com.lanvifen.tutor.entity.AllBooksEntity
import tutor.reading.adapter.BookTitleAdapter
import tutor.reading.adapter.GradeAdapter
import tutor.store.TutorPrefs

/**
 * 新版选择教材页
 */
class TutorSelectBookNewAct : BaseBindingActivity<TutorSelectBookBinding>(), View.OnClickListener {

    /**
     * All lateinit fields are set during onCreate. The view model in initExtras and the adapters
     * and popup views in initView. The observers that touch them only run once LiveData delivers,
     * which happens after the activity reaches STARTED.
     */
    private lateinit var viewModel: BookListViewModel
    private lateinit var bookAdapter: BookTitleAdapter
    private lateinit var gradeAdapter: GradeAdapter
    /**
     * The popup and the views found inside its inflated layout. They live outside the activity
     * binding, so they are looked up by id from contentView.
     */
    private lateinit var popupWindow: PopupWindow
    private lateinit var contentView: View
    private lateinit var rvBook: RecyclerView
    private lateinit var ivClose: ImageView
    private lateinit var clNoBook: ConstraintLayout

    //是否进入后第一次加载教材 用来设置默认选择教材
    private var firstLoad = true

    //年级级点击还是学段点击
    private var clickType = ""

    //当前列表中教材所属的学段
    private var loadedStageId: String? = null

    /**
     * Layout that the base binding activity inflates into binding before onCreate's own code here
     * runs.
     */
    override fun getLayoutId() = R.layout.tutor_activity_select_book_new

    /**
     * Order matters: the extras must be in the view model before initView, because initView reads
     * stageId, selectedIndex and the mode to pick the grade group and the book list type.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(BookListViewModel::class.java)
        initExtras()
        observeViewModel()
        initView()
    }

    /**
     * Fills the view model from the launch intent. stageId falls back to "6" when the extra is
     * missing or empty. Cogradient mode is on only when exercise_type equals SYNC_BOOKS_PAGE. The
     * fetch for the stage starts here, before the observers exist, and its result is picked up
     * once they are registered.
     */
    fun initExtras() {
        viewModel.stageId = intent.getStringExtra("stage_id")
        if (TextUtils.isEmpty(viewModel.stageId)) viewModel.stageId = "6"
        viewModel.currentBookId = intent.getStringExtra("exercise_type") as String
        viewModel.isCogradientMode = viewModel.currentBookId == SYNC_BOOKS_PAGE
        viewModel.targetBookId = intent.getStringExtra("book_id")

        val unitFromIndex = intent.getBooleanExtra("unit_from_index", false)
        viewModel.onCogradientModeSet(unitFromIndex)

        viewModel.initBookLists()

        //根据学段请求数据
        loadStageBooks(viewModel.stageId!!)
    }

    /**
     * Records which stage the loaded list belongs to, so that a later book tap reports that stage
     * even if the user has since switched tabs without reloading.
     */
    fun loadStageBooks(stageId: String) {
        loadedStageId = stageId
        showProgressBar()
        viewModel.fetchBooks(stageId)
    }

    /**
     * Two observers drive the page. booksResult hands a successful response to the view model or
     * clears the title and toasts the error. hasBooks refreshes the popup list for the current
     * selectedIndex. Both hide the progress bar, so whichever fires first clears it.
     */
    fun observeViewModel() {
        binding.setViewModel(viewModel)
        binding.handler = ActionHandler()

        //请求到教材后 刷新页面
        viewModel.booksResult.observe(this, Observer {
            hideProgressBar()
            if (it.isSuccess) {
                viewModel.handleBooksEntity(it.data)
            } else {
                binding.tvBook.setText("")
                ToastUtils.showBottomToast(it.errorMsg)
            }
        })

        // 根据是否有教材刷新弹窗列表
        viewModel.hasBooks.observe(this, Observer {
            hideProgressBar()
            if (it) {
                rvBook.visibility = View.VISIBLE
                clNoBook.visibility = View.GONE
                ivClose.visibility = View.GONE
                // In cogradient mode the list comes from syncBooks, otherwise from expandBooks,
                // both indexed by selectedIndex. An empty list at that index falls to the no-book
                // branch below.
                if (viewModel.isCogradientMode && viewModel.syncBooks[viewModel.selectedIndex].size > 0) {
                    bookAdapter.setBooks(viewModel.syncBooks[viewModel.selectedIndex])
                    // The default title is set only on the first non-empty load. If the view model
                    // found a position for the target book, that book's title is shown. Otherwise
                    // the first book is shown and marked checked.
                    if (firstLoad) {
                        firstLoad = false
                        //设置默认选中教材
                        if (viewModel.selectedBookPosition != -1) {
                            binding.tvBook.text =
                                viewModel.syncBooks[viewModel.selectedIndex][viewModel.selectedBookPosition].bookTitle
                        } else if (viewModel.syncBooks[viewModel.selectedIndex].size > 0) {
                            binding.tvBook.text =
                                viewModel.syncBooks[viewModel.selectedIndex][0].bookTitle
                            viewModel.syncBooks[viewModel.selectedIndex][0].isChecked = true
                            bookAdapter.notifyItemChanged(0)
                        }
                        gradeAdapter.setSelectedGrade(viewModel.selectedIndex)
                    }
                } else if (!viewModel.isCogradientMode && viewModel.expandBooks[viewModel.selectedIndex].size > 0) {
                    bookAdapter.setBooks(viewModel.expandBooks[viewModel.selectedIndex])
                    if (firstLoad) {
                        firstLoad = false
                        //设置默认选中教材
                        if (viewModel.selectedBookPosition != -1) {
                            binding.tvBook.text =
                                viewModel.expandBooks[viewModel.selectedIndex][viewModel.selectedBookPosition].bookTitle
                        } else if (viewModel.expandBooks[viewModel.selectedIndex].size > 0) {
                            binding.tvBook.text =
                                viewModel.expandBooks[viewModel.selectedIndex][0].bookTitle
                            viewModel.expandBooks[viewModel.selectedIndex][0].isChecked = true
                            bookAdapter.notifyItemChanged(0)
                        }
                        gradeAdapter.setSelectedGrade(viewModel.selectedIndex)
                    }
                } else {
                    // The list at selectedIndex is empty: swap the list for the no-book view with
                    // its close icon, and open the popup so the user sees the message.
                    bookAdapter.setBooks(ArrayList())
                    rvBook.visibility = View.GONE
                    clNoBook.visibility = View.VISIBLE
                    ivClose.visibility = View.VISIBLE
                    // 无教材自动弹出
                    showBookPopup()
                }
                // After a grade tap the popup opens automatically with the new list. After a stage
                // tab tap it does not, because clickType is then "stage".
                if (clickType == CLICK_TYPE_GRADE) {
                    //点击年级自动弹窗
                    showBookPopup()
                }
            } else {
                // hasBooks false is handled the same way as an empty list at the selected index.
                bookAdapter.setBooks(ArrayList())
                rvBook.visibility = View.GONE
                clNoBook.visibility = View.VISIBLE
                ivClose.visibility = View.VISIBLE
                // 无教材自动弹出
                showBookPopup()
            }
        })
    }

    /**
     * Builds the static UI. The expand hint shows only outside cogradient mode and while the
     * stored preference still allows it. Tabs, title and the select icon all route to onClick. The
     * popup content is inflated without a parent and shown full width.
     */
    fun initView() {
        // 扩展资源提示框
        if (!viewModel.isCogradientMode && TutorPrefs.isExpandBookHint()) {
            binding.layoutTutorExpandHint.visibility = View.VISIBLE
        }

        // 点击事件
        binding.tvPrimary.setOnClickListener(this)
        binding.tvMiddle.setOnClickListener(this)
        binding.tvHigh.setOnClickListener(this)
        binding.tvBook.setOnClickListener(this)
        binding.ivSelectBook.setOnClickListener(this)

        // PopupWindow
        contentView =
            LayoutInflater.from(this).inflate(R.layout.tutor_select_book_popupwindow, null)
        clNoBook = contentView.findViewById(R.id.cl_select_no_book)
        rvBook = contentView.findViewById(R.id.rv_book)
        ivClose = contentView.findViewById(R.id.iv_select_no_book_close)
        ivClose.setOnClickListener(this)
        rvBook.layoutManager = LinearLayoutManager(this)

        popupWindow = PopupWindow(
            contentView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Any dismissal, by a book tap, the close icon or a tap outside, restores the window alpha
        // that showBookPopup lowered to 0.3.
        popupWindow.setOnDismissListener {
            setWindowAlpha(1F)
        }

        // 根据学段显示不同年级
        when (viewModel.stageId) {
            "1" -> {
                gradeAdapter = GradeAdapter(this, 1)
                if (viewModel.selectedIndex != -1) {
                    gradeAdapter.setSelectedGrade(viewModel.selectedIndex)
                }
                binding.tvPrimary.background =
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.tutor_bg_select_book_checked,
                        null
                    )
                binding.tvPrimary.setTextColor(Color.parseColor("#59CFF0"))
            }
            "6" -> {
                gradeAdapter = GradeAdapter(this, 2)
                if (viewModel.selectedIndex != -1) {
                    gradeAdapter.setSelectedGrade(viewModel.selectedIndex)
                }
                binding.tvMiddle.background =
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.tutor_bg_select_book_checked,
                        null
                    )
                binding.tvMiddle.setTextColor(Color.parseColor("#59CFF0"))
            }
            "10" -> {
                gradeAdapter = GradeAdapter(this, 3)
                if (viewModel.selectedIndex != -1) {
                    gradeAdapter.setSelectedGrade(viewModel.selectedIndex)
                }
                binding.tvHigh.background =
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.tutor_bg_select_book_checked,
                        null
                    )
                binding.tvHigh.setTextColor(Color.parseColor("#59CFF0"))
            }
        }

        // Grades are laid out four per row.
        binding.rvGrade.layoutManager = StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL)
        binding.rvGrade.adapter = gradeAdapter

        //根据年级加载对应教材
        gradeAdapter.setListener(object : GradeAdapter.GradeClickListener {
            // Converts the tapped grade position into the list index used by syncBooks and
            // expandBooks. Stage "1": grade 0 gives 1. Stage "6": grade 0 gives 0 and grade 2
            // gives 8. Stage "10": grade 1 gives 11. The reload then reaches the page through the
            // hasBooks observer.
            override fun onClick(grade: Int) {
                clickType = CLICK_TYPE_GRADE
                when (viewModel.stageId) {
                    "1" -> {
                        viewModel.selectedIndex = grade + 1
                    }
                    "6" -> {
                        if (grade == 0) {
                            viewModel.selectedIndex = 0
                        } else {
                            viewModel.selectedIndex = grade + 6
                        }
                    }
                    "10" -> {
                        viewModel.selectedIndex = grade + 10
                    }
                }
                loadedStageId = viewModel.stageId
                showProgressBar()
                viewModel.loadBooksForGrade(viewModel.stageId!!, viewModel.selectedIndex)
            }
        })

        //同步与非同步模式的教材列表类型不同，分别传入
        bookAdapter = if (viewModel.isCogradientMode) {
            val books = viewModel.syncBooks[0]
            BookTitleAdapter(this, books)
        } else {
            val books = viewModel.expandBooks[0]
            BookTitleAdapter(this, books)
        }
        rvBook.adapter = bookAdapter
        bookAdapter.setListener(object : BookTitleAdapter.BookTitleClickListener {
            // The popup closes before the selection is handled, so its dismiss listener resets the
            // window alpha before the activity finishes.
            override fun onClick(position: Int) {
                popupWindow.dismiss()
                if (viewModel.isCogradientMode) {
                    onCogradientBookSelected(position)
                } else {
                    onContinuationBookSelected(position)
                }
            }
        })
    }

    /**
     * Clears the first checked book and checks the tapped one. The early break means at most one
     * book is expected to be checked at a time. It stores a click book type from loadedStageId,
     * not the tab's stageId: "1" stores "1", "10" stores "3", and anything else, including "6",
     * stores "2".
     */
    fun onCogradientBookSelected(position: Int) {
        for (book in viewModel.syncBooks[viewModel.selectedIndex]) {
            if (book.isChecked) {
                book.isChecked = false
                break
            }
        }
        //设置之前一定清除之前的选择，否则会有两本书显示选中
        viewModel.syncBooks[viewModel.selectedIndex][position].isChecked = true
        bookAdapter.notifyDataSetChanged()
        when (loadedStageId) {
            "1" -> {
                TutorPrefs.setClickBookType("1")
            }
            "10" -> {
                TutorPrefs.setClickBookType("3")
            }
            else -> {
                TutorPrefs.setClickBookType("2")
            }
        }
        finishWithBook(viewModel.syncBooks[viewModel.selectedIndex][position], SYNC_RESULT)
    }

    /**
     * Same single-check update as the cogradient case, but on expandBooks. It stores no click book
     * type and returns EXPAND_RESULT.
     */
    fun onContinuationBookSelected(position: Int) {
        for (book in viewModel.expandBooks[viewModel.selectedIndex]) {
            if (book.isChecked) {
                book.isChecked = false
                break
            }
        }
        viewModel.expandBooks[viewModel.selectedIndex][position].isChecked = true
        bookAdapter.notifyDataSetChanged()
        finishWithBook(viewModel.expandBooks[viewModel.selectedIndex][position], EXPAND_RESULT)
    }

    //返回选中的书值结束页面
    fun finishWithBook(bookEntity: AllBooksEntity.BooksBean, resultType: Int) {
        // The caller reads these four extras under the given result code. The result code itself,
        // 1001 or 1002, tells it which mode produced the book.
        val resultIntent = Intent()
        resultIntent.putExtra("book_id", bookEntity.bookId)
        resultIntent.putExtra("book_title", bookEntity.bookTitle)
        resultIntent.putExtra("stage_id", bookEntity.stageId)
        resultIntent.putExtra("category_id", bookEntity.categoryId)
        setResult(resultType, resultIntent)
        // Only the non-cogradient path persists selectedIndex as the tutor grade. A cogradient
        // selection leaves the stored grade as it was.
        if (resultType == EXPAND_RESULT) {
            //非同步选字结束时记录当前对应的年级
            TutorPrefs.setTutorGrade(viewModel.selectedIndex)
        }
        finish()
    }

    /**
     * The three stage tabs share one pattern. Set stageId and clickType "stage", give the tapped
     * tab the checked background and highlight colour and the others the plain ones, then switch
     * the grade grid to group 1, 2 or 3 with the current selectedIndex. No books are fetched until
     * a grade is tapped.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_primary -> {
                clickType = CLICK_TYPE_STAGE
                viewModel.stageId = "1"
                binding.tvPrimary.background =
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.tutor_bg_select_book_checked,
                        null
                    )
                binding.tvMiddle.background =
                    ResourcesCompat.getDrawable(resources, R.drawable.tutor_bg_select_book, null)
                binding.tvHigh.background =
                    ResourcesCompat.getDrawable(resources, R.drawable.tutor_bg_select_book, null)
                binding.tvPrimary.setTextColor(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.tutor_color_59cff0,
                        null
                    )
                )
                binding.tvMiddle.setTextColor(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.tutor_color_707b81,
                        null
                    )
                )
                binding.tvHigh.setTextColor(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.tutor_color_707b81,
                        null
                    )
                )
                gradeAdapter.gradeGroup = 1
                gradeAdapter.selectGrade(1, viewModel.selectedIndex)
            }
            R.id.tv_middle -> {
                clickType = CLICK_TYPE_STAGE
                viewModel.stageId = "6"
                binding.tvPrimary.background =
                    ResourcesCompat.getDrawable(resources, R.drawable.tutor_bg_select_book, null)
                binding.tvMiddle.background =
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.tutor_bg_select_book_checked,
                        null
                    )
                binding.tvHigh.background =
                    ResourcesCompat.getDrawable(resources, R.drawable.tutor_bg_select_book, null)
                binding.tvPrimary.setTextColor(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.tutor_color_707b81,
                        null
                    )
                )
                binding.tvMiddle.setTextColor(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.tutor_color_59cff0,
                        null
                    )
                )
                binding.tvHigh.setTextColor(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.tutor_color_707b81,
                        null
                    )
                )
                gradeAdapter.gradeGroup = 2
                gradeAdapter.selectGrade(2, viewModel.selectedIndex)
            }
            R.id.tv_high -> {
                clickType = CLICK_TYPE_STAGE
                viewModel.stageId = "10"
                binding.tvPrimary.background =
                    ResourcesCompat.getDrawable(resources, R.drawable.tutor_bg_select_book, null)
                binding.tvMiddle.background =
                    ResourcesCompat.getDrawable(resources, R.drawable.tutor_bg_select_book, null)
                binding.tvHigh.background =
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.tutor_bg_select_book_checked,
                        null
                    )
                binding.tvPrimary.setTextColor(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.tutor_color_707b81,
                        null
                    )
                )
                binding.tvMiddle.setTextColor(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.tutor_color_707b81,
                        null
                    )
                )
                binding.tvHigh.setTextColor(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.tutor_color_59cff0,
                        null
                    )
                )
                gradeAdapter.gradeGroup = 3
                gradeAdapter.selectGrade(3, viewModel.selectedIndex)
            }
            // The title and the select icon both reopen the popup over the current list.
            R.id.tv_book, R.id.iv_select_book -> {
                showBookPopup()
            }
            R.id.iv_select_no_book_close -> {
                popupWindow.dismiss()
            }
        }
    }

    /**
     * Dims the activity window to 0.3 and shows the list at the bottom of the screen. Being
     * focusable and outside-touchable with a background drawable lets a tap outside close it,
     * which fires the dismiss listener that restores alpha.
     */
    fun showBookPopup() {
        setWindowAlpha(0.3F)
        popupWindow.isFocusable = true
        popupWindow.setBackgroundDrawable(BitmapDrawable())
        popupWindow.isOutsideTouchable = true
        popupWindow.isTouchable = true
        popupWindow.animationStyle = R.style.tutor_select_book_popup_anim
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0)
    }

    /**
     * Changes the alpha of the whole activity window. Passing 1F undoes the dimming. The
     * dim-behind flag is added on every call.
     */
    fun setWindowAlpha(bgAlpha: Float) {
        val lp = window.attributes
        lp.alpha = bgAlpha
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.attributes = lp
    }

    /**
     * Bound into the layout through binding.handler. onClose finishes without setting a result.
     * hideExpandHint hides the hint now and turns off the preference that initView checks, so the
     * hint stays hidden on later visits.
     */
    inner class ActionHandler {
        fun onClose() {
            finish()
        }

        fun hideExpandHint() {
            binding.layoutTutorExpandHint.visibility = View.GONE
            TutorPrefs.setExpandBookHint(false)
        }
    }

    /**
     * SYNC_BOOKS_PAGE is compared with the exercise_type extra to choose the mode. SYNC_RESULT and
     * EXPAND_RESULT are passed to setResult as result codes. The click type strings decide whether
     * a loaded list opens the popup on its own.
     */
    companion object {
        // 同步选字
        const val SYNC_BOOKS_PAGE = "sync_books_page"

        // 非同步选字
        const val EXPAND_BOOKS_PAGE = "expand_books_page"

        // 同步
        const val SYNC_RESULT = 1001

        // 非同步
        const val EXPAND_RESULT = 1002

        // 学段点击
        const val CLICK_TYPE_STAGE = "stage"

        // 年级点击
        const val CLICK_TYPE_GRADE = "grade"
    }
}
