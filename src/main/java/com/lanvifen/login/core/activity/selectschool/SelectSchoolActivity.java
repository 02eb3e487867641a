/*
 * Presents a school picker with four pager tabs: every school for a county, then the schools whose
 * st_id is "1", "2" or "3". loadSchools posts a county id to the server and stores the reply in
 * globalSchools. The other three lists are filtered out of it by filterSchoolsByStId whenever
 * their page is selected. Each setup*Page method rebinds one page's RecyclerView, decorations and
 * side bar to its list, and a tapped school goes out through clickEntity. countyId and zone are
 * shared state: they start from the launch extras and are updated by later loads and county picks.
 */
package com.lanvifen.login.core.activity.selectschool;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.lanvifen.business.entity.LoginSchoolBean;
import com.lanvifen.http.okgoclient.rx.RxHttps;
import com.lanvifen.http.okgoclient.rx.convert.JsonConvert;
import com.lanvifen.http.okgoclient.rx.entity.HttpResult;
import com.lanvifen.http.okgoclient.utils.RxUtils;
import com.lanvifen.login.core.R;
import com.lanvifen.login.core.activity.LoginMainActivity;
import com.lanvifen.login.core.activity.bind.BindAccountActivity;
import com.lanvifen.login.core.adapter.LoginSelectSchoolAdapter;
import com.lanvifen.rvhelp.recyclerview.RefreshRecyclerView;
import com.lanvifen.rvhelp.siderbar.widget.SuperSideBar;
import com.lanvifen.selecter.bean.SelectItemEntity;
import com.jeremyliao.liveeventbus.LiveEventBus;

import app.activitystack.ActivityStack;
import app.speech.download.NetworkProbe;
import app.http.HttpDataObserver;
import login.store.LoginCache;
import login.bind.adapter.ViewPagerAdapter;
import app.common.recycler.decoration.DividerUtil;
import lib.common.recycler.decoration.SectionItemDecoration;
import app.common.recycler.listener.ItemClickListener;
import app.common.city.listener.CitySelectListener;
import app.util2.ToastUtils;
import com.lzy.okrx2.adapter.ObservableBody;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for its own pager changes, so swipes and tab taps both reach onPageSelected; region
 * picks arrive at onCountyPicked.
 */
public class SelectSchoolActivity extends SelectSchoolBaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, CitySelectListener {
    public ImageView backImage;
    public EditText searchEdit;
    public ImageView searchImage;
    public TextView cityText, changeCityText;
    /**
     * zone is the label shown in cityText, and countyId is the last non-empty county id loaded
     * while online; clickEntity copies both onto the picked school.
     */
    public String zone, countyId;
    public TextView tabGlobal, tabPrimary, tabMiddle, tabHigh;
    public ViewPager viewPager;
    public List<View> pageViews = new ArrayList<>();
    public View primaryEmptyView, middleEmptyView, highEmptyView, globalEmptyView;
    public TextView globalHint, primaryHint, middleHint, highHint;
    public SuperSideBar globalSideBar, primarySideBar, middleSideBar, highSideBar;
    public RefreshRecyclerView globalRecycler, primaryRecycler, middleRecycler, highRecycler;
    public LoginSelectSchoolAdapter globalAdapter, primaryAdapter, middleAdapter, highAdapter;
    /**
     * globalSchools holds the whole server reply and stays null until the first load answers. The
     * other three are separate filtered lists, so refilling globalSchools does not change them
     * until their page is filtered again.
     */
    public ArrayList<LoginSchoolBean> globalSchools, primarySchools, middleSchools, highSchools;
    public LinearLayoutManager globalLayoutManager, primaryLayoutManager, middleLayoutManager, highLayoutManager;
    /**
     * Kept so the next setup call can remove the old decoration before adding a new one; without
     * that, each rebuild would stack another header and divider layer on the list.
     */
    public SectionItemDecoration globalDecoration, highDecoration, primaryDecoration, middleDecoration;
    public DividerUtil globalSpacing, highSpacing, primarySpacing, middleSpacing;

