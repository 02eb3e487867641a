/*
 * Shows a vocabulary map as a scrolling list of levels. It first binds a copy cached by
 * LanvifenCollegePartDao, then refreshes it from the server. Each network reply comes back through
 * onReqSuccess and is routed by request id. Id 302 rebinds the map, 315 opens a quiz, 303 starts
 * training through MapTrainingHelper, and 301 opens book selection, whose result (request code 99)
 * reloads the map. The static FeatureFlags.tapLocked is set before the 301, 303 and 315 requests,
 * and FeatureFlags.mapNeedsRefresh makes onResume fetch again. The inner TollGateAdapter draws
 * each level from its level_status and keeps an expanded or collapsed state for each row.
 */
package com.lanvifen.college.core.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.business.activity.NetworkActivity;
import com.lanvifen.business.customview.FontTextView;
import com.lanvifen.business.dialog.VIPDialog;
import com.lanvifen.college.core.R;
import com.lanvifen.college.core.customview.ClickAnimationTextView;
import com.lanvifen.college.core.customview.CustomEkMapStarView;
import com.lanvifen.college.core.db.dao.LanvifenCollegePartDao;
import com.lanvifen.college.core.entity.EkMapBean;
import com.lanvifen.college.core.entity.EkMapTollGateBean;
import com.lanvifen.college.core.entity.EkMapTollGateMethodsBean;
import com.lanvifen.college.core.entity.EkSelectBookBean;
import com.lanvifen.college.core.entity.TestBean;
import com.lanvifen.college.core.entity.WordConfirmBean;
import com.lanvifen.college.core.entity.WordsBean;
import com.lanvifen.data.vip.CommonVIPPowerEntity;
import com.lanvifen.data.vip.VipDataManager;
import com.lanvifen.dialog.OrdinaryDialogThree;

import app.base.DialogHelper;
import app.speech.download.FileDownloadListener;
import app.speech.download.NetworkProbe;
import app.json.JsonUtils;
import app.college.flags.FeatureFlags;
import app.core.module.college.helper.CollegePrefs;
import app.core.module.college.helper.MapTrainingHelper;
import app.common.ui.widget.helper.CollegeHelper;
import app.dialog3.LoadingPopupHelper;
import app.callback2.CancelListener;
import app.base.network.callback.RequestCallback;
import app.util2.Logger3;
import com.lanvifen.lanvifen_race.utils.Logger;
import app.util2.ScreenUtil;
import app.util2.ToastUtils;
import app.util2.TouchAnimator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@Route(path = "/collegeCore/ui_collegeVocabularyList")
public class PartWordsMapAct extends NetworkActivity implements RequestCallback, View.OnClickListener, CancelListener {
    private ListView mListView;
    private TextView tvwordsProgress, tvhelpr;
    private ImageView leftIcon, rightIcon;
    /**
     * Made visible only while the map guide has not been marked as shown; tapping the chapter
     * button hides it for good.
     */
    private ImageView ivFirst; // 引导页
    private ImageView bgIv;

    /**
     * Used both as the cache key passed to the DAO (as the string "1") and as a request parameter
     * to every endpoint.
     */
    private int mapType = 1; // 地图类型
    /**
     * Theme id sent with every request. updateMapView sets it from the loaded bean, and
     * onActivityResult sets it from the chosen book.
     */
    private String mapId;
    private EkMapBean mapBean;
    private TollGateAdapter mAdapter;
    /**
     * Written by the row tap handlers before a request is posted, and read back when the 315 or
     * 303 reply arrives, so it must still point at the tapped level.
     */
    private EkMapTollGateBean selectedGate;
    private LanvifenCollegePartDao partDao;
    private MapTrainingHelper mapPresenter;
    private LoadingPopupHelper payHelper;
    /**
     * Created anew for each successful 303 reply and released in onDestroy.
     */
    private FileDownloadListener dialogHelper;
    /**
     * Snapshot taken in onResume; the tap handlers read its ek_college_level flag to gate rows at
     * index 2 and above.
     */
    private CommonVIPPowerEntity vipPower;

