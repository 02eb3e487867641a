/*
 * Shows the album list screen from layout tutor_activity_album_list, opened either through its
 * ARouter path or the static start helper; its only behavior is closing itself.
 */
package com.lanvifen.tutor.core.seldador.album.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.tutor.binding.TutorBaseBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvifen.tutor.base.activity.BaseBindingActivity
import com.lanvifen.tutor.core.R

@Route(path = "/tutorCore/ui_dubbingAlbum")
class DubbingAlbumListActivity : BaseBindingActivity<TutorBaseBinding>() {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, DubbingAlbumListActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.tutor_activity_album_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The left image in the bound layout acts as the back button, so tapping it finishes the
        // activity.
        binding.ivChooseBookLeft.setOnClickListener {
            finish()
        }
    }

}
