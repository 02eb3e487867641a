/*
 * Shows a two-tab list of phonetic training items and starts a study session for the item the user
 * picks. On create it builds the title bar and a pager with two inflated pages, and binds a tab
 * indicator to it. For each tab it loads cached JSON into a recycler, then posts a request whose
 * success refreshes both the cache and the list. Tapping an item locks further taps, requests that
 * item's content, queues its media files for download, and on success opens the study activity
 * with that content. Failures, missing content and a return to this screen release the lock, and
 * scrolling fades the top item as it leaves.
 */
package com.lanvifen.tutor.core.phonetic.phoneticTraining;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanvifen.db.LanvifenJsonDataManager;
import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.core.base.TutorModuleBaseActivity;
import com.lanvifen.tutor.core.phonetic.PhoneticTraningDetialRecyclerViewAdapter;
import com.lanvifen.tutor.core.phonetic.TutorStudyPhoneticAct;
import com.lanvifen.tutor.entity.PhoneticTrainingEntiy;
import com.lanvifen.tutor.entity.TutorPhoneticCntEntity;

import app.analytics.speech.ZhugeEventTracker;
import app.json.JsonUtils;
import app.speech.download.DownloadHelper;
import app.speech.download.NetworkProbe;
import app.dialog3.LoadingPopupHelper;
import app.callback2.RequestListener2;
import tutor.state.TutorState;
import tutor.phonetic.read.PhoneticTrainingAdapter;
import tutor.spoken.request.ViewPagerAdapter;
import app.util2.ScreenUtil;
import app.util2.StringUtils2;
import app.util2.ValueUtil;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * Acts as its own request listener, so every reply from reqPostParams arrives in onReqSuccess or
 * onReqFailure and is told apart by the request code sent with it.
 */
