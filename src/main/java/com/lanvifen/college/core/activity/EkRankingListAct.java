/*
 * Shows a ranking list for one chapter in three scopes: class, school and country. On start it
 * reads the chapter id, game type and score from the intent and requests the class ranking. Each
 * tab click re-highlights the tabs and, only when switching scope, requests that scope's ranking.
 * Responses reach onReqSuccess keyed by flag 0x137, 0x138 or 0x139; each is parsed into its own
 * RankEntity, but the shared RankAdapter and the "current rank" text change only if that scope is
 * still the selected rankType.
 */
package com.lanvifen.college.core.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.business.activity.NetworkActivity;
import com.lanvifen.college.core.R;
import com.lanvifen.college.core.entity.RankEntity;
import com.lanvifen.college.core.entity.RankPartEntity;
import com.lanvifen.imageloader.ImageLoaderManager;

import app.callback2.RequestListener2;
import app.speech.download.NetworkProbe;
import app.util2.ScreenUtil;
import app.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class EkRankingListAct extends NetworkActivity implements RequestListener2 {
    public ListView rankListView;
    public LinearLayout classTab;
    public LinearLayout gradeTab;
    public LinearLayout globeTab;

    public TextView currentRankTv;
    public TextView currentScoreTv;

    /**
     * rankType = 1 : 班级排行
     * rankType = 2 : 全校排行
     * rankType = 3 : 全球排行
     */
    public int rankType = 1;

    public RankAdapter adapter;

    /**
     * Last parsed result per scope, replaced whole by parseRank on each matching response; the
     * three start as empty entities created in setupData.
     */
    public RankEntity classRank;
    public RankEntity schoolRank;
    public RankEntity countryRank;

    /**
     * Game type from the "type" intent extra; setTitle maps 2, 1 and 7 to a title, and any other
     * value, including the default 0, leaves the title text unset.
     */
    public int type;

    public String chapterId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.college_activity_rank);
        // initViews must run first because setupData writes to currentScoreTv, classTab and
        // rankListView.
        initViews();
        setupData();
    }

    public final void initViews() {
        rankListView = findViewById(R.id.ranking_lv);
        classTab = findViewById(R.id.lay_class);
        gradeTab = findViewById(R.id.lay_grade);
        globeTab = findViewById(R.id.lay_globe);
        currentRankTv = findViewById(R.id.current_raking_tv);
        currentScoreTv = findViewById(R.id.currtent_score_tv);

        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        classTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectClassTab();
            }
        });

        gradeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSchool();
            }
        });

        globeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onGlobe();
            }
        });
    }

    public final void setTitle() {

        settitleBG(Color.rgb(255, 255, 255));
        setLeftIC(true, R.drawable.selector_common_btn_back);
        if (2 == type) {
            setTextStr(true, "话题朗读排行榜");
        } else if (1 == type) {
            setTextStr(true, "词汇记忆排行榜");
        } else if (7 == type) {
            setTextStr(true, "连词成句排行榜");
        }
    }

    public final void setupData() {
        classRank = new RankEntity();
        schoolRank = new RankEntity();
        countryRank = new RankEntity();

        // Chapter id comes from the "llid" extra and is sent as the "chapterid" parameter of every
        // ranking request.
        chapterId = getIntent().getStringExtra("llid");
        type = getIntent().getIntExtra("type", 0);
        currentScoreTv.setText(getIntent().getStringExtra("grade"));

        classTab.setBackgroundResource(R.drawable.college_rank_press);
        setTitle();
        // The class tab is highlighted above and requested here, matching the initial rankType of
        // 1.
        requestRank("class", 0x137);
        adapter = new RankAdapter();

        // A fresh classRank may not have a list yet; setRankParts turns null into an empty list,
        // so getCount reports 0 until the response arrives.
        adapter.setRankParts(classRank.getClasses());
        rankListView.setAdapter(adapter);
    }

    /**
     * Posts the scope name ("class", "school" or "country") with the chapter id; the flag travels
     * back to onReqSuccess and tells it which scope the answer belongs to.
     */
    public final void requestRank(String rankType, int flag) {
        reqPostParams("https://mapi.lanvifen.com/student/college/getrank",
                new String[]{"rankType", "chapterid"},
                new String[]{rankType, chapterId}, flag, this, true);
    }

    /**
     * Takes the first element of the parsed JSON array. Any exception, such as a malformed body,
     * or get(0) on an empty or null list (e.g. "[]"), is caught and an empty RankEntity is
     * returned, so callers never receive null.
     */
    public final RankEntity parseRank(String result) {
        List<RankEntity> entities = new ArrayList<>();
        RankEntity rankEntity = new RankEntity();
        try {
            entities = (List<RankEntity>) JsonUtils.parseList(result, RankEntity.class);
            rankEntity = entities.get(0);
        } catch (Exception e) {
            return rankEntity;
        }
        return rankEntity;
    }

    public void onSchool() {
        // Requests only when coming from another tab; rankType is updated last, so the response's
        // check in onReqSuccess sees 2 only after this method finishes.
        if (rankType != 2) requestRank("school", 0x138);
        classTab.setBackgroundResource(R.drawable.college_rank_normal);
        gradeTab.setBackgroundResource(R.drawable.college_rank_press);
        globeTab.setBackgroundResource(R.drawable.college_rank_normal);
        rankType = 2;
    }

    public void onGlobe() {
        if (rankType != 3) requestRank("country", 0x139);
        classTab.setBackgroundResource(R.drawable.college_rank_normal);
        gradeTab.setBackgroundResource(R.drawable.college_rank_normal);
        globeTab.setBackgroundResource(R.drawable.college_rank_press);
        rankType = 3;
    }

    public final void selectClassTab() {
        if (rankType != 1) requestRank("class", 0x137);
        classTab.setBackgroundResource(R.drawable.college_rank_press);
        gradeTab.setBackgroundResource(R.drawable.college_rank_normal);
        globeTab.setBackgroundResource(R.drawable.college_rank_normal);
        rankType = 1;
    }

    @Override
    public void onReqSuccess(String result, int flag) {
        // The result is always cached first, then the list is updated only if that scope is still
        // selected. Example: tap school, then class before the school reply arrives; the 0x138
        // reply sets schoolRank, but rankType is 1, so the class list stays on screen.
        switch (flag) {
            case 0x137:
                classRank = parseRank(result);
                if (rankType != 1) break;
                currentRankTv.setText("当前排行在" + classRank.getMyclasses() + "名");
                adapter.setRankParts(classRank.getClasses());
                adapter.notifyDataSetChanged();
                break;
            case 0x138:
                schoolRank = parseRank(result);
                if (rankType != 2) break;
                currentRankTv.setText("当前排行在" + schoolRank.getMyschool() + "名");

                adapter.setRankParts(schoolRank.getSchool());
                adapter.notifyDataSetChanged();
                break;
            case 0x139:
                countryRank = parseRank(result);
                if (rankType != 3) break;
                currentRankTv.setText("当前排行在" + countryRank.getMycontry() + "名");

                adapter.setRankParts(countryRank.getCoutry());
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onReqFailure(int flag, String errorMessage, int errorNo) {
        // Error handling is delegated to NetworkProbe with the request flag and message; the list
        // keeps whatever it showed before.
        NetworkProbe.handleErrorResponse(flag, errorMessage);
    }

    /**
     * Single adapter reused for all three scopes; switching scope swaps its list and calls
     * notifyDataSetChanged.
     */
    public class RankAdapter extends BaseAdapter {
        public List<RankPartEntity> rankParts;

        public void setRankParts(List<RankPartEntity> rankParts) {
            if (rankParts == null) {
                this.rankParts = new ArrayList<>();
            } else {
                // Keeps a reference to the entity's list instead of a copy.
                this.rankParts = rankParts;
            }
        }

        @Override
        public int getCount() {
            return rankParts.size();
        }

        @Override
        public Object getItem(int position) {
            return rankParts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled through RankViewHolder stored in the view tag; every field is rebound
         * on each call so recycled rows never show stale data.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View contentView;
            RankViewHolder holder;
            if (convertView == null) {
                holder = new RankViewHolder();
                contentView = View.inflate(getApplicationContext(), R.layout.college_item_rank, null);
                holder.rankNumTv = contentView.findViewById(R.id.rank_num);
                holder.rankNameTv = contentView.findViewById(R.id.rank_name);
                holder.rankScoreTv = contentView.findViewById(R.id.rank_score);
                holder.rankIconIv = contentView.findViewById(R.id.rank_icon);
                contentView.setTag(holder);
            } else {
                contentView = convertView;
                holder = (RankViewHolder) contentView.getTag();
            }

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.rankIconIv.getLayoutParams();
            // The icon is resized on every bind to a square one sixth of the screen width;
            // setMargins takes pixel values.
            layoutParams.height = ScreenUtil.getScreenWidth() / 6;
            layoutParams.width = ScreenUtil.getScreenWidth() / 6;
            layoutParams.setMargins(8, 8, 8, 8);
            RankPartEntity rankPartEntity = rankParts.get(position);
            // The rank shown is position + 1. Ranks 1 to 9 (positions 0 to 8) get a trailing space
            // and later ranks do not: position 8 shows "9 ", position 9 shows "10".
            if (position < 9) {
                holder.rankNumTv.setText((position + 1) + " ");
            } else {
                holder.rankNumTv.setText((position + 1) + "");
            }
            holder.rankNameTv.setText(rankPartEntity.getName());
            holder.rankScoreTv.setText(rankPartEntity.getGread());
            // Loads the avatar from the entity's picture, with the default head drawable used as
            // placeholder.
            ImageLoaderManager.getInstance().loadImage(holder.rankIconIv, rankPartEntity.getPic(), R.drawable.common_head_default);
            return contentView;
        }
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row.
     */
    public static class RankViewHolder {
        public TextView rankNumTv;
        public TextView rankNameTv;
        public TextView rankScoreTv;
        public ImageView rankIconIv;
    }
}
