/*
 * Shows one album of short dubbing videos. A header holds the cover, title, description, total and
 * finished count, and a two-column grid lists the album's videos. onCreate stores the album id
 * from the intent in the view model, sets up the scroll fade and the grid adapter, then starts
 * loading and observes the result. That result fills both the header fields and the list. A
 * refresh bus reports finished article ids, so the matching item and the finished count update
 * without a reload, and tapping an item opens its preview unless the visitor-login check stops it.
 */
package com.lanvifen.tutor.core.seldador.album.details

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import app.analytics.speech.ZhugeEventTracker
import app.base.DialogHelper
import com.lanvifen.imageloader.ImageLoaderManager
import com.lanvifen.tutor.base.activity.BaseBindingActivity
import com.lanvifen.tutor.core.R
import app.tutor.binding.DubbingAlbumDetailBinding
import com.lanvifen.tutor.core.seldador.preview.SeldaDorPreviewActivity
import com.lanvifen.tutor.entity.VoiceBean
import tutor.store.RefreshBus
import app.util2.ToastUtils
import tutor.dubbing.album.AlbumDetailViewModel
import tutor.dubbing.album.DubbingAlbumDetailAdapter

/**
 * Desc 配音小视频 专辑详情
 *
 */
@Route(path = "/tutorCore/ui_tutorDubbingAlbumDetail")
class DubbingAlbumDetailActivity : BaseBindingActivity<DubbingAlbumDetailBinding>() {

    /**
     * Bound into the layout as its viewModel variable. The observable fields set on it below feed
     * the header through data binding.
     */
    private lateinit var viewModel: AlbumDetailViewModel

    override fun getLayoutId(): Int = R.layout.tutor_activity_funny_dubbing_album_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProvider(this).get(AlbumDetailViewModel::class.java)
        binding.viewModel = viewModel
        binding.handler = BackHandler()

        // Order matters here. The album id must be on the view model before observeData calls
        // loadAlbumDetail, and the grid adapter must exist before the result observer casts it.
        requestAlbumDetail()
        initScrollListener()
        initAdapter()
        observeData()
    }

    private fun initScrollListener() {
        binding.scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            if (scrollY < 200) {
                // Below 200 px, alpha equals scrollY / 200, so the layout fades in from 0 at the
                // top. For example, scrollY 50 gives 1 - 150/200 = 0.25, and from 200 on the
                // layout stays fully opaque.
                binding.rootLayout.alpha = 1 - (200f - scrollY) / 200f
            } else {
                binding.rootLayout.alpha = 1f
            }
        })
    }

    private fun requestAlbumDetail() {
        // The key must match the one written by start. A missing extra leaves albumId null.
        val albumId = intent.getStringExtra("albumId")
        viewModel.albumId = albumId
    }

    private fun observeData() {
        showProgressBar()
        viewModel.loadAlbumDetail()

        // Every result, success or failure, hides the progress bar shown above. A successful
        // result without data leaves the header and list unchanged.
        viewModel.resultLiveData.observe(this, Observer { result ->
            if (result.isSuccess) {
                val entity = result.data
                if (entity != null) {
                    val album = entity.album
                    if (album != null) {
                        ImageLoaderManager.getInstance().loadImage(binding.coverImage, album.img_url, R.drawable.tutor_video_load_before)
                        viewModel.titleField.set(album.name)
                        viewModel.subtitleField.set(album.description)
                        viewModel.descField.set(album.total)
                        viewModel.countField.set(album.finish.toInt())
                    }
                    // This non-null cast depends on initAdapter having run before observeData.
                    val adapter = binding.listView.adapter as DubbingAlbumDetailAdapter
                    adapter.setList(entity.list)
                }
            } else {
                ToastUtils.showBottomToast(result.errorMsg)
            }
            hideProgressBar()
        })

        // Only the first item whose article_id equals the emitted id is marked done, the finished
        // count goes up by one, and the grid redraws. If countField holds null, the increment
        // gives null and the field stays null.
        RefreshBus.shared.observeRefresh().observe(this, Observer {
            val adapter = binding.listView.adapter as? DubbingAlbumDetailAdapter
            adapter?.let { adt ->
                val size = adt.data.size
                for (index in 0 until size) {
                    val item = adt.data[index]
                    if (item.article_id == it) {
                        item.done = "1"
                        // 完成数 +1
                        viewModel.countField.set(viewModel.countField.get()?.plus(1))
                        adt.notifyDataSetChanged()
                        break
                    }
                }
            }
        })

    }

    private fun initAdapter() {
        val adapter = DubbingAlbumDetailAdapter()
        binding.listView.layoutManager = GridLayoutManager(this, 2)
        binding.listView.adapter = adapter
        adapter.setOnItemClickListener { adt, _, position ->
            if (DialogHelper.showVisitorLoginDialog(this)) return@setOnItemClickListener
            ZhugeEventTracker.trackDeviceEvent("student_videoListInAlbum_toWatcVideo")
            val list = adt.data
            val size = list.size
            // Skips clicks whose position lies beyond the current data, including any click on an
            // empty list.
            if (size == 0 || size <= position) return@setOnItemClickListener
            val item = list[position] as VoiceBean
            SeldaDorPreviewActivity.start(
                this, item.unit_id, item.article_id,
                item.name, item.topic_name, item.grade, item.isVip, item.difficulty
            )
        }
    }


    /**
     * Passed to the layout as handler, so the back control there can finish the activity.
     */
    inner class BackHandler {
        fun onBackClick() {
            finish()
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context, albumId: String) {
            val intent = Intent(context, DubbingAlbumDetailActivity::class.java)
            intent.putExtra("albumId", albumId)
            context.startActivity(intent)
        }
    }

}
