/*
 * Builds the practice stage of book reading as a paged quiz. For each question in the shared view
 * model it inflates a page with the question text and an answer list, and gives it a tab. The
 * selected page, the tab styling and the arrow visibility all follow the view model's
 * practiceIndex. Chosen answers go into userAnswer.choice_practice and, while the stage is
 * STUDYING, into bookworkdata with the elapsed time, and are then persisted. The finish button
 * checks that every question is answered before showing a completion dialog, and the back button
 * saves state before it returns to the start screen.
 */
package app.work.core.fragment.bookreading

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.fragment.BaseFragment
import work.launcher.WorkLauncher
import com.lanvifen.draveto.R
import com.lanvifen.draveto.model.BookReadingAskItem
import com.lanvifen.draveto.model.BookWorkInfo
import com.lanvifen.draveto.model.BookWorkStatus
import com.lanvifen.draveto.model.BookWorkType
import com.lanvifen.draveto.model.PracticeInfo
import com.lanvifen.draveto.widget.dialog.FinishTaskDialog
import com.google.android.material.tabs.TabLayout
import app.work.lib.ui.bookreading.BookReadingViewModel
import app.bookreading.practice.BookReadingStudyFragment
import app.bookreading.practice.BookReadingStartFragment
import app.bookreading.practice.PicAnswerAdapter
import app.bookreading.practice.ViewPagerAdapter

class PracticeStudyFragment : BaseFragment() {

    /**
     * Guards against stacking dialogs: it is set true just before the finish or exit dialog is
     * shown and reset in each of their callbacks, and both click handlers do nothing while it is
     * true.
     */
    private var dialogShowing = false

