/*
 * Builds one topic's passage list from the level cached for that topic, then replaces it with a
 * fresh request each time the screen resumes. When that reply is parsed, the first LevelEntity is
 * written back to the cache and shown. A tap on a card goes through openPassage, which checks
 * login and VIP, requests the passage and remembers the chosen theme and detail. The passage reply
 * is matched by its flag, and selectedTheme and selectedDetail then supply the extras for the
 * reading screen.
 */
package com.lanvifen.college.core.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.business.activity.NetworkActivity;
import com.lanvifen.business.dialog.VIPDialog;
import com.lanvifen.college.core.R;
import com.lanvifen.college.core.customview.CircleProgressBar;
import com.lanvifen.college.core.customview.GalleryView;
import com.lanvifen.college.core.db.dao.LanvifenCollegePartDao;
import com.lanvifen.college.core.entity.LevelEntity;
import com.lanvifen.college.core.entity.ReadUnderstandEntity;
import com.lanvifen.college.core.entity.ThemeDetailsEntity;
import com.lanvifen.college.core.entity.ThemeEntity;
import com.lanvifen.data.vip.CommonVIPPowerEntity;
import com.lanvifen.data.vip.VipDataManager;

import app.base.DialogHelper;
import app.callback2.RequestListener2;
import app.common.ui.widget.helper.CollegeHelper;
import app.json.JsonUtils;
import app.speech.download.NetworkProbe;
import app.util2.Logger2;
import app.util2.ScreenUtil;
import app.util2.ToastUtils;
import app.util2.ValueUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步阅读 - 文章列表: the passages of one reading topic (maplist type 3) as gallery cards. A tap on
 * an unlocked card loads the passage with its questions and opens EkSynchronousReadingAct.
 */
@Route(path = "/collegeCore/ui_synreadingList")
public class PartReadUnderstandActivity extends NetworkActivity implements RequestListener2 {
    public GalleryView galleryView;
    public ImageView bgImage;
    public CircleProgressBar progressBar;
    public TextView currentNumView, calculateNumView;
    public ThemeAdapter adapter;
    public String themeId;
    public String themeName;
    /**
     * The same value goes into the cache key and into both requests.
     */
    public int themeType = 3;
    public LevelEntity level;
    public LanvifenCollegePartDao dao;
    public ThemeEntity selectedTheme;
    public ThemeDetailsEntity selectedDetail;
    /**
     * Only the first request of this screen's life gets true here. Every later resume passes
     * false.
     */
    public boolean firstLoad = true;
    /**
     * This is refreshed on every resume from the live data's current value. It may still be null,
     * and openPassage treats null as having no VIP right.
     */
    public CommonVIPPowerEntity vipPower;

