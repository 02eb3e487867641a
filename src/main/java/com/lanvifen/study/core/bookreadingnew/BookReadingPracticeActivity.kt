/*
 * Shows a set of questions for one reading paragraph in a BookReadingPracticeFragment. Start-up
 * fills WorkLauncher's toast and image-loading slots, then reads the questions from the "json2"
 * extra and the paragraph from the "json1" extra. It passes both to the fragment, along with the
 * analysis flag from the VIP config and the exclusive flag from ConfigManager. Unlike the follow
 * activity, it installs no audio player, and the back key does nothing.
 */
package com.lanvifen.study.core.bookreadingnew

import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView

import com.lanvifen.data.config.ConfigManager
import com.lanvifen.data.vip.CommonVIPPowerEntity
import com.lanvifen.data.vip.VipDataManager
import com.lanvifen.study.core.R
import com.lanvifen.study.core.base.StudyModuleBaseActivity
import com.lanvifen.draveto.model.BookReadingAskDetailEntity
import com.lanvifen.draveto.model.BookReadingParagraphDetailEntity

import app.bookreading.practice.BookReadingPracticeFragment
import app.image.ImageLoader
import app.image.ImageOptions
import app.toast.ToastHelper
import work.launcher.WorkLauncher

import app.base.common.json.CommonJsonBuilder
import study.image.ImageLoaderImpl
import app.oral.span.ToastUtils

class BookReadingPracticeActivity : StudyModuleBaseActivity() {
    private lateinit var practices: BookReadingAskDetailEntity
    private lateinit var paragraphDetailEntity: BookReadingParagraphDetailEntity
    private var practiceFragment: BookReadingPracticeFragment? = null
    private var vipPowerEntity: CommonVIPPowerEntity? = null
    
    private fun setupPractice() {
        // The keys differ from the follow activity: "json2" holds the questions and "json1" holds
        // the paragraph.
        practices = CommonJsonBuilder.toObject(
            intent.getStringExtra("json2"),
            BookReadingAskDetailEntity::class.java
        )

        paragraphDetailEntity = CommonJsonBuilder.toObject(
            intent.getStringExtra("json1"),
            BookReadingParagraphDetailEntity::class.java
        )

        vipPowerEntity = VipDataManager.getInstance().configEntity

        practiceFragment = BookReadingPracticeFragment()
        // Gives the fragment the same container id that the replace below mounts it in.
        practiceFragment?.setBookIndex(R.id.layout_common_work_container)
        // The VIP config must be loaded before this call, because the !! throws on a null
        // configEntity.
        practiceFragment?.setData(
            practices.asks,
            paragraphDetailEntity.paragraphs,
            paragraphDetailEntity.title,
            vipPowerEntity!!.hw_check_analysis,
            ConfigManager.getInstance().isExclusive
        )

        val ft = supportFragmentManager.beginTransaction()
        // Replace clears the container first, and commit only schedules the change.
        ft.replace(R.id.layout_common_work_container, practiceFragment!!)
        ft.commit()
    }

    private fun setupCallbacks() {
        // These are the same delegating adapters as in the follow activity, and they stay set
        // after this activity exits.
        WorkLauncher.workToast = object : ToastHelper {
            override fun showShort(context: Context, msg: CharSequence) {
                ToastUtils.instance.showShort(context, msg)
            }

            override fun showLong(context: Context, msg: CharSequence) {
                ToastUtils.instance.showLong(context, msg)
            }

            override fun showShortRes(context: Context, msgRes: Int) {
                ToastUtils.instance.showShortRes(context, msgRes)
            }
        }

        WorkLauncher.imageLoader = object : ImageLoader {
            override fun load(
                context: Context,
                imageView: ImageView,
                url: String?,
                options: ImageOptions?
            ) {
                ImageLoaderImpl.load(context, imageView, url, options)
            }

            override fun loadSimple(context: Context, imageView: ImageView, url: String?) {
                ImageLoaderImpl.loadSimple(context, imageView, url)
            }
        }
    }

    override fun applyImmersion() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.study_act_oral_container)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        // The callbacks are set before the fragment is created, so its slots are already filled.
        setupCallbacks()
        setupPractice()
    }

    /**
     * Because super is not called, the default back handling never runs, so this activity cannot
     * be finished from the back key.
     */
    override fun onBackPressed() {
        //屏蔽返回键
    }

}
