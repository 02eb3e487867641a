/*
 * Shows dubbing albums in a list headed by three radio buttons, one per school period. Checking a
 * button sets viewModel.period, whose change callback swaps the adapter onto that period's list
 * from albumLists and starts a load if that list is empty. Each load result arrives through
 * albumResult, whose observer appends the data, advances the page and redraws. Tapping an item
 * clears its new flag and opens the album's detail screen.
 */
package com.lanvifen.tutor.core.seldador.dubbinglist.album

import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import app.analytics.speech.ZhugeEventTracker
import tutor.store.TutorPrefs
import tutor.base.fragment.BindingFragment
import com.lanvifen.tutor.core.R
import app.tutor.binding.RadioGroupBinding
import app.tutor.binding.RefreshRecyclerBinding
import com.lanvifen.tutor.core.seldador.album.details.DubbingAlbumDetailActivity
import app.util2.ToastUtils
import app.seldador.album.AlbumListViewModel
import app.seldador.album.DubbingAlbumAdapter

/**
 * 配音汇总页面-按专辑法
 */
class SeldaDorAlbumFragment: BindingFragment<RefreshRecyclerBinding>(),
  OnItemClickListener {

  private lateinit var viewModel: AlbumListViewModel

  override fun getLayoutId(): Int {
    return R.layout.tutor_fragment_funny_dubbing_all_list_child_album
  }

  private fun initRefreshLayout() {
    // Pull-to-refresh is off; the refresh listener would reset paging and refetch from the first
    // page, while load-more just requests the next page.
    binding.refreshLayout.setEnableRefresh(false)
    binding.refreshLayout.setOnRefreshListener {
      viewModel.resetPage()
      reloadData()
    }
    binding.refreshLayout.setOnLoadMoreListener {
      reloadData()
    }
  }

  private fun initAlbumList() {
    val adapter = DubbingAlbumAdapter(R.layout.tutor_item_dubbing_album_layout)
    val headBinding = DataBindingUtil.inflate<RadioGroupBinding>(
      layoutInflater,
      R.layout.tutor_fragment_funny_dubbing_all_list_child_album_head, null, false)
    // The stored type picks the initial button, and any other value falls back to middle school.
    // The listener is attached afterwards, so this check leaves period untouched.
    val clickBookType = TutorPrefs.getClickBookType()
    //按照默认书本类型进行选中
    when (clickBookType) {
      Period.primary -> headBinding.radioGroup.check(R.id.rb_primary)
      Period.middle -> headBinding.radioGroup.check(R.id.rb_middle)
      Period.high -> headBinding.radioGroup.check(R.id.rb_high)
      else -> headBinding.radioGroup.check(R.id.rb_middle)
    }
    headBinding.radioGroup.setOnCheckedChangeListener { group, checkId ->
      when (checkId) {
        R.id.rb_primary -> viewModel.period.set(Period.primary)
        R.id.rb_middle -> viewModel.period.set(Period.middle)
        R.id.rb_high -> viewModel.period.set(Period.high)
      }
    }
    // Below API 21 each button gets an empty StateListDrawable, which removes the default radio
    // indicator image.
    if (Build.VERSION.SDK_INT < 21) {
      headBinding.optionOne.buttonDrawable = StateListDrawable()
      headBinding.optionTwo.buttonDrawable = StateListDrawable()
      headBinding.optionThree.buttonDrawable = StateListDrawable()
    }
    adapter.addHeaderView(headBinding.root)
    binding.recyclerView.layoutManager = LinearLayoutManager(activity)
    binding.recyclerView.adapter = adapter
    // Runs on each period change; the non-null assertions require every period value set here to
    // already be a key in albumLists.
    viewModel.period.addOnPropertyChangedCallback(object: Observable.OnPropertyChangedCallback() {
      override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
        val albumList = viewModel.albumLists[viewModel.period.get()!!]
        //如果没有拉取到数据，自动进行下一次拉取
        if (albumList!!.isEmpty()) {
          reloadData()
        }
        adapter.setNewData(albumList)
        adapter.setOnItemClickListener(this@SeldaDorAlbumFragment)
      }
    })
    //触发拉取数据流程
    viewModel.period.set(clickBookType)
  }

  /**
   * The indicator shown here is dismissed by the result observer on both success and failure.
   */
  private fun reloadData() {
    showLoading()
    viewModel.loadAlbums()
  }

  private fun observeAlbumList() {
    // Whichever of refresh or load-more is in progress is finished with the result's success flag.
    // On failure the page is not advanced, so the next load requests the same page again.
    viewModel.albumResult.observe(viewLifecycleOwner, Observer {
      binding.refreshLayout.apply {
        if (isRefreshing) finishRefresh(it.isSuccess)
        if (isLoading) finishLoadMore(it.isSuccess)
      }
      if (it.isSuccess) {
        viewModel.getCurrentAlbums().addAll(it.data)
        viewModel.incrementPage()
        binding.recyclerView.adapter?.notifyDataSetChanged()
      } else {
        ToastUtils.showBottomToast(it.errorMsg)
      }
      cancelLoading()
    })
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The result observer is registered before initAlbumList because that method sets period,
    // which can start a load.
    viewModel = ViewModelProvider(this).get(AlbumListViewModel::class.java)
    observeAlbumList()
    initRefreshLayout()
    initAlbumList()
  }

  override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
    if (!viewModel.getCurrentAlbums().isEmpty() && viewModel.getCurrentAlbums().size >= position) {
      val entity = viewModel.getCurrentAlbums()[position]
      //标记专辑为非新上线
      entity.setAlbum_new("0")
      adapter.notifyDataSetChanged()
      // The album id is saved in preferences before the detail screen opens.
      TutorPrefs.setAlbumItemId(entity.id)
      DubbingAlbumDetailActivity.start(activity, entity.id)
      ZhugeEventTracker.trackDeviceEvent("student_dubbingAlbumList_albumList")
      ZhugeEventTracker.registerEventProps("student_dubbingPreview_videoPlayTimes", arrayOf("sourcePage"), arrayOf("配音专辑视频"))
    }
  }

}
