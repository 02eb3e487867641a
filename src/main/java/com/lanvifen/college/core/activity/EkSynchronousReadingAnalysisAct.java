/*
 * Shows a reading passage as HTML in a web view beside a swipeable pager of question cards, each
 * with the question, the user's answer coloured by whether it matches the correct answer, the
 * correct answer and, when the VIP powers allow read-understanding, an analysis line. onCreate
 * inflates the layout, binds the views and then runs setupData. setupData reads the serialized
 * passage entity from the intent and fills the web view and the pager adapter. The VIP powers are
 * read once in setupData, and the adapter checks them each time it builds a page. A toggle text
 * shows or hides the question panel and swaps the drawer arrow icon.
 */
package com.lanvifen.college.core.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanvifen.business.activity.NetworkActivity;
import com.lanvifen.college.core.R;
import com.lanvifen.college.core.entity.ReadUnderstandEntity;
import com.lanvifen.college.core.entity.UnderstandQuestionEntity;
import com.lanvifen.data.vip.CommonVIPPowerEntity;
import com.lanvifen.data.vip.VipDataManager;
import com.lanvifen.ekwplugins.jsbridge.x5.EkwX5WebView;

import java.util.ArrayList;

/**
 * @note 同步阅读解析
 */
public class EkSynchronousReadingAnalysisAct extends NetworkActivity implements ViewPager.OnPageChangeListener {

    public ImageView drawerIv;
    public EkwX5WebView webView;
    public ReadUnderstandEntity readEntity;
    public ViewPager viewPager;
    public LinearLayout hiddenLayout;
    public TextView toggleTv;//查看习题
    public CommonVIPPowerEntity vipPower;

    /**
     * Binds the view fields; it must run after setContentView and before setupData, which uses
     * webView and viewPager.
     */
    public final void initViews() {
        toggleTv = findViewById(R.id.read_under_tv);
        hiddenLayout = findViewById(R.id.read_under_hidden_ll);
        drawerIv = findViewById(R.id.read_read_drawer_iv);
        viewPager = findViewById(R.id.hidden_vp);
        webView = findViewById(R.id.read_webview1);
        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toggleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewVisibible();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.college_activity_read_under_query);
        // Views are bound first because setupData writes into them straight away.
        initViews();
        setupData();
    }

    /**
     * 习题是否显示
     */
    public void onViewVisibible() {
        // Only VISIBLE counts as shown, so a GONE or INVISIBLE panel goes to the else branch and
        // becomes visible with the down arrow.
        if (hiddenLayout.getVisibility() == View.VISIBLE) {
            hiddenLayout.setVisibility(View.GONE);
            drawerIv.setImageResource(R.drawable.college_read_under_up);
        } else {
            hiddenLayout.setVisibility(View.VISIBLE);
            drawerIv.setImageResource(R.drawable.college_read_under_down);
        }
    }

    public final void setTitle() {
        settitleBG(Color.rgb(255, 255, 255));
        setLeftIC(true, R.drawable.selector_common_btn_back);
        setTextInt(true, R.string.college_read_understand_parse);
    }

    /**
     * 获取传过来的数据，并且赋值给相应的控件
     */
    public final void setupData() {
        setTitle();
        // Takes the current LiveData value once without observing it, so a later VIP change does
        // not reach pages built afterwards.
        vipPower = VipDataManager.getInstance().getLiveData().getValue();
        // The passage arrives serialized under the key "result", which is the key the result
        // screen uses when it opens this one.
        readEntity = (ReadUnderstandEntity) getIntent().getSerializableExtra("result");
        webView.setBackgroundColor(Color.parseColor("#f5f5f5"));
        webView.getSettings().setJavaScriptEnabled(true);
        // The passage is loaded as an inline HTML string in UTF-8, with no base URL.
        webView.loadDataWithBaseURL(null, readEntity.getContent(), "text/html", "utf-8", null);

        QuestionPagerAdapter adapter = new QuestionPagerAdapter();
        // A null question list becomes an empty one, so the pager then shows no pages instead of
        // failing in getCount.
        adapter.setQuestions(readEntity.getQuestion());
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 习题解析分页适配器
     */
    public class QuestionPagerAdapter extends PagerAdapter {

        /**
         * Not null once setQuestions has run; getCount and instantiateItem depend on that, so it
         * has to be set before the adapter is attached.
         */
        public ArrayList<UnderstandQuestionEntity> questions;

        /**
         * 设置数据
         */
        public void setQuestions(ArrayList<UnderstandQuestionEntity> questions) {
            this.questions = (questions == null ? new ArrayList<UnderstandQuestionEntity>() : questions);
        }

        @Override
        public int getCount() {
            return questions.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own root view, because instantiateItem returns that
            // view.
            return view == object;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // A new view is inflated for every position with no reuse, and destroyItem removes it
            // from the container again.
            View view = View.inflate(getApplicationContext(), R.layout.college_view_vp_under_parcel, null);
            TextView questionTv = view.findViewById(R.id.vp_tv);
            TextView userAnswerTv = view.findViewById(R.id.user_answer_tv);
            TextView rightAnswerTv = view.findViewById(R.id.right_answer_tv);
            TextView analysisTv = view.findViewById(R.id.answer_parcel_tv);

            UnderstandQuestionEntity question = questions.get(position);
            // The label is one-based: position 0 shows as "Q1:".
            questionTv.setText("Q" + (position + 1) + ":" + question.getQuestion());
            //判断用户的答案
            if (question.getAnswer().equals(question.getUser_answer())) {
                userAnswerTv.setTextColor(Color.parseColor("#1c9b12"));
            } else {
                userAnswerTv.setTextColor(Color.parseColor("#f74812"));
            }
            userAnswerTv.setText(question.getUser_answer());
            rightAnswerTv.setText(question.getAnswer());
            // The analysis line is shown only when the VIP flag is set; otherwise the view is GONE
            // and takes up no space.
            if (vipPower.ek_college_read_understand) {
                analysisTv.setVisibility(View.VISIBLE);
                analysisTv.setText("解析：" + questions.get(position).getAnalyz());
            } else {
                analysisTv.setVisibility(View.GONE);
            }
            // The two -1 values are MATCH_PARENT for width and height, so the page fills the
            // pager.
            container.addView(view, -1, -1);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem returned for this position.
            container.removeView((View) object);
        }
    }
}