    /**
     * These flags tell the two replies apart in onReqSuccess.
     */
    private final int THEME_PART_DATAS = 308;
    private final int GETDATA_READING = 309;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.college_activity_custom_part);
        initViews();
        setupData();
    }

    public final void initViews() {
        galleryView = findViewById(R.id.custom_part_gv);
        bgImage = findViewById(R.id.lanvifen_part_bg);
        progressBar = findViewById(R.id.circle_progress);
        currentNumView = findViewById(R.id.current_aad_num);
        calculateNumView = findViewById(R.id.calculate_num_tv);
        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bgImage.setImageResource(R.drawable.common_self_study_bg);
    }

    /**
     * Shows the level cached under themeType + themeId at once; the request in onResume replaces
     * it.
     */
    public final void setupData() {
        // The cache key joins the type and the id as strings. For example, themeType 3 and themeid
        // "42" give the key "342".
        dao = new LanvifenCollegePartDao(mContext);
        themeId = getIntent().getStringExtra("themeid");
        themeName = getIntent().getStringExtra("themeName");
        setLeftIC(true, R.drawable.selector_common_btn_back);
        settitleBG(Color.rgb(255, 255, 255));
        setTextStr(true, themeName);
        adapter = new ThemeAdapter();
        // The cache lookup may return null on a first visit. showLevel then shows an empty gallery
        // until the request answers.
        showLevel(dao.getLevelEntity(themeType + themeId));
    }

    public final void showLevel(LevelEntity levelEntity) {
        // When the level is null, the progress views keep their current state and the adapter gets
        // an empty list.
        level = levelEntity;
        List<ThemeEntity> themes = new ArrayList<ThemeEntity>();
        if (level != null) {
            progressBar.setMaxProgress(100);
            progressBar.setProgress(ValueUtil.toInt(level.getCurProgress(), 0));
            currentNumView.setText(level.getTotals());
            calculateNumView.setText("累计文章数");
            if (level.getThemees() != null) themes = level.getThemees();
        }
        adapter.themes = themes;
        // The adapter is set again after its list is swapped, so the gallery rebuilds its cards.
        galleryView.setAdapter(adapter);
        int position = CollegeHelper.getCurrentPosition((ArrayList) themes);
        // The helper's position counts from 1. For example, 3 selects the card at index 2, and 0
        // or less leaves the default selection.
        if (position >= 1) {
            galleryView.setSelection(position - 1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        vipPower = VipDataManager.getInstance().getLiveData().getValue();
        if (NetworkProbe.isNetworkAvailable(getApplicationContext())) {
            // The request is sent on every resume, so the progress is refreshed after coming back
            // from the reading screen.
            reqPostParams("https://mapi.school-app.example/student/college/getpointsinfo", new String[]{"themeid", "themeType"},
                    new String[]{themeId, String.valueOf(themeType)}, THEME_PART_DATAS, this, firstLoad);
            // This is cleared only when a request is actually sent. A resume while offline keeps
            // the next request marked as the first.
            firstLoad = false;
        } else {
            ToastUtils.showBottomToast("网络异常，请检查网络设置后重试");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CollegeHelper.releaseImageView(bgImage);
    }

    @Override
    public void onReqSuccess(String data, int flag) {
        // Parse errors, and errors from building the intent, are only logged, so a bad reply
        // leaves the screen as it was.
        try {
            if (flag == THEME_PART_DATAS) {
                List<LevelEntity> values = JsonUtils.parseList(data, LevelEntity.class);
                // Only the first level is used. A null or empty list keeps whatever is already
                // shown.
                if (values != null && values.size() > 0 && values.get(0) != null) {
                    // The reply is cached before it is shown, so the next setupData starts from
                    // it.
                    dao.savePart(themeType + themeId, JsonUtils.toJson(values.get(0)));
                    showLevel(values.get(0));
                }
            } else if (flag == GETDATA_READING) {
                List<ReadUnderstandEntity> list = JsonUtils.parseList(data, ReadUnderstandEntity.class);
                // The reply must contain a first passage with a non-null question list; otherwise
                // a failure toast is shown.
                if (list != null && list.size() > 0 && list.get(0).getQuestion() != null) {
                    Intent intent = new Intent(this, EkSynchronousReadingAct.class);
                    intent.putExtra("result", list.get(0));
                    intent.putExtra("exercise", "exercise");
                    // These values come from the latest openPassage call, which set them when it
                    // sent this request.
                    intent.putExtra("levelid", selectedDetail.getLevelid());
                    intent.putExtra("compid", selectedDetail.getCompid());
                    intent.putExtra("dataid", selectedDetail.getDataid());
                    intent.putExtra("themeid", themeId);
                    intent.putExtra("method", selectedDetail.getMethod());
                    intent.putExtra("themeBean", selectedTheme);
                    startActivity(intent);
                } else {
                    ToastUtils.showToastById(R.string.common_result_json_failure);
                }
            }
        } catch (Exception e) {
            Logger2.error(TAG, "onReqSuccess " + flag + " e=" + e);
        }
    }

    @Override
    public void onReqFailure(int errorCode, String msg, int flag) {
        NetworkProbe.handleErrorResponse(errorCode, msg);
    }

    /**
     * Sections from the second on need a signed-in user, from the third on the college VIP right.
     */
    public final void openPassage(int position, ThemeEntity theme) {
        // Taps are ignored once the screen is no longer live, and on themes that have no details.
        if (!mIsLive || theme.getList() == null || theme.getList().isEmpty()) return;
        if (position >= 1 && DialogHelper.showVisitorLoginDialog(this)) {
            return;
        }
        // For example, a tap at position 2 with vipPower still null shows the VIP dialog and sends
        // no request.
        if (position >= 2 && (vipPower == null || !vipPower.ek_college_level)) {
            VIPDialog.createAndShow(this);
        } else if (NetworkProbe.isNetworkAvailable(getApplicationContext())) {
            // Only the theme's first detail drives the request.
            ThemeDetailsEntity detail = theme.getList().get(0);
            reqPostParams("https://mapi.school-app.example/student/college/gettextbyids",
                    new String[]{"themeType", "qtype", "chapterContentId", "method", "dataId", "chapterName"},
                    new String[]{String.valueOf(themeType), "8", detail.getCompid(), detail.getMethod(), detail.getDataid(), theme.getLevelName()},
                    GETDATA_READING, this, false);
            // These are stored here so that the GETDATA_READING reply can build the reading
            // screen's extras.
            selectedTheme = theme;
            selectedDetail = detail;
        } else {
            ToastUtils.showBottomToast("网络异常，请检查网络设置后重试");
        }
    }

    /**
     * One gallery card per passage, on the sections card layout of the college.
     */
    public class ThemeAdapter extends BaseAdapter {
        /**
         * The list starts empty so that getCount works before showLevel runs.
         */
        public List<ThemeEntity> themes = new ArrayList<ThemeEntity>();

        @Override
        public int getCount() {
            return themes.size();
        }

        @Override
        public Object getItem(int position) {
            return themes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The card is inflated only when no view is recycled. Its size is 60% of the
                // screen width and half the height; for example, a 1080×1920 screen gives 648×960.
                convertView = View.inflate(mContext, R.layout.college_view_connection_part, null);
                convertView.setLayoutParams(new Gallery.LayoutParams(ScreenUtil.getScreenWidth() * 6 / 10, ScreenUtil.getScreenHeight() / 2));
            }
            // Every field is bound again on each call because recycled views still hold an older
            // card's content.
            final ThemeEntity theme = themes.get(position);
            LinearLayout showLayout = convertView.findViewById(R.id.show_content_ll);
            RelativeLayout hiddenLayout = convertView.findViewById(R.id.hidden_content_rl);
            // Only the exact string "0" unlocks a card. Any other value, null included, shows the
            // locked layout.
            boolean unlocked = "0".equals(theme.getIsLocked());
            showLayout.setVisibility(unlocked ? View.VISIBLE : View.GONE);
            hiddenLayout.setVisibility(unlocked ? View.GONE : View.VISIBLE);
            showLayout.setBackgroundResource(R.drawable.college_level_part_bg);
            hiddenLayout.setBackgroundResource(R.drawable.college_level_part_hidden_bg);
            ((TextView) convertView.findViewById(R.id.confirm_position_tv)).setText((position + 1) + "");
            ((TextView) convertView.findViewById(R.id.view_theme_confirm_tv)).setText("第" + CollegeHelper.formatSectionNumber(position + 1) + "篇");
            ((TextView) convertView.findViewById(R.id.finish_totals_title)).setText("同步阅读");
            ((TextView) convertView.findViewById(R.id.finish_important_title)).setText("词汇量");
            ((TextView) convertView.findViewById(R.id.obtain_ed)).setText("+" + theme.getEnvironment_num());
            ((TextView) convertView.findViewById(R.id.obtain_exp)).setText("+" + theme.getExp());
            ((TextView) convertView.findViewById(R.id.finish_important_title_tv)).setText(theme.getWord_num());
            ((TextView) convertView.findViewById(R.id.finish_totals_title_tv)).setText(theme.getKey_word_num());
            // Stars are drawn only when the theme has details. Otherwise a recycled view keeps
            // whatever stars it showed before.
            if (theme.getList() != null && !theme.getList().isEmpty()) {
                CollegeHelper.showStars(PartReadUnderstandActivity.this, (LinearLayout) convertView.findViewById(R.id.selects_star_ll), theme.getList().get(0).getLevelave());
            }
            // The listener is replaced on every bind, so it captures this bind's position and
            // theme.
            convertView.findViewById(R.id.part_tv_connection).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPassage(position, theme);
                }
            });
            return convertView;
        }
    }
}
