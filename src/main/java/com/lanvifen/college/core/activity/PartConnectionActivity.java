/*
 * Shows a theme's sections as swipeable cards in a gallery, with a progress ring and a running
 * total above them. On create it reads the theme id, name and grade from the intent and first
 * draws whatever LevelEntity the DAO has cached for the theme. Each resume posts a request flagged
 * THEME_PART_DATAS, and its response replaces that cache and redraws the cards. Tapping a card's
 * connection text passes login and VIP gates and then posts a request flagged GETDATA_CONNECTION.
 * Its response opens EkConnectionWords2SencenseAct with the tapped section's ids. Both responses
 * arrive in onReqSuccess, which tells them apart by flag.
 */
package com.lanvifen.college.core.activity;

import android.app.Activity;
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
import com.lanvifen.college.core.entity.ConSentenceEntity;
import com.lanvifen.college.core.entity.LevelEntity;
import com.lanvifen.college.core.entity.ThemeDetailsEntity;
import com.lanvifen.college.core.entity.ThemeEntity;
import com.lanvifen.data.vip.CommonVIPPowerEntity;
import com.lanvifen.data.vip.VipDataManager;

import app.base.DialogHelper;
import app.speech.download.NetworkProbe;
import app.callback2.RequestListener2;
import app.json.JsonUtils;
import app.common.ui.widget.helper.CollegeHelper;
import app.util2.Logger2;
import app.util2.ScreenUtil;
import app.util2.ToastUtils;
import app.util2.ValueUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * ARouter opens this screen by this path; setupData expects the string extras "themeid",
 * "themeName" and "grade" on the launching intent.
 */
@Route(path = "/collegeCore/ui_conjunctionsList")
public class PartConnectionActivity extends NetworkActivity implements RequestListener2 {
    public GalleryView galleryView;
    public ImageView bgImage;
    public CircleProgressBar progressBar;
    public TextView currentNumView, calculateNumView;
    public ThemeAdapter adapter;
    public String themeId;
    /**
     * Fixed value used twice: as the prefix of the DAO cache key and as the "themeType" request
     * parameter.
     */
    public int themeType = 7;
    public LevelEntity level;
    /**
     * Result of CollegeHelper.getCurrentPosition, recomputed after each cache load and each server
     * load.
     */
    public int selectedPosition = 0;
    /**
     * Request flag that reqPostParams hands back to onReqSuccess to mark the section-list
     * response.
     */
    private final int THEME_PART_DATAS = 308;
    public LanvifenCollegePartDao dao;
    /**
     * Set by the card click handler and read in onReqSuccess to fill the intent extras for the
     * next screen.
     */
    public ThemeDetailsEntity selectedDetail;
    public String grade;
    public String themeName;
    /**
     * True only for the request sent on the first resume; it is passed to reqPostParams there and
     * then cleared.
     */
    public boolean firstLoad = true;
    /**
     * Snapshot taken from VipDataManager's LiveData on each resume; the card click handler reads
     * it for the VIP gate.
     */
    public CommonVIPPowerEntity vipPower;

    /**
     * Request flag for the sentence-data response sent after a card tap.
     */
    private final int GETDATA_CONNECTION = 307;

    /**
     * Returns the first parsed entry. A null or empty list gives a new empty ConSentenceEntity
     * instead, and a parse exception gives null.
     */
    public final ConSentenceEntity parseConSentence(String string) {
        List<ConSentenceEntity> list = new ArrayList<ConSentenceEntity>();
        ConSentenceEntity sentenceEntity = new ConSentenceEntity();
        try {
            list = JsonUtils.parseList(string, ConSentenceEntity.class);
            if (list == null || "".equals(list) || list.size() <= 0) {
                return sentenceEntity;
            }
            sentenceEntity = list.get(0);
        } catch (Exception e) {
            // A null return makes onReqSuccess show the JSON-failure toast. An empty list instead
            // returns a blank entity, which still opens the next screen.
            return null;
        }
        return sentenceEntity;
    }