    /**
     * Binds the views and gives the title icons and the help text the press animation. This
     * activity becomes their click listener, and onClick routes by view id.
     */
    private void initViews() {
        mListView = findViewById(R.id.ek_word_map_lv);
        tvwordsProgress = findViewById(R.id.ek_word_map_progress_tv);
        tvhelpr = findViewById(R.id.ek_word_map_help_tv);
        leftIcon = findViewById(R.id.title_iv_left);
        rightIcon = findViewById(R.id.title_iv_rigth);
        ivFirst = findViewById(R.id.ek_map_first_iv);
        bgIv = findViewById(R.id.ek_map_bg);
        findViewById(R.id.title_bg);

        TouchAnimator.attachPressAnimation(leftIcon);
        TouchAnimator.attachPressAnimation(rightIcon);
        TouchAnimator.attachPressAnimation(tvhelpr);

        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        tvhelpr.setOnClickListener(this);

        // Background image is set here and released in onDestroy through
        // CollegeHelper.releaseImageView.
        bgIv.setImageResource(R.drawable.college_ek_map_bg);
        //首次进入当前界面显示引导动画
        if (!CollegePrefs.getInstance().isMapGuideShown()) {
            ivFirst.setVisibility(View.VISIBLE);
            ivFirst.setBackgroundResource(R.drawable.college_ek_map_first_anim);
            // getBackground only returns the animation after setBackgroundResource above, and the
            // cast relies on that drawable resource being a frame animation.
            AnimationDrawable animationDrawable = (AnimationDrawable) ivFirst.getBackground();
            animationDrawable.start();
        }
    }

    /**
     * 分类数据
     */
    private void classifyMethods() {
        // Moves each gate's method whose method field equals "pass" out of its methods list into
        // passBean. The remaining methods become the training buttons, and passBean's compid is
        // what the quiz request (315) sends.
        List<EkMapTollGateBean> tollGata = mapBean.getToll_gata();
        for (int i = 0; i < tollGata.size(); i++) {
            List<EkMapTollGateMethodsBean> methodsList = tollGata.get(i).getMethods();
            // Gates with a null or empty methods list are left untouched and get no passBean.
            if (methodsList != null && methodsList.size() > 0) {
                for (int i1 = 0; i1 < methodsList.size(); i1++) {
                    if ("pass".equals(methodsList.get(i1).getMethod())) {
                        tollGata.get(i).setPassBean(methodsList.get(i1));
                        methodsList.remove(i1);
                    }
                }
            }
        }
        // Logs the whole bean as JSON after the split, so the log shows methods without the pass
        // entry.
        Logger.error(TAG, "classifyMethods: mEkMapBean------------------>" + JsonUtils.toJson(mapBean));
    }

    /**
     * Sets up the title bar as a back icon, an empty title and a chapter icon. updateMapView fills
     * in the book title once a map is bound.
     */
    private void setTitle() {
        settitleBG(Color.parseColor("#4fcad1"));
        // Color.alpha(0) evaluates to 0, a fully transparent color, and this call replaces the
        // teal set on the line before.
        settitleBG(Color.alpha(0));
        setLeftIC(true, R.drawable.college_ek_back_btn);
        leftIcon.setPadding(0, 0, 0, 0);
        setTextStrAndColor(true, "", getResources().getColor(R.color.white));
        setRigthIC(true, R.drawable.college_ek_chapter_btn);
    }

    /**
     * Order matters: mAdapter must exist before updateMapView, which hands it the gates.
     * updateMapView also writes into views that initViews already found.
     */
    private void setupData() {
        setTitle();
        new Handler();
        mapPresenter = new MapTrainingHelper();
        payHelper = new LoadingPopupHelper(this);
        mAdapter = new TollGateAdapter();

        partDao = new LanvifenCollegePartDao(mContext);
        // Loads the map saved by the last successful 302 reply, so the list can show before the
        // network answers; updateMapView ignores a null result.
        mapBean = partDao.getMapBean(mapType + "");
        updateMapView();
        // Sends mapId, which is only filled in at this point if the cached map was bound just
        // above.
        requestMapPoints();
    }

