/*
 * Builds a three-level province, city and county picker from the area list and, once a county is
 * picked, opens the school list for it. openRegionPicker is the entry point: with no data it calls
 * loadRegionData(true), which tries the shared ProvinceCache, then LoginCache, then the network,
 * and shows the dialog once data arrives. showRegionDialog turns the area tree into three
 * index-aligned lists that the dialog and its select listener share.
 */
package com.lanvifen.login.core.activity.selectschool;

import com.lanvifen.business.activity.BaseRxActivity;
import com.lanvifen.http.okgoclient.rx.RxHttps;
import com.lanvifen.http.okgoclient.rx.convert.JsonConvert;
import com.lanvifen.http.okgoclient.rx.entity.HttpResult;
import com.lanvifen.http.okgoclient.utils.RxUtils;
import com.lanvifen.login.core.R;
import com.lanvifen.login.core.entity.ProvinceEntity;
import com.lanvifen.selecter.OptionsPopupWindow;
import com.lanvifen.selecter.RegionSelectDialog;
import com.lanvifen.selecter.bean.SelectItemEntity;
import com.lzy.okrx2.adapter.ObservableBody;

import app.http.HttpDataObserver;
import login.store.LoginCache;
import login.province.cache.ProvinceCache;
import app.util2.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择学校父类（地区选择器）
 */
public class SelectSchoolBaseActivity extends BaseRxActivity {

    /**
     * Replaced by a new dialog on every showRegionDialog call, so only the latest one is held
     * here.
     */
    public RegionSelectDialog regionDialog;

    /**
     * Lets a network load that finishes later still open the dialog; it is cleared just before
     * showing so one request opens the dialog at most once.
     */
    public boolean pendingShow; // 延迟展示标记（数据未加载完成时的意图）

    /**
     * 地区数据
     */
    public List<ProvinceEntity> provinces = ProvinceCache.provinces;

    /**
     * 省数据
     */
    public ArrayList<SelectItemEntity> provinceItems = new ArrayList<>();

    /**
     * 城市数据
     */
    public ArrayList<ArrayList<SelectItemEntity>> cityItems = new ArrayList<>();

    /**
     * 区县数据
     */
    public ArrayList<ArrayList<ArrayList<SelectItemEntity>>> countyItems = new ArrayList<>();

    /**
     * Called by the dialog's select listener with the chosen county entry, whose names field holds
     * the full Province-City-County label; a null entry does nothing.
     */
    public void onCountyPicked(SelectItemEntity entity) {
        // 跳转选择学校页
        if (entity != null) {
            SelectSchoolActivity.start(mContext, entity.getCountyId(), entity.getNames());
        }
    }

