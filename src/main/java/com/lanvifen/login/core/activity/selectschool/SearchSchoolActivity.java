/*
 * Searches schools by name and hands the chosen school back to either the account-binding flow or
 * the login flow. Text typed into the search box passes inputFilter, which accepts only Chinese
 * characters. The text watcher stores it in keyword, resets page to 1 and requests the first page,
 * while an empty box shows the saved history instead. Scrolling to the end calls onLoadMore, which
 * adds the next page to schools. selectSchool reads the chosen school from schools, builds a
 * LoginSchoolBean, records the name in history and posts the bean on one of two LiveEventBus
 * channels. The history list comes from LoginCache in setupHistory and is written back when a new
 * name is added and in onDestroy.
 */
package com.lanvifen.login.core.activity.selectschool;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lanvifen.business.entity.LoginSchoolBean;
import com.lanvifen.http.okgoclient.rx.RxHttps;
import com.lanvifen.http.okgoclient.rx.convert.JsonConvert;
import com.lanvifen.http.okgoclient.rx.entity.HttpResult;
import com.lanvifen.http.okgoclient.utils.RxUtils;
import com.lanvifen.login.core.R;
import com.lanvifen.login.core.activity.LoginMainActivity;
import com.lanvifen.login.core.activity.bind.BindAccountActivity;
import com.lanvifen.login.core.adapter.LoginSearchSchoolAdapter;
import com.lanvifen.login.core.adapter.SearchSchoolHistroyAdapter;
import com.lanvifen.login.core.entity.SearchSchoolEntity;
import com.lanvifen.rvhelp.base.RecyclerBaseAdapter;
import com.lanvifen.rvhelp.recyclerview.RefreshRecyclerView;
import com.jeremyliao.liveeventbus.LiveEventBus;

import app.common.city.listener.CitySelectListener;
import app.http.HttpDataObserver;
import login.store.LoginCache;
import app.common.login.core.widget.SimpleTextWatcher;
import app.common.view.helper.touch.TouchAreaUtil;
import app.common.recycler.decoration.DividerUtil;
import app.common.recycler.listener.ItemClickListener;
import app.common.recycler.listener.OnItemChildClickListener;
import app.activitystack.ActivityStack;
import app.util2.KeyboardUtil;
import app.util2.StringUtils2;
import app.util2.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Function 搜索学校
 */