    /**
     * 获得地图数据
     */
    private void requestMapPoints() {
        // When offline, a toast is shown and no request is made, so the cached map stays on
        // screen.
        boolean networkAvailable = NetworkProbe.isNetworkAvailable(getApplicationContext());
        if (!networkAvailable) {
            ToastUtils.showBottomToast("网络异常，请检查网络设置后重试");
            return;
        }
        // Request id 302; the reply is cached, parsed and bound in onReqSuccess.
        reqPostParams("https://mapi.example/student/college/getpointsinfo", new String[]{"themeid", "themeType"}, new String[]{mapId, String.valueOf(mapType)}, 302, this, true);
    }

    /**
     * Does nothing unless both the bean and its gate list exist. Otherwise it takes mapId from the
     * bean, splits the pass methods, and refreshes the title, the progress text and the list.
     */
    private void updateMapView() {
        if (mapBean != null && mapBean.getToll_gata() != null) {
            this.mapId = mapBean.getThemeid();
            classifyMethods();
            setTextStrAndColor(true, mapBean.getBook_title(), getResources().getColor(R.color.white));
            // Progress reads as current over total, e.g. cur_progress 3 with total_progress 20
            // shows "3/20".
            tvwordsProgress.setText(mapBean.getCur_progress() + "/" + mapBean.getTotal_progress());
            mAdapter.setTollGates(mapBean.getToll_gata());
            // The adapter is re-attached on each bind, which also resets the list to the top
            // before the selection below.
            mListView.setAdapter(mAdapter);
            // Scrolls only when cur_progress is a valid row index. With the refresh flag (mapNeedsRefresh) set, the list
            // lands one row above the current gate so the previous gate stays in view. For
            // example, cur_progress 3 selects row 2, and cur_progress 0 stays at row 0.
            if (mapBean.getCur_progress() < mapBean.getToll_gata().size() && mapBean.getCur_progress() >= 0) {
                if (FeatureFlags.mapNeedsRefresh) {
                    int index = mapBean.getCur_progress() - 1;
                    if (index >= 0) {
                        mListView.setSelection(mapBean.getCur_progress() - 1);
                    } else {
                        mListView.setSelection(mapBean.getCur_progress());
                    }
                } else {
                    mListView.setSelection(mapBean.getCur_progress());
                }
            }
        }
    }

    @Override
    public void applyImmersion() {
    }

    /**
     * The fullscreen flag is set before setContentView, and initViews must run before setupData
     * because setupData writes into those views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.college_act_ek_word_map_layout);
        initViews();
        setupData();
    }

    /**
     * Releases the background image, the training helper's hold on the popup and request wrapper,
     * the popup helper, and any pending download.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        CollegeHelper.releaseImageView(bgIv);
        if (mapPresenter != null) {
            mapPresenter.release(payHelper, requestWrapper);
        }
        if (payHelper != null) {
            payHelper.release();
        }
        if (dialogHelper != null) {
            dialogHelper.releaseDownload();
        }
    }

    /**
     * Code 99 matches the book selection started from the 301 reply. The new title is shown at
     * once, and the map is reloaded for the returned map_id.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择教材返回
        if (requestCode == 99 && resultCode == RESULT_OK && data != null) {
            setTextStrAndColor(true, data.getStringExtra("book_title"), getResources().getColor(R.color.white));
            mapId = data.getStringExtra("map_id");
            requestMapPoints();
        }
    }

    /**
     * Coming back from any screen this activity opened unlocks taps again, and the VIP powers are
     * re-read in case they changed.
     */
    @Override
    public void onResume() {
        super.onResume();
        FeatureFlags.tapLocked = false;
        vipPower = VipDataManager.getInstance().getLiveData().getValue();
        if (FeatureFlags.mapNeedsRefresh) { // 重新获取数据
            requestMapPoints();
        }
    }

