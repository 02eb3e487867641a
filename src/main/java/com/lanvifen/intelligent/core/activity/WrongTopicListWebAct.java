/*
 * Hosts the wrong-topic web page and turns page events into a detail screen. The page sends one of
 * four events with a JSON payload; loadWrongTopic reads the url, type and biz from that payload,
 * keeps them in fields and posts to the url. onReqSuccess then reads those same fields to choose a
 * screen. "js" responses open an HTML analysis view, and "locals" responses are parsed into answer
 * entities for a result view.
 */
package com.lanvifen.intelligent.core.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.business.activity.BaseLanvifenWebViewAct;
import com.lanvifen.intelligent.core.entity.HwConSubmitEntity;
import com.lanvifen.intelligent.core.entity.HwHtmlBean;
import com.lanvifen.intelligent.core.entity.ResultConEntity;
import com.lanvifen.intelligent.core.entity.WTBH5JsonEntity;

import app.base.UrlUtils;
import app.callback2.RequestListener2;
import app.json.JsonUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * 类说明  错题本webview
 *
 */
@Route(path = "/intelligentCore/ui_questionListWeb")
public class WrongTopicListWebAct extends BaseLanvifenWebViewAct implements RequestListener2 {
    /**
     * 错题本类型key
     */
    public String wtbType;
    public String type = "";
    public String biz = "";

    /**
     * Digs two levels into the response: the "ans" string is parsed again as JSON, and only the
     * first element of its "answers" list is used. If either key is absent the list stays empty. A
     * parse error, or an empty "answers" array whose get(0) throws, is caught and yields an empty
     * list, so callers get a list rather than an exception.
     */
    public static ArrayList<HwConSubmitEntity> getHwLianciParseConResult(Context mcontext, String result) {
        ArrayList<HwConSubmitEntity> lists = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(result);
            if (object.has("ans")) {
                String last_answer_str = object.getString("ans");
                JSONObject ansObject = new JSONObject(last_answer_str);
                if (ansObject.has("answers")) {
                    String answer_str = ansObject.getString("answers");
                    ArrayList<ResultConEntity> result_entity_list = JsonUtils.fromJsonList(answer_str, ResultConEntity.class);
                    lists = result_entity_list.get(0).getAns();
                }
            }
        } catch (Exception e) {
            lists = new ArrayList<>();
        }
        return lists;
    }

    @Override
    public boolean customizedLocalEvent(String message, String content) {
        // Only these four event names trigger a load. Every message, matched or not, is still
        // passed to the superclass, and its result is returned.
        switch (message) {
            case "exam":
            case "brush":
            case "train":
            case "hw": {
                loadWrongTopic(message, content);
                break;
            }
        }
        return super.customizedLocalEvent(message, content);
    }

    @Override
    public void initViews() {
        super.initViews();
        //构建url
        mMainUrl = UrlUtils.buildRequestUrl(getIntent().getStringExtra("url"), new String[]{}, new String[]{});
    }

    /**
     * Passes this activity as the listener, so the response comes back to onReqSuccess or
     * onReqFailure with the same request code.
     */
    public final void requestPost(String url, Map<String, String> map, int requestCode) {
        reqPostParams(url, map, requestCode, this, true);
    }

    /**
     * 加载错题统计详情
     */
    public final void loadWrongTopic(String type, String subUrl) {
        try {
            // wtbType is stored before parsing, so it changes even when the payload turns out to
            // be invalid.
            wtbType = type;//记录下wtbType
            WTBH5JsonEntity entity = JsonUtils.fromJson(subUrl, WTBH5JsonEntity.class);
            if (entity != null) {
                // Nothing is requested unless both url and biz are non-empty. type is not checked
                // here; onReqSuccess rejects an empty type later.
                if (!TextUtils.isEmpty(entity.getUrl()) && !TextUtils.isEmpty(entity.getBiz())) {
                    //注意这里的type 和 biz 代表的是要解析的类型 ， type 有两个  js 和 locals
                    this.type = entity.getType();
                    biz = entity.getBiz();

                    // type and biz are set before the post, and onReqSuccess reads them from the
                    // fields. A second load started before the first reply arrives replaces them,
                    // so the first reply is handled with the second load's values.
                    requestPost(UrlUtils.buildRequestUrl(entity.getUrl(), null, null), null, 0xD81B);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReqSuccess(String loadStr, int requestCode) {
        try {
            if (0xD81B == requestCode && !TextUtils.isEmpty(biz) && !TextUtils.isEmpty(type)) {
                //错题统计
                if ("js".equals(type) && !biz.equals("2020100024005")) {
                    try {
                        HwHtmlBean bean = JsonUtils.fromJson(loadStr, HwHtmlBean.class);
                        Intent courseIntent = new Intent(this, StudyCenterWebAnalysisAct.class);
                        courseIntent.putExtra("title", "错题详情");
                        courseIntent.putExtra("html", bean);
                        courseIntent.putExtra("wtb_type", wtbType);
                        courseIntent.putExtra("from", "wtb_desc");//记录是从错题详情过来的
                        courseIntent.putExtra("newJsType", false);
                        startActivity(courseIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("locals".equals(type) && (biz.equals("2020100024005") || biz.equals("305"))) {
                    ArrayList<HwConSubmitEntity> entity_list = null;
                    try {
                        entity_list = WrongTopicListWebAct.getHwLianciParseConResult(this, loadStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // No parsed answers means no result screen opens.
                    if (entity_list == null || entity_list.size() == 0) {
                        return;
                    }
                    Intent intent = new Intent(this, HwConnectionSentenceSpeakResult.class);
                    // The list can go into the intent because HwConSubmitEntity is Serializable.
                    intent.putExtra("parse", entity_list);
                    intent.putExtra("title", "错题详情");
                    intent.putExtra("from", "wtb_desc");
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReqFailure(int errorNo, String errorMsg, int requestCode) {

    }
}
