/*
 * An Android screen that binds the phone account it was launched with to a school account. The
 * user picks a school and enters a nickname and password, and the ViewModel holds these fields
 * along with an optional stored password hash. On submit, requestBind posts a login request.
 * verifyUser turns a successful login into a verify request that carries the launch phone and
 * token. BindResultMapper then records the login and merges the user-info and config fetches into
 * one Int code, and the observer reacts to that code or to a duplicate-name error.
 */
package com.lanvifen.login.core.activity.bind

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import androidx.lifecycle.ViewModelProvider
import app.analytics.speech.ZhugeEventTracker
import app.http.HttpObserver
import app.util2.EditTextHelper
import app.util2.Md5Util
import app.util2.StringUtils2
import app.util2.ToastUtils
import com.lanvifen.app.api.imp.AppApiImp
import com.lanvifen.business.entity.LoginSchoolBean
import com.lanvifen.data.config.ConfigEntity
import com.lanvifen.data.config.ConfigManager
import com.lanvifen.data.user.UserInfoEntity
import com.lanvifen.data.user.UserInfoManager
import com.lanvifen.http.okgoclient.exception.ResultException
import com.lanvifen.http.okgoclient.rx.RxHttps
import com.lanvifen.http.okgoclient.rx.convert.JsonConvert
import com.lanvifen.http.okgoclient.rx.entity.ErrorEntity
import com.lanvifen.http.okgoclient.rx.entity.HttpResult
import com.lanvifen.http.okgoclient.utils.RxUtils
import com.lanvifen.httpplus.observer.FailedException
import com.lanvifen.login.core.R
import com.lanvifen.login.core.activity.ForgetPsdActivity
import com.lanvifen.login.core.activity.selectschool.SelectCountyActivity
import com.lanvifen.login.core.activity.selectschool.SelectSchoolActivity
import com.lanvifen.login.core.base.BaseRxVMActivity
import com.lanvifen.login.core.entity.LoginEntity
import com.lanvifen.login.core.entity.OverNameEntity
import com.lanvifen.login.core.exception.OverNameException
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lzy.okrx2.adapter.ObservableBody
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.BiFunction as RxBiFunction
import io.reactivex.functions.Function as RxFunction
import login.bind.viewmodel.BindAccountViewModel
import login.databinding.ActivityBindAccountBinding
import login.event.LoginEventBus

/**
 * Fields live in the ViewModel, so listeners and the request chain read and write the same state.
 */
class BindAccountActivity : BaseRxVMActivity<ActivityBindAccountBinding>() {

