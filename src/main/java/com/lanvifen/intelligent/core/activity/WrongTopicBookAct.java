/*
 * Shows the wrong-topic book home screen: counts of new and total wrong questions plus a list of
 * categories. It renders first from a cached or built-in default JSON, then refreshes from the
 * server on every resume. onCreate runs setupData, which wires the listeners, builds the adapter
 * from the cache and renders it. The counter response (flag 501) replaces bookEntity, caches the
 * raw JSON again and re-renders. Tapping a category or the title's right-hand text posts a URL
 * request, and onReqSuccess opens either the category list screen or the ability H5 screen with
 * the returned URL.
 */
package com.lanvifen.intelligent.core.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.business.activity.NetworkActivity;
import com.lanvifen.intelligent.core.R;
import com.lanvifen.intelligent.core.adapter.WrongTopicAdapter;
import com.lanvifen.intelligent.core.entity.WrongTopicBookEntity;
import com.lanvifen.study.customview.ScrollViewWithListView;

import com.lanvifen.ekwplugins.utils.NetworkUtils;
import app.base.common.utils.ClickUtils;
import app.base.UrlUtils;
import app.json.JsonUtils;
import app.base.network.callback.RequestCallback;
import intelligent.wtb.prefs.WtbPrefs;
import com.lanvifen.lanvifen_race.utils.Logger;
import com.lanvifen.lanvifen_race.utils.StringUtils;
import app.util2.ToastUtils;
import app.analytics.speech.ZhugeEventTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 错题本首页.
 */
@Route(path = "/intelligentCore/ui_questionBook")
public class WrongTopicBookAct extends NetworkActivity implements RequestCallback {

    public ScrollViewWithListView listView;
    public LinearLayout noDataLayout, hasDataLayout;
    public TextView abilityTv, newNumTv, totalNumTv;
    public ImageView backIv;
    /**
     * Parsed counter data; null when parsing fails, in which case initData shows the empty layout.
     */
    public WrongTopicBookEntity bookEntity;
    public WrongTopicAdapter adapter;
    /**
     * Gate against duplicate ability requests. A click clears it, and onResume and any request
     * failure set it again, so after a successful ability request further taps are blocked until
     * the screen resumes.
     */
    public boolean canRequestAbility;
    /**
     * Category tapped last in the list; openWrongTopicList reads it, so it must be set before a
     * response that is neither 501 nor 507 arrives.
     */
    public WrongTopicBookEntity.WrongTopicBook currentBook;

    /**
     * 拼接url并打开错题列表页.
     */
    public final void openWrongTopicList(String webUrl, String webName) {
        // The first argument becomes the "wtb_h5" page type and the second is the base URL, with
        // the category type appended as gid. The type is also sent separately, along with the
        // category title and count. onReqSuccess calls this as ("wtb_list", url).
        Intent intent = new Intent(this, WrongTopicListWebAct.class);
        intent.putExtra("wtb_h5", webUrl);
        intent.putExtra("name", currentBook.getTitle());
        intent.putExtra("WTB_NUM", currentBook.getNum());
        intent.putExtra("url", UrlUtils.appendParams(webName, new String[]{"gid"}, new String[]{currentBook.getType()}));
        intent.putExtra("gid", currentBook.getType());
        startActivity(intent);
    }

    @Override
    public void onReqSuccess(String data, int flag) {
        // An empty body is ignored for every flag, so neither the screen nor the ability gate
        // changes.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        if (flag == 501) {
            try {
                // The raw response is cached only when it parses, so the next launch starts from
                // the latest counts; initData still runs on a null result and then shows the empty
                // layout.
                bookEntity = JsonUtils.parseObject(data, WrongTopicBookEntity.class);
                if (bookEntity != null) {
                    WtbPrefs.getInstance().setWtbIndex(data);
                }
                initData();
            } catch (Exception e) {
                Logger.error("WrongTopicBookAct", "========e:" + e.toString());
            }
        } else {
            // Other flags carry a JSON object whose "url" field is the page to open; a malformed
            // body leaves url empty and nothing opens.
            String url = "";
            try {
                JSONObject jo = new JSONObject(data);
                url = jo.optString("url", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(url)) {
                // Flag 507 comes from the ability button; any other flag here, including the 55322
                // sent by category taps, opens the category list.
                if (flag == 507) {
                    Intent intent = new Intent(this, WrongTopicBookH5Act.class);
                    intent.putExtra("wtb_h5", "wtb_ability");
                    intent.putExtra("url", url);
                    intent.putExtra("newJsType", false);
                    startActivity(intent);
                } else {
                    openWrongTopicList("wtb_list", url);
                }
            }
        }

    }

    @Override
    public void onReqFailure(int code, String failureMsg, int flag) {
        // Re-enables the ability button after any failed request, whatever its flag.
        canRequestAbility = true;
        NetworkUtils.handleError(code, failureMsg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intelligent_activity_wrong_topic_book);
        ZhugeEventTracker.emptyText = "vip-015";
        // Views must be bound before setupData, which attaches listeners and the adapter to them.
        initViews();
        setupData();
    }

