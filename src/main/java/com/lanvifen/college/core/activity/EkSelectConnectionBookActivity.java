/*
 * Shows a grid of textbooks for the sentence-building game (type 7). The grid is first filled from
 * the local DAO cache, then every onResume posts a list request and, when the parsed reply is
 * non-empty, saves the raw JSON back to the DAO and replaces the grid items. Tapping a book
 * highlights it through selectedPosition and opens PartConnectionActivity with the book's theme
 * id, class number and title.
 */
package com.lanvifen.college.core.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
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

@Route(path = "/collegeCore/ui_conjunctionsHome")
public class EkSelectConnectionBookActivity extends NetworkActivity implements AdapterView.OnItemClickListener,
        RequestListener2 {
    public GridView bookGrid;

    public ArrayListAdapter<SelectEntity> adapter;
    public ArrayList<SelectEntity> selectEntities;

    public LanvifenCollegeSelectDao dao;

    /**
     * Used both as the DAO cache key and as the "type" request parameter, so cache and server list
     * always refer to the same category.
     */
    public int type = 7;
    /**
     * -1 means no book is highlighted; onItemClick sets it and getView compares each position
     * against it.
     */
    public int selectedPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.college_activity_select_connection_book);
        initViews();
        setupData();
    }

    public final void initViews() {
        bookGrid = findViewById(R.id.select_connection_gv);
        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public final void setTitle() {
        settitleBG(Color.rgb(255, 255, 255));
        setLeftIC(true, R.drawable.selector_common_btn_back);
        setTextStr(true, "选择教材");
    }

    public final void setupData() {
        new Handler();

        setTitle();

        dao = new LanvifenCollegeSelectDao(mContext);
        // The cache is read before any network request so the grid has content while offline or
        // waiting for the reply.
        selectEntities = dao.getSelectList(type);
        adapter = new ArrayListAdapter<SelectEntity>(this) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View contentView;
                BookViewHolder holder;
                if (convertView == null) {
                    holder = new BookViewHolder();
                    contentView = View.inflate(getApplicationContext(), R.layout.college_item_book_select, null);
                    holder.titleTv = contentView.findViewById(R.id.tv_grid_name);
                    holder.iconIv = contentView.findViewById(R.id.iv_grid_icon);
                    holder.shadeIv = contentView.findViewById(R.id.book_shade_iv);
                    holder.shadeIconIv = contentView.findViewById(R.id.book_shade_icon_iv);
                    holder.bookRl = contentView.findViewById(R.id.book_rl);
                    contentView.setTag(holder);
                } else {
                    contentView = convertView;
                    holder = (BookViewHolder) contentView.getTag();

                }
                SelectEntity entity = items.get(position);
                holder.titleTv.setText(entity.getTitle());
                // Both overlays are hidden before the status check because a recycled row may
                // still show them from another book; only status "1" shows them.
                holder.shadeIv.setVisibility(View.GONE);
                holder.shadeIconIv.setVisibility(View.GONE);
                if ("1".equals(entity.getStatus())) {
                    holder.shadeIv.setVisibility(View.VISIBLE);
                    holder.shadeIconIv.setVisibility(View.VISIBLE);
                }
                // Both branches set a color so a recycled row never keeps the yellow highlight of
                // a previously selected position.
                if (position == selectedPosition) {
                    holder.bookRl.setBackgroundColor(Color.parseColor("#ffd744"));
                } else {
                    holder.bookRl.setBackgroundColor(Color.parseColor("#ffffff"));
                }
                // The cover comes from the app assets as "/images/<picName>.png", with the default
                // book background as placeholder.
                ImageLoaderManager.getInstance().loadImage(holder.iconIv, ImageLoaderManager.toAssetUrl("/images/" + entity.getPicName() + ".png"), R.drawable.college_book_bg);
                return contentView;
            }
        };
        // A null or empty cache leaves the adapter's items untouched.
        if (selectEntities != null && selectEntities.size() > 0) {
            adapter.setItems(selectEntities);
        }
        bookGrid.setAdapter(adapter);
        bookGrid.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from PartConnectionActivity, so book status
        // is refreshed each time; when offline only the network-error toast is shown and the
        // cached grid stays.
        if (NetworkProbe.isNetworkAvailable(getApplicationContext())) {
            reqPostParams("https://mapi.lanvifen.com/student/college/maplist", new String[]{"type"}, new String[]{String.valueOf(type)}, 0x131, this, false);
        } else {
            ToastUtils.showBottomToast("网络异常，请检查网络设置后重试");
        }
    }

    @Override
    public void onReqSuccess(String result, int flag) {
        switch (flag) {
            case 0x131:
                Logger2.error(TAG,"连词成句=======》" + result);
                try {
                    selectEntities = JsonUtils.parseList(result, SelectEntity.class);
                    // Only a non-empty list is saved and shown, so an empty reply never replaces
                    // the cached list; a parse exception is printed and the grid keeps its current
                    // items.
                    if (selectEntities != null && selectEntities.size() > 0) {
                        //保存连词成句列表
                        dao.saveSelect(type, result);
                        adapter.setItems(selectEntities);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onReqFailure(int flag, String errorMessage, int errorNo) {
        NetworkProbe.handleErrorResponse(flag, errorMessage);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The highlight is redrawn before leaving, so it is already shown when the user comes
        // back.
        selectedPosition = position;
        adapter.notifyDataSetChanged();
        // The entity is read from the grid's adapter, so it matches the item the user saw at that
        // position.
        SelectEntity selectEntity = (SelectEntity) parent.getAdapter().getItem(position);
        Intent intent = new Intent(this, PartConnectionActivity.class);
        intent.putExtra("themeid", selectEntity.getThemeid());
        // The book's class number is passed under the "grade" extra.
        intent.putExtra("grade", selectEntity.getClassNum());
        intent.putExtra("themeName", selectEntity.getTitle());
        startActivity(intent);
    }

    public static class BookViewHolder {
        public ImageView iconIv;
        public ImageView shadeIconIv;
        public TextView titleTv;
        public ImageView shadeIv;
        public RelativeLayout bookRl;
    }
}
