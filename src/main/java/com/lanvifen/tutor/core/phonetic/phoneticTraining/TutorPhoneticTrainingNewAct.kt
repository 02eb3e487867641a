/*
 * Shows a two-page pager of vowel and consonant chapter lists. Each page is filled first from
 * cached JSON and then rebuilt from the view model's reply, and a successful reply also overwrites
 * the cache. Tapping a chapter records the tab and positions in TutorState and requests that
 * chapter's content. It then collects the video, audio, sentence and word audio paths and hands
 * them to DownloadHelper, and only a reported success opens the study page. readPhoneticClick is
 * shared by the click handler, the reply observer, the download callback and onResume. onCreate
 * must build helpers, then pages, then views, and load data last.
 */
package com.lanvifen.tutor.core.phonetic.phoneticTraining

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvifen.db.LanvifenJsonDataManager
import com.lanvifen.tutor.core.R
import com.lanvifen.tutor.core.base.TutorModuleBaseActivity
import com.lanvifen.tutor.core.phonetic.PhoneticTraningDetialRecyclerViewAdapter
import com.lanvifen.tutor.core.phonetic.TutorStudyPhoneticAct
import com.lanvifen.tutor.entity.DataResult
import com.lanvifen.tutor.entity.PhoneticTrainingEntiy
import com.lanvifen.tutor.entity.TutorPhoneticCntEntity

import app.analytics.speech.ZhugeEventTracker
import app.dialog3.LoadingPopupHelper
import app.json.JsonUtils
import app.speech.download.DownloadHelper
import app.speech.download.NetworkProbe
import tutor.state.TutorState
import app.share.fadeOnScroll
import tutor.phonetic.read.PhoneticTrainingAdapter
import tutor.spoken.request.TypeResultViewModel
import tutor.spoken.request.ViewPagerAdapter
import app.util2.StringUtils2
import app.util2.ValueUtil
import com.gyf.immersionbar.ImmersionBar

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

/**
 * 音标专练新版本
 */
@Route(path = "/tutorCore/ui_tutorPhoneticTraining")
class TutorPhoneticTrainingNewAct : TutorModuleBaseActivity(), PhoneticTraningDetialRecyclerViewAdapter.OnItemClickListener
{

    lateinit var vowelList: List<PhoneticTrainingEntiy>//元音列表
    lateinit var consonantList: List<PhoneticTrainingEntiy>//辅音列表

    // Both setupVowelList and setupConsonantList reassign this field, so it holds only the adapter
    // built by whichever ran last.
    lateinit var rvAdapter: PhoneticTrainingAdapter
    var viewPager: ViewPager? = null
    var magicIndicator: MagicIndicator? = null
    var titleLeftIv: ImageView? = null
    // Assigned in onClickto before the chapter request is sent; openStudyPage reads its book, so
    // reading it before any tap would throw.
    lateinit var currentChapter: PhoneticTrainingEntiy.DataBean
    val tabTitles = arrayOf("元音", "辅音")

    // Index 0 holds the vowel page and index 1 the consonant page, matching the order of tabTitles
    // and the tab index that onRestart and onClickto read from viewPager.
    var pageViews = ArrayList<View>()
    lateinit var vowelView: View
    lateinit var consonantView: View
    lateinit var pagerAdapter: ViewPagerAdapter
    lateinit var viewModel: TypeResultViewModel
    lateinit var downFileUtil: DownloadHelper
    // Holds the "text" field of the last chapter reply; downloadAudios writes it and openStudyPage
    // sends it on after the download succeeds.
    var contentJson = ""
    lateinit var oralTrainDialog: LoadingPopupHelper
    var readPhoneticClick = false//条目点击后置为 true，防止重复处理


    // Shows the cached list at once when it is not blank, then asks the view model for type "2"
    // with id 2. The reply comes back through typeTwoResult, so one call may rebuild the consonant
    // page twice.
    fun loadConsonants()
    {
        val localData = LanvifenJsonDataManager(mContext).getJson("tutor_phonetic_f")
        if (!localData.isNullOrBlank())
        {
            consonantList = JsonUtils.toList(localData, PhoneticTrainingEntiy::class.java)
            setupConsonantList(consonantList)
        }
        val params = HashMap<String, String>()
        params["type"] = "2"
        viewModel.loadData(params, 2)
        viewModel.typeTwoResult.observe(this, Observer { result ->
            if (result.isSuccess)
            {
                // Only a successful reply replaces the cache; on failure the page keeps whatever
                // the cache showed, or stays empty.
                LanvifenJsonDataManager(mContext).replaceJson("tutor_phonetic_f", result.data)
                consonantList = JsonUtils.toList(result.data, PhoneticTrainingEntiy::class.java)
                setupConsonantList(consonantList)
            }
        })
    }