    /**
     * The extra keys written here must match the ones initExtras reads back.
     */
    public static void start(Context context, String countyId, String zone) {
        Intent intent = new Intent(context, SelectSchoolActivity.class);
        intent.putExtra("countyId", countyId);
        intent.putExtra("zone", zone);
        context.startActivity(intent);
    }

    /**
     * When online, a picked county updates the shown zone; the pick then reloads all school
     * types. A null pick is ignored.
     */
    @Override
    public void onCountyPicked(SelectItemEntity bn) {
        if (bn != null) {
            if (NetworkProbe.isNetworkAvailable(this)) {
                zone = bn.getNames();
                cityText.setText(zone);
            }
            // Reloads even when offline, in which case loadSchools only shows a toast and the
            // label keeps the old zone. The st_id sent is "0", and the tabs split the reply
            // locally by st_id.
            loadSchools(bn.getCountyId(), "0");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.image_top_left) {
            finish();
        } else if (id == R.id.image_search || id == R.id.et_search_school) {
            SearchSchoolActivity.start(this);
        } else if (id == R.id.tv_change_city) {
            // When no provinces are held yet, region data is requested with the flag set to true
            // instead of opening the dialog right away.
            if (provinces == null || provinces.size() == 0) {
                loadRegionData(true);
            } else {
                showRegionDialog();
            }
        } else if (id == R.id.login_tab_global) {
            // setCurrentItem fires onPageSelected only when the page actually changes, which
            // rebuilds the page and restyles the tabs; the direct setup call here also covers a
            // tap on the tab already showing.
            viewPager.setCurrentItem(0);
            setupGlobalPage();
        } else if (id == R.id.login_tab_primary) {
            viewPager.setCurrentItem(1);
            // Refiltered from the latest globalSchools before binding, so the tab matches the most
            // recent load.
            primarySchools = filterSchoolsByStId("1");
            setupPrimaryPage();
        } else if (id == R.id.login_tab_middle) {
            viewPager.setCurrentItem(2);
            middleSchools = filterSchoolsByStId("2");
        } else if (id == R.id.login_tab_heigh) {
            viewPager.setCurrentItem(3);
            highSchools = filterSchoolsByStId("3");
            setupHighPage();
        }
    }