    @Override
    public void onReqSuccess(String result, int requestID) {
        Logger.error(TAG, "onReqSuccess: ek--result------------------------->" + result);
        switch (requestID) {
            case 302: // 词汇key 阶段数据
                // Saves the raw reply under the map-type key so the next launch can show it
                // through setupData.
                partDao.savePart(mapType + "", result);
                mapBean = CollegeHelper.parseMapBean(result);
                updateMapView();
                // Clearing the refresh flag after a successful load keeps onResume from fetching again.
                FeatureFlags.mapNeedsRefresh = false;
                break;
            // Quiz data for the gate whose quiz button was tapped; selectedGate and its passBean
            // supply the level ids for the next screen.
            case 315:
                try {
                    Logger.error(TAG, "onSuccess-------词汇记忆 闯关数据------------->" + result);
                    List<WordConfirmBean> list = JsonUtils.parseList(result, WordConfirmBean.class);
                    // An empty or malformed response throws here, and the catch below logs it
                    // and clears the request lock.
                    ArrayList<TestBean> data = (ArrayList<TestBean>) list.get(0).getList();
                    // An empty or null question list unlocks taps and shows a failure toast
                    // instead of opening the quiz.
                    if (data != null && data.size() > 0) {
                        Intent intent = new Intent(getApplicationContext(), EkVocabularyMemoryOvercomeLevelAct.class);
                        intent.putExtra("data", data);
                        intent.putExtra("themeid", mapId);
                        // selectedGate was set by the quiz button handler in bindListeners just
                        // before the 315 request.
                        intent.putExtra("levelid", selectedGate.getLevelid());
                        intent.putExtra("compid", selectedGate.getPassBean().getCompid());
                        intent.putExtra("dataid", selectedGate.getDataid());
                        intent.putExtra("qtype", list.get(0).getQtype());
                        intent.putExtra("type", mapType);
                        intent.putExtra("uintiid", list.get(0).getUnitId());
                        startActivity(intent);
                    } else {
                        FeatureFlags.tapLocked = false;
                        ToastUtils.showToastById(R.string.common_result_json_failure);
                    }
                } catch (Exception e) {
                    FeatureFlags.tapLocked = false;
                    Logger3.error(TAG, "==e======e:" + e.toString());
                }
                break;
            // Training words for the method button tapped in TollGateAdapter.onClick; parseWords
            // yields null or empty when there is no word_list.
            case 303:
                Logger.error(TAG, "onSuccess-------词汇记忆 训练数据------------->" + result);
                final List<WordsBean> words = parseWords(result);
                if (words != null && words.size() > 0) {
                    // When the activity is no longer live, nothing is started and tapLocked stays
                    // set until the next onResume.
                    if (mIsLive) {
                        // Training opens only after the download reports success, using the words
                        // and gate captured at reply time.
                        dialogHelper = new FileDownloadListener(this, payHelper) {
                            @Override
                            public void onDownloadSucceeded() {
                                EkVocabularyMemoryTrainingAct.start(PartWordsMapAct.this, mapId, (ArrayList<WordsBean>) words, selectedGate);
                            }
                        };
                        // This activity is passed as the CancelListener, so cancelling the
                        // training flow clears the request lock (tapLocked) through onCancel.
                        mapPresenter.startTraining(this, mapId, (ArrayList<WordsBean>) words, selectedGate, payHelper, requestWrapper, dialogHelper, this);
                    }
                } else {
                    FeatureFlags.tapLocked = false;
                    ToastUtils.showToastById(R.string.college_upgrade_nodata_hint);
                }
                break;
            // Book list for the chapter button. The current book, vendor and grade are marked as
            // selected before the picker opens for result code 99.
            case 301:
                Logger.error(TAG, "onSuccess-------词汇记忆 选择教材数据------------->" + result);
                EkSelectBookBean wordSelectBookBean = JsonUtils.parseObject(result, EkSelectBookBean.class);
                if (wordSelectBookBean != null && mapBean != null) {
                    wordSelectBookBean.setSelected_book(mapBean.getBook_id());
                    wordSelectBookBean.setSelected_vendor(mapBean.getVendor_id());
                    wordSelectBookBean.setSelected_grades(mapBean.getGrade_id());
                    Intent intent = new Intent(this, EkVocabularySelectBookNewAct.class);
                    intent.putExtra("data", wordSelectBookBean);
                    startActivityForResult(intent, 99);
                } else {
                    // A reply that fails to parse, or a missing map, unlocks taps here; on success
                    // taps stay locked until onResume.
                    FeatureFlags.tapLocked = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Unlocks taps whatever the request id, then passes the status and message to NetworkProbe for
     * the user-facing handling.
     */
    @Override
    public void onReqFailure(int statusCode, String error_msg, int requestID) {
        FeatureFlags.tapLocked = false;
        NetworkProbe.handleErrorResponse(statusCode, error_msg);
    }

    /**
     * Reads the word_list array out of the reply object. It returns null when that key is absent
     * or the JSON cannot be parsed, and the 303 case treats null like an empty list.
     */
    private List<WordsBean> parseWords(String result) {
        List<WordsBean> words = null;
        try {
            JSONObject job = new JSONObject(result);
            if (job.has("word_list")) {
                words = JsonUtils.parseList(job.getString("word_list"), WordsBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return words;
    }

    /**
     * Draws one row per gate. The viewHolder field holds the holder of the row most recently
     * passed through getView, which bindListeners and the expand handler then use.
     */
    private class TollGateAdapter extends BaseAdapter implements View.OnClickListener {
        private List<EkMapTollGateBean> tollGates;
        private ViewHolder viewHolder;
        /**
         * Tag keys for the two values each training button carries, the row position and its
         * method bean, read back in onClick.
         */
        private int positionTagKey = 83886080;
        private int itemTagKey = 100663296;
        // 使用SparseBooleanArray来保存每个条目的展开状态
        private SparseBooleanArray expandedStates = new SparseBooleanArray();

        /**
         * 设置关卡数据
         *
         * @param tollGates
         */
        private void setTollGates(List<EkMapTollGateBean> tollGates) {
            // A null or empty list is ignored, and the previous gates and expansion states are
            // kept.
            if (tollGates == null || tollGates.isEmpty()) {
                return;
            }
            // 初始化展开状态数组
            expandedStates = new SparseBooleanArray(tollGates.size());
            this.tollGates = tollGates;
            // 默认都不展开
            for (int i = 0; i < this.tollGates.size(); i++) {
                // Resets every row to collapsed, so a fresh map never keeps expansions from the
                // old one.
                expandedStates.put(i, false);
            }
        }

        @Override
        public int getCount() {
            // Stays 0 until setTollGates has accepted a non-empty list.
            return tollGates == null ? 0 : tollGates.size();
        }

        @Override
        public Object getItem(int position) {
            return tollGates.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.college_item_ek_map_item, null);
                viewHolder = new ViewHolder();
                viewHolder.setStarView((CustomEkMapStarView) convertView.findViewById(R.id.item_map_star));
                viewHolder.setWordTotalTv((FontTextView) convertView.findViewById(R.id.item_word_total_tv));
                viewHolder.setKeywordNumTv((FontTextView) convertView.findViewById(R.id.item_keyword_num_tv));
                viewHolder.setPassTv((ClickAnimationTextView) convertView.findViewById(R.id.item_pass_tv));
                viewHolder.setExerciseBtnLayout((LinearLayout) convertView.findViewById(R.id.item_map_exercise_btn_ll));
                viewHolder.setLockIv((ImageView) convertView.findViewById(R.id.item_lock_iv));
                viewHolder.setWordsLayout((LinearLayout) convertView.findViewById(R.id.item_words_layout));
                viewHolder.setExerciseDownIv((ImageView) convertView.findViewById(R.id.item_ek_exercise_down_iv));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                viewHolder.getWordsLayout().setVisibility(View.INVISIBLE);
                viewHolder.getPassTv().setVisibility(View.INVISIBLE);
                viewHolder.getExerciseBtnLayout().setVisibility(View.VISIBLE);
                viewHolder.getLockIv().setVisibility(View.GONE);
                viewHolder.getExerciseDownIv().setVisibility(View.GONE);
            }
            EkMapTollGateBean ekMapTollGateBean = tollGates.get(position);
            String levelStatus = ekMapTollGateBean.getLevel_status();
            // States: 0=NULL, 1=没解锁, 2=有解锁，没分，3=有解锁，有分
            if ("1".equals(levelStatus)) {
                viewHolder.getStarView().updateStars(0, position);
                viewHolder.getWordsLayout().setVisibility(View.INVISIBLE);
                viewHolder.getExerciseBtnLayout().setVisibility(View.INVISIBLE);
                viewHolder.getLockIv().setVisibility(View.VISIBLE);
                viewHolder.getPassTv().setVisibility(View.INVISIBLE);
            } else if ("2".equals(levelStatus)) {
                viewHolder.getWordsLayout().setVisibility(View.VISIBLE);
                viewHolder.getPassTv().setVisibility(View.VISIBLE);
                viewHolder.getPassTv().setBackgroundResource(R.drawable.college_ek_map_pass_btn);
                viewHolder.getLockIv().setVisibility(View.GONE);
                viewHolder.getPassTv().setText("测验");
                viewHolder.getStarView().updateStars(0, position);
                // The expand arrow only appears when a gate has more than one training method left
                // after the pass method was split off.
                if (ekMapTollGateBean.getMethods().size() > 1) {
                    viewHolder.getExerciseDownIv().setVisibility(View.VISIBLE);
                }
                addExerciseButtons(position, viewHolder.getExerciseBtnLayout());
            } else if ("3".equals(levelStatus)) {
                viewHolder.getWordsLayout().setVisibility(View.VISIBLE);
                viewHolder.getPassTv().setVisibility(View.VISIBLE);
                viewHolder.getPassTv().setBackgroundResource(R.drawable.college_ek_map_pass_btn);
                viewHolder.getLockIv().setVisibility(View.GONE);
                viewHolder.getPassTv().setText("再次测验");
                viewHolder.getStarView().updateStars(getScoreLevel(ekMapTollGateBean.getBest_score()), position);
                if (ekMapTollGateBean.getMethods().size() > 1) {
                    viewHolder.getExerciseDownIv().setVisibility(View.VISIBLE);
                }
                // 设置训练集数据
                addExerciseButtons(position, viewHolder.getExerciseBtnLayout());
            }
            viewHolder.getWordTotalTv().setText(ekMapTollGateBean.getWord_num());
            viewHolder.getKeywordNumTv().setText(ekMapTollGateBean.getKey_word_num());
            // 给按钮设置展开、收起图标
            if (expandedStates.get(position)) {
                viewHolder.getExerciseDownIv().setImageResource(R.drawable.college_ek_map_exercise_up);
            } else {
                viewHolder.getExerciseDownIv().setImageResource(R.drawable.college_ek_map_exercise_down_iv);
            }
            // Runs after the holder for this position is in viewHolder, so the listeners attach to
            // this row's views.
            bindListeners(position);
            TouchAnimator.attachPressAnimation(viewHolder.getExerciseDownIv());
            return convertView;
        }

        /**
         * 添加练习按钮
         *
         * @param position 位置
         * @param llLayout 装载按钮的容器
         */
        private void addExerciseButtons(int position, LinearLayout llLayout) {
            // Clears the container first, since a recycled row or a toggle would otherwise add its
            // buttons twice.
            llLayout.removeAllViews();
            EkMapTollGateBean bean = tollGates.get(position);
            List<EkMapTollGateMethodsBean> methodsList = bean.getMethods();
            for (int i = 0; i < methodsList.size(); i++) {
                TextView button = (ClickAnimationTextView) View.inflate(mContext, R.layout.college_item_ek_map_exercise_btn, null);
                // With several methods each button is labelled "训练" plus a formatted index. A
                // collapsed row adds only the first and stops. For example, 3 methods collapsed
                // give one button for method 0, and expanded give three.
                if (methodsList.size() > 1) {
                    button.setText("训练" + CollegeHelper.formatNumber((i + 1) + ""));
                    // 设置按钮的布局参数
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(46f));
                    params.setMargins(0, 24, 0, 0); // 设置按钮之间的间距
                    button.setLayoutParams(params);
                    // The view id is the loop index, and the row position and method bean go into
                    // the tags that onClick reads back.
                    button.setId(i);
                    button.setTag(positionTagKey, position); // 设置位置为标记
                    button.setTag(itemTagKey, methodsList.get(i)); // 设置item为标记
                    button.setOnClickListener(this); // 设置点击监听器
                    // 未展开时只显示第一个按钮
                    if (!expandedStates.get(position)) {
                        llLayout.addView(button);
                        break;
                    }
                } else {
                    // A single method gets a plain "训练" label and is always added by the call
                    // after this branch.
                    button.setText("训练");
                    // 设置按钮的布局参数
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(46f));
                    params.setMargins(0, 24, 0, 0); // 设置按钮之间的间距
                    button.setLayoutParams(params);
                    button.setId(i);
                    button.setTag(positionTagKey, position); // 设置位置为标记
                    button.setTag(itemTagKey, methodsList.get(i)); // 设置item为标记
                    button.setOnClickListener(this); // 设置点击监听器
                }

                llLayout.addView(button);
            }
        }

        @Override
        public void onClick(View view) {
            // The tagged row position is range-checked against the current gate list before it is
            // used.
            int integer = (int) view.getTag(positionTagKey);
            if (integer >= 0 && integer < tollGates.size()) {
                selectedGate = tollGates.get(integer);
                EkMapTollGateMethodsBean bean = (EkMapTollGateMethodsBean) view.getTag(itemTagKey);
                // Row 0 skips the visitor-login check. For other rows, the request goes on only
                // when showVisitorLoginDialog returns false.
                if (integer < 1 || !DialogHelper.showVisitorLoginDialog(PartWordsMapAct.this)) {
                    // From row index 2 on, the VIP power ek_college_level is also needed; without
                    // it the VIP dialog is shown and no request is made. So row 1 needs only the
                    // login check, and row 2 needs both.
                    if (integer >= 2 && !vipPower.ek_college_level) {
                        VIPDialog.createAndShow(PartWordsMapAct.this);
                    } else if (selectedGate != null) {
                        // The request lock (tapLocked) blocks repeated taps while a request is in flight. It is
                        // cleared on failure, on cancel, on an empty result and in onResume.
                        if (FeatureFlags.tapLocked) return;
                        FeatureFlags.tapLocked = true;
                        // Request id 303 sends the tapped method's compid and typeid "1"; the
                        // reply starts training.
                        reqPostParams("https://mapi.example/student/college/getpointsdata", new String[]{"maptype", "themeid", "levelid", "compid", "dataid", "typeid"},
                                new String[]{mapType + "", mapId, selectedGate.getLevelid(), bean.getCompid(), selectedGate.getDataid(), "1"}, 303, PartWordsMapAct.this, true);
                    }
                }
            }
        }

        /**
         * Maps a best score to 0 to 3 stars: 95 gives 3, 85 gives 2, 70 gives 1, 59 gives 0.
         * bestScore must be an integer string, otherwise parseInt throws.
         */
        private int getScoreLevel(String bestScore) {
            int score = Integer.parseInt(bestScore);
            return score >= 90 ? 3 : score >= 80 ? 2 : score >= 60 ? 1 : 0;
        }

        /**
         * Attaches the quiz and expand listeners to the current viewHolder's views, capturing the
         * row position.
         */
        private void bindListeners(final int position) {
            // 给测验按钮设置监听
            viewHolder.getPassTv().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored once the activity is no longer live, so no request starts
                    // for a closing screen.
                    if (!mIsLive) return;
                    try {
                        selectedGate = tollGates.get(position);
                        // Same login and VIP gating as the training buttons, but it posts request
                        // 315 with the gate's passBean compid.
                        if (position < 1 || !DialogHelper.showVisitorLoginDialog(PartWordsMapAct.this)) {
                            if (position >= 2 && !vipPower.ek_college_level) {
                                VIPDialog.createAndShow(PartWordsMapAct.this);
                            } else if (selectedGate != null) {
                                if (FeatureFlags.tapLocked) return;
                                FeatureFlags.tapLocked = true;
                                reqPostParams("https://mapi.example/student/college/getpointsdata",
                                        new String[]{"maptype", "themeid", "levelid", "compid", "dataid"},
                                        new String[]{mapType + "", mapId, selectedGate.getLevelid(), selectedGate.getPassBean().getCompid(), selectedGate.getDataid()}, 315, PartWordsMapAct.this, true);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception in this handler is logged and swallowed, so a bad row
                        // cannot crash the screen.
                        Logger3.error(TAG, "========e:" + e.toString());
                    }
                }
            });
            // 设置展开、收起
            viewHolder.getExerciseDownIv().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the row's expansion flag and rebuilds its buttons.
                    // notifyDataSetChanged then makes getView redraw every row from the new state.
                    if (!expandedStates.get(position)) {
                        expandedStates.put(position, true);
                        addExerciseButtons(position, viewHolder.getExerciseBtnLayout());
                        viewHolder.getExerciseDownIv().setImageResource(R.drawable.college_ek_map_exercise_up);
                        notifyDataSetChanged();
                        Logger.error(TAG, "onClick: item_ek_exercise_down_iv---------展开------------->");
                    } else {
                        expandedStates.put(position, false);
                        addExerciseButtons(position, viewHolder.getExerciseBtnLayout());
                        viewHolder.getExerciseDownIv().setImageResource(R.drawable.college_ek_map_exercise_down_iv);
                        notifyDataSetChanged();
                        Logger.error(TAG, "onClick: item_ek_exercise_down_iv---------收起------------>");
                    }
                }
            });
        }

        /**
         * 地图关卡ViewHolder
         */
        private class ViewHolder {
            /**
             * Row child views looked up once at inflate time and kept as the row view's tag, so
             * recycled rows skip findViewById.
             */
            private CustomEkMapStarView starView;
            private FontTextView wordTotalTv;
            private FontTextView keywordNumTv;
            private ClickAnimationTextView passTv;
            private LinearLayout exerciseBtnLayout; // 训练按钮
            private ImageView lockIv;
            private LinearLayout wordsLayout; // 单词总数
            private ImageView exerciseDownIv; // 展开、收起

            private LinearLayout getWordsLayout() {
                return wordsLayout;
            }

            private void setWordsLayout(LinearLayout wordsLayout) {
                this.wordsLayout = wordsLayout;
            }

            private ImageView getExerciseDownIv() {
                return exerciseDownIv;
            }

            private void setExerciseDownIv(ImageView exerciseDownIv) {
                this.exerciseDownIv = exerciseDownIv;
            }

            private CustomEkMapStarView getStarView() {
                return starView;
            }

            private void setStarView(CustomEkMapStarView starView) {
                this.starView = starView;
            }

            private FontTextView getWordTotalTv() {
                return wordTotalTv;
            }

            private void setWordTotalTv(FontTextView wordTotalTv) {

                this.wordTotalTv = wordTotalTv;
            }

            private FontTextView getKeywordNumTv() {
                return keywordNumTv;
            }

            private void setKeywordNumTv(FontTextView keywordNumTv) {
                this.keywordNumTv = keywordNumTv;
            }

            private ClickAnimationTextView getPassTv() {
                return passTv;
            }

            private void setPassTv(ClickAnimationTextView passTv) {
                this.passTv = passTv;
            }

            private LinearLayout getExerciseBtnLayout() {
                return exerciseBtnLayout;
            }

            private void setExerciseBtnLayout(LinearLayout exerciseBtnLayout) {
                this.exerciseBtnLayout = exerciseBtnLayout;
            }

            private ImageView getLockIv() {
                return lockIv;
            }

            private void setLockIv(ImageView lockIv) {
                this.lockIv = lockIv;
            }
        }
    }

    /**
     * Called by the training flow, which received this activity as its CancelListener, so a
     * cancelled training unlocks taps.
     */
    @Override
    public void onCancel() {
        FeatureFlags.tapLocked = false;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The chapter button locks taps, permanently dismisses the guide if it is showing, and
        // asks for the book list (id 301).
        if (id == R.id.title_iv_rigth) { // chapter
            if (FeatureFlags.tapLocked) return;
            FeatureFlags.tapLocked = true;
            if (ivFirst.isShown()) { // 引导页
                ivFirst.setVisibility(View.GONE);
                CollegePrefs.getInstance().setMapGuideShown(true);
            }
            reqPostParams("https://mapi.example/student/college/maplist", new String[]{"type"}, new String[]{mapType + ""}, 301, PartWordsMapAct.this, true);
        } else if (id == R.id.title_iv_left) {
            finish();
        } else if (id == R.id.ek_word_map_help_tv) {
            // The help text opens a dialog with the reward explanation from resources and posts no
            // request.
            OrdinaryDialogThree dialog = new OrdinaryDialogThree(this);
            dialog.setTitle("奖励说明");
            dialog.setContent(getResources().getString(R.string.college_ek_map_help_str));
            dialog.show();
        }
    }
}