    // Mirrors loadConsonants for the vowel page, using type "1", request id 1, typeOneResult and
    // its own cache key.
    fun loadVowels()
    {
        val localData = LanvifenJsonDataManager(mContext).getJson("tutor_phonetic_y")
        if (!localData.isNullOrBlank())
        {
            vowelList = JsonUtils.toList(localData, PhoneticTrainingEntiy::class.java)
            setupVowelList(vowelList)
        }
        val params = HashMap<String, String>()
        params["type"] = "1"
        viewModel.loadData(params, 1)
        viewModel.typeOneResult.observe(this, Observer { result ->
            if (result.isSuccess)
            {
                LanvifenJsonDataManager(mContext).replaceJson("tutor_phonetic_y", result.data)
                vowelList = JsonUtils.toList(result.data, PhoneticTrainingEntiy::class.java)
                setupVowelList(vowelList)
            }
        })
    }

    // The navigator draws one title per tabTitles entry through IndicatorTitleAdapter, and the
    // titles sit in a container with a divider between them.
    fun setupIndicator()
    {
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = IndicatorTitleAdapter()
        magicIndicator?.navigator = commonNavigator
        val titleContainer = commonNavigator.titleContainer
        titleContainer.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        titleContainer.dividerPadding = UIUtil.dip2px(mContext, 1.0)
        // Overriding only the intrinsic width gives the gap between the two titles a width of
        // 50dp.
        titleContainer.dividerDrawable = object : ColorDrawable()
        {

            override fun getIntrinsicWidth(): Int
            {
                return UIUtil.dip2px(mContext, 50.0)
            }
        }
        // Binding needs viewPager and magicIndicator, so initPages must have looked them up first;
        // otherwise both are still null here.
        ViewPagerHelper.bind(magicIndicator, viewPager)
    }

    fun initHelpers()
    {
        // The adapter gets pageViews while it is still empty; initPages adds both pages before
        // attaching the adapter to the pager.
        pagerAdapter = ViewPagerAdapter(pageViews)
        oralTrainDialog = LoadingPopupHelper(this)
        // DownloadHelper shows oralTrainDialog while it downloads, and it reports the result to
        // ChapterDownloadCallback.
        downFileUtil = DownloadHelper(oralTrainDialog, handler, this, ChapterDownloadCallback())
    }

    fun initPages()
    {
        viewPager = findViewById(R.id.vp_show)
        magicIndicator = findViewById(R.id.magic_indicator)
        titleLeftIv = findViewById(R.id.title_iv_left)

        // Both pages are inflated with no parent. setupVowelList and setupConsonantList later look
        // up their lists inside them, so these lines must run before any data arrives.
        vowelView = LayoutInflater.from(mContext).inflate(R.layout.tutor_phone_ticanalysis_page_one, null)
        consonantView = LayoutInflater.from(mContext).inflate(R.layout.tutor_phonetic_analysis_page_two, null)
        pageViews.add(vowelView)
        pageViews.add(consonantView)
        viewPager?.adapter = pagerAdapter
    }

    // A page's list can be set up twice in one load, first from cache and then from the reply.
    // Clearing first keeps a single fade listener instead of a growing stack of them.
    fun addScrollListener(recyclerView: RecyclerView)
    {
        recyclerView.clearOnScrollListeners()
        recyclerView.addOnScrollListener(RecyclerScrollListener())
    }

    fun initViews()
    {
        titleLeftIv?.setOnClickListener(object : View.OnClickListener
                                        {
                                            override fun onClick(view: View)
                                            {
                                                finish()
                                            }
                                        })
        // Runs after initPages because the indicator binds to the pager found there.
        setupIndicator()
    }

    /**
     * 下载音频  跳到音标学习页面
     */
    fun downloadAudios(jsonResult: String)
    {
        // The reply is read twice: the "text" string is kept whole for the study page and also
        // parsed to get the media paths.
        contentJson = ValueUtil.getJsonString(jsonResult, "text")
        val mTutorPhoneticCntEntity = JsonUtils.toObject(contentJson, TutorPhoneticCntEntity::class.java)
        val text = mTutorPhoneticCntEntity.text
        val filesPathList = ArrayList<String>()
        if (text != null)
        {
            // Paths are queued in this order: video, main audio, each sentence audio, then each
            // word audio. For example, 2 sentences and 3 words give 7 paths.
            filesPathList.add(text.video)
            filesPathList.add(text.audio)
            val sentences = text.sentence
            val words = text.words
            if (!StringUtils2.isNullOrEmpty(sentences))
            {
                for (i in sentences.indices)
                {
                    filesPathList.add(sentences[i].audio)
                }
            }
            if (!StringUtils2.isNullOrEmpty(words))
            {
                for (i in words.indices)
                {
                    filesPathList.add(words[i].audio)
                }
            }
            // requestWrapper comes from the base class. The outcome returns through
            // ChapterDownloadCallback, not through this method.
            downFileUtil.downloadFiles(filesPathList, requestWrapper)
        } else
        {
            // With no text there is nothing to download, so the tap lock is released here for the
            // next chapter tap.
            readPhoneticClick = false
        }
    }

