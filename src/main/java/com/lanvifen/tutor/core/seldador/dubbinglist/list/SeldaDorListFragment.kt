/*
 * Shows a paged two-column grid of dubbing items with a header and a floating view that slides
 * away while scrolling. onViewCreated binds the click handler, builds the adapter around the list
 * held by FunnyDubbingListViewModel, and wires the scroll animation. It then requests the first
 * page and starts observing results. Each successful result appends to that shared list, advances
 * the page counter and refreshes the adapter. The load-more callback calls loadList again, so each
 * request uses the page stored by the previous result. A separate event stream marks finished
 * items as done.
 */
package com.lanvifen.tutor.core.seldador.dubbinglist.list

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.lanvifen.tutor.core.R
import com.lanvifen.tutor.core.seldador.dubbingselect.SeldaDorSelectListActivity
import com.lanvifen.tutor.core.seldador.preview.SeldaDorPreviewActivity
import com.lanvifen.tutor.entity.DataResult
import com.lanvifen.tutor.entity.SeldaDorListNewEntity

import common.lib.analytics.StatisticsUtil
import common.lib.base.check.ClickGuard
import common.lib.tutor.event.DubbingEvents
import common.lib.tutor.feature.databinding.FragmentFunnyDubbingAllListChildListBinding
import common.lib.tutor.feature.databinding.TutorFunnyItemHeaderLayoutBinding
import common.lib.tutor.feature.funnydubbing.dubbinglist.FunnyDubbingActivityViewModel
import common.lib.tutor.feature.funnydubbing.dubbinglist.list.FunnyDubbingListAdapter
import common.lib.tutor.feature.funnydubbing.dubbinglist.list.FunnyDubbingListViewModel
import common.lib.tutor.ui.base.BaseFragment
import common.lib.util.StringUtil
import common.lib.util.ToastUtil

import d.c.a.a.a.c.d_2
import d.c.a.a.a.c.f_2