    /**
     * Must run after setContentView and before setupData, because setupData writes into the
     * progress and count views bound here.
     */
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
        // onDestroy releases this view through CollegeHelper.
        bgImage.setImageResource(R.drawable.common_self_study_bg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.college_activity_custom_part);
        // Order matters: the views must be bound before setupData fills them from the cache.
        initViews();
        setupData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CollegeHelper.releaseImageView(bgImage);
    }

    @Override
    public void onReqFailure(int errorCode, String msg, int requestTimes) {
        // Both request flags fail through this one handler; nothing is retried and the cached data
        // stays on screen.
        NetworkProbe.handleErrorResponse(errorCode, msg);
    }

    @Override
    public void onReqSuccess(String data, int flag) {
        switch (flag) {
            case GETDATA_CONNECTION: {
                Logger2.error(TAG, "GETDATA_CONNECTION===============>" + data);
                ConSentenceEntity entity = parseConSentence(data);
                if (entity != null) {
                    // The extras are read from selectedDetail, which the click handler sets when
                    // it sends the request.
                    Intent intent = new Intent(this, EkConnectionWords2SencenseAct.class);
                    intent.putExtra("compid", selectedDetail.getCompid());
                    // Key strings such as "leveid" are read as they stand by the receiving
                    // activity, so changing them breaks it.
                    intent.putExtra("leveid", selectedDetail.getLevelid());
                    intent.putExtra("dataid", selectedDetail.getDataid());
                    intent.putExtra("themeid", themeId);
                    intent.putExtra("grade", grade);
                    intent.putExtra("result", entity);
                    startActivity(intent);
                } else {
                    ToastUtils.showToastById(R.string.common_result_json_failure);
                }
                break;
            }
            case THEME_PART_DATAS: {
                Logger2.error(TAG, "THEME_PART_DATAS===============+" + data);
                try {
                    List<LevelEntity> values = JsonUtils.parseList(data, LevelEntity.class);
                    if (values != null && values.size() > 0) {
                        // Only the first LevelEntity is used. It is cached under the same key
                        // setupData reads, so the next launch draws it before the network answers.
                        level = values.get(0);
                        if (level != null) {
                            dao.savePart(themeType + themeId, JsonUtils.toJson(level));
                            progressBar.setMaxProgress(100);
                            // The ring is scaled 0–100 and curProgress is converted with
                            // ValueUtil.toInt, with 0 as the fallback argument.
                            progressBar.setProgress(ValueUtil.toInt(level.getCurProgress(), 0));
                            currentNumView.setText(level.getTotals());
                            calculateNumView.setText("累计文章数");
                            List<ThemeEntity> themees = level.getThemees();
                            if (themees == null) themees = new ArrayList<ThemeEntity>();
                            adapter.setThemes(themees);
                            // The adapter is attached again with the new list, so the gallery
                            // rebuilds its cards.
                            galleryView.setAdapter(adapter);
                            selectedPosition = CollegeHelper.getCurrentPosition((ArrayList) themees);
                            if (selectedPosition >= 1) {
                                // The selection is one before the computed position. For example,
                                // 3 selects gallery index 2, while 0 leaves the selection
                                // unchanged.
                                galleryView.setSelection(selectedPosition - 1);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        vipPower = VipDataManager.getInstance().getLiveData().getValue();
        // The request is sent on every resume, so coming back from the exercise screen reloads
        // progress and lock states.
        if (NetworkProbe.isNetworkAvailable(getApplicationContext())) {
            reqPostParams("https://mapi.school-app.example/student/college/getpointsinfo", new String[]{"themeid", "themeType"},
                    new String[]{themeId, String.valueOf(themeType)}, THEME_PART_DATAS, this, firstLoad);
            firstLoad = false;
        } else {
            ToastUtils.showBottomToast("网络异常，请检查网络设置后重试");
        }
    }

    public final void setTitle() {
        setLeftIC(true, R.drawable.selector_common_btn_back);
        settitleBG(Color.rgb(255, 255, 255));
        setTextStr(true, themeName);
    }


    /**
     * Builds the first screen from the DAO cache alone; the server data comes later from onResume.
     */
    public final void setupData() {
        dao = new LanvifenCollegePartDao(mContext);
        themeId = getIntent().getStringExtra("themeid");
        themeName = getIntent().getStringExtra("themeName");
        grade = getIntent().getStringExtra("grade");
        setTitle();
        // The cache key is int plus string concatenation. For example, themeType 7 with themeId
        // "12" gives "712".
        level = dao.getLevelEntity(themeType + themeId);
        adapter = new ThemeAdapter();
        List<ThemeEntity> themees = new ArrayList<ThemeEntity>();
        if (level != null) {
            themees = level.getThemees();
            calculateNumView.setText("累计文章数");
            progressBar.setMaxProgress(100);
            progressBar.setProgress(ValueUtil.toInt(level.getCurProgress(), 0));
            currentNumView.setText(level.getTotals());
            // Covers a cached level that has no theme list; with no cached level the empty list
            // from above is used.
            if (themees == null) themees = new ArrayList<ThemeEntity>();
        }
        // The adapter gets its list before it is attached, because getCount reads themes without a
        // null check.
        adapter.setThemes(themees);
        galleryView.setAdapter(adapter);
        selectedPosition = CollegeHelper.getCurrentPosition((ArrayList) themees);
        if (selectedPosition >= 1) {
            galleryView.setSelection(selectedPosition - 1);
        }
    }


    /**
     * Binds each ThemeEntity to one gallery card. Call setThemes before the adapter is attached to
     * a view.
     */
    public class ThemeAdapter extends BaseAdapter {
        public List<ThemeEntity> themes;

        public void setThemes(List<ThemeEntity> themes) {
            // A null list becomes an empty one, so getCount returns 0 instead of throwing.
            this.themes = (themes == null ? new ArrayList<ThemeEntity>() : themes);
        }

        public ThemeAdapter() {
        }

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

        /**
         * Recycled views keep their ViewHolder in the view's tag, so the findViewById lookups run
         * only when a card is first inflated.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getHostActivity(), R.layout.college_view_connection_part, null);
                holder.setConnectionTv((TextView) convertView.findViewById(R.id.part_tv_connection));
                holder.environmentNumTv = convertView.findViewById(R.id.obtain_ed);
                holder.expTv = convertView.findViewById(R.id.obtain_exp);
                holder.importantTitleTv = convertView.findViewById(R.id.finish_important_title);
                holder.importantValueTv = convertView.findViewById(R.id.finish_important_title_tv);
                holder.totalsTitleTv = convertView.findViewById(R.id.finish_totals_title);
                holder.totalsValueTv = convertView.findViewById(R.id.finish_totals_title_tv);
                holder.confirmTv = convertView.findViewById(R.id.view_theme_confirm_tv);

                holder.setStarsLayout((LinearLayout) convertView.findViewById(R.id.selects_star_ll));
                holder.setHiddenContentLayout((RelativeLayout) convertView.findViewById(R.id.hidden_content_rl));
                holder.setShowContentLayout((LinearLayout) convertView.findViewById(R.id.show_content_ll));
                holder.setPositionTv((TextView) convertView.findViewById(R.id.confirm_position_tv));

                // Each card is 60% of the screen width and half its height. On a 1080×1920 screen
                // that is 648×960.
                convertView.setLayoutParams(new Gallery.LayoutParams(ScreenUtil.getScreenWidth() * 6 / 10, ScreenUtil.getScreenHeight() / 2));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                // A recycled card is reset to the shown state; the lock check below sets the final
                // state anyway.
                holder.getShowContentLayout().setVisibility(View.VISIBLE);
                holder.getHiddenContentLayout().setVisibility(View.GONE);
            }
            final ThemeEntity theme = themes.get(position);
            // Only the string "0" shows the card's content. Any other value, null included, shows
            // the hidden layout with its own background.
            if ("0".equals(theme.getIsLocked())) {
                holder.getShowContentLayout().setVisibility(View.VISIBLE);
                holder.getHiddenContentLayout().setVisibility(View.GONE);
                holder.getShowContentLayout().setBackgroundResource(R.drawable.college_level_part_bg);
            } else {
                holder.getShowContentLayout().setVisibility(View.GONE);
                holder.getHiddenContentLayout().setVisibility(View.VISIBLE);
                holder.getHiddenContentLayout().setBackgroundResource(R.drawable.college_level_part_hidden_bg);
            }
            // The badge and section label are numbered from 1, so index 0 shows as 1.
            holder.getPositionTv().setText((position + 1) + "");
            holder.confirmTv.setText("第" + CollegeHelper.formatSectionNumber(position + 1) + "节");
            holder.totalsTitleTv.setText("连词成句");
            holder.importantTitleTv.setText("词汇量");
            holder.environmentNumTv.setText("+" + theme.getEnvironment_num());
            holder.expTv.setText("+" + theme.getExp());
            holder.importantValueTv.setText(theme.getWord_num());
            holder.totalsValueTv.setText(theme.getKey_word_num());
            final List<ThemeDetailsEntity> details = theme.getList();
            // The stars come from the first detail, so each theme's list must have at least one
            // entry or getView throws.
            CollegeHelper.showStars(PartConnectionActivity.this, holder.getStarsLayout(), details.get(0).getLevelave());
            // The listener is attached again on every bind. It captures this bind's position,
            // theme and details, so a recycled card never acts on an earlier item.
            holder.getConnectionTv().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // Taps are ignored while mIsLive is false.
                        if (!mIsLive) return;
                        // later sections: login check from the second on, VIP check from the third on
                        if (position >= 1 && DialogHelper.showVisitorLoginDialog(PartConnectionActivity.this)) {
                            return;
                        }
                        // The login dialog has already been passed by this point, and the VIP gate
                        // only applies from the third card on, checked against the snapshot taken
                        // on resume.
                        if (position >= 2 && !getVipPower().ek_college_level) {
                            VIPDialog.createAndShow(PartConnectionActivity.this);
                        } else {
                            if (NetworkProbe.isNetworkAvailable(getApplicationContext())) {
                                // All detail fields come from the theme's first entry, and the
                                // same entry is stored next for the response handler.
                                reqPostParams("https://mapi.school-app.example/student/college/gettextbyids",
                                        new String[]{"themeType", "qtype", "chapterContentId", "method",
                                                "dataId", "chapterName"},
                                        new String[]{String.valueOf(getThemeType(PartConnectionActivity.this)), "11",
                                                details.get(0).getCompid(), details.get(0).getMethod()
                                                , details.get(0).getDataid(), theme.getLevelName()},
                                        GETDATA_CONNECTION, PartConnectionActivity.this, false);
                                // onReqSuccess reads this to fill the next screen's intent extras.
                                selectedDetail = details.get(0);
                            } else {
                                ToastUtils.showBottomToast("网络异常，请检查网络设置后重试");
                            }
                        }
                    } catch (Exception e) {
                        Logger2.error("partCon", "===e===========8=======>" + e.toString());
                    }
                }
            });
            return convertView;
        }


        /**
         * Holds the views found in one inflated card, so rebinding a recycled card skips the
         * lookups.
         */
        public class ViewHolder {
            public TextView environmentNumTv;
            public TextView expTv;
            public TextView importantTitleTv;
            public TextView importantValueTv;
            public TextView totalsTitleTv;
            public TextView totalsValueTv;
            public TextView confirmTv;

            public TextView connectionTv;

            public TextView getConnectionTv() {
                return connectionTv;
            }

            public void setConnectionTv(TextView connectionTv) {
                this.connectionTv = connectionTv;
            }

            public LinearLayout starsLayout;

            public LinearLayout getStarsLayout() {
                return starsLayout;
            }

            public void setStarsLayout(LinearLayout starsLayout) {
                this.starsLayout = starsLayout;
            }

            public RelativeLayout hiddenContentLayout;

            public RelativeLayout getHiddenContentLayout() {
                return hiddenContentLayout;
            }

            public void setHiddenContentLayout(RelativeLayout hiddenContentLayout) {
                this.hiddenContentLayout = hiddenContentLayout;
            }

            public LinearLayout showContentLayout;

            public LinearLayout getShowContentLayout() {
                return showContentLayout;
            }

            public void setShowContentLayout(LinearLayout showContentLayout) {
                this.showContentLayout = showContentLayout;
            }

            public TextView positionTv;

            public TextView getPositionTv() {
                return positionTv;
            }

            public void setPositionTv(TextView positionTv) {
                this.positionTv = positionTv;
            }
        }
    }

    /**
     * Gives the inflater in getView the base class's mContext.
     */
    private Activity getHostActivity() {
        return mContext;
    }

    /**
     * Reads themeType from the given activity; the click handler passes this same activity.
     */
    private int getThemeType(PartConnectionActivity avtivity) {
        return avtivity.themeType;
    }

    /**
     * Returns whatever the last onResume read, which may be null if the LiveData held no value.
     */
    private CommonVIPPowerEntity getVipPower() {
        return vipPower;
    }
}