    /**
     * Creates a fresh dialog each time, fills it from provinces and opens it at the first
     * province, city and county.
     */
    public void showRegionDialog() {
        regionDialog = new RegionSelectDialog(this);
        //省数据
        if (provinces != null && provinces.size() > 0) {
            // The lists are built only while provinceItems is empty, so repeated calls reuse them
            // instead of appending duplicates; if provinces is null or empty they stay empty and
            // the dialog opens with no options.
            if (provinceItems != null && provinceItems.size() <= 0) {
                for (ProvinceEntity provinceBean : provinces) {
                    SelectItemEntity entity = new SelectItemEntity();
                    entity.provinceId = provinceBean.getId();
                    entity.name = provinceBean.getName();
                    provinceItems.add(entity);
                    //市数据
                    List<ProvinceEntity.CityEntity> cityList = provinceBean.getCity();
                    ArrayList<SelectItemEntity> cityListItems = new ArrayList<>();
                    // Holds one county list per city of this province, so cityItems.get(p).get(c)
                    // and countyItems.get(p).get(c) describe the same city.
                    ArrayList<ArrayList<SelectItemEntity>> countyListItems = new ArrayList<>();
                    if (cityList != null && cityList.size() > 0) {
                        for (ProvinceEntity.CityEntity cityBean : cityList) {
                            SelectItemEntity entityCity = new SelectItemEntity();
                            entityCity.provinceId = cityBean.getProvince_id();
                            entityCity.cityId = cityBean.getId();
                            entityCity.name = cityBean.getName();
                            cityListItems.add(entityCity);
                            //区县数据
                            List<ProvinceEntity.CityEntity.CountyEntity> countyList = cityBean.getCounty();
                            ArrayList<SelectItemEntity> countyItem = new ArrayList<>();
                            if (countyList != null && countyList.size() > 0) {
                                for (ProvinceEntity.CityEntity.CountyEntity countyBean : countyList) {
                                    SelectItemEntity entityCounty = new SelectItemEntity();
                                    entityCounty.provinceId = provinceBean.getId();
                                    entityCounty.cityId = countyBean.getCity_id();
                                    entityCounty.countyId = countyBean.getId();
                                    entityCounty.name = countyBean.getName();
                                    countyItem.add(entityCounty);
                                }
                            }
                            // Added even when the city has no counties, keeping county lists
                            // aligned with city indexes.
                            countyListItems.add(countyItem);
                        }
                    }
                    // Added even for a province with no cities, so index p means the same province
                    // in all three lists.
                    cityItems.add(cityListItems);
                    countyItems.add(countyListItems);
                }
            }
        }
        //设置三级联动
        regionDialog.setThreeLevelData(provinceItems, cityItems, countyItems, true);
        regionDialog.setSelectedItems("", "", "");//没有已选项置为空值
        regionDialog.setSelection(0, 0, 0);
        regionDialog.setOptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3) {
                try {
                    // For options 0, 1, 2 the label is the names of provinceItems[0],
                    // cityItems[0][1] and countyItems[0][1][2], joined by hyphens.
                    String tx = provinceItems.get(option1).getName()
                            + "-" + cityItems.get(option1).get(option2).getName()
                            + "-" + countyItems.get(option1).get(option2).get(option3).getName();
                    SelectItemEntity itemEntity = countyItems.get(option1).get(option2).get(option3);
                    itemEntity.names = tx;
                    onCountyPicked(itemEntity);
                } catch (Exception e) {
                    // Reached when a picked index has no entry, such as a city whose county list
                    // is empty; a toast is shown and no school page opens.
                    ToastUtils.showToastById(com.lanvifen.login.core.R.string.login_current_county_not_valid);//当前区县无效
                }
            }
        });
        regionDialog.show();
    }

    /**
     * 加载地区数据
     */
    public void loadRegionData(boolean show) {
        // Kept in a field so the asynchronous success callback can still read it.
        pendingShow = show;
        // Falls back from the in-memory list to LoginCache and stores the result in ProvinceCache
        // so later screens find it in memory.
        provinces = provinces != null ? provinces : (ProvinceCache.provinces = LoginCache.getProvinceList());
        if (provinces == null) {
            RxHttps.getInstance().post("https://mapi.service.example/student/user/getarealist")
                    .converter(new JsonConvert<HttpResult<List<ProvinceEntity>>>() {
                    })
                    .adapt(new ObservableBody<HttpResult<List<ProvinceEntity>>>())
                    .compose(RxUtils.apply(SelectSchoolBaseActivity.this))
                    .subscribe(new HttpDataObserver<List<ProvinceEntity>>() {
                        @Override
                        public void onSuccess(List<ProvinceEntity> response) {
                            // A null or empty response leaves provinces null and pendingShow set,
                            // so no dialog opens and the next openRegionPicker call tries the
                            // caches and network again.
                            if (response != null && response.size() > 0) {
                                LoginCache.saveProvinceList(response);
                                provinces = response;
                                ProvinceCache.provinces = response;
                                if (pendingShow) {
                                    pendingShow = false;
                                    showRegionDialog();
                                }
                            }
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            // Shown when the request starts and hidden in onComplete.
                            showProgressBar();
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            hideProgressBar();
                        }
                    });
        } else if (pendingShow) {
            pendingShow = false;
            showRegionDialog();
        }
    }

    /**
     * 选择地区（带加载）
     */
    public void openRegionPicker() {
        // A non-null but empty list also goes to loadRegionData, which skips the network and,
        // because pendingShow is true, opens the dialog with no options.
        if (provinces == null || provinces.isEmpty()) {
            loadRegionData(true);
        } else {
            showRegionDialog();
        }
    }
}