public class SearchSchoolActivity extends SelectSchoolBaseActivity
        implements RefreshRecyclerView.LoadingListener, OnItemChildClickListener, CitySelectListener {

    public ImageView backButton;

    // 删除图片
    public ImageView deleteButton;

    // 搜索框
    public EditText searchEditText;

    // 全局布局
    public LinearLayout searchSchoolLayout;
    public RelativeLayout searchClickLayout;

    // 传给服务器的参数
    public String keyword;
    /**
     * The page number starts at 1. The text watcher resets it to 1 on every edit, and onLoadMore
     * increments it before each further request.
     */
    public int page = 1;

    // 拿到的学校列表
    public List<SearchSchoolEntity> schools = new ArrayList<>();
    public RefreshRecyclerView schoolRecyclerView;
    public LinearLayoutManager schoolLayoutManager;
    public LoginSearchSchoolAdapter schoolAdapter;

    // 历史记录
    public LinearLayout historyLayout;
    public RefreshRecyclerView historyRecyclerView;
    public LinearLayoutManager historyLayoutManager;
    public SearchSchoolHistroyAdapter historyAdapter;
    /**
     * Replaced in setupHistory by the cached list, or by a new empty list. saveHistory appends to
     * it.
     */
    public ArrayList<String> history = new ArrayList<>();

    // 进度条
    public View progressView;

    public static void start(Context context) {
        Intent intent = new Intent(context, SearchSchoolActivity.class);
        context.startActivity(intent);
    }

    /**
     * An insertion is accepted only if every inserted character is a Hanzi according to
     * PinyinLookup. Otherwise the whole insertion is dropped: pasting two Chinese characters
     * followed by "a" inserts nothing. Deletions have start == end, so the loop does not run and
     * they always pass. Text equal to the current non-empty keyword passes unchecked, which lets a
     * history click load its stored entry in one setText.
     */
    public InputFilter inputFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (!TextUtils.isEmpty(keyword) && keyword.equals(source.toString())) {
                return source;
            }
            for (int i = start; i < end; i++) {
                if (!text.pinyin.PinyinLookup.isHanzi(source.charAt(i))) {
                    return "";
                }
            }
            return source;
        }
    };

    /**
     * 初始化界面数据
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initViews must come first because initEvents attaches listeners to the views it finds.
        // setupData then creates the adapters that the text watcher and the selection code use.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_search_school);
        initViews();
        initEvents();
        setupData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // History is also saved here, so the cache gets the list as it stands when the screen is
        // destroyed.
        LoginCache.saveSearchHistory(history);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each ACTION_DOWN, a touch outside the search box hides the keyboard and the cursor,
        // and a touch inside shows the cursor again. The event is still passed to super either
        // way, so normal touch handling goes on.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            final boolean inside = TouchAreaUtil.isTouchInsideViews(ev.getRawX(), ev.getRawY(), searchEditText);
            if (!inside) {
                KeyboardUtil.hideKeyboard(searchEditText);
                searchEditText.setCursorVisible(false);
            } else {
                searchEditText.setCursorVisible(true);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public final void initViews() {
        progressView = findViewById(R.id.progress_v);
        backButton = findViewById(R.id.image_top_left);
        searchEditText = findViewById(R.id.et_search_school);
        searchEditText.setEnabled(true);
        searchEditText.requestFocus();
        deleteButton = findViewById(R.id.image_delete);
        schoolRecyclerView = findViewById(R.id.rv_search_school);
        searchSchoolLayout = findViewById(R.id.search_school_ll);
        historyLayout = findViewById(R.id.search_histroy_ll);
        searchClickLayout = findViewById(R.id.search_school_click);
        historyRecyclerView = findViewById(R.id.rv_search_histroy);
        setStatusBarColor(Color.rgb(255, 255, 255));
    }

    public final void initEvents() {
        searchEditText.setFilters(new InputFilter[]{inputFilter});
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires the text watcher with an empty keyword, which switches
                // the screen back to the history panel.
                searchEditText.setText("");
            }
        });

        searchClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRegionPicker();
            }
        });

        searchEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit that leaves non-empty trimmed text starts a new first-page request,
                // so typing three characters sends three requests.
                keyword = s.toString().trim();
                page = 1;
                if (TextUtils.isEmpty(keyword)) {
                    // 只显示历史数据
                    deleteButton.setVisibility(View.GONE);
                    schoolAdapter.clearItems();
                    historyLayout.setVisibility(View.VISIBLE);
                    searchSchoolLayout.setVisibility(View.GONE);
                } else {
                    searchFirstPage();
                }
            }
        });
    }

    @Override
    public void onRefresh() {

    }

    /**
     * 加载更多时候的逻辑
     */
    @Override
    public void onLoadMore() {
        // The counter goes up before the request is built, so requestSchools sends the next page
        // number. For example, after page 1 this call sends "2".
        page++;
        requestSchools(new HttpDataObserver<List<SearchSchoolEntity>>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressBar();
            }

            @Override
            public void onSuccess(List<SearchSchoolEntity> searchSchoolEntities) {
                schoolRecyclerView.loadMoreComplete();
                historyLayout.setVisibility(View.GONE);
                searchSchoolLayout.setVisibility(View.VISIBLE);
                // A null or empty page leaves schools unchanged and shows the "no more data"
                // toast. Either way, the adapter is given the whole accumulated list.
                if (searchSchoolEntities != null && !searchSchoolEntities.isEmpty()) {
                    schools.addAll(searchSchoolEntities);
                } else {
                    ToastUtils.showToastById(R.string.login_no_more_data, true);
                }

                schoolAdapter.clearAnimations();
                schoolAdapter.setKeyword(keyword);
                schoolAdapter.setData(schools);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                hideProgressBar();
                progressView.setVisibility(View.GONE);
                // loadMoreComplete is called here as well as in onSuccess, so the footer is reset
                // even when no data arrives.
                schoolRecyclerView.loadMoreComplete();
            }
        });
    }

    // 初始化历史记录和学校列表
    public final void setupData() {
        setupHistory();
        setupSchoolList();
    }

    // 设置历史记录列表
    public final void setupHistory() {
        // 地区数据存在的时候就直接读，否则说明没有初始化过
        provinces = LoginCache.getProvinceList();
        // The provinces field is filled from the cache, and loadRegionData runs only when the
        // cache holds no provinces.
        if (StringUtils2.isEmpty(provinces)) {
            loadRegionData(false);
        }
        // 获取缓存的历史记录
        history = (ArrayList<String>) LoginCache.getSearchHistory();
        // With no cached history, a new empty list is used and the history panel starts hidden.
        if (StringUtils2.isEmpty(history)) {
            history = new ArrayList<>();
            historyLayout.setVisibility(View.GONE);
        } else {
            historyLayout.setVisibility(View.VISIBLE);
        }

        historyLayoutManager = new LinearLayoutManager(this);
        historyLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        historyRecyclerView.setLayoutManager(historyLayoutManager);
        historyAdapter = new SearchSchoolHistroyAdapter(this, history);
        historyRecyclerView.setAdapter(historyAdapter);
        historyRecyclerView.setRefreshEnabled(false);
        historyRecyclerView.setLoadMoreEnabled(false);
        DividerUtil dividerDecoration = DividerUtil.create();
        dividerDecoration.setHeight(1);
        dividerDecoration.setColor(0);
        dividerDecoration.setLeftMargin(12);
        historyRecyclerView.addItemDecoration(dividerDecoration);
        historyAdapter.setOnItemChildClickListener(this);
        historyAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View itemView, int item) {
                if (history != null && history.size() > 0) {
                    // Item positions are one past the history index, so item 1 reads
                    // history.get(0). keyword is set before setText so that inputFilter accepts
                    // the whole entry. The setText then fires the text watcher, which runs the
                    // search.
                    String keywordHistory = history.get(item - 1);
                    keyword = keywordHistory;
                    searchEditText.setText(keywordHistory);
                }
            }
        });
    }

    // 设置学校列表
    public final void setupSchoolList() {
        schoolLayoutManager = new LinearLayoutManager(this);
        schoolLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        schoolRecyclerView.setLayoutManager(schoolLayoutManager);
        schoolAdapter = new LoginSearchSchoolAdapter(this);
        schoolRecyclerView.setAdapter(schoolAdapter);
        schoolRecyclerView.setRefreshEnabled(false);
        // Only the school list loads more pages; the scroll callbacks reach onLoadMore through
        // setLoadingListener(this).
        schoolRecyclerView.setLoadMoreEnabled(true);
        DividerUtil dividerDecoration = DividerUtil.create();
        dividerDecoration.setHeight(1);
        dividerDecoration.setColor(0);
        dividerDecoration.setLeftMargin(12);
        schoolRecyclerView.addItemDecoration(dividerDecoration);
        schoolRecyclerView.setLoadingListener(this);
        schoolAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View itemView, int item) {
                selectSchool(item);
            }
        });
    }

    @Override
    public void onItemChildClick(RecyclerBaseAdapter recyclerBaseAdapter, View view, int position) {
        // The same one-past offset applies: a click at position removes data[position - 1].
        recyclerBaseAdapter.data.remove(position - 1);
        recyclerBaseAdapter.notifyDataSetChanged();
    }

    /**
     * 请求学校信息列表
     */
    public final void requestSchools(HttpDataObserver<List<SearchSchoolEntity>> observer) {
        // The progress view is hidden before every request and again in each observer's
        // onComplete.
        progressView.setVisibility(View.GONE);
        Map<String,String> map=new HashMap<>();
        // The keyword is sent under "key" and the page number is sent as a decimal string.
        map.put("key",keyword);
        map.put("page", String.valueOf(page));
        RxHttps.getInstance().post("https://mapi.example/student/user/searchschool")
                .params(map)
                .converter(new JsonConvert<HttpResult<List<SearchSchoolEntity>>>() {
                })
                .adapt(new com.lzy.okrx2.adapter.ObservableBody<HttpResult<List<SearchSchoolEntity>>>())
                .compose(RxUtils.apply(this))
                .subscribe(observer);
    }

    /**
     * 选择从网络请求下来的list中的第几个item
     */
    public final void selectSchool(int positon) {
        try {
            // The position is one past the index in schools. A position outside the list throws
            // here and is caught below, so a bad click only prints a stack trace.
            SearchSchoolEntity school = schools.get(positon - 1);
            if (school != null) {
                LoginSchoolBean schoolBean = new LoginSchoolBean();
                schoolBean.setName(school.getSchool_name().trim());
                schoolBean.setCity_id(school.getCity_id());
                schoolBean.setId(school.getSchool_id());
                schoolBean.setSt_id(school.getStudy_section());
                // The zone joins province, city and county with dashes. For example, province "P",
                // city "C" and county "K" give "P-C-K".
                schoolBean.setZone(school.getProvince_name() + "-" + school.getCity_name() + "-" + school.getCounty_name());
                schoolBean.setCountyId(school.getCounty_id());

                //保存搜索列表
                saveHistory(school.getSchool_name());

                // If the binding flow is open, the choice goes to the bind event and the pickers
                // above that screen are closed. Otherwise it goes to the regular login event and
                // the pickers above the login screen are closed.
                if (ActivityStack.getInstance().hasActivity(BindAccountActivity.class)) {
                    // The bind event is used only while BindAccountActivity is somewhere in the
                    // stack.
                    LiveEventBus.get("EVENT_SELECT_SCHOOL_BIND_ACCOUNT").post(schoolBean);
                    ActivityStack.getInstance().finishUntil(BindAccountActivity.class);
                } else {
                    LiveEventBus.get("EVENT_SELECT_SCHOOL_REAL_LOGIN").post(schoolBean);
                    ActivityStack.getInstance().finishUntil(LoginMainActivity.class);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 搜索第一页数据,获取信息到list中
     */
    public final void searchFirstPage() {
        deleteButton.setVisibility(View.VISIBLE);
        requestSchools(new HttpDataObserver<List<SearchSchoolEntity>>() {
            @Override
            public void onSuccess(List<SearchSchoolEntity> searchSchoolEntities) {
                historyLayout.setVisibility(View.GONE);
                searchSchoolLayout.setVisibility(View.VISIBLE);

                // A null result is treated as an empty list. schools is replaced even when the
                // result is empty, so later positions index the new list.
                schools = searchSchoolEntities != null ? searchSchoolEntities : new ArrayList<SearchSchoolEntity>();
                if (schools == null || schools.isEmpty()) {
                    ToastUtils.showToastById(R.string.login_not_find_data, true);
                    schoolAdapter.clearItems();
                    return;
                }

                schoolAdapter.clearAnimations();
                schoolAdapter.setKeyword(keyword);
                schoolAdapter.setData(schools);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                progressView.setVisibility(View.GONE);
                schoolRecyclerView.loadMoreComplete();
            }
        });
    }

    /**
     * 添加到历史记录
     */
    public final void saveHistory(String keyword) {
        // Scans for an exact match, and only a name not yet present is appended and persisted. For
        // example, with history ["A"], saving "A" changes nothing, while saving "B" gives
        // ["A","B"] and writes that list to LoginCache. The list has no size limit, and the newest
        // entry goes last.
        boolean need_update = true;
        int size = history.size();
        if (size > 0) {
            for (String history_word : history) {
                if (keyword.equals(history_word)) {
                    need_update = false;
                    break;
                }
            }
        }

        if (need_update) {
            history.add(keyword);
            LoginCache.saveSearchHistory(history);
        }

    }
}