    // Needs downloadAudios to have filled contentJson and onClickto to have set currentChapter, so
    // it is called only from the download success callback.
    fun openStudyPage()
    {
        val intent = Intent(this, TutorStudyPhoneticAct::class.java)
        intent.putExtra("json", contentJson)
        intent.putExtra("type", 128)
        intent.putExtra("isShowNext", true)
        intent.putExtra("book_id", currentChapter.book)
        startActivity(intent)
    }

    // Turns the download outcome into either opening the study page or releasing the tap lock.
    inner class ChapterDownloadCallback : DownloadHelper.DownloadCallback
    {
        override fun afterDownSuccess()
        {
            openStudyPage()
        }

        // A failure and a cancel are handled the same way, so the user can tap a chapter again
        // either way.
        override fun afterDownFailureOrCancel(isCancel: Boolean)
        {
            readPhoneticClick = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tutor_activity_phonetic_training)
        // mContext is assigned next, before initHelpers and initPages use it to build the helpers
        // and inflate the pages.
        viewModel = ViewModelProvider(this).get(TypeResultViewModel::class.java)
        mContext = this
        initHelpers()
        setTitle()
        initPages()
        initViews()
        setupData()
    }

    // Reloads only the page on screen. For example, coming back on the consonant tab (item 1)
    // reruns loadConsonants, which shows the cache and then the fresh reply.
    override fun onRestart()
    {
        super.onRestart()
        if (viewPager?.currentItem == 0)
        {
            loadVowels()
        } else
        {
            loadConsonants()
        }
    }

    // Runs after returning from the study page, which releases the lock that a successful download
    // left set.
    override fun onResume()
    {
        super.onResume()
        readPhoneticClick = false
    }

    // Each call builds a new adapter and layout manager, so every refresh replaces the whole list
    // rather than updating it in place.
    fun setupConsonantList(consonantList: List<PhoneticTrainingEntiy>)
    {
        rvAdapter = PhoneticTrainingAdapter(consonantList, mContext, this)
        val rvList = consonantView.findViewById<RecyclerView>(R.id.rv_list_fuyin)
        rvList.layoutManager = LinearLayoutManager(mContext)
        rvList.adapter = rvAdapter
        addScrollListener(rvList)
    }

    fun setupVowelList(vowelList: List<PhoneticTrainingEntiy>)
    {
        rvAdapter = PhoneticTrainingAdapter(vowelList, mContext, this)
        val rvList = vowelView.findViewById<RecyclerView>(R.id.rv_list_yuanyin)
        rvList.layoutManager = LinearLayoutManager(mContext)
        rvList.adapter = rvAdapter
        addScrollListener(rvList)
    }

    override fun onClickto(mpostion: Int, postion: Int, itemBean: PhoneticTrainingEntiy.DataBean)
    {
        // Guards against double taps: set on the first click and cleared only when the chapter
        // request fails or returns no text, when the download fails or is cancelled, or in
        // onResume after the study page closes.
        if (readPhoneticClick)
        {
            return
        }
        readPhoneticClick = true
        currentChapter = itemBean
        // Stores [tab, mpostion, postion]. For example, a tap on the consonant tab with mpostion 1
        // and postion 3 stores [1, 1, 3].
        TutorState.starScores = intArrayOf(viewPager!!.currentItem, mpostion, postion)
        val map = HashMap<String, String>()
        // The chapter request is built from the tapped item's book, id, biz and key fields.
        map["book_id"] = itemBean.book
        map["chapter_id"] = itemBean.id
        map["biz"] = itemBean.biz
        map["path"] = itemBean.key
        // The dialog opens before the request is sent, and the observer closes it after either
        // outcome.
        showProgressDialog()
        viewModel.loadData(map, 3)
        // One observer serves the taps: a new one would at once get the former vowel's reply.
        if (!viewModel.typeThreeResult.hasObservers()) viewModel.typeThreeResult.observe(this, Observer { result ->
            if (result.isSuccess)
            {
                downloadAudios(result.data)
            } else
            {
                NetworkProbe.handleErrorResponse(result.intend, result.errorMsg)
                readPhoneticClick = false
            }
            // Runs after both outcomes, so the dialog closes even when the request fails.
            dismissProgressDialog()
        })
    }