    /**
     * Order matters: extras must be read before setupPages shows zone, and views must be bound
     * before initEvents or any setup call touches them. The pages are first built while
     * globalSchools is still null, and the global page is rebuilt when loadSchools answers.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_select_school);
        loadRegionData(false);
        initExtras();
        initViews();
        initEvents();
        setupPages();
        // Uses the countyId field just read from the intent extras.
        loadSchools(countyId, "0");
    }

    /**
     * Fills the picked school with the current county and zone and trims its name, which must be
     * non-null. It then hands the school back through LiveEventBus. The bind flow wins when a
     * BindAccountActivity is on the stack; otherwise the login flow gets it. The pickers above
     * that screen are then closed.
     */
    public void clickEntity(LoginSchoolBean item) {
        if (item != null) {
            // This is the countyId field, the last non-empty county loaded while online.
            item.setCountyId(countyId);
            item.setName(item.getName().trim());
            item.setZone(zone);
            if (ActivityStack.getInstance().hasActivity(BindAccountActivity.class)) {
                LiveEventBus.get("EVENT_SELECT_SCHOOL_BIND_ACCOUNT").post(item);
                ActivityStack.getInstance().finishUntil(BindAccountActivity.class);
            } else {
                LiveEventBus.get("EVENT_SELECT_SCHOOL_REAL_LOGIN").post(item);
                ActivityStack.getInstance().finishUntil(LoginMainActivity.class);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Clears the previous selection first, so only the tab styled in the matching case ends up
        // highlighted.
        resetTabStyles();
        // Positions follow the order pages were added in initViews: 0 all schools, 1 st_id "1", 2
        // st_id "2", 3 st_id "3".
        switch (position) {
            case 0:
                setupGlobalPage();
                tabGlobal.setTextColor(getResources().getColor(R.color.color_333333));
                tabGlobal.setTextSize(20);
                break;
            case 1:
                primarySchools = filterSchoolsByStId("1");
                setupPrimaryPage();
                tabPrimary.setTextColor(getResources().getColor(R.color.color_333333));
                tabPrimary.setTextSize(20);
                break;
            case 2:
                middleSchools = filterSchoolsByStId("2");
                setupMiddlePage();
                tabMiddle.setTextColor(getResources().getColor(R.color.color_333333));
                tabMiddle.setTextSize(20);
                break;
            case 3:
                highSchools = filterSchoolsByStId("3");
                setupHighPage();
                tabHigh.setTextColor(getResources().getColor(R.color.color_333333));
                tabHigh.setTextSize(20);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Every control shares this activity as its click listener, and onClick tells them apart by
     * view id.
     */
    public final void initEvents() {
        backImage.setOnClickListener(this);
        searchEdit.setOnClickListener(this);
        searchImage.setOnClickListener(this);
        changeCityText.setOnClickListener(this);
        tabGlobal.setOnClickListener(this);
        tabPrimary.setOnClickListener(this);
        tabMiddle.setOnClickListener(this);
        tabHigh.setOnClickListener(this);
    }

    /**
     * Either extra may be absent, leaving its field null. A null countyId is then sent as is with
     * the first request, because loadSchools stores only non-empty ids but posts its argument
     * unchanged.
     */
    public final void initExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            countyId = intent.getStringExtra("countyId");
            zone = intent.getStringExtra("zone");
        }
    }

    public final void initViews() {
        backImage = this.findViewById(R.id.image_top_left);
        searchEdit = this.findViewById(R.id.et_search_school);
        // Not focusable, so a tap reaches onClick and opens the search screen instead of raising
        // the keyboard here.
        searchEdit.setFocusable(false);
        searchImage = this.findViewById(R.id.image_search);
        cityText = this.findViewById(R.id.tv_city);
        changeCityText = this.findViewById(R.id.tv_change_city);
        tabGlobal = this.findViewById(R.id.login_tab_global);
        tabPrimary = this.findViewById(R.id.login_tab_primary);
        tabMiddle = this.findViewById(R.id.login_tab_middle);
        tabHigh = this.findViewById(R.id.login_tab_heigh);
        viewPager = this.findViewById(R.id.view_pager_school);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // All four pages inflate the same layout, so their children share ids; each child is
        // therefore looked up on its own page view, not on the activity.
        View globalView = inflater.inflate(R.layout.login_tab_select_school_layout, null);
        View primaryView = inflater.inflate(R.layout.login_tab_select_school_layout, null);
        View middleView = inflater.inflate(R.layout.login_tab_select_school_layout, null);
        View highView = inflater.inflate(R.layout.login_tab_select_school_layout, null);
        // This add order fixes the page index of each tab, which onClick and onPageSelected rely
        // on.
        pageViews.add(globalView);
        pageViews.add(primaryView);
        pageViews.add(middleView);
        pageViews.add(highView);
        viewPager.setAdapter(new ViewPagerAdapter(pageViews));
        viewPager.addOnPageChangeListener(this);
        globalRecycler = globalView.findViewById(R.id.rv_select_school);
        globalSideBar = globalView.findViewById(R.id.side_bar);
        globalHint = globalView.findViewById(R.id.tv_hint);
        globalEmptyView = globalView.findViewById(R.id.default_ll);
        primaryRecycler = primaryView.findViewById(R.id.rv_select_school);
        primarySideBar = primaryView.findViewById(R.id.side_bar);
        primaryHint = primaryView.findViewById(R.id.tv_hint);
        primaryEmptyView = primaryView.findViewById(R.id.default_ll);
        middleRecycler = middleView.findViewById(R.id.rv_select_school);
        middleSideBar = middleView.findViewById(R.id.side_bar);
        middleHint = middleView.findViewById(R.id.tv_hint);
        middleEmptyView = middleView.findViewById(R.id.default_ll);
        highRecycler = highView.findViewById(R.id.rv_select_school);
        highSideBar = highView.findViewById(R.id.side_bar);
        highHint = highView.findViewById(R.id.tv_hint);
        highEmptyView = highView.findViewById(R.id.default_ll);
        setStatusBarColor(Color.rgb(255, 255, 255));
    }

    /**
     * Selects page 0 and styles its tab, then binds all four pages to whatever lists are held,
     * which at startup are still null.
     */
    public final void setupPages() {
        cityText.setText(zone);
        resetTabStyles();
        viewPager.setCurrentItem(0);
        tabGlobal.setTextColor(getResources().getColor(R.color.color_333333));
        tabGlobal.setTextSize(20);
        setupGlobalPage();
        setupPrimaryPage();
        setupMiddlePage();
        setupHighPage();
    }

    /**
     * Grey at size 16 is the unselected style; callers then raise exactly one tab to the darker
     * color at size 20.
     */
    public final void resetTabStyles() {

        tabGlobal.setTextColor(getResources().getColor(R.color.color_666666));
        tabPrimary.setTextColor(getResources().getColor(R.color.color_666666));
        tabMiddle.setTextColor(getResources().getColor(R.color.color_666666));
        tabHigh.setTextColor(getResources().getColor(R.color.color_666666));

        tabGlobal.setTextSize(16);
        tabPrimary.setTextSize(16);
        tabMiddle.setTextSize(16);
        tabHigh.setTextSize(16);
    }

    /**
     * Builds a new list on each call, so later changes to globalSchools do not reach it. A null or
     * empty globalSchools gives an empty list, and because equals is called on stId, a school with
     * a null st_id is skipped. Example: st_ids "1", "3", "1" filtered by "1" give the first and
     * third school.
     */
    public final synchronized ArrayList<LoginSchoolBean> filterSchoolsByStId(String stId) {
        ArrayList<LoginSchoolBean> result = new ArrayList<>();
        if (globalSchools != null && globalSchools.size() > 0) {
            for (LoginSchoolBean bean : globalSchools) {
                if (stId.equals(bean.getSt_id())) {
                    result.add(bean);
                }
            }
        }
        return result;
    }

    /**
     * Rebuilds the whole page on each call: a new layout manager and adapter, fresh section and
     * divider decorations after the previous ones are removed, and the side bar pointed at the new
     * layout manager so its jumps scroll this list. The three methods below repeat these steps for
     * their own list and views.
     */
    public final synchronized void setupGlobalPage() {
        globalLayoutManager = new LinearLayoutManager(this);
        globalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        globalRecycler.setLayoutManager(globalLayoutManager);
        globalAdapter = new LoginSelectSchoolAdapter(this, globalSchools);
        globalRecycler.setAdapter(globalAdapter);
        globalRecycler.setRefreshEnabled(false);
        globalRecycler.setLoadMoreEnabled(false);
        globalRecycler.setEmptyView(globalEmptyView);
        if (globalDecoration != null) globalRecycler.removeItemDecoration(globalDecoration);
        globalDecoration = new SectionItemDecoration(SelectSchoolActivity.this, globalSchools);
        // The decoration and, further down, the side bar are both told of one header row ahead of
        // the schools, which matches the position - 1 in the click handler.
        globalDecoration.setHeaderCount(1);
        globalRecycler.addItemDecoration(globalDecoration);
        if (globalSpacing != null) globalRecycler.removeItemDecoration(globalSpacing);
        globalSpacing = DividerUtil.create();
        globalSpacing.setOrientation(1);
        globalSpacing.setColor(0);
        globalSpacing.setPaddingLeft(16);
        globalSpacing.setPaddingRight(4);
        globalRecycler.addItemDecoration(globalSpacing);
        globalSideBar.setHintTextView(globalHint);
        globalSideBar.setEditable(true);
        globalSideBar.setLayoutManager(globalLayoutManager);
        globalSideBar.setHeaderViewCount(1);
        globalSideBar.setData(globalSchools);
        globalSideBar.invalidate();
        globalAdapter.setData(globalSchools);
        globalAdapter.notifyDataSetChanged();
        globalAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Adapter positions count the header, so position 1 maps to school index 0. The
                // field is read at tap time, so a later reload that refills globalSchools in place
                // is seen here.
                clickEntity(globalSchools.get(position - 1));
            }
        });
    }

    /**
     * Same steps as setupGlobalPage, for the list filtered by st_id "1".
     */
    public final synchronized void setupPrimaryPage() {
        primaryLayoutManager = new LinearLayoutManager(this);
        primaryLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        primaryRecycler.setLayoutManager(primaryLayoutManager);
        primaryAdapter = new LoginSelectSchoolAdapter(this, primarySchools);
        primaryRecycler.setAdapter(primaryAdapter);
        primaryRecycler.setRefreshEnabled(false);
        primaryRecycler.setLoadMoreEnabled(false);
        primaryRecycler.setEmptyView(primaryEmptyView);
        if (primaryDecoration != null) primaryRecycler.removeItemDecoration(primaryDecoration);
        primaryDecoration = new SectionItemDecoration(SelectSchoolActivity.this, primarySchools);
        primaryDecoration.setHeaderCount(1);
        primaryRecycler.addItemDecoration(primaryDecoration);
        if (primarySpacing != null) primaryRecycler.removeItemDecoration(primarySpacing);
        primarySpacing = DividerUtil.create();
        primarySpacing.setOrientation(1);
        primarySpacing.setColor(0);
        primarySpacing.setPaddingLeft(16);
        primarySpacing.setPaddingRight(4);
        primaryRecycler.addItemDecoration(primarySpacing);
        primarySideBar.setHintTextView(primaryHint);
        primarySideBar.setEditable(true);
        primarySideBar.setLayoutManager(primaryLayoutManager);
        primarySideBar.setHeaderViewCount(1);
        primarySideBar.setData(primarySchools);
        primarySideBar.invalidate();
        primaryAdapter.setData(primarySchools);
        primaryAdapter.notifyDataSetChanged();
        primaryAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Reads the primarySchools field at tap time; callers reassign it before
                // rebuilding, so the adapter and this lookup use the same list.
                clickEntity(primarySchools.get(position - 1));
            }
        });
    }

    /**
     * Same steps as setupGlobalPage, for the list filtered by st_id "2".
     */
    public final synchronized void setupMiddlePage() {
        middleLayoutManager = new LinearLayoutManager(this);
        middleLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        middleRecycler.setLayoutManager(middleLayoutManager);
        middleAdapter = new LoginSelectSchoolAdapter(this, middleSchools);
        middleRecycler.setAdapter(middleAdapter);
        middleRecycler.setRefreshEnabled(false);
        middleRecycler.setLoadMoreEnabled(false);
        middleRecycler.setEmptyView(middleEmptyView);
        if (middleDecoration != null) middleRecycler.removeItemDecoration(middleDecoration);
        middleDecoration = new SectionItemDecoration(SelectSchoolActivity.this, middleSchools);
        middleDecoration.setHeaderCount(1);
        middleRecycler.addItemDecoration(middleDecoration);
        if (middleSpacing != null) middleRecycler.removeItemDecoration(middleSpacing);
        middleSpacing = DividerUtil.create();
        middleSpacing.setOrientation(1);
        middleSpacing.setColor(0);
        middleSpacing.setPaddingLeft(16);
        middleSpacing.setPaddingRight(4);
        middleRecycler.addItemDecoration(middleSpacing);
        middleSideBar.setHintTextView(middleHint);
        middleSideBar.setEditable(true);
        middleSideBar.setLayoutManager(middleLayoutManager);
        middleSideBar.setHeaderViewCount(1);
        middleSideBar.setData(middleSchools);
        middleSideBar.invalidate();
        middleAdapter.setData(middleSchools);
        middleAdapter.notifyDataSetChanged();
        middleAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Position 1 maps to index 0 of middleSchools, as on the other pages.
                clickEntity(middleSchools.get(position - 1));
            }
        });
    }

    /**
     * Same steps as setupGlobalPage, for the list filtered by st_id "3".
     */
    public final synchronized void setupHighPage() {
        highLayoutManager = new LinearLayoutManager(this);
        highLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        highRecycler.setLayoutManager(highLayoutManager);
        highAdapter = new LoginSelectSchoolAdapter(this, highSchools);
        highRecycler.setAdapter(highAdapter);
        highRecycler.setRefreshEnabled(false);
        highRecycler.setLoadMoreEnabled(false);
        highRecycler.setEmptyView(highEmptyView);
        if (highDecoration != null) highRecycler.removeItemDecoration(highDecoration);
        highDecoration = new SectionItemDecoration(SelectSchoolActivity.this, highSchools);
        highDecoration.setHeaderCount(1);
        highRecycler.addItemDecoration(highDecoration);
        if (highSpacing != null) highRecycler.removeItemDecoration(highSpacing);
        highSpacing = DividerUtil.create();
        highSpacing.setOrientation(1);
        highSpacing.setColor(0);
        highSpacing.setPaddingLeft(16);
        highSpacing.setPaddingRight(4);
        highRecycler.addItemDecoration(highSpacing);
        highSideBar.setHintTextView(highHint);
        highSideBar.setEditable(true);
        highSideBar.setLayoutManager(highLayoutManager);
        highSideBar.setHeaderViewCount(1);
        highSideBar.setData(highSchools);
        highSideBar.invalidate();
        highAdapter.setData(highSchools);
        highAdapter.notifyDataSetChanged();
        highAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Position 1 maps to index 0 of highSchools, as on the other pages.
                clickEntity(highSchools.get(position - 1));
            }
        });
    }


    /**
     * Refreshes the cached province list first and requests region data again when the cache is
     * empty. Online, it posts the county id and stId and parses the reply as a list of schools.
     * Offline, it only shows a toast and leaves the lists unchanged.
     */
    public final void loadSchools(String countyId, String stId) {
        provinces = LoginCache.getProvinceList();
        if (provinces == null || provinces.isEmpty()) {
            loadRegionData(false);
        }
        if (NetworkProbe.isNetworkAvailable(this)) {
            if (!TextUtils.isEmpty(countyId)) {
                // Stored only when non-empty, so an empty id keeps the previous county for
                // clickEntity; the request below still sends the argument as given.
                this.countyId = countyId;
            }
            RxHttps.getInstance().post("https://mapi.schoolapp.example/student/user/scgetschool").
                    params("id", countyId)
                    .params("st_id", stId)
                    .converter(new JsonConvert<HttpResult<List<LoginSchoolBean>>>() {
                    })
                    .adapt(new ObservableBody<HttpResult<List<LoginSchoolBean>>>())
                    .compose(RxUtils.apply(this))
                    .subscribe(new HttpDataObserver<List<LoginSchoolBean>>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // The progress bar is shown when the request starts and hidden in
                            // onComplete.
                            showProgressBar();
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            hideProgressBar();
                        }

                        @Override
                        public void onSuccess(List<LoginSchoolBean> data) {
                            if (data != null) {
                                // The existing list is refilled in place. The tab lists are
                                // separate filtered lists, so they keep their old schools until
                                // their page is selected again.
                                if (globalSchools == null) globalSchools = new ArrayList<>();
                                if (!globalSchools.isEmpty()) globalSchools.clear();
                                globalSchools.addAll(data);
                                // Each outcome returns to the all-schools tab and rebinds it,
                                // since only globalSchools has changed.
                                viewPager.setCurrentItem(0);
                                setupGlobalPage();
                            } else {
                                // A null body is treated as an empty list, so the page shows no
                                // schools rather than the previous county's.
                                globalSchools = new ArrayList<>();
                                viewPager.setCurrentItem(0);
                                setupGlobalPage();
                            }
                        }


                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // On failure the previous schools are dropped the same way, leaving
                            // the all-schools page empty.
                            globalSchools = new ArrayList<>();
                            viewPager.setCurrentItem(0);
                            setupGlobalPage();
                        }
                    });
        } else {
            // No request is sent here; the lists and the zone label stay as they were.
            ToastUtils.show("网络异常，请检查网络设置后重试");
        }
    }
}
