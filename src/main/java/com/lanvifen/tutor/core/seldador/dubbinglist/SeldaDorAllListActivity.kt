/*
 * Hosts a two-page ViewPager, with a clip list on page 0 and albums on page 1, under a
 * MagicIndicator tab strip. The launch extras are copied into ParentViewModel, and its page value
 * picks the tab shown first, so initData must run before initTabs. The strip is bound to the pager
 * so that swipes and title taps stay in step. Visits to the album page are reported to the event
 * tracker.
 */
package com.lanvifen.tutor.core.seldador.dubbinglist

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import app.analytics.speech.ZhugeEventTracker
import app.base.ChannelChecks
import tutor.base.fragment.BindingFragment
import app.tutor.binding.SeldaDorAllListBaseBinding
import app.seldador.parent.ParentViewModel
import app.seldador.list.DubbingListFragment
import app.params.DubbingSupportDialogs
import app.pager.NoopPageListener
import app.util2.ScreenUtil
import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvifen.tutor.base.activity.BaseBindingActivity
import com.lanvifen.tutor.core.R
import com.lanvifen.tutor.core.seldador.dubbinglist.album.SeldaDorAlbumFragment
import androidx.fragment.app.FragmentPagerAdapter
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

@Route(path = "/tutorCore/ui_tutorFragAlbum")
class SeldaDorAllListActivity : BaseBindingActivity<SeldaDorAllListBaseBinding>() {

    companion object {
        @JvmStatic
        fun start(context: Context, bookId: String, unitId: String, stageId: String, selectedIndex: String) {
            context.startActivity(Intent(context, SeldaDorAllListActivity::class.java).apply {
                putExtra("bookId", bookId)
                putExtra("unitId", unitId)
                putExtra("stageId", stageId)
                putExtra("selectedIndex", selectedIndex)
            })

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.tutor_activity_funny_dubbing_all_list
    }

    lateinit var viewModel: ParentViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(ParentViewModel::class.java)
        binding.listener = ExitHandler()
        initData()
        initTabs()
        if (ChannelChecks.isDubbingEnabled()) {
            DubbingSupportDialogs.showUnsupportedDialog(this)
        }
    }

    fun initData() {
        viewModel.bookId = intent.getStringExtra("bookId")
        viewModel.unitId = intent.getStringExtra("unitId")
        viewModel.onBookChanged(intent.getStringExtra("stageId"))
        // A missing or non-numeric index falls back to page 0; for example "1" opens the album
        // page and "x" opens the clip list.
        viewModel.page = intent.getStringExtra("selectedIndex")?.toIntOrNull() ?: 0
    }

    fun initTabs() {
        // Flag 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the visible page is resumed.
        // Index 0 gets the clip list and every other index the album fragment.
        binding.pager.adapter = object : FragmentPagerAdapter(supportFragmentManager, 1) {
            override fun getItem(i: Int): BindingFragment<out ViewDataBinding> =
                if (i == 0) DubbingListFragment() else SeldaDorAlbumFragment()
            override fun getCount() = 2
        }
        binding.pager.addOnPageChangeListener(object : NoopPageListener() {
            override fun onPageSelected(position: Int) {
                // Only selecting the album page sends the event; going back to page 0 sends
                // nothing.
                if (position != 0) {
                    ZhugeEventTracker.trackDeviceEvent("student_unitDubbing_albumTags")
                }
            }
        })


        // This adapter's count of 2 must match the pager's count so that each title maps to a
        // page.
        val navigator = CommonNavigator(this).apply {
            adapter = object : CommonNavigatorAdapter() {
                override fun getIndicator(context: Context): IPagerIndicator {
                    val linePagerIndicator = LinePagerIndicator(context)
                    // MODE_EXACTLY draws the line at the fixed lineWidth rather than the title
                    // width; the accelerating start and decelerating end make the line stretch and
                    // then settle as it moves.
                    linePagerIndicator.mode = LinePagerIndicator.MODE_EXACTLY
                    linePagerIndicator.lineHeight = this@SeldaDorAllListActivity.resources.getDimension(R.dimen.dp_2)
                    linePagerIndicator.lineWidth = this@SeldaDorAllListActivity.resources.getDimension(R.dimen.dp_14)
                    linePagerIndicator.roundRadius = this@SeldaDorAllListActivity.resources.getDimension(R.dimen.dp_1)
                    linePagerIndicator.startInterpolator = AccelerateInterpolator()
                    linePagerIndicator.endInterpolator = DecelerateInterpolator(1.0f)
                    linePagerIndicator.yOffset = this@SeldaDorAllListActivity.resources.getDimension(R.dimen.dp_1)
                    linePagerIndicator.setColors(this@SeldaDorAllListActivity.resources.getColor(R.color.tutor_color_73d5f2))
                    return linePagerIndicator
                }

                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
                    // Index 0 gets the first label, matching the clip list page, and any other
                    // index gets the second, matching the album page.
                    colorTransitionPagerTitleView.text = (if (index == 0) "片段" else "专辑")
                    colorTransitionPagerTitleView.textSize = 18F
                    colorTransitionPagerTitleView.normalColor = this@SeldaDorAllListActivity.resources.getColor(R.color.tutor_color_707b81)
                    colorTransitionPagerTitleView.selectedColor = this@SeldaDorAllListActivity.resources.getColor(R.color.tutor_color_73d5f2)
                    colorTransitionPagerTitleView.setOnClickListener { binding.pager.currentItem = index }
                    return colorTransitionPagerTitleView
                }

                override fun getCount(): Int {
                    return 2
                }
            }
        }
        binding.tabIndicator.navigator = navigator
        // The title container is read only after the navigator is attached to the indicator,
        // because attaching is what builds it.
        navigator.titleContainer.apply {
            // SHOW_DIVIDER_MIDDLE draws dividers only between titles, so the two titles get one
            // divider.
            showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            dividerPadding = ScreenUtil.dp2px(3F)
            dividerDrawable = DividerDrawable()
        }

        // The binding happens before currentItem is set, so the indicator also starts on the
        // stored page.
        ViewPagerHelper.bind(binding.tabIndicator, binding.pager)
        binding.pager.currentItem = viewModel.page
    }


    /**
     * desc:  美观层次线
     */
    class DividerDrawable : ColorDrawable() {
        /**
         * LinearLayout reserves divider space from the drawable's intrinsic width; reporting 3dp
         * gives a 3dp gap between the titles.
         */
        override fun getIntrinsicWidth(): Int {
            return ScreenUtil.dp2px(3F)
        }
    }

    inner class ExitHandler {
        /**
         * Set as the binding's listener in onCreate; goBack closes the screen.
         */
        fun goBack() = finish()
    }
}
