/*
 * Hosts a web view for the wrong-topic pages, with the page kind taken from the "wtb_h5" extra.
 * "getrank" and "wtb_ability" use the "bridgeClass" JS interface and load their URL in onResume,
 * and the ranking page may also fetch its URL via request 506. Other kinds use "jsDt" and load at
 * once in initData, passing gid for "wtb_list". A loading overlay is capped by a 15-second
 * LoadingTimer and hidden when the page stops loading. Page actions hw, exam, train and brush go
 * through handleJump, which posts to a URL supplied by the page (flag 599) and opens a detail
 * screen from the response, while canJump prevents overlapping jumps.
 */
package com.lanvifen.intelligent.core.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.business.activity.BaseLanvifenWebViewAct;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;
import com.lanvifen.httpplus.NetworkRequestWrapper;
import com.lanvifen.intelligent.core.R;
import com.lanvifen.intelligent.core.entity.HwConSubmitEntity;
import com.lanvifen.intelligent.core.entity.HwHtmlBean;
import com.lanvifen.intelligent.core.entity.ResultConEntity;
import com.lanvifen.intelligent.core.entity.WTBH5JsonEntity;
import com.lanvifen.user.api.imp.UserApiImp;

import com.lanvifen.ekwplugins.utils.NetworkUtils;
import app.base.UrlUtils;
import app.json.JsonUtils;
import app.base.network.callback.RequestCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 错题本h5页面.
 */
public class WrongTopicBookH5Act extends BaseLanvifenWebViewAct implements RequestCallback {
    public ImageView backIv;
    public RelativeLayout titleBgLayout;
    public TextView rightTv;
    public String webUrl, h5Type;
    /**
     * Question count from the "WTB_NUM" int extra, 0 when absent; shown in the title only for
     * "wtb_list".
     */
    public int totalNum;
    /**
     * Recreated by every initData call; the old one is cancelled first, so only one countdown can
     * hide the overlay.
     */
    public LoadingTimer loadingTimer;
    /**
     * Read from the intent only in "getrank" mode and passed as the hid parameter when the page
     * URL is built.
     */
    public String hid;

    /**
     * Set by handleJump and read when the flag-599 response arrives.
     */
    public String jumpType = "", bizCode = "";
    /**
     * True when a jump may start. It is cleared once a jump request is sent, and set again in
     * onResume, on any request failure and on some parse failures.
     */
    public boolean canJump;
    /**
     * Page action that triggered the last jump; it is recorded even when the jump is refused.
     */
    public String jumpFlag;

    /**
     * Hides the loading overlay when the countdown ends, which caps how long the overlay stays if
     * the page never reports that it stopped loading; ticks do nothing.
     */
    public class LoadingTimer extends CountDownTimer {