    public final void initData() {
        // The empty layout shows when there is no entity, or the total is blank or "0" after
        // trimming. For example, a total of " 0 " counts as zero, while total "5" with new_num ""
        // shows 5 and 0.
        if (bookEntity == null || (TextUtils.isEmpty(bookEntity.getTotal_num())) || "0".equals(bookEntity.getTotal_num().trim())) {
            showNoData();
        } else {
            noDataLayout.setVisibility(View.GONE);
            hasDataLayout.setVisibility(View.VISIBLE);
            String newWrongTopicBookNum = bookEntity.getNew_num();
            if (TextUtils.isEmpty(newWrongTopicBookNum) || (newWrongTopicBookNum.trim().equals("0"))) {
                newNumTv.setText("0");
            } else {
                newNumTv.setText(bookEntity.getNew_num());
            }
            totalNumTv.setText(bookEntity.getTotal_num());
        }
        if (bookEntity != null) {
            // The adapter must already exist; loadCachedData creates it, so this method depends on
            // loadCachedData having run first. The list is refreshed even in the empty state.
            adapter.setBooks(((ArrayList<WrongTopicBookEntity.WrongTopicBook>) bookEntity.getList()));
        }
        adapter.notifyDataSetChanged();
    }

    public final void initEvents() {
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Rapid repeat taps are dropped before currentBook changes.
                if (ClickUtils.isFastClick(WrongTopicBookAct.this)) {
                    return;
                }
                currentBook = (WrongTopicBookEntity.WrongTopicBook) parent.getAdapter().getItem(position);
                // A category whose count is "0" only shows a toast and sends no request.
                if ("0".equals(currentBook.getNum())) {
                    showNoWrongTopicToast();
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("type", "dtlist");
                    postRequest("https://api.learning.example/student/url/get", map, 55322, true);
                }
            }
        });
        abilityTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick(WrongTopicBookAct.this)) {
                    return;
                }
                // Allows one ability request at a time; after a success the flag stays false until
                // onResume.
                if (canRequestAbility) {
                    canRequestAbility = false;
                    Map<String, String> map = new HashMap<>();
                    map.put("type", "dtnl");
                    postRequest("https://api.learning.example/student/url/get", map, 507, false);
                }
            }
        });
    }

    public final void showNoWrongTopicToast() {
        ToastUtils.show(R.string.intelligent_wtb_hp_has_none);
    }

    public final void showNoData() {
        noDataLayout.setVisibility(View.VISIBLE);
        hasDataLayout.setVisibility(View.GONE);
    }

    public final void initViews() {
        backIv = findViewById(R.id.title_iv_left);
        listView = findViewById(R.id.slv);
        newNumTv = findViewById(R.id.wtb_wrong_book_tv);
        totalNumTv = findViewById(R.id.wtb_total_wrong_book_tv);
        noDataLayout = findViewById(R.id.wtb_no_data_ll);
        hasDataLayout = findViewById(R.id.wtb_has_data_ll);
        abilityTv = findViewById(R.id.title_tv_rigth);
    }

    public final void loadCachedData() {
        String ShareData = WtbPrefs.getInstance().getWtbIndex();
        // With no cached response, falls back to a built-in JSON of five categories that all have
        // zero counts, so the first render shows the empty layout.
        if (StringUtils.isEmpty(ShareData)) {
            ShareData = "{\"total_num\":\"0\",\"new_num\":\"0\",\"list\":[{\"new_num\":\"0\",\"type\":\"15001\",\"num\":\"0\",\"icon_url\":\"http://api.learning.example/resource/student/1.6/images/a_15001.png\",\"title\":\"词汇\"},{\"new_num\":\"0\",\"type\":\"15002\",\"num\":\"0\",\"icon_url\":\"http://api.learning.example/resource/student/1.6/images/a_15002.png\",\"title\":\"语法\"},{\"new_num\":\"0\",\"type\":\"13001\",\"num\":\"0\",\"icon_url\":\"http://api.learning.example/resource/student/1.6/images/a_13001.png\",\"title\":\"阅读\"},{\"new_num\":\"0\",\"type\":\"12002\",\"num\":\"0\",\"icon_url\":\"http://api.learning.example/resource/student/1.7/images/a_16001.png\",\"title\":\"听力\"},{\"new_num\":\"0\",\"type\":\"16001\",\"num\":\"0\",\"icon_url\":\"http://api.learning.example/resource/student/1.6/images/a_16001.png\",\"title\":\"其它\"}]}";
        }
        // The adapter is created here but filled by initData; setupData calls the two in that
        // order.
        bookEntity = JsonUtils.parseObject(ShareData, WrongTopicBookEntity.class);
        adapter = new WrongTopicAdapter(this);
        listView.setAdapter(adapter);
    }

    public final void postRequest(String url, Map<String, String> map, int type, boolean showTips) {
        // Passes this activity as the callback, so every response lands in onReqSuccess or
        // onReqFailure, told apart by the type flag.
        reqPostParams(url, map, type, this, showTips);
    }

    public final void setTitle() {
        setTextStrAndColor(true, getResources().getString(R.string.intelligent_wtb_title), Color.WHITE);
        setLeftIC(true, R.drawable.selector_common_btn_back_white);
        // The right-hand title text is the view bound to abilityTv.
        setRightTextAndTextColor(true, "我的能力", R.color.intelligent_wtb_ability_selector);
        settitleBG(Color.parseColor("#05c3f9"));
    }

    public final void setupData() {
        // Order matters: loadCachedData must create the adapter before initData fills it.
        setTitle();
        initEvents();
        loadCachedData();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume re-enables the ability button and, when online, refreshes the counts;
        // offline, the cached data stays on screen.
        canRequestAbility = true;
        if (NetworkUtils.isConnected(getApplicationContext())) {
            postRequest("https://api.learning.example/student/dt/getCounter", null, 501, false);
        }
    }

}
