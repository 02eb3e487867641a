/*
 * Shows a two-column grid of dubbing topics for the book and unit held in the activity-scoped
 * ParentViewModel, with a difficulty radio header, paged loading, and a bottom panel that slides
 * away on scroll. onViewCreated must build the adapter before requestData and observeData, because
 * the observer casts the list's adapter. Each request shows loading, and the listResult observer
 * cancels it, merges the page into the view model's items, and then either advances page or ends
 * load-more. A refresh bus event marks the matching item as done in place.
 */
package app.seldador.list

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.lanvifen.tutor.core.R
import com.lanvifen.tutor.core.seldador.dubbingselect.SeldaDorSelectListActivity
import com.lanvifen.tutor.core.seldador.preview.SeldaDorPreviewActivity
import app.tutor.binding.DubbingTopicBinding
import app.tutor.binding.TutorRadioGroupBinding
import app.util2.StringUtils2
import app.util2.ToastUtils
import app.base.DialogHelper
import app.analytics.speech.ZhugeEventTracker
import tutor.store.RefreshBus
import tutor.base.fragment.BindingFragment
import app.seldador.parent.ParentViewModel

class DubbingListFragment : BindingFragment<DubbingTopicBinding>() {


    lateinit var viewModel: DubbingListViewModel

    lateinit var parentViewModel: ParentViewModel

    override fun getLayoutId() = R.layout.tutor_fragment_funny_dubbing_all_list_child_list


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Activity scope lets sibling fragments read the same bookId and unitId, while this
        // fragment's list state lives in its own fragment-scoped view model.
        parentViewModel = ViewModelProvider(requireActivity()).get(ParentViewModel::class.java)
        viewModel = ViewModelProvider(this).get(DubbingListViewModel::class.java)
        binding.topicModel = SelectListHandler()
        setupList()
        setupFloatAnimation()
        requestData()
        observeData()
    }


    /**
     * 底部浮窗动画
     */
    private fun setupFloatAnimation() {
        val topicLayout = binding.topicLayout
        // Both animators move the panel 200 px down and back over 500 ms, and the listener is
        // given the same 200 as the panel's hidden offset.
        val hideAnimator = ObjectAnimator.ofFloat(topicLayout, "translationY", 0.0f, 200.0f).setDuration(500)
        val showAnimatior = ObjectAnimator.ofFloat(topicLayout, "translationY", 200.0f, 0.0f).setDuration(500)
        binding.topicList.addOnScrollListener(FloatScrollListener(topicLayout, hideAnimator, showAnimatior, 200.0f))
    }

    private fun observeData() {
        viewModel.listResult.observe(viewLifecycleOwner, Observer {
            cancelLoading()
            val seldaDorListAdapter = binding.topicList.adapter as SeldaDorListAdapter
            if (it.isSuccess) {
                val entity = it.data
                // The title joins book name, subname and unit title with no separator.
                viewModel.period.set(entity.book_name + entity.book_subname + entity.unit_title)
                if (StringUtils2.isNotEmpty(entity.list)) {
                    // Page 1 replaces the items and later pages append, while an empty list leaves
                    // items unchanged.
                    if (viewModel.page == 1) {
                        viewModel.items.clear()
                    }
                    viewModel.items.addAll(entity.list)
                }
                // Page advances only after a successful page that is not the last: page 2 of
                // total_page 3 becomes 3, while page 3 of 3 ends load-more and stays 3.
                if (viewModel.page >= entity.total_page) {
                    seldaDorListAdapter.loadMoreModule.loadMoreEnd()
                } else {
                    viewModel.page = viewModel.page + 1
                    seldaDorListAdapter.loadMoreModule.loadMoreComplete()
                }
                seldaDorListAdapter.notifyDataSetChanged()
            } else {
                // On failure page is unchanged, so the next load-more requests the same page
                // again.
                seldaDorListAdapter.loadMoreModule.loadMoreFail()
                ToastUtils.showBottomToast(it.errorMsg)
            }

        })
        RefreshBus.shared.observeRefresh().observe(viewLifecycleOwner, Observer {
            // The bus value is compared with item ids; only the first match is marked done, and
            // then the observer returns.
            viewModel.items.forEachIndexed { index, listBean ->
                if (listBean.id == it) {
                    viewModel.items[index].done = "1"
                    binding.topicList.adapter?.notifyDataSetChanged()
                    return@Observer
                }
            }
        })
    }


    private fun setupList() {
        val adapter = SeldaDorListAdapter(viewModel.items)
        val headBinding = DataBindingUtil.inflate<TutorRadioGroupBinding>(LayoutInflater.from(activity), R.layout.tutor_funny_item_header_layout, null, false)
        headBinding.viewModel = viewModel
        adapter.setHeaderView(headBinding.root)
        adapter.setEmptyView(R.layout.tutor_funny_dubbing_list_empty)

        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.setOnLoadMoreListener {
            requestData()
        }
        headBinding.groupRadio.setOnCheckedChangeListener { group, checkedId ->
            run {
                // Radio ids map to difficulty 4, 2 or 1; any other id keeps the previous
                // difficulty but still resets page and reloads.
                if (checkedId == R.id.ra_difficulty) viewModel.difficulty = "4"
                else if (checkedId == R.id.ra_middle) viewModel.difficulty = "2"
                else if (checkedId == R.id.ra_easy) viewModel.difficulty = "1"
                // Setting page to 1 makes the observer clear the old items when the new result
                // arrives.
                viewModel.page = 1
                requestData()
            }
        }

        binding.topicList.adapter = adapter
        val layoutManager = GridLayoutManager(activity, 2)
        binding.topicList.layoutManager = layoutManager

        layoutManager.setSpanSizeLookup(GridSpanLookup(adapter))

        adapter.setOnItemClickListener { _, _, position ->
            if (DialogHelper.showVisitorLoginDialog(activity)){
                return@setOnItemClickListener
            }
            val bean = viewModel.items[position]
            if (bean != null) {
                SeldaDorPreviewActivity.start(activity,
                    bean.unit_id,
                    bean.id,
                    bean.name,
                    bean.topic_name,
                    bean.grade,
                    bean.is_vip,
                    bean.difficulty)
                ZhugeEventTracker.registerEventProps("student_dubbingPreview_videoPlayTimes", arrayOf<String>("sourcePage"), arrayOf<String>("趣味配音列表页"))
                ZhugeEventTracker.trackDeviceEvent("student_funDubbingList_videoList")
            }
        }
    }

    inner class SelectListHandler {

        fun openSelectList() {
            ZhugeEventTracker.trackDeviceEvent("student_unitDubbing_noInteresting")
            startActivity(Intent(activity, SeldaDorSelectListActivity::class.java))
        }

    }

    private fun requestData() {
        showLoading()
        // This throws if either id on the parent view model is null.
        viewModel.loadList(viewModel.page, parentViewModel.bookId!!, parentViewModel.unitId!!, viewModel.difficulty)
    }

}