    // Sets a white title and back icon over a status bar with light icons.
    fun setTitle()
    {
        setTextStrAndColor(true, "音标专练", ContextCompat.getColor(this, R.color.white))
        val statusBar = ImmersionBar.with(this)
        statusBar.statusBarColor(R.color.tutor_color_23c6fe)
        statusBar.statusBarDarkFont(false)
        statusBar.init()
        setLeftIC(true, R.drawable.tutor_selector_white_back)
    }

    // The two loads run independently; each page fills as soon as its own cache or reply is ready.
    fun setupData()
    {
        loadVowels()
        loadConsonants()
    }

    // The count comes from tabTitles, so the two titles match the two pages in pageViews by index.
    inner class IndicatorTitleAdapter : CommonNavigatorAdapter()
    {

        override fun getCount(): Int
        {
            return tabTitles.size
        }

        override fun getIndicator(context: Context): IPagerIndicator
        {
            val indicator = LinePagerIndicator(context)
            indicator.mode = LinePagerIndicator.MODE_EXACTLY
            // Sizes come from dimension resources, so the line is 22dp wide and 2dp tall with a
            // 1dp radius and a 1dp offset.
            indicator.lineHeight = indicator.resources.getDimension(R.dimen.dp_2)
            indicator.lineWidth = indicator.resources.getDimension(R.dimen.dp_22)
            indicator.roundRadius = indicator.resources.getDimension(R.dimen.dp_1)
            indicator.yOffset = indicator.resources.getDimension(R.dimen.dp_1)
            // The line's start edge speeds up and its end edge slows down, so it stretches while
            // moving between titles.
            indicator.startInterpolator = AccelerateInterpolator()
            indicator.endInterpolator = DecelerateInterpolator(1.0f)
            indicator.setColors(ContextCompat.getColor(context, R.color.tutor_color_73d5f2))

            return indicator
        }

        override fun getTitleView(context: Context, index: Int): IPagerTitleView
        {
            val simplePagerTitleView = ColorTransitionPagerTitleView(context)
            simplePagerTitleView.text = tabTitles[index]
            simplePagerTitleView.textSize = 16f
            simplePagerTitleView.normalColor = ContextCompat.getColor(context, R.color.tutor_color_707b81)
            simplePagerTitleView.selectedColor = ContextCompat.getColor(context, R.color.tutor_color_73d5f2)
            simplePagerTitleView.setOnClickListener(object : View.OnClickListener
                                                    {
                                                        override fun onClick(view: View)
                                                        {
                                                            // Logs an event for the tapped tab before switching
                                                            // to its page: index 0 is vowels, and any other
                                                            // index is consonants.
                                                            if (index == 0)
                                                            {
                                                                ZhugeEventTracker.trackDeviceEvent("student_Listpage_vowel")
                                                            } else
                                                            {
                                                                ZhugeEventTracker.trackDeviceEvent("student_Listpage_consonant")
                                                            }
                                                            viewPager?.apply { setCurrentItem(index) }
                                                        }
                                                    })
            return simplePagerTitleView
        }
    }


    // A nested class, not an inner one, so it keeps no reference to the activity and uses only the
    // list it is attached to.
    class RecyclerScrollListener : RecyclerView.OnScrollListener()
    {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int)
        {
            super.onScrolled(recyclerView, dx, dy)
            val layoutManager = recyclerView.layoutManager
            if (layoutManager is LinearLayoutManager)
            {
                // The first visible item may be partly scrolled off the top, and fadeOnScroll is
                // applied to its view.
                val firstItem = layoutManager.findFirstVisibleItemPosition()
                val firstVisibleView = layoutManager.findViewByPosition(firstItem)
                fadeOnScroll(firstVisibleView)

                // 淡化处理，完全可见的条目恢复为不透明
                val firstompleteVisBleItem = layoutManager.findFirstCompletelyVisibleItemPosition()
                // The lookup can give null, for example when no item is fully visible, so the
                // alpha is set only when a view is found.
                if (layoutManager.findViewByPosition(firstompleteVisBleItem) != null)
                {
                    layoutManager.findViewByPosition(firstompleteVisBleItem)!!.alpha = 1f
                }
            }
        }
    }
}
