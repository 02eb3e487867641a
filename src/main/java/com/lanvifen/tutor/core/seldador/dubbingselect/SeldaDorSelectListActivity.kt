/*
 * Shows a filterable list of dubbing videos. Five horizontal label rows (school period, grade,
 * price, difficulty and topic) and a topic popup each pass a selection into the SeldaDorViewModel,
 * redraw every row and reload the list with "refresh". The view model's LiveData fields feed the
 * rows and the list back through the observers set in bindViewModel. Tapping a video opens
 * SeldaDorPreviewActivity unless the visitor login dialog takes the tap.
 */
package com.lanvifen.tutor.core.seldador.dubbingselect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.DialogHelper
import app.params.TutorUtils
import app.tutor.binding.DubbingSelectListBinding
import app.tutor.binding.SeldaDorSelectTopicBinding
import app.tutor.dubbing.label.SeldaDorListAdapter
import app.tutor.dubbing.label.SeldaDorTopicAdapter
import app.tutor.dubbing.label.SeldaDorViewModel
import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvifen.tutor.base.activity.BaseBindingActivity
import com.lanvifen.tutor.core.R
import com.lanvifen.tutor.core.seldador.FlowTagAdapter
import com.lanvifen.tutor.core.seldador.preview.SeldaDorPreviewActivity
import com.lanvifen.tutor.entity.SeldaDorLabelEntity

/**
 * Funny-dubbing videos filtered by school period, grade, price, difficulty and topic. Each filter
 * row is a list of labels; picking one reloads the video list from the first page.
 */
@Route(path = "/tutorCore/ui_tutorDubbingHome")
class SeldaDorSelectListActivity : BaseBindingActivity<DubbingSelectListBinding>() {

    lateinit var viewModel: SeldaDorViewModel
    private val listAdapter = SeldaDorListAdapter()
    /**
     * Each label row has its own adapter holding a type key; bindViewModel passes the same key
     * again each time it swaps data in.
     */
    private val periodAdapter = SeldaDorTopicAdapter(ArrayList(), "school_period")
    private val levelAdapter = SeldaDorTopicAdapter(ArrayList(), "level")
    private val vipAdapter = SeldaDorTopicAdapter(ArrayList(), "vip")
    private val difficultyAdapter = SeldaDorTopicAdapter(ArrayList(), "difficulty")
    private val topicAdapter = SeldaDorTopicAdapter(ArrayList(), "topic")
    /**
     * Holds the last popup shown, so the tag click and the dismiss handler can close it; null
     * until the first popup.
     */
    private var topicPopup: PopupWindow? = null

