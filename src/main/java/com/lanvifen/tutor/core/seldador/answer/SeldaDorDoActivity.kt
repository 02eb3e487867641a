/*
 * Plays a dubbing clip next to a list of its sentences. onCreate runs four steps in a fixed order:
 * bind the shared view model, copy the two serialized intent extras into it, attach the sentence
 * list, and configure the player. Each later step reads fields that loadIntentData fills. Playback
 * stops in onPause, restarts from the current sentence in onResume, and the player is released in
 * onDestroy.
 */
package com.lanvifen.tutor.core.seldador.answer

import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.seldador.shared.SharedDubbingViewModel
import app.seldador.shared.VideoSentenceAdapter
import app.tutor.binding.SeldaDorDoBaseBinding
import app.util2.ScreenUtil
import app.util2.ValueUtil
import com.lanvifen.business.customview.player.CustomVVP
import com.lanvifen.tutor.base.activity.SoundEngineBindingActivity
import com.lanvifen.tutor.core.R
import com.lanvifen.tutor.entity.SeldaDorPassParametersEntity
import com.lanvifen.tutor.entity.SeldaDorTextEntity

class SeldaDorDoActivity : SoundEngineBindingActivity<SeldaDorDoBaseBinding>() {

    companion object;

    override fun getLayoutId() = R.layout.tutor_activity_funny_dubbing

    /**
     * Set in bindViewModel, which runs first in onCreate because every other method reads it.
     */
    lateinit var viewModel: SharedDubbingViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindViewModel()
        loadIntentData()
        initRecyclerView()
        initPlayer()
    }

    fun bindViewModel() {
        viewModel = ViewModelProvider(this).get(SharedDubbingViewModel::class.java)
        binding.viewModel = viewModel
        binding.listener = BackHandler()
    }

    fun loadIntentData() {
        // The cast throws if the "videoEntity" extra is missing or of another type, so callers
        // must supply it.
        viewModel.passParameters = intent.getSerializableExtra("videoEntity") as SeldaDorPassParametersEntity
        viewModel.passParameters?.apply {
            viewModel.bookName = name
            // unitName gets the local video path and topicName the local MP3 path; initPlayer
            // passes them to the player as its video and audio sources.
            viewModel.unitName = videoUrlLocal
            viewModel.topicName = videoMP3Local

        }
        viewModel.dubbingText = intent.getSerializableExtra("textEntity") as SeldaDorTextEntity
        viewModel.dubbingText?.apply {
            viewModel.sentences = sentence
        }
    }

    fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        val layoutId = R.layout.tutor_item_dubbing_list
        // The adapter receives the sentence list as loadIntentData left it, so this step must run
        // after that one.
        val adapter = VideoSentenceAdapter(layoutId, viewModel.sentences)
        binding.rv.apply {
            setLayoutManager(layoutManager)
            setAdapter(adapter)
        }
    }

    fun initPlayer() {
        binding.playerVideo.setImgBackVisible(true)
        binding.playerVideo.layoutParams = binding.playerVideo.layoutParams.apply {
            this as ConstraintLayout.LayoutParams
            // Keeps a 16:9 frame across the full screen width; a 1080-pixel-wide screen gives 1080
            // * 9 / 16 = 607 after integer division.
            height = ScreenUtil.getScreenWidth() * 9 / 16
        }
        binding.playerVideo.setTitle(viewModel.bookName)
        binding.playerVideo.setVideoPath(viewModel.unitName)
        binding.playerVideo.setAudioSource(viewModel.topicName)

        binding.playerVideo.setPlayerCallback(object : CustomVVP.PlayerCallback {
            override fun onSwitchScreenOriginal() {
            }

            override fun onSwitchScreenFull() {
            }

            override fun onPlayStart() {
                binding.playerVideo.startPlayback()
            }

            override fun onPlayPause() {
                binding.playerVideo.pausePlayback()
            }

            override fun onBack() {
                BackHandler().goBack()
            }

            override fun onCompleted() {
            }

            override fun onError() {
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Nothing plays when no sentences were loaded; otherwise the sentence at the view model's
        // current index is played as a range of the local video.
        viewModel.sentences?.let {
            val index = viewModel.index.get()
            val entity = it[index]
            // The end of the range is start plus duration, so a start of 2000 and a duration of
            // 3500 give a range ending at 5500.
            val start = ValueUtil.toInt(entity.start, 0)
            val duration = ValueUtil.toInt(entity.duration, 0)
            binding.playerVideo.playRange(viewModel.unitName, start, start + duration, false, null, null)
        }
    }

    inner class BackHandler {
        fun goBack() {
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops playback whenever the screen leaves the foreground; onResume starts the current
        // range again.
        binding.playerVideo.stopAll()
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.playerVideo.pausePlayback()
        binding.playerVideo.releasePlayer()
    }

}
