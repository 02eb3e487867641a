/*
 * Shows a selectable grid of themes or maps, choosing the title by type; type is fixed at 3.
 * setupData reads the DAO cache, then builds the adapter on gridView, so initViews must run first.
 * Every onResume requests the list with flag 0x132 and, when the reply parses to a non-empty list,
 * saves it to the DAO and refreshes the grid. A tap highlights the item and, for type 3, opens
 * PartReadUnderstandActivity with the theme id and title.
 */
package com.lanvifen.college.core.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.business.activity.NetworkActivity;
import com.lanvifen.college.core.R;
import com.lanvifen.college.core.adapter.ArrayListAdapter;
import com.lanvifen.college.core.db.dao.LanvifenCollegeSelectDao;
import com.lanvifen.college.core.entity.SelectEntity;
import com.lanvifen.imageloader.ImageLoaderManager;

import app.callback2.RequestListener2;
import app.speech.download.NetworkProbe;
import app.util2.Logger2;
import app.util2.ToastUtils;
import app.json.JsonUtils;

import java.util.ArrayList;

@Route(path = "/collegeCore/ui_synreadingHome")
public class EkSelectTopicAndReadingAct extends NetworkActivity implements AdapterView.OnItemClickListener,
        RequestListener2 {

    public GridView gridView;
    public ArrayListAdapter<SelectEntity> adapter;
    public ArrayList<SelectEntity> selectEntities;

    public LanvifenCollegeSelectDao dao;
    /**
     * Position drawn with the circle background; -1 means none.
     */
    public int selectedPosition = -1;

    /**
     * Serves as DAO cache key, request parameter and selector for the title and the target
     * activity.
     */
    public int type = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.college_activity_select_map_theme);
        initViews();
        setupData();
    }

    /**
     * Exceptions from creating the DAO or reading the cache are caught and printed, leaving
     * selectEntities as it was (null on first start).
     */
    public final void loadData() {
        try {
            dao = new LanvifenCollegeSelectDao(mContext);
            setTitle();
            selectEntities = dao.getSelectList(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void initAdapter() {
        adapter = new ArrayListAdapter<SelectEntity>(this) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View contentView;
                ThemeViewHolder holder;
                if (convertView == null) {
                    holder = new ThemeViewHolder();
                    contentView = View.inflate(getApplicationContext(), R.layout.college_item_gv_them_map, null);
                    holder.titleTv = contentView.findViewById(R.id.map_theme_tv);
                    holder.hookIv = contentView.findViewById(R.id.select_hook_iv);
                    holder.bgIv = contentView.findViewById(R.id.map_theme_bg_iv);
                    holder.iconRl = contentView.findViewById(R.id.icon_rl);
                    holder.shadeIv = contentView.findViewById(R.id.book_shade_iv);
                    contentView.setTag(holder);
                } else {
                    contentView = convertView;
                    holder = (ThemeViewHolder) contentView.getTag();

                }

                // Either a background drawable or a plain white color is set, so a recycled row
                // loses a previous selection.
                if (position == selectedPosition) {
                    holder.iconRl.setBackgroundResource(R.drawable.college_map_circle_bg);
                } else {
                    holder.iconRl.setBackgroundColor(Color.parseColor("#ffffff"));
                }
                SelectEntity entity = items.get(position);
                holder.titleTv.setText(entity.getTitle());
                // The check mark and shade are reset to hidden first, since a recycled row may
                // still show them; only status "1" shows them.
                holder.hookIv.setVisibility(View.GONE);
                holder.shadeIv.setVisibility(View.GONE);
                if ("1".equals(entity.getStatus())) {
                    holder.hookIv.setVisibility(View.VISIBLE);
                    holder.shadeIv.setVisibility(View.VISIBLE);
                }
                // The tile picture is loaded from the app assets by picName, with the topic icon
                // as placeholder.
                ImageLoaderManager.getInstance().loadImage(holder.bgIv,
                        ImageLoaderManager.toAssetUrl("/images/" + entity.getPicName() + ".png"),
                        R.drawable.college_map_topic_icon);
                return contentView;
            }
        };
        // Hands the cached list to the adapter as loaded, before any server reply.
        adapter.setItems(selectEntities);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    public final void initViews() {
        gridView = findViewById(R.id.select_map_theme_gv);

        ImageView backIv = ((ImageView) findViewById(R.id.title_iv_left));
        backIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public final void setTitle() {
        setLeftIC(true, R.drawable.selector_common_btn_back);
        settitleBG(Color.rgb(255, 255, 255));
        // Type 2 selects the theme title and type 3 the map title; other values leave the title
        // text unset.
        if (type == 2) {
            setTextInt(true, R.string.college_select_theme);
        } else if (type == 3) {
            setTextInt(true, R.string.college_select_map);
        }
    }

    public final void setupData() {
        loadData();
        initAdapter();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // selectEntities can be empty after an empty server reply (e.g. "[]" parses to an empty
        // list that onReqSuccess still assigns), so the cache is reread here; if it is still empty
        // the tap is ignored.
        if (selectEntities == null || selectEntities.size() == 0) {
            selectEntities = dao.getSelectList(type);
        }
        if (selectEntities == null || selectEntities.isEmpty()) {
            return;
        }
        // The highlight is updated and redrawn before leaving the screen.
        selectedPosition = position;
        adapter.notifyDataSetChanged();
        // The item comes from selectEntities, the list most recently assigned by loadData,
        // onReqSuccess or the reload above.
        SelectEntity selectEntity = selectEntities.get(position);
        String themeid = selectEntity.getThemeid();
        Intent intent = new Intent();
        // Only type 3 sets a target activity.
        switch (type) {
            case 2:
                break;
            case 3:
                intent.setClass(this, PartReadUnderstandActivity.class);
                break;
            default:
                break;
        }
        intent.putExtra("themeid", themeid);
        intent.putExtra("themeName", selectEntity.getTitle());
        startActivity(intent);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (NetworkProbe.isNetworkAvailable(getApplicationContext())) {
            reqPostParams("https://mapi.lanvifen.com/student/college/maplist", new String[]{"type"}, new String[]{String.valueOf(type)}, 0x132, this, false);
        } else {
            ToastUtils.showBottomToast("网络异常，请检查网络设置后重试");
        }
        // Redraws rows on every resume, apart from any network reply, so the current highlight and
        // items are rebound.
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onReqSuccess(String result, int flag) {
        switch (flag) {
            case 0x132:
                Logger2.error(TAG,"选择话题或地图列表=======》" + result);
                try {
                    selectEntities = JsonUtils.parseList(result, SelectEntity.class);
                    // A null or empty parse result shows the JSON failure toast and leaves the
                    // cache and grid unchanged; only a non-empty list is saved and shown.
                    if (selectEntities != null && selectEntities.size() > 0) {
                        dao.saveSelect(type, result);
                        adapter.setItems(selectEntities);
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showToastById(R.string.common_result_json_failure);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Request failures get no handling here; the grid keeps the cached list.
     */
    @Override
    public void onReqFailure(int flag, String errorMessage, int errorNo) {
    }

    /**
     * Caches each tile's child views in the view tag so recycled rows skip findViewById.
     */
    public static class ThemeViewHolder {
        public TextView titleTv;
        public ImageView hookIv;
        public ImageView bgIv;
        public RelativeLayout iconRl;
        public ImageView shadeIv;
    }
}
