/*
 * Shows a screen for choosing a county before picking a school. onCreate sets the layout, binds
 * views in initView, attaches click handlers in setListeners, and then switches the screen to its
 * location-failure state, which also opens the region picker. The grid's adapter is handed
 * countyList, which starts empty here. Tapping a county starts SelectSchoolActivity with that
 * county's id and a "city-county" label. The search field and the search icon both open
 * SearchSchoolActivity.
 */
package com.lanvifen.login.core.activity.selectschool;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lanvifen.login.core.R;
import com.lanvifen.login.core.adapter.LoginCountyAdapter;
import com.lanvifen.login.core.entity.CountyEntity;

import app.util2.CollectionUtils;
import app.util2.IntentUtil;
import app.util2.TouchAnimator;

import java.util.ArrayList;
import java.util.List;

public class SelectCountyActivity extends SelectSchoolBaseActivity {

    public ImageView backIcon;
    public EditText searchSchoolEdit;
    public TextView cityText;
    public TextView changeCityText;
    public GridView districtGrid;
    public LoginCountyAdapter countyAdapter;
    public RelativeLayout locationFailLayout;
    public RelativeLayout locationDefaultLayout;
    public TextView handSelectText;

    public ImageView noDataIcon;
    /**
     * The adapter receives this same list through setCounties, and the item-click check reads its
     * size, so its entries must match what the adapter returns for each position.
     */
    public List<CountyEntity> countyList = new ArrayList<>();

    public ImageView searchIcon;
    public TextView locationContent1;
    public TextView locationContent2;
    public TextView locationContent3;
    public TextView openLocationText;

    /**
     * Puts no extras on the intent, so the screen builds its state from its own setup.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SelectCountyActivity.class);
        context.startActivity(intent);
    }

    /**
     * Must run after setContentView, because every lookup here resolves ids in that layout; before
     * that the fields would stay null and setListeners would throw.
     */
    public final void initView() {
        backIcon = findViewById(R.id.image_top_left);
        searchSchoolEdit = findViewById(R.id.et_search_school);
        // 默认不可输入
        searchSchoolEdit.setFocusable(false);
        searchIcon = findViewById(R.id.image_search);
        cityText = findViewById(R.id.tv_city);
        changeCityText = findViewById(R.id.tv_change_city);
        districtGrid = findViewById(R.id.grid_view_distirct);
        locationFailLayout = findViewById(R.id.location_fail_rl);
        locationDefaultLayout = findViewById(R.id.location_default_rl);
        handSelectText = findViewById(R.id.location_hand_select);
        openLocationText = findViewById(R.id.open_location);
        locationContent1 = findViewById(R.id.location_content1);
        locationContent2 = findViewById(R.id.location_content2);
        locationContent3 = findViewById(R.id.location_content3);
        noDataIcon = findViewById(R.id.login_county_no_data_icon);
        LinearLayout searchLayout = findViewById(R.id.layout_city);
        TouchAnimator.attachPressAnimation(openLocationText);
        TouchAnimator.attachPressAnimation(handSelectText);
        // 设置状态栏颜色
        setStatusBarColor(Color.rgb(255, 255, 255));
        // The adapter is created once here, so later changes must go through countyList or
        // countyAdapter rather than a new adapter.
        countyAdapter = new LoginCountyAdapter(mContext);
        countyAdapter.setCounties(countyList);
        districtGrid.setAdapter(countyAdapter);
    }

    /**
     * Relies on initView having run first, since every listener is attached to a field it assigns.
     */
    public final void setListeners() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchSchoolEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchSchoolActivity.start(mContext);
            }
        });

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchSchoolActivity.start(mContext);
            }
        });

        changeCityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开省市区选择器
                openRegionPicker();
            }
        });

        handSelectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Manual selection leads to the same region picker as the change-city link.
                openRegionPicker();
            }
        });

        // showLocationFailure hides this link, and onCreate always calls it, so this handler only
        // fires if the link is made visible again.
        openLocationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.jumpToAppSettings(mContext);
            }
        });

        districtGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Rejects taps when the list is empty or the position is out of range; with three
                // counties, position 3 fails the check and nothing happens.
                if (CollectionUtils.isNotEmpty(countyList) && position >= 0 && position < countyList.size()) {
                    // The tapped cell is marked as selected before leaving, so it stays
                    // highlighted when the user comes back.
                    countyAdapter.setSelectedPosition(position);
                    CountyEntity entity = (CountyEntity) countyAdapter.getItem(position);
                    if (entity == null) return;
                    // The label joins the city text shown on screen and the county name with a
                    // hyphen. City "A" and county "B" give "A-B", but after showLocationFailure
                    // the city text is "- -", which gives "- --B".
                    String prefix = cityText.getText() + "-" + entity.getName();
                    SelectSchoolActivity.start(mContext, entity.getCounty_id(), prefix);
                }
            }
        });
    }

    public final void showLocationFailure() {
        openLocationText.setVisibility(View.GONE);
        cityText.setText("- -");
        noDataIcon.setVisibility(View.VISIBLE);
        locationDefaultLayout.setVisibility(View.GONE);
        locationFailLayout.setVisibility(View.VISIBLE);
        changeCityText.setVisibility(View.GONE);
        locationContent1.setVisibility(View.GONE);
        locationContent2.setText("请通过手动选择省市地区选择学校");
        locationContent3.setVisibility(View.GONE);
        openRegionPicker();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_select_county);
        initView();
        setListeners();
        // Runs on every launch with no condition, so the screen always starts in the failure state
        // with the picker open.
        showLocationFailure();
    }
}