    /**
     * Created on first use through ViewModelProvider(this), so the same instance survives
     * configuration changes of this activity.
     */
    val viewModel: BindAccountViewModel by lazy {
        ViewModelProvider(this).get(BindAccountViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.login_activity_bind_account
    }

    /**
     * Reads the "phone" and "token" extras written by start(); they stay null if the activity is
     * launched another way, and verifyUser later sends them as context and code.
     */
    fun initData() {
        viewModel.accountName = intent.getStringExtra("phone")
        viewModel.accountId = intent.getStringExtra("token")
        val tip = "本机号码：${viewModel.accountName}"
        viewModel.tipText.set(tip)
    }

    fun initView() {
        // Nickname field uses a plain text keyboard with the person-name variation.
        binding.accountEdit.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding gets its ViewModel first, so the tip text set in initData shows through the
        // bound field.
        bindViewModel()
        initData()
        initView()
        setupListeners()
    }

    fun bindViewModel() {
        binding.viewModel = viewModel
    }

    fun setupListeners() {
        binding.listener = ClickHandler()
        // A school chosen in the picker screens arrives on this bus key; observing with this
        // activity ties delivery to its lifecycle.
        LiveEventBus.get("EVENT_SELECT_SCHOOL_BIND_ACCOUNT", LoginSchoolBean::class.java)
            .observe(this) { viewModel.schoolField.set(it) }
        // Clears both the stored hash and the field, so the next request cannot reuse an old hash.
        LiveEventBus.get<Any>("EVENT_CLEAN_PSD0").observe(this) {
            viewModel.md5Password = null
            viewModel.pswField.set(null)
        }
        // When a stored hash exists, toggling visibility wipes the field and the hash, so
        // requestBind will hash whatever is typed next instead of sending the stored value.
        binding.rememberCheckBox.setOnCheckedChangeListener { _, isChecked: Boolean ->
            if (StringUtils2.isNotEmpty(viewModel.md5Password)) {
                binding.passwordEdit.setText(null)
                viewModel.md5Password = null
            }
            EditTextHelper.setPasswordVisible(binding.passwordEdit, isChecked)
        }
    }

    inner class ClickHandler {

        fun clearAccount() {
            viewModel.accountField.set(null)
        }

        /**
         * Both are cleared together because requestBind prefers md5Password whenever it is
         * non-empty.
         */
        fun clearPassword() {
            viewModel.pswField.set(null)
            viewModel.md5Password = null
        }

        fun goBack() {
            finish()
        }

        fun forgetPassword() {
            ForgetPsdActivity.startIntent(this@BindAccountActivity, 0)
        }

        fun login() {
            requestBind()
        }

        /**
         * With no school chosen yet the flow starts at county selection; otherwise it jumps to the
         * school list for the current school's countyId and zone.
         */
        fun selectSchool() {
            if (viewModel.schoolField.get() == null) {
                SelectCountyActivity.start(this@BindAccountActivity)
            } else {
                SelectSchoolActivity.start(
                    this@BindAccountActivity,
                    viewModel.schoolField.get()!!.countyId,
                    viewModel.schoolField.get()!!.zone
                )
            }
        }
    }

    /**
     * Stops early when checkInput fails. A non-empty stored hash is sent as is, and otherwise the
     * typed password is hashed; nickName, the hash and the password length are captured for the
     * duplicate-name screen.
     */
    fun requestBind() {
        if (!viewModel.checkInput()) return
        val md5 =
            if (StringUtils2.isNotEmpty(viewModel.md5Password)) viewModel.md5Password else Md5Util.md5(
                viewModel.pswField.get()!!
            )
        val nickName = viewModel.accountField.get()
        val passL = viewModel.pswField.get()!!.length
        RxHttps.getInstance<HttpResult<LoginEntity>>()
            .post("https://mapi.service.example/student/User/loginschool")
            .params("nicename", viewModel.accountField.get())
            .params("pwd", md5)
            .params("schoolName", viewModel.schoolField.get()!!.name)
            .params("schoolId", viewModel.schoolField.get()!!.id)
            .converter(LoginResultConverter())
            .adapt(ObservableBody<HttpResult<LoginEntity>>())
            .flatMap { result: HttpResult<LoginEntity> -> verifyUser(result) }
            .compose(RxUtils.apply(this))
            .subscribe(object : HttpObserver<Int>() {
                override fun onStart() {
                    super.onStart()
                    showProgressBar(R.string.login_loading)
                }

                override fun onComplete() {
                    super.onComplete()
                    hideProgressBar()
                }

                override fun onNext(code: Int) {
                    super.onNext(code)
                    // 0 means user info and config were both fetched and saved by
                    // UserConfigCombiner; 1 means at least one status was non-zero.
                    if (code == 0) {
                        LoginEventBus.postLogin()
                        AppApiImp().startMain()
                    } else {
                        ToastUtils.showBottomToast("获取配置或用户信息失败")
                    }
                    // 不管是成功还是失败,都结束绑定
                    finish()
                }

                // Shows the server's error message from the failed entity.
                override fun onFailed(entity: ErrorEntity) {
                    super.onFailed(entity)
                    ToastUtils.showBottomToast(entity.errorMsg)
                }

                override fun onNetError(e: ResultException?) {
                    super.onNetError(e)
                    ToastUtils.showBottomToast(e!!.toast)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Only an OverNameException whose status is 10001 opens BindOverNameActivity;
                    // the other errors get only the base handling.
                    if (e is OverNameException) {
                        val resultEntity = e.errorEntity
                        when (resultEntity.status) {
                            // 重名
                            10001 -> BindOverNameActivity.startIntent(
                                mContext,
                                nickName,
                                md5,
                                passL,
                                e.nameEntities as ArrayList<OverNameEntity>,
                                viewModel.accountName,
                                viewModel.accountId
                            )
                        }
                    }
                }
            })
    }

    /**
     * Parses the login response body into HttpResult<LoginEntity>.
     */
    internal class LoginResultConverter : JsonConvert<HttpResult<LoginEntity>>()

    /**
     * Parses the verify response body into HttpResult<ErrorEntity>.
     */
    internal class ErrorResultConverter : JsonConvert<HttpResult<ErrorEntity>>()

    // 一次绑定
    fun verifyUser(result: HttpResult<LoginEntity>): Observable<Int> {
        val loginEntity = result.data
        return if (result.status == 0) {
            val uid = loginEntity!!.uid
            val token = loginEntity.token
            val userType = loginEntity.userType
            RxHttps.getInstance<HttpResult<ErrorEntity>>()
                .post("https://mapi.service.example/student/user/verify")
                .params("type", 1)
                .params("flag", 0)
                .params("method", 1)
                .params("context", viewModel.accountName)
                .params("code", viewModel.accountId)
                .params("author_id", uid)
                .params("uid", uid)
                .params("token", token)
                .converter(ErrorResultConverter())
                .adapt(ObservableBody<HttpResult<ErrorEntity>>())
                .flatMap(BindResultMapper(uid, token, userType))
        } else if (result.status == 1 && result.data!!.status == 10001) {
            Observable.error(OverNameException(result.data, result.data!!.overname))
        } else {
            Observable.error(FailedException(result.data))
        }
    }

    // 二次处理,合并请求: 1.获取用户信息 2.获取配置信息
    // 二次处理，将原始数据改为Integer对象。此时自定义异常
    class BindResultMapper(
        private val uid: String?,
        private val token: String?,
        private val userType: String?
    ) : RxFunction<HttpResult<ErrorEntity>, ObservableSource<out Int>> {

        /**
         * On status 0 it records a bind event, stores uid, token and userType through
         * UserInfoManager.login, then waits for both fetches; any other status becomes a
         * FailedException with the response data.
         */
        override fun apply(bindResult: HttpResult<ErrorEntity>): ObservableSource<out Int> {
            return if (bindResult.status == 0) {
                ZhugeEventTracker.trackDeviceEvent("student_login_bindSuccessfully")
                val userInfoManager = UserInfoManager.getInstance()
                userInfoManager.login(uid, token, userType)
                // zip pairs the first emission of each source, so the combiner runs only after
                // both the user-info and config results arrive.
                Observable.zip(
                    UserInfoManager.observable(),
                    ConfigManager.observable(),
                    UserConfigCombiner.instance
                )
            } else {
                Observable.error(FailedException(bindResult.data))
            }
        }

        internal class UserConfigCombiner : RxBiFunction<
                HttpResult<UserInfoEntity>, HttpResult<List<ConfigEntity>>, Int
                > {
            override fun apply(
                userInfoResult: HttpResult<UserInfoEntity>,
                configR: HttpResult<List<ConfigEntity>>
            ): Int {
                // Only when both statuses are 0 are the user info and the first config entry
                // pushed to their LiveData and saved; otherwise nothing is stored.
                return if (userInfoResult.status == 0 && configR.status == 0) {
                    UserInfoManager.getInstance().liveData.value = userInfoResult.data
                    UserInfoManager.getInstance().save()
                    ConfigManager.getInstance().getLiveData().value = configR.data!![0]
                    ConfigManager.getInstance().save()
                    0
                } else {
                    1
                }
            }

            companion object {
                /**
                 * One shared instance is reused because the combiner holds no state.
                 */
                val instance: UserConfigCombiner = UserConfigCombiner()
            }
        }
    }

    companion object {
        /**
         * Writes the two extras that initData reads back as accountName and accountId.
         */
        fun start(context: Context, phone: String?, token: String?) {
            val starter = Intent(context, BindAccountActivity::class.java)
            starter.putExtra("phone", phone)
            starter.putExtra("token", token)
            context.startActivity(starter)
        }
    }
}