        public LoadingTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (null != mLoadingView) {
                mLoadingView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

    @Override
    public void setContentXML() {
        setContentView(R.layout.intelligent_activity_wrong_topic_book_h5);
    }

    @Override
    public void initViews() {
        super.initViews();
        // Fills fields inherited from the base class with this layout's views; the other methods
        // here use them directly.
        mWebView = (EkwWebViewBase) findViewById(R.id.wtb_web_view);
        backIv = (ImageView) findViewById(R.id.title_iv_left);
        mLoadIv = (ImageView) findViewById(R.id.wtb_loading_iv);
        mLoadingView = findViewById(R.id.wtb_view_loading);
        rightTv = (TextView) findViewById(R.id.title_tv_rigth);
        mTitleTv = (TextView) findViewById(R.id.title_tv_title);
        titleBgLayout = (RelativeLayout) findViewById(R.id.title_bg);
    }


    @Override
    public void initEvents() {
        super.initEvents();
        //返回
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBack();
            }
        });
        //右上角帮助按钮
        rightTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The help button requests the ranking-manual URL; the flag-505 response passes it
                // to openRankHelp.
                Map<String, String> map = new HashMap<>();
                map.put("type", "rankmanual");
                postRequest("https://api.learning.example/student/url/get", map, 505);
            }
        });
    }

    @Override
    public boolean customizedLocalEvent(String action, String param) {
        try {
            if (!TextUtils.isEmpty(action)) {
                switch (action) {
                    case "jump_hw":
                        // "jump_hw" closes this screen.
                        finish();
                        break;
                    case "hw":
                    case "exam":
                    case "train":
                    case "brush":
                        // These four actions all start a jump, using the page's JSON payload.
                        handleJump(action, param);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Super is called for every action, handled or not, and its result is returned.
        return super.customizedLocalEvent(action, param);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back from a detail screen reads the extras again and
        // reloads pages of the other kinds.
        initData();
    }

    public final void initData() {
        new NetworkRequestWrapper(WrongTopicBookH5Act.this);
        new NetworkRequestWrapper(this);
        h5Type = getIntent().getStringExtra("wtb_h5");
        webUrl = getIntent().getStringExtra("url");
        totalNum = getIntent().getIntExtra("WTB_NUM", 0);
        if (null != loadingTimer) {
            loadingTimer.cancel();
        }
        // 15 s in total, with 3 s ticks that are ignored; only onFinish has an effect.
        loadingTimer = new LoadingTimer(15000, 3000);
        mLoadIv.setImageResource(R.drawable.load_anim);
        // Requires load_anim to be an animation-list drawable, otherwise the cast throws.
        AnimationDrawable animationDrawable = (AnimationDrawable) mLoadIv.getDrawable();
        animationDrawable.start();
        // Without a page kind nothing loads and the title is left unset.
        if (TextUtils.isEmpty(h5Type)) {
            return;
        }
        if ("getrank".equals(h5Type) || "wtb_ability".equals(h5Type)) {
            setJsInterface("bridgeClass");
        } else {
            setJsInterface("jsDt");
            if (!TextUtils.isEmpty(webUrl)) {
                if ("wtb_list".equals(h5Type)) {
                    // For example, kind "wtb_list" with gid "15001" passes gid=15001 to
                    // buildRequestUrl along with the base URL.
                    mWebView.loadURL(UrlUtils.buildRequestUrl(webUrl, new String[]{"gid"}, new String[]{getIntent().getStringExtra("gid")}));
                } else {
                    mWebView.loadURL(UrlUtils.buildRequestUrl(webUrl, null, null));
                }
                showLoading();
            }
        }

        initTitle(h5Type);
    }


    /**
     * Takes the page kind rather than a URL; unknown kinds leave the title untouched.
     */
    public final void initTitle(String url) {
        if ("wtb_ability".equals(url)) {
            setTitleStyle("我的能力", false);
        } else if ("wtb_list".equals(url)) {
            setTitleStyle(getIntent().getStringExtra("name"), true);
        } else if ("getrank".equals(url)) {
            setTitleStyle("排行榜", false);
            // The ranking URL is requested only when the intent carries a hid; otherwise onResume
            // loads the intent URL, if there is one.
            hid = getIntent().getStringExtra("hid");
            if (!TextUtils.isEmpty(hid)) {
                Map<String, String> map = new HashMap<>();
                map.put("type", "getrank");
                postRequest("https://api.learning.example/student/url/get", map, 506);
            }
        }
    }

    public final void setTitleStyle(String name, boolean needSetTotalNum) {
        if ("排行榜".equals(name)) {
            setRightText("帮助");
        }
        // The ability page gets a dark bar with a white title and back icon; every other name gets
        // a white bar.
        if ("我的能力".equals(name)) {
            titleBgLayout.setVisibility(View.VISIBLE);
            mTitleTv.setTextColor(Color.rgb(255, 255, 255));
            setTitleBgColor(Color.parseColor("#0e0b23"));
            setLeftIC(R.drawable.selector_common_btn_back_white);
        } else {
            setLeftIC(R.drawable.selector_common_btn_back);
            setTitleBgColor(Color.rgb(255, 255, 255));
        }
        // For example, name "词汇" with totalNum 12 gives "词汇(总12题)"; with totalNum 0 only the name
        // shows.
        if (needSetTotalNum) {
            if (totalNum > 0) {
                setTitleText(name + "(总" + totalNum + "题)");
            } else {
                setTitleText(name);
            }
        } else {
            setTitleText(name);
        }
    }

    public final void showLoading() {
        // Both the timer and the overlay must exist; calling start again restarts the 15 s limit.
        if (null == loadingTimer) {
            return;
        }
        if (null == mLoadingView) {
            return;
        }
        loadingTimer.start();
        mLoadingView.setVisibility(View.VISIBLE);
    }

    public final void onBack() {
        if ("getrank".equals(h5Type)) {
            setRightText("帮助");
        }
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ranking and ability pages reload on every resume, with hid as a parameter; hid stays
        // null on the ability page.
        if (!TextUtils.isEmpty(h5Type) && ("getrank".equals(h5Type) || "wtb_ability".equals(h5Type))) {
            if (!TextUtils.isEmpty(webUrl)) {
                mWebView.loadURL(UrlUtils.buildRequestUrl(webUrl, new String[]{"hid"}, new String[]{hid}));
                showLoading();
            }
        }
        // Returning to this screen allows jumps again.
        canJump = true;
    }

    @Override
    public void onPageLoadStopped(String url) {
        super.onPageLoadStopped(url);
        // Stops the countdown and hides the overlay as soon as any page load stops.
        if (null != loadingTimer && null != mLoadingView) {
            loadingTimer.cancel();
            mLoadingView.setVisibility(View.GONE);
        }
    }

    public final void openRankHelp(String url) {
        UserApiImp userInfoImp = new UserApiImp();
        userInfoImp.toWebAct(url, "排行榜说明", false);
    }

    public final void postRequest(String url, Map<String, String> map, int type) {
        reqPostParams(url, map, type, this, true);
    }

    public final void handleJump(String flag, String data) {
        try {
            jumpFlag = flag;
            // Refused while a jump is pending, but jumpFlag above has already been overwritten.
            if (!canJump) {
                return;
            }
            WTBH5JsonEntity mApiPageH5Entity = JsonUtils.parseObject(data, WTBH5JsonEntity.class);
            if (mApiPageH5Entity != null) {
                // Both url and biz are required; if either is missing, canJump is left unchanged.
                if (TextUtils.isEmpty(mApiPageH5Entity.getUrl()) || TextUtils.isEmpty(mApiPageH5Entity.getBiz())) {
                    return;
                }
                // Cleared before posting; onReqFailure, onResume or the empty-answer path sets it
                // back.
                canJump = false;
                jumpType = mApiPageH5Entity.getType();
                bizCode = mApiPageH5Entity.getBiz();
                postRequest(UrlUtils.buildRequestUrl(mApiPageH5Entity.getUrl(), null, null), null, 599);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A parse error allows jumps again.
            canJump = true;
        }

    }

    @Override
    public void onReqSuccess(String data, int flag) {
        try {
            String url = "";
            if (flag == 506) {
                try {
                    JSONObject jo = new JSONObject(data);
                    url = jo.optString("url", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A missing url keeps the previous webUrl, which is still loaded if present.
                if (!TextUtils.isEmpty(url)) {
                    webUrl = url;
                }
                if (!TextUtils.isEmpty(webUrl)) {
                    mWebView.loadURL(UrlUtils.buildRequestUrl(webUrl, new String[]{"hid"}, new String[]{hid}));
                    showLoading();
                }
            } else if (flag == 505) {
                try {
                    JSONObject jo = new JSONObject(data);
                    url = jo.optString("url", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(url)) {
                    openRankHelp(url);
                }
            } else if (flag == 599) {
                // A response without jump context is ignored.
                if (TextUtils.isEmpty(bizCode) || TextUtils.isEmpty(jumpType)) {
                    return;
                }
                if ("js".equals(jumpType)) {
                    // "js" jumps open the HTML analysis screen for every biz code except the one
                    // handled by the "locals" branch, passing the triggering action as wtb_type.
                    if (!bizCode.equals("2020100024005")) {
                        try {
                            HwHtmlBean hwHtmlBean = JsonUtils.parseObject(data, HwHtmlBean.class);
                            Intent intent = new Intent(this, StudyCenterWebAnalysisAct.class);
                            intent.putExtra("title", "错题详情");
                            intent.putExtra("html", hwHtmlBean);
                            intent.putExtra("wtb_type", jumpFlag);
                            intent.putExtra("from", "wtb_desc");
                            intent.putExtra("newJsType", false);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            canJump = true;
                        }
                    }
                } else if ("locals".equals(jumpType)) {
                    // "locals" jumps act only for that one biz code, opening the answer result
                    // screen with the parsed answers.
                    if (bizCode.equals("2020100024005")) {
                        ArrayList<HwConSubmitEntity> parse = null;
                        try {
                            parse = parseAnswers(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                            canJump = true;
                        }
                        // An empty or unparsable answer set allows jumps again and opens nothing.
                        if (null == parse || parse.size() == 0) {
                            canJump = true;
                            return;
                        }
                        Intent intent = new Intent(WrongTopicBookH5Act.this, HwConnectionSentenceSpeakResult.class);
                        intent.putExtra("parse", parse);
                        intent.putExtra("title", "错题详情");
                        intent.putExtra("from", "wtb_desc");
                        startActivity(intent);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        // The timer is cancelled before super so that onFinish cannot run after destruction.
        if (null != loadingTimer) {
            loadingTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Expects a JSON object whose "ans" value is itself a JSON string containing an "answers"
     * array, and returns the ans list of the first entry only. Missing keys give an empty list,
     * and any parse error also resets it to an empty list.
     */
    public final ArrayList<HwConSubmitEntity> parseAnswers(String str) {
        ArrayList<HwConSubmitEntity> ar = new ArrayList<>();
        try {
            JSONObject jo = new JSONObject(str);
            if (jo.has("ans")) {
                String sentence = jo.getString("ans");
                jo = new JSONObject(sentence);
                if (jo.has("answers")) {
                    ResultConEntity mPracticeSResultEntity = (ResultConEntity) ((ArrayList) JsonUtils.parseList(jo.getString("answers"), ResultConEntity.class)).get(0);
                    ar = mPracticeSResultEntity.getAns();
                }
            }
        } catch (Exception e) {
            ar = new ArrayList<>();
        }
        return ar;
    }

    @Override
    public void onReqFailure(int code, String failureMsg, int flag) {
        // Every failure allows jumps again, but only jump requests (599) show the error.
        canJump = true;
        if (flag == 599) {
            NetworkUtils.handleError(code, failureMsg);
        }
    }
}