    private lateinit var mViewModel: BookReadingViewModel
    /**
     * Holds one page per practice in practice order, so a page position, its tab index and its
     * question index are the same number.
     */
    private val pageViews = arrayListOf<View>()
    override fun getLayoutId(): Int =
        R.layout.work_bookreading_study_practice_layout

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The view model is scoped to the activity, so the other book-reading fragments of the
        // same activity share this instance. It is fetched here because onAttach runs before
        // onViewCreated reads it.
        mViewModel = ViewModelProvider(requireActivity()).get(BookReadingViewModel::class.java)
    }

    @SuppressLint("ResourceAsColor")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel.practices.forEachIndexed { index, bookReadingAskEntity ->
            if (!mViewModel.userAnswer.choice_practice.containsKey(mViewModel.practices[index].id)) {
                // Placeholder entries (empty answer, index -1) are keyed by practice id so that
                // the non-null lookup below finds an entry for every question. A placeholder is
                // added only when the map holds no entry for that question's id.
                mViewModel.userAnswer.choice_practice[mViewModel.practices[index].id] = (PracticeInfo("", mViewModel.practices[index].orders, -1))
            }
            // Each question gets its own page, inflated without a parent until the pager adapter
            // receives it.
            val vpView = LayoutInflater.from(requireContext()).inflate(R.layout.item_bookreading_practice_vp_layout, null)
            vpView.findViewById<TextView>(R.id.br_tv_practice_ask).text =
                (index + 1).toString() + "." + bookReadingAskEntity.ask


            // The cast needs the question's item list to be an ArrayList at runtime; any other
            // list type throws ClassCastException.
            val adapter =
                PicAnswerAdapter(requireContext(), bookReadingAskEntity.item as ArrayList<BookReadingAskItem>)
            adapter.practiceType = mViewModel.practices.get(index).askType

            // Restores the stored answer so a revisited question shows its earlier choice. The !!
            // holds because the loop adds an entry for this id just above.
            adapter.userAnswer = mViewModel.userAnswer.choice_practice.get(mViewModel.practices[index].id)!!.ans
            adapter.setCustomItemViewClick(object : PicAnswerAdapter.OnItemClickListener {
                override fun onItemClick(pos: Int, info: String) {
                    bookReadingAskEntity.userAnswer = info
                    adapter.userAnswer = info
                    // The answer is stored under the question at practiceIndex, the page the tabs
                    // last selected, not under the captured index.
                    mViewModel.userAnswer.choice_practice[mViewModel.practices[mViewModel.practiceIndex.value!!].id]!!.ans = info
                    mViewModel.userAnswer.choice_practice[mViewModel.practices[mViewModel.practiceIndex.value!!].id]!!.index = pos
                    // 将答题信息存储到成员变量中
                    if (mViewModel.bookworkdata.value!![BookWorkType.PRACTICE]!!.status == BookWorkStatus.STUDYING) {
                        // Records the current page and the elapsed time, then persists them. Once
                        // the stage has left STUDYING, an answer click no longer changes the saved
                        // progress.
                        mViewModel.bookworkdata.value!![BookWorkType.PRACTICE] = BookWorkInfo(mViewModel.practiceIndex.value!!, mViewModel.tickElapsed(), BookWorkStatus.STUDYING)
                        mViewModel.saveBookState()
                    }
                }
            })
            // 题目类型为pic时横向排列答案，否则纵向排列
            val layoutManager =
                LinearLayoutManager(
                    requireContext(),
                    if (mViewModel.practices.get(index).askType != "pic") LinearLayoutManager.VERTICAL else LinearLayoutManager.HORIZONTAL,
                    false
                )

            vpView.findViewById<RecyclerView>(R.id.br_rv_practice_answers).layoutManager = layoutManager
            vpView.findViewById<RecyclerView>(R.id.br_rv_practice_answers).adapter = adapter


            // The finish button is shown only on the last page, although every page gets the click
            // listener below.
            if (index == mViewModel.practices.size - 1) {
                vpView.findViewById<TextView>(R.id.br_tv_finish).visibility = View.VISIBLE

            }
            vpView.findViewById<TextView>(R.id.br_tv_finish).setOnClickListener {
                if (!dialogShowing) {
                    // 校验是否所有题目均作答过
                    if (mViewModel.isAllAnswered()) {
                        // The stage is finished before the dialog reads bookworkdata, so
                        // updateWorkStatus receives the data from after the finish call.
                        mViewModel.finishWorkAndSwitch(BookWorkType.PRACTICE, BookWorkType.PRACTICE, mViewModel.practiceIndex.value!!)
                        FinishTaskDialog.backPressListener = mViewModel
                        val dialog = FinishTaskDialog(context!!)
                        dialog.updateWorkStatus(mViewModel.bookworkdata.value!!, BookWorkType.PRACTICE)
                        dialog.setContinueCallBack(object : FinishTaskDialog.ContinueCallback {
                            // Only onFinished ends the round; onContinue just closes the dialog
                            // and leaves the user on the quiz.
                            override fun onFinished() {
                                dialogShowing = false
                                mViewModel.onRoundEnd()
                            }

                            override fun onContinue() {
                                dialogShowing = false
                            }
                        })
                        dialogShowing = true
                        dialog.show()
                    } else {
                        WorkLauncher.workToast.showLong(requireContext(), "有题目尚未作答")
                    }
                }
            }
            pageViews.add(vpView)
        }
        // setupWithViewPager builds one tab per adapter page, so the adapter must be set first and
        // the custom tab views can only be attached after that call.
        requireView().findViewById<ViewPager>(R.id.br_vp_practice).adapter =
            ViewPagerAdapter(pageViews)
        val tabLayout = requireView().findViewById<TabLayout>(R.id.br_tab_practice)
        tabLayout.setupWithViewPager(requireView().findViewById<ViewPager>(R.id.br_vp_practice))
        // Sets the first tab styling: the tab at practiceIndex gets the white selected style.
        // Every other tab is blue if its practice has a non-empty userAnswer, which the answer
        // click sets, and grey otherwise.
        mViewModel.practices.forEachIndexed { index, _ ->

            val tabView =
                LayoutInflater.from(requireContext()).inflate(R.layout.item_bookreading_practice_tab_view, null)
            val tabStr = tabView.findViewById<TextView>(R.id.br_tv_tab)
            tabStr.text = (index + 1).toString()
            if (mViewModel.practiceIndex.value == null || index != mViewModel.practiceIndex.value) {
                if (mViewModel.practices[index].userAnswer.isNotEmpty()) {
                    tabStr.setTextColor(resources.getColor(R.color.color_59CFF0))
                    tabStr.setBackgroundResource(R.drawable.bookreading_practice_tab_checked)
                } else {
                    tabStr.setTextColor(resources.getColor(R.color.color_707B81))
                    tabStr.setBackgroundResource(R.drawable.bookreading_practice_answer_undo)
                }
            } else {
                tabStr.setTextColor(resources.getColor(R.color.color_FFFFFF))
                tabStr.setBackgroundResource(R.drawable.bookreading_practice_tab_selected)
            }

            // getTabAt returns null when there are fewer tabs than practices, and the safe call
            // then skips that custom view.
            tabLayout.getTabAt(index)?.customView = tabView
        }


        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            // Restyles the tab being left according to whether its question is answered, mirroring
            // the first pass above.
            override fun onTabUnselected(tab: TabLayout.Tab?) {

                Log.e("bookreading", " tab = " + tab?.position)
                val tabStr = tab?.customView?.findViewById<TextView>(R.id.br_tv_tab)
                if (mViewModel.practices[tab!!.position].userAnswer.isNotEmpty()) {
                    tabStr?.setTextColor(resources.getColor(R.color.color_59CFF0))
                    tabStr?.setBackgroundResource(R.drawable.bookreading_practice_tab_checked)
                } else {
                    tabStr?.setTextColor(resources.getColor(R.color.color_707B81))
                    tabStr?.setBackgroundResource(R.drawable.bookreading_practice_answer_undo)
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                val tabStr = tab?.customView?.findViewById<TextView>(R.id.br_tv_tab)
                tabStr?.setTextColor(resources.getColor(R.color.color_FFFFFF))
                tabStr?.setBackgroundResource(R.drawable.bookreading_practice_tab_selected)
                // Setting practiceIndex fires the observer, which selects this same tab again.
                // TabLayout treats that as a reselect, and the empty onTabReselected ends the
                // cycle.
                mViewModel.practiceIndex.value = tab!!.position
                // 保存当前的闯关数据
                if (mViewModel.bookworkdata.value!![BookWorkType.PRACTICE]!!.status == BookWorkStatus.STUDYING) {
                    // Unlike the answer click, this only updates bookworkdata in memory;
                    // saveBookState is not called here.
                    mViewModel.bookworkdata.value!![BookWorkType.PRACTICE] =
                        BookWorkInfo(tab.position, mViewModel.tickElapsed(), BookWorkStatus.STUDYING)
                }
            }

        })
        // Opens on the saved question. The !! needs practiceIndex to be set before this view is
        // created, and moving the pager also selects the matching tab through setupWithViewPager.
        requireView().findViewById<ViewPager>(R.id.br_vp_practice).currentItem =
            mViewModel.practiceIndex.value!!
        requireView().findViewById<LinearLayout>(R.id.br_ll_book_read).setOnClickListener {
            mViewModel?.resetPlayback()
            showFragment(BookReadingStudyFragment())
        }
        requireView().findViewById<ImageView>(R.id.br_iv_practice_to_left).setOnClickListener {
            // The arrows step practiceIndex by one, and the observer then selects the matching
            // tab, which moves the pager. The arrows never go below 0 or past the last question
            // because the observer hides each arrow at its end.
            mViewModel.practiceIndex.value = mViewModel.practiceIndex.value!! - 1
        }
        requireView().findViewById<ImageView>(R.id.br_iv_practice_to_right).setOnClickListener {
            mViewModel.practiceIndex.value = mViewModel.practiceIndex.value!! + 1
        }
        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed. It
        // also receives the current value once the view is active, which sets the first arrow
        // visibility.
        mViewModel.practiceIndex.observe(this.viewLifecycleOwner, object : Observer<Int> {
            override fun onChanged(it: Int?) {
                Log.e("bookreading", "it = " + it)
                if (it!! < mViewModel.practices.size) {

                    (requireView().findViewById<TabLayout>(R.id.br_tab_practice)).getTabAt(mViewModel.practiceIndex.value!!)?.select()
                }
                // With a single question, index 0 is also size - 1, so this branch hides both
                // arrows. With three questions, index 1 shows both arrows and index 2 hides the
                // right one.
                if (it == 0) {
                    requireView().findViewById<ImageView>(R.id.br_iv_practice_to_left).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.br_iv_practice_to_right).visibility = if (it == mViewModel.practices.size - 1) View.GONE else View.VISIBLE
                } else if (it == mViewModel.practices.size - 1) {
                    requireView().findViewById<ImageView>(R.id.br_iv_practice_to_right).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.br_iv_practice_to_left).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.br_iv_practice_to_left).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.br_iv_practice_to_right).visibility = View.VISIBLE
                }
            }
        })

        requireView().findViewById<ImageView>(R.id.br_iv_back).setOnClickListener {
            // 保存闯关数据
            mViewModel.saveBookState()
            val info = mViewModel.bookworkdata.value!![BookWorkType.PRACTICE]!!
            if (info.status == BookWorkStatus.STUDYING) {
                if (!dialogShowing) {
                    val builder = WorkLauncher.dialogFactory.buildResultDialog(requireContext())
                    builder.setContent("当前环节未完成，确定要退出吗？")
                    // Here the cancel handler is the one that leaves for the start screen; the
                    // confirm handler only dismisses the dialog and stays on the quiz.
                    builder.setOnCancel { _, dialog ->
                        dialogShowing = false
                        dialog.onDismiss()
                        mViewModel.currentType.value = BookWorkType.START
                        showFragment(BookReadingStartFragment())
                    }
                    builder.setOnConfirm { _, dialog ->
                        dialogShowing = false
                        dialog.onDismiss()
                    }
                    dialogShowing = true
                    builder.show2()
                }
            } else {
                mViewModel.currentType.value = BookWorkType.START
                showFragment(BookReadingStartFragment())
            }
        }
        // On first entry, `UNSTUDY` becomes `STUDYING` and keeps the stored index and time. The
        // check below reads the status from before, so a first entry shows no sync toast.
        val status = mViewModel.bookworkdata.value?.get(BookWorkType.PRACTICE)?.status
        if (status == BookWorkStatus.UNSTUDY) {
            mViewModel.bookworkdata.value?.put(
                BookWorkType.PRACTICE, BookWorkInfo(mViewModel.bookworkdata.value!![BookWorkType.PRACTICE]!!.index, mViewModel.bookworkdata.value!![BookWorkType.PRACTICE]!!.useTime, BookWorkStatus.STUDYING)
            )
        }


        // The toast needs the status read before the first-entry update, canNext false and
        // syncTipShown false. This fragment never sets syncTipShown; only setSyncTipShown changes
        // it.
        if (status == BookWorkStatus.STUDYING) {
            // 如果已经同步过上次答题记录，则提示一次
            if (!mViewModel.canNext && !syncTipShown) {
                WorkLauncher.workToast.showLong(requireContext(), "已同步上次答题记录，请继续答题吧～")
            }
        }
        // canNext is cleared after it is read, so on a later creation of this view the toast
        // depends only on the status and syncTipShown.
        if (mViewModel.canNext) {
            mViewModel.canNext = false
        }

    }

    companion object {
        /**
         * As a companion field it is shared by every instance of this fragment and outlives
         * fragment recreation for the life of the process.
         */
        private var syncTipShown = false

        fun setSyncTipShown(shown: Boolean) {
            syncTipShown = shown
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
