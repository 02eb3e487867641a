/*
 * Lets a user choose one of several accounts returned for the same login attempt, then signs in as
 * that account. The launching screen passes the account, the MD5 password, the password length,
 * the candidate list and the school in the intent, and setupData reads them back under the same
 * keys. Tapping a row sends that row's username with the stored password to the login endpoint. On
 * success the chain fetches user info and config together, saves both, and opens either the
 * drainage screen or the main screen based on a flag from the login response.
 */
package com.lanvifen.login.core.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanvifen.app.api.imp.AppApiImp;
import com.lanvifen.business.activity.BaseRxActivity;
import com.lanvifen.business.entity.LoginSchoolBean;
import app.activitystack.ActivityStack;
import com.lanvifen.data.config.ConfigEntity;
import com.lanvifen.data.config.ConfigManager;
import com.lanvifen.data.user.UserInfoEntity;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.http.okgoclient.exception.ResultException;
import com.lanvifen.http.okgoclient.rx.RxHttps;
import com.lanvifen.http.okgoclient.rx.convert.JsonConvert;
import com.lanvifen.http.okgoclient.rx.entity.ErrorEntity;
import com.lanvifen.http.okgoclient.rx.entity.HttpResult;
import com.lanvifen.http.okgoclient.utils.RxUtils;
import com.lanvifen.httpplus.observer.FailedException;
import com.lanvifen.login.core.R;
import com.lanvifen.login.core.entity.LoginEntity;
import com.lanvifen.login.core.entity.OverNameEntity;
import login.event.LoginEventBus;
import login.store.LoginCache;
import login.bind.adapter.OverNameAdapter;
import app.common.city.listener.CitySelectListener;
import app.http.HttpObserver;
import app.util2.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class OverNameActivity extends BaseRxActivity implements CitySelectListener {

    /**
     * Rows shown by the adapter, taken from the intent; a tapped position indexes straight into
     * this list to pick the username to log in with.
     */
    public ArrayList<OverNameEntity> entities;
    public ImageView titleLeftIcon;
    public RecyclerView recyclerView;
    public OverNameAdapter adapter;
    public String account;
    /**
     * Already-hashed password from the previous screen, sent as is for whichever username is
     * chosen and cached again after the login call.
     */
    public String md5Password;
    public int psdLength;
    /**
     * Written inside the flatMap stage from the login response and read later in onNext, so it
     * carries the drainage decision across the two stages of one call.
     */
    public boolean showRace;
    public LoginSchoolBean school;

    /**
     * The extra keys used here must match the ones read in setupData; the list is passed as a
     * parcelable list and the school as a serializable extra.
     */
    public static void startIntent(Context context, String account, String md5Password, int psdLength, ArrayList<OverNameEntity> entities, LoginSchoolBean school) {
        Intent intent = new Intent(context, OverNameActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("psdMd5", md5Password);
        intent.putExtra("psdLength", psdLength);
        intent.putParcelableArrayListExtra("list", entities);
        intent.putExtra("school", school);
        context.startActivity(intent);
    }

    /**
     * Three steps run in sequence: the login request, then a zipped fetch of user info and config,
     * then persistence. Only the code 0 from the zip counts as a full success; any other code
     * leads to a toast.
     */
    public void login2(String username) {
        RxHttps.getInstance()
                .post("https://mapi.school.example/student/User/login")
                .params("username", username)
                .params("password", this.md5Password)
                .converter(new JsonConvert<HttpResult<LoginEntity>>() {
                })
                .adapt(new com.lzy.okrx2.adapter.ObservableBody<HttpResult<LoginEntity>>())
                .flatMap(new Function<HttpResult<LoginEntity>, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(@NonNull HttpResult<LoginEntity> result) throws Exception {
                        LoginEntity entity = result.getData();
                        // Status 0 means the login was accepted; only then are uid, token and user
                        // type applied, so the follow-up requests in the zip run under the new
                        // login state.
                        if (result.getStatus() == 0) {
                            showRace = entity.isShow_race();
                            String uid = entity.getUid();
                            String token = entity.getToken();
                            String type = entity.getUserType();
                            // 更新登录态
                            UserInfoManager.getInstance().login(uid, token, type);
                            // 组合1和2接口 如果都成功了才过一关
                            return Observable.zip(UserInfoManager.observable(), ConfigManager.observable(), new BiFunction<HttpResult<UserInfoEntity>, HttpResult<List<ConfigEntity>>, Integer>() {
                                @Override
                                public Integer apply(@NonNull HttpResult<UserInfoEntity> result, @NonNull HttpResult<List<ConfigEntity>> result1) throws Exception {
                                    if (result.getStatus() == 0 && result1.getStatus() == 0) {
                                        UserInfoManager.getInstance().getLiveData().setValue(result.getData());
                                        // Only the first element of the returned config list is
                                        // published to the config live data.
                                        ConfigManager.getInstance().getLiveData().setValue(result1.getData().get(0));
                                        return 0;
                                    } else {
                                        return 1;
                                    }
                                }
                            });
                        } else {
                            // A non-zero login status ends the stream with an error that carries
                            // the returned entity instead of emitting a result code, so none of
                            // the later stages run.
                            return Observable.error(new FailedException(entity));
                        }
                    }
                })
                // 原始数据进行持久化保存
                .map(new Function<Integer, Integer>() {
                    @Override
                    public Integer apply(@NonNull Integer integer) throws Exception {
                        // Saving happens only after both live data values were set in the zip, so
                        // nothing is persisted when either fetch failed.
                        if (integer == 0) {
                            UserInfoManager.getInstance().save();
                            ConfigManager.getInstance().save();
                        }
                        return integer;
                    }
                })
                .compose(RxUtils.apply(this))
                .subscribe(new HttpObserver<Integer>() {
                    @Override
                    public void onNext(@NonNull Integer integer) {
                        super.onNext(integer);
                        // On success the login event is posted before any navigation, and the
                        // activity stack is then unwound back toward LoginMainActivity.
                        if (integer == 0) {
                            LoginEventBus.postLogin();
                            if (showRace) {//有引流
                                new AppApiImp().startDrainage();//去引流界面
                            } else {
                                new AppApiImp().startMain();
                            }
                            ActivityStack.getInstance().finishUntilClass(LoginMainActivity.class, true);
                        } else {
                            ToastUtils.showBottomToast("获取配置或用户信息失败");
                        }
                        //保存登录信息和所选学校
                        LoginCache.saveRealLogin(account, md5Password, psdLength);
                        LoginCache.saveSelectedSchool(school);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        hideProgressBar();
                    }

                    @Override
                    public void onFailed(@NonNull ErrorEntity errorEntity) {
                        super.onFailed(errorEntity);
                        ToastUtils.showBottomToast(errorEntity.getErrorMsg());
                    }

                    @Override
                    public void onNetError(@NonNull ResultException e) {
                        super.onNetError(e);
                        ToastUtils.showBottomToast(e.getToast());
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgressBar(R.string.login_loading);
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_over_name);
        // initView must run first because setupData attaches the adapter and layout manager to the
        // recyclerView it finds.
        initView();
        setupData();
    }

    public final void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        titleLeftIcon = findViewById(R.id.title_iv_left);
        titleLeftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public final void setupData() {
        Intent intent = getIntent();
        account = intent.getStringExtra("account");
        md5Password = intent.getStringExtra("psdMd5");
        // A missing length extra falls back to 6.
        psdLength = intent.getIntExtra("psdLength", 6);
        entities = intent.getParcelableArrayListExtra("list");
        school = (LoginSchoolBean) intent.getSerializableExtra("school");
        adapter = new OverNameAdapter(R.layout.login_item_over_name, entities);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                OverNameEntity entity = entities.get(position);
                login2(entity.getUsername());
            }
        });
    }
}