class SeldaDorListFragment :
    BaseFragment<FragmentFunnyDubbingAllListChildListBinding>() {

    /**
     * Scoped to the host activity, so filterType and filterId are shared with it and with other
     * fragments of that activity.
     */
    private val activityViewModel: FunnyDubbingActivityViewModel by viewModels({ mActivity })
    /**
     * Holds the list, page counter and title; the adapter and header read these same objects, so
     * changes here appear after a notify or rebind.
     */
    private val listViewModel: FunnyDubbingListViewModel by viewModels()



    inner class NoInterestingClickHandler  {
        //没意思
        fun  openSelectList(){
            // The tracking event fires before the selection screen is launched.
            StatisticsUtil.trackEvent("student_unitDubbing_noInteresting")
            //打开配音选择列表
            startActivity(
                Intent(mActivity, SeldaDorSelectListActivity::class.java))

        }
    }

    class ScrollAnimationListener(
        private val layout: RelativeLayout,
        private val animator: ObjectAnimator,
        private val reverseAnimator: ObjectAnimator,
        private val offsetY: Float
    ) : RecyclerView.OnScrollListener() {
        /**
         * Starts an animation only when the view rests at one of its two end positions and neither
         * animator is running, so mid-animation scroll events are ignored. For example, dy = 12
         * with translationY 0 slides the view out from 0 to 200.
         */
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // A dy of zero or below takes the upward branch.
            if (dy > 0) {
                //向下滚动
                if (layout.translationY == 0f && !animator.isRunning && !reverseAnimator.isRunning) {
                    animator.start()
                }
            } else {
                //向上滚动
                if (layout.translationY == offsetY && !animator.isRunning && !reverseAnimator.isRunning) {
                    reverseAnimator.start()
                }
            }
        }
    }


    /**
     * 将特殊类型的条目设置为满span
     */
    class FullSpanSizeLookup(private val adapter: FunnyDubbingListAdapter) :
        GridLayoutManager.SpanSizeLookup() {
        /**
         * A span of 2 fills the full width of the two-column grid set up in setupRecyclerView.
         * Every other view type takes one column, so two such items sit side by side.
         */
        override fun getSpanSize(position: Int): Int {
            return when (adapter.getItemViewType(position)) {
                268435729,
                268436002,
                268436275,
                268436821 -> {
                    // Full span
                    2
                }
                else -> {
                    // Half span
                    1
                }
            }
        }
    }

    private fun setupFloatViewAnimation() {
        // 初始化动画属性和时长
        val animationDuration = 500L
        val layout = binding.floatView
        // The 200f end value must equal the offsetY given to ScrollAnimationListener, or its
        // translationY == offsetY check never matches and the view never returns.
        val animator = ObjectAnimator.ofFloat(layout, "translationY", 0f, 200f)
            .setDuration(animationDuration)
        val reverseAnimator =
            ObjectAnimator.ofFloat(layout, "translationY", 200f, 0f).setDuration(animationDuration)

        // 为RecyclerView添加滚动监听器
        binding.rv.addOnScrollListener(
            ScrollAnimationListener(
                layout, animator, reverseAnimator, 200f
            )
        )

    }

    private fun observeListData() {

        listViewModel.listResult.observe(viewLifecycleOwner, object : Observer<DataResult<Any>> {
            override fun onChanged(t: DataResult<Any>) {
                dismiss()
                // This cast depends on setupRecyclerView having run first.
                val adapter = binding.rv.adapter as FunnyDubbingListAdapter
                if (t.isSuccess) {
                    val entity = t.data as SeldaDorListNewEntity
                    // The three parts are joined with no separator; the header shows this value
                    // through its binding.
                    listViewModel.title.set(entity.book_name+entity.book_subname+entity.unit_title)
                    if (StringUtil.isNotEmpty(entity.list)) {
                        listViewModel.list.addAll(entity.list)
                    }
                    // Example: with page 1 and total_page 3, the page becomes 2 for the next
                    // load-more request. Once page reaches 3, the else branch is no longer taken.
                    if (listViewModel.page >= entity.total_page) {
                        adapter.D().r()
                    } else {
                        listViewModel.page = ++listViewModel.page
                        adapter.D().p()
                    }
                    adapter.notifyDataSetChanged()
                } else {
                    adapter.D().s()
                    ToastUtil.show(t.errorMsg)
                }
            }
        })
        // Only the first item whose id matches is updated, and the loop then stops.
        DubbingEvents.doneDubbingIds().observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(t: String?) {
                //更新完成状态
                for (bean in listViewModel.list) {
                    if (bean.id == t) {
                        bean.done = "1"
                        binding.rv.adapter?.notifyDataSetChanged()
                        break
                    }
                }
            }
        })
    }

    private fun setupRecyclerView() {
        // 创建你的FunnyDubbingListAdapter实例，传入数据列表
        val adapter = FunnyDubbingListAdapter(listViewModel.list)

        // 加载自定义的header布局并绑定它
        val headViewBinding = DataBindingUtil.inflate<TutorFunnyItemHeaderLayoutBinding>(
            LayoutInflater.from(mActivity),
            R.layout.tutor_funny_item_header_layout,
            null,
            false
        )
        // Binding the header to the view model lets the title set later in observeListData appear
        // in the header.
        headViewBinding.setViewModel(listViewModel)
        val headerView = headViewBinding.root
        // 设置header
        adapter.h(headerView)
        //列表为空时的布局
        adapter.P(R.layout.tutor_funny_dubbing_list_empty)
        adapter.D().v(true)
        adapter.D().x(object : f_2 {
            // Uses listViewModel.page, which the previous successful result has already advanced.
            override fun onLoadMore() {
                loadList()
            }
        })
        // 将adapter设置给RecyclerView
        binding.rv.adapter = adapter

        val gridLayoutManager = GridLayoutManager(mActivity, 2)
        binding.rv.layoutManager =
            gridLayoutManager

        // 添加全spanSizeLookup
        gridLayoutManager.spanSizeLookup =
            FullSpanSizeLookup(
                adapter
            )

        adapter.Z(object : d_2 {
            override fun p(
                baseAdapter: BaseQuickAdapter<*, *>,
                itemView: View,
                position: Int
            ) {
                if (ClickGuard.isBlocked(mActivity))
                    return
                // The item is looked up by position in the view model's list.
                val bean = listViewModel.list[position]
                bean?.let {
                    SeldaDorPreviewActivity.start(mActivity, it.unit_id, it.id, it.name, it.topic_name,
                        it.grade,it.is_vip)
                    StatisticsUtil.trackEventWithParams("student_dubbingPreview_videoPlayTimes", arrayOf("sourcePage"), arrayOf("趣味配音列表页"))
                    StatisticsUtil.trackEvent("student_funDubbingList_videoList")
                }

            }
        })

    }

    private fun loadList() {
        // The loading indicator is dismissed in the listResult observer on both success and
        // failure.
        showLoading()
        listViewModel.requestList(listViewModel.page,activityViewModel.filterType,activityViewModel.filterId)
    }

    override fun getLayoutId() = R.layout.tutor_fragment_funny_dubbing_all_list_child_list

    /**
     * The adapter must exist before results arrive, because the observer casts it. loadList runs
     * before observeListData, but LiveData gives a newly added observer the latest value, so a
     * result that arrives early is still handled.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.setClickHandler(NoInterestingClickHandler())
        setupRecyclerView()
        setupFloatViewAnimation()
        loadList()
        observeListData()
    }
}