    override fun getLayoutId() = R.layout.tutor_activity_funny_dubbing_select_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model exists before the binding gets it, and initLists and bindViewModel run
        // before the three loads. That way adapters, listeners and observers are in place when
        // labels and videos arrive.
        viewModel = ViewModelProvider(this).get(SeldaDorViewModel::class.java)
        binding.setModel(viewModel)
        binding.setItem(ClickHandler())
        initLists()
        bindViewModel()
        viewModel.initFilters()
        viewModel.loadLabels()
        viewModel.loadAllLabels()
    }

    fun initLists() {
        // The binding's field names follow the layout's binding order: fifthRecycler is the school
        // period row, fourthRecycler the grade row, thirdRecycler the price row, listRecycler the
        // difficulty row, sixthRecycler the topic row and secondRecycler the video list.
        setLabelRow(binding.fifthRecycler, periodAdapter) { entity, position ->
            viewModel.selectSchoolPeriodAt(position)
            // After a new period is stored, initLevelLabels runs, so the grade row is rebuilt
            // whenever the period changes.
            viewModel.schoolPeriod.set(entity.school_period)
            viewModel.initLevelLabels()
            viewModel.applySchoolPeriod(entity.school_period)
        }
        setLabelRow(binding.fourthRecycler, levelAdapter) { entity, position ->
            viewModel.selectLevelAt(position)
            viewModel.level.set(entity.level)
            // The raw level is stored while selectLevel gets its display label from TutorUtils;
            // the price row below does the same with isVip.
            viewModel.selectLevel(TutorUtils.getGradeLabel(entity.level))
        }
        setLabelRow(binding.thirdRecycler, vipAdapter) { entity, position ->
            viewModel.selectVipAt(position)
            viewModel.vip.set(entity.isVip)
            viewModel.selectVip(TutorUtils.getPriceTypeName(entity.isVip))
        }
        setLabelRow(binding.listRecycler, difficultyAdapter) { entity, position ->
            viewModel.selectDifficultyAt(position)
            viewModel.difficulty.set(entity.difficulty)
            // the same names the difficulty row shows
            viewModel.selectDifficulty(when (entity.difficulty) {
                "0" -> "全部"
                "1" -> "易"
                "2" -> "中"
                "4" -> "难"
                else -> entity.difficulty ?: ""
            })
        }
        // Uses selectTopicAt, which the popup also uses, so both paths select a topic the same
        // way.
        setLabelRow(binding.sixthRecycler, topicAdapter) { entity, position -> selectTopicAt(entity, position) }

        binding.secondRecycler.layoutManager = LinearLayoutManager(this)
        binding.secondRecycler.adapter = listAdapter
        // When the visitor login check returns true, the tap stops there. Otherwise the preview
        // opens with the item's unit id, id, name, topic name, grade, vip flag and difficulty,
        // with grade and vip turned into strings.
        listAdapter.setOnItemClickListener { _, _, position ->
            if (DialogHelper.showVisitorLoginDialog(this)) {
                return@setOnItemClickListener
            }
            val bean = listAdapter.data[position]
            SeldaDorPreviewActivity.start(this, bean.unit_id, bean.id, bean.name, bean.topic_name,
                bean.grade.toString(), bean.isVip.toString(), bean.difficulty)
        }
        // Pull-down and pull-up both call loadDubbingList and are told apart only by the "refresh"
        // or "loadmore" tag.
        binding.refreshLayout.setOnRefreshListener { viewModel.loadDubbingList("refresh") }
        binding.refreshLayout.setOnLoadMoreListener { viewModel.loadDubbingList("loadmore") }
    }

    /**
     * Lays a row out horizontally and gives each label click the same three steps in order. First
     * the row's own selection runs, then all five rows are redrawn, then the list reloads with
     * "refresh", so the reload sees the new filter values.
     */
    private fun setLabelRow(
        row: androidx.recyclerview.widget.RecyclerView,
        adapter: SeldaDorTopicAdapter,
        onSelect: (SeldaDorLabelEntity, Int) -> Unit
    ) {
        row.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        row.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            onSelect(adapter.data[position], position)
            refreshLabelRows()
            viewModel.loadDubbingList("refresh")
        }
    }

    fun selectTopicAt(entity: SeldaDorLabelEntity, position: Int) {
        // Marks the position within the current topic labels, then stores the topic id and passes
        // the topic name to selectTopic.
        viewModel.selectItem(viewModel.currentLabels.value, position)
        viewModel.topicId.set(entity.topic_id)
        viewModel.selectTopic(entity.topic_name)
    }

    fun refreshLabelRows() {
        // All five rows are redrawn rather than only the clicked one, because one pick can change
        // what another row shows, as a school period does to the grade row.
        for (adapter in arrayOf(periodAdapter, levelAdapter, vipAdapter, difficultyAdapter, topicAdapter)) {
            adapter.notifyDataSetChanged()
        }
    }

    fun bindViewModel() {
        viewModel.schoolPeriodLabels.observe(this, Observer { periodAdapter.setDataAndType(it, "school_period") })
        viewModel.levelLabels.observe(this, Observer { levelAdapter.setDataAndType(it, "level") })
        viewModel.vipLabels.observe(this, Observer { vipAdapter.setDataAndType(it, "vip") })
        viewModel.difficultyLabels.observe(this, Observer { difficultyAdapter.setDataAndType(it, "difficulty") })
        viewModel.currentLabels.observe(this, Observer {
            topicAdapter.setDataAndType(it, "topic")
        })
        // A failed label load, or one without data, is ignored and leaves the rows as they were.
        viewModel.labelResult.observe(this, Observer { result ->
            if (result.isSuccess && result.data != null) viewModel.applyLabels(result.data)
        })
        viewModel.dubbingList.observe(this, Observer { result ->
            binding.refreshLayout.finishRefresh()
            if (result.isSuccess && result.data != null) {
                listAdapter.setList(result.data)
            }
        })
        viewModel.refreshing.observe(this, Observer { nothingFound ->
            if (nothingFound) {
                binding.refreshLayout.finishRefresh()
                listAdapter.setList(ArrayList())
            }
        })
        // True marks the end of the data with finishLoadMoreWithNoMoreData; false just ends the
        // current load more.
        viewModel.loadingMore.observe(this, Observer { noMore ->
            if (noMore) binding.refreshLayout.finishLoadMoreWithNoMoreData() else binding.refreshLayout.finishLoadMore()
        })
    }

    fun showTopicPopup() {
        // Without topic labels there is nothing to show, so no popup opens.
        val topics = viewModel.currentLabels.value ?: return
        val popupBinding: SeldaDorSelectTopicBinding =
            DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.tutor_flow_dubbing_topic, null, false)
        popupBinding.handler = PopupDismissHandler()
        val flowAdapter = FlowTagAdapter<SeldaDorLabelEntity>(this)
        flowAdapter.addItems(topics)
        // Each call builds a fresh flow of the same topic labels and highlights the index the view
        // model reports as selected.
        flowAdapter.setSelectedPosition(viewModel.selectedIndex())
        popupBinding.ftTopicFlow.setAdapter(flowAdapter)
        // A tag click repeats a row click, and also scrolls the topic row to the chosen label
        // before closing the popup.
        popupBinding.ftTopicFlow.setOnTagClickListener { _, _, position ->
            selectTopicAt(topics[position], position)
            refreshLabelRows()
            binding.sixthRecycler.scrollToPosition(position)
            viewModel.loadDubbingList("refresh")
            topicPopup?.dismiss()
        }
        // A full-screen, focusable popup anchored at the top of the page; each call replaces the
        // stored reference.
        topicPopup = PopupWindow(popupBinding.root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        topicPopup!!.showAtLocation(binding.root, android.view.Gravity.TOP, 0, 0)
    }

    /**
     * Reached through the binding's item variable set in onCreate.
     */
    inner class ClickHandler {
        fun onBackClick() {
            finish()
        }

        /** The title scrolls the filter rows back into view. */
        fun onTitleClick() {
            binding.scrollContainer.smoothScrollTo(0, 0)
        }

        /** "More" shows every topic of the school period in a popup. */
        fun onMoreClick() {
            showTopicPopup()
        }
    }

    inner class PopupDismissHandler {
        fun dismissPopup() {
            topicPopup?.dismiss()
        }
    }
}