public class TutorPhoneticTrainingAct extends TutorModuleBaseActivity implements
	RequestListener2, PhoneticTraningDetialRecyclerViewAdapter.OnItemClickListener {

	public ImageView backButton;

	/**
	 * Tab order matches the order pages are added to pageViews in setupData: index 0 is the
	 * yuanyin page, index 1 the fuyin page.
	 */
	public String[] tabTitles = {"元音", "辅音"};

	public MagicIndicator magicIndicator;

	public ViewPager viewPager;

	public ViewPagerAdapter pagerAdapter;

	public List<View> pageViews = new ArrayList<>();

	public View yuanyinPage;
	public View fuyinPage;
	public RecyclerView yuanyinRecycler;
	public RecyclerView fuyinRecycler;
	public List<PhoneticTrainingEntiy> yuanyinList;
	public List<PhoneticTrainingEntiy> fuyinList;
	public LoadingPopupHelper audioHelper;
	public DownloadHelper audioDownloader;
	/**
	 * Set on an item tap and checked in onClickto, so repeated taps while content is fetched or
	 * downloaded start only one request; cleared by the failure paths and by onResume.
	 */
	public boolean clickLocked;
	public Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutor_activity_phonetic_training);
		context = this;
		audioHelper = new LoadingPopupHelper(this);
		handler = new Handler();
		DownloadHelper.DownloadCallback downCallback = new AudioDownloadCallback();
		// The download helper reports back through AudioDownloadCallback, which either opens the
		// study screen or releases the click lock.
		audioDownloader = new DownloadHelper(audioHelper, handler, this, downCallback);
		// initView must run first because setupData sets the adapter on viewPager, which initView
		// looks up.
		initView();
		setupData();
	}

	/**
	 * Shows the cached list at once if there is one, then always asks the server again; a
	 * successful reply (code 437) overwrites the cache and rebuilds the list, while a failed one
	 * leaves the cached list in place.
	 */
	public void getFuyinData() {
		LanvifenJsonDataManager dataManager = new LanvifenJsonDataManager(context);
		String json = dataManager.getJson("tutor_phonetic_f");
		if (json != null) {
			fuyinList = JsonUtils.parseList(json, PhoneticTrainingEntiy.class);
			setFuyinLayout(fuyinList);
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("type", "2");
		reqPostParams("https://api.example/student/spoken/phoneticindex",
			params, 437, this, true);
	}

	/**
	 * Same cache-then-network pattern as getFuyinData, with its own cache key and request code
	 * 436.
	 */
	public void getYuanyinData() {
		LanvifenJsonDataManager dataManager = new LanvifenJsonDataManager(context);
		String json = dataManager.getJson("tutor_phonetic_y");
		if (json != null) {
			yuanyinList = JsonUtils.parseList(json, PhoneticTrainingEntiy.class);
			setYuanyinLayout(yuanyinList);
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("type", "1");
		reqPostParams("https://api.example/student/spoken/phoneticindex",
			params, 436, this, true);
	}

	public final void setupNavigator() {
		CommonNavigator commonNavigator = new CommonNavigator(this);
		commonNavigator.setAdapter(new net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {
			@Override
			public int getCount() {

				return tabTitles == null ? 0 : tabTitles.length;
			}

			@Override
			public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator getIndicator(Context context) {
				LinePagerIndicator indicator = new LinePagerIndicator(context);
				// MODE_EXACTLY draws the line at the fixed width set below rather than at the
				// title's width.
				indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
				indicator.setLineHeight(getResources().getDimension(R.dimen.dp_2));
				indicator.setLineWidth(getResources().getDimension(R.dimen.dp_22));
				indicator.setRoundRadius(getResources().getDimension(R.dimen.dp_1));
				indicator.setYOffset(getResources().getDimension(R.dimen.dp_1));
				indicator.setStartInterpolator(new AccelerateInterpolator());
				indicator.setEndInterpolator(new DecelerateInterpolator(1.0f));
				indicator.setColors(getResources().getColor(R.color.tutor_color_73d5f2));
				return indicator;
			}

			@Override
			public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView getTitleView(final Context context, final int index) {

				ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
				colorTransitionPagerTitleView.setText(tabTitles[index]);
				colorTransitionPagerTitleView.setTextSize(16);
				colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.tutor_color_707b81));
				colorTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.tutor_color_73d5f2));
				colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Logs which tab was tapped before switching pages; index 0 and any other
						// index are logged under different event names.
						if(index == 0){
							ZhugeEventTracker.trackPlainEvent("student_Listpage_vowel");
						}else{
							ZhugeEventTracker.trackPlainEvent("student_Listpage_consonant");
						}
						viewPager.setCurrentItem(index);

					}
				});
				return colorTransitionPagerTitleView;
			}
		});
		magicIndicator.setNavigator(commonNavigator);
		LinearLayout titleContainer = commonNavigator.getTitleContainer();
		// Places a divider between the titles only, not at the ends; its drawable reports a 50 dp
		// intrinsic width, which spaces the two titles apart.
		titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
		titleContainer.setDividerPadding(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(this, 1.0));
		ColorDrawable solidDrawable = new ColorDrawable() {
			@Override
			public int getIntrinsicWidth() {
				return net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(TutorPhoneticTrainingAct.this, 50);
			}
		};

		titleContainer.setDividerDrawable(solidDrawable);
		// Binding keeps the selected title and indicator line in step with swipes on the pager.
		net.lucode.hackware.magicindicator.ViewPagerHelper.bind(magicIndicator, viewPager);
	}

	public void initView() {
		backButton = (ImageView) findViewById(R.id.title_iv_left);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 默认返回键
				TutorPhoneticTrainingAct.this.finish();
			}
		});
		setTitle();
		viewPager = findViewById(R.id.vp_show);
		magicIndicator = findViewById(R.id.magic_indicator);
		// The adapter holds pageViews, which is still empty here and gets its pages in setupData.
		pagerAdapter = new ViewPagerAdapter(pageViews);
		setupNavigator();
	}

	@Override
	public void onReqFailure(int code, String msg, int requestCode) {
		// Failures of 436 and 437 are ignored, so any cached list stays visible; every other code,
		// including the 409 content request, reports the error and releases the click lock so the
		// user can tap again.
		switch (requestCode) {
			case 436:
				break;
			case 437:
				break;
			default:
				NetworkProbe.handleErrorResponse(code, msg);
				clickLocked = false;
				break;
		}
	}

	public String contentJson;

	@Override
	public void onReqSuccess(String responseInfo, int requestCode) {
		switch (requestCode) {

			// Caches the raw reply under the same key getFuyinData reads, so the next visit can
			// show it before the network answers.
			case 437:
				new LanvifenJsonDataManager(context).replaceJson("tutor_phonetic_f", responseInfo);
				fuyinList = JsonUtils.parseList(responseInfo, PhoneticTrainingEntiy.class);
				setFuyinLayout(fuyinList);
				break;
			case 436:
				new LanvifenJsonDataManager(context).replaceJson("tutor_phonetic_y", responseInfo);
				yuanyinList = JsonUtils.parseList(responseInfo, PhoneticTrainingEntiy.class);
				setYuanyinLayout(yuanyinList);
				break;
			// Content for a tapped item; its files must finish downloading before the study screen
			// opens.
			case 409:
				queueAudioDownload(responseInfo);
				break;
		}
	}

	public PhoneticTrainingEntiy.DataBean tracyWordInfo;

	/**
	 * Handles the 409 response. Files are queued in this order: video, main audio, each sentence
	 * audio, then each word audio. If the text is missing, nothing is downloaded and the click
	 * lock is cleared.
	 */
	public final void queueAudioDownload(String responseInfo) {

		// Kept in a field because startStudyAct passes this text JSON to the study activity once
		// the download finishes.
		contentJson = ValueUtil.getJsonString(responseInfo, "text");
		TutorPhoneticCntEntity cntEntity = JsonUtils.parseObject(contentJson, TutorPhoneticCntEntity.class);
		TutorPhoneticCntEntity.Text content = cntEntity.getText();
		ArrayList<String> list = new ArrayList<>();
		if (content != null) {
			list.add(content.getVideo());
			list.add(content.getAudio());
			List<TutorPhoneticCntEntity.ReadContents> sentence = content.getSentence();

			List<TutorPhoneticCntEntity.ReadContents> words = content.getWords();//单词
			// Sentence and word lists are skipped when StringUtils2.isEmpty reports them empty, so
			// such an item queues only its video and main audio.
			if (!StringUtils2.isEmpty(sentence))
				for (int i = 0; i < sentence.size(); i++)
					list.add(sentence.get(i).getAudio());
			if (!StringUtils2.isEmpty(words))
				for (int i = 0; i < words.size(); i++) {
					list.add(words.get(i).getAudio());
				}
			audioDownloader.downloadFiles(list, requestWrapper);
		} else {
			clickLocked = false;
		}
	}


	/**
	 * Bridges the download helper back to this activity: success opens the study screen, while
	 * failure or cancel, whether or not the user cancelled, only releases the click lock.
	 */
	public class AudioDownloadCallback implements DownloadHelper.DownloadCallback {

		public AudioDownloadCallback() {
		}

		@Override
		public void afterDownSuccess() {
			startStudyAct();
		}

		@Override
		public void afterDownFailureOrCancel(boolean isUserCancel) {
			clickLocked = false;
		}
	}


	/**
	 * Relies on tracyWordInfo, set in onClickto before the content request, for the book id, and
	 * on contentJson saved in queueAudioDownload.
	 */
	public final void startStudyAct() {
		Intent intent = new Intent(this, TutorStudyPhoneticAct.class);
		intent.putExtra("json", contentJson);
		intent.putExtra("type", 128);
		intent.putExtra("isShowNext", true);
		intent.putExtra("book_id", tracyWordInfo.getBook());
		startActivity(intent);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// Only the tab now shown is refreshed on return to this screen; the other tab keeps its
		// earlier list until a later restart while it is showing.
		int currentItem = viewPager.getCurrentItem();
		if(currentItem == 0){
			getYuanyinData();
		}else{
			getFuyinData();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears the lock whenever the screen comes back to the front, for instance after the
		// study activity closes, so items can be tapped again.
		clickLocked = false;

	}

	/**
	 * Builds a new adapter and layout manager on every call; it runs once for cached data and
	 * again for the network reply.
	 */
	public void setFuyinLayout(List<PhoneticTrainingEntiy> list) {
		fuyinRecycler = (RecyclerView) fuyinPage.findViewById(R.id.rv_list_fuyin);
		PhoneticTrainingAdapter Adapter = new PhoneticTrainingAdapter(list, context, this);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		fuyinRecycler.setLayoutManager(layoutManager);
		fuyinRecycler.setAdapter(Adapter);
		listennerRecycler(fuyinRecycler);
	}

	public void setTitle() {
		setTextStrAndColor(true, "音标专练", getResources().getColor(R.color.white));
		ImmersionBar statusBar = ImmersionBar.with(this);
		statusBar.statusBarColor(R.color.tutor_color_23c6fe);
		statusBar.statusBarDarkFont(false);
		statusBar.init();
		setLeftIC(true, R.drawable.tutor_selector_white_back);

	}

	public float startAlpha = 0.2f;
	public float viewHeightPercentForDown = 2.0f;

	public void listennerRecycler(final RecyclerView rvView) {

		// Removing old listeners first keeps exactly one fade listener, even though the layout
		// methods call this on every data refresh.
		rvView.clearOnScrollListeners();
		rvView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);

			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
				//判断是当前layoutManager是否为LinearLayoutManager
				// 只有LinearLayoutManager才有查找第一个和最后一个可见view位置的方法
				if (layoutManager instanceof LinearLayoutManager) {
					LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
					//获取第一个可见view的位置
					int firstItemPosition = linearManager.findFirstVisibleItemPosition();
					View fistVisibleChild = linearManager.findViewByPosition(firstItemPosition);
					if (fistVisibleChild != null) {
						updateItemAlpha(fistVisibleChild);
					}

					// Restores full opacity on the first fully visible item, which may have been
					// faded earlier while it was partly off the top.
					int firstCompletelyVisibleItemPosition = linearManager.findFirstCompletelyVisibleItemPosition();
					if (linearManager.findViewByPosition(firstCompletelyVisibleItemPosition) != null) {
						linearManager.findViewByPosition(firstCompletelyVisibleItemPosition).setAlpha(1);
					}

				}
			}
		});
	}

	/**
	 * Fades a partly hidden top item by how far it sits above the list, using the ratio of |y| to
	 * height, both in dp; the first 0.2 of that ratio is ignored, and the rest is doubled and
	 * capped at 1. Example: y of -30 dp on a 50 dp item gives 0.6, minus 0.2 is 0.4, doubled is
	 * 0.8, so alpha becomes 0.2. From a ratio of 0.7 upward the item is fully transparent.
	 */
	public final void updateItemAlpha(View view) {
		float absY = Math.abs((int) view.getY());
		float viewHeight = view.getHeight();
		float absYDp = ScreenUtil.px2dp((int) absY);
		float viewHeightDp = ScreenUtil.px2dp((int) viewHeight);
		float alpha = 1.0f * absYDp / viewHeightDp * 1.0f;
		float alphaTemp = alpha - startAlpha;
		// Ratios up to startAlpha (0.2) leave the item fully opaque.
		if (Float.compare(alphaTemp, 0) < 0) {
			alphaTemp = 0;
		}
		//透明度变化范围0-1，按列表项出现的位置改变透明度
		float a = alphaTemp * viewHeightPercentForDown;
		if (Float.compare(1, a) < 0) {
			a = 1;
		}
		view.setAlpha(1 - a);
	}

	@Override
	public void onClickto(int i, int j, PhoneticTrainingEntiy.DataBean dataBean) {
		// Taps that arrive while an earlier one is still being fetched or downloaded are dropped.
		if (clickLocked) {
			return;
		}
		clickLocked = true;
		// Stores the current tab index and the two positions the adapter passed in, in shared
		// TutorState, before the request is sent.
		TutorState.starScores = new int[]{viewPager.getCurrentItem(),i,j};
		tracyWordInfo = dataBean;
		String book_id = dataBean.getBook();
		String chapter_id = dataBean.getId();
		String biz = dataBean.getBiz();
		String path = dataBean.getKey();
		HashMap<String, String> params = new HashMap<>();
		params.put("book_id", book_id);
		params.put("chapter_id", chapter_id);
		params.put("biz", biz);
		params.put("path", path);
		// The reply comes back as code 409 and goes to queueAudioDownload; a failure lands in the
		// default branch of onReqFailure.
		reqPostParams("https://api.example/student/spoken/getcnt", params, 409, this, true);


	}

	/**
	 * Same rebuild as setFuyinLayout for the other page; yuanyinPage must already be inflated by
	 * setupData for findViewById to have a view to search.
	 */
	public void setYuanyinLayout(List<PhoneticTrainingEntiy> list) {
		yuanyinRecycler = (RecyclerView) yuanyinPage.findViewById(R.id.rv_list_yuanyin);
		RecyclerView.Adapter<PhoneticTrainingAdapter.PhoneticTrainingViewHolder> Adapter = new PhoneticTrainingAdapter(list, context, this);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		yuanyinRecycler.setLayoutManager(layoutManager);
		Adapter.notifyDataSetChanged();
		yuanyinRecycler.setAdapter(Adapter);
		listennerRecycler(yuanyinRecycler);

	}

	public void setupData() {
		// Both pages are inflated with no parent and added in the same order as tabTitles, before
		// the pager gets its adapter.
		yuanyinPage = LayoutInflater.from(context).inflate(R.layout.tutor_phone_ticanalysis_page_one, null);

		fuyinPage = LayoutInflater.from(context).inflate(R.layout.tutor_phonetic_analysis_page_two, null);
		pageViews.add(yuanyinPage);
		pageViews.add(fuyinPage);
		viewPager.setAdapter(pagerAdapter);

		// Both lists are loaded at start, each first from cache and then from the server.
		getYuanyinData();

		getFuyinData();

	}

}
