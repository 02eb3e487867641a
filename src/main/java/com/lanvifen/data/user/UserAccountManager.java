/*
 * Keeps a list of saved login accounts in a JSON file under the app's files directory, trimmed
 * when a new uid is added, and remembers in memory the account last switched to.
 * addOrReplaceAccount and deleteAccount both read the whole list from the file. They change it by
 * uid and write the whole list back through saveLoginAccountList. The write runs in an Rx chain
 * with schedulers from SchedulerTransformer, and its result is not used.
 */
package com.lanvifen.data.user;

import android.content.Context;

import com.lanvifen.business.entity.LoginAccountBean;
import com.lanvifen.business.entity.LoginSchoolBean;
import com.lanvifen.data.utils.JsonFileUtils;
import com.lanvifen.http.okgoclient.rx.transforme.SchedulerTransformer;
import com.google.gson.reflect.TypeToken;

import app.util2.AppContextHolder;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 用户管理，登录管理（账号列表）
 */
public class UserAccountManager {

    public static final String FILE_PREFIX = "/json/common/";

    public static final String TYPE_NORMAL = "normal";

    /**
     * Created eagerly; the methods call getInstance() on themselves, which returns this same
     * object.
     */
    private static UserAccountManager sOurInstance = new UserAccountManager();
    /**
     * Appended to the files directory path and FILE_PREFIX to form the one file that both reading
     * and writing use.
     */
    private final String mFileName = "/userAccountList.json";
    //最后一次登录账户。
    private LoginAccountBean switchAccount = null;

    private Context mContext;

    private UserAccountManager() {
    }

    public static UserAccountManager getInstance() {
        return sOurInstance;
    }

    /**
     * Builds a fresh bean from the arguments; the school bean is attached only when isSchool is
     * true, otherwise it stays unset.
     */
    private LoginAccountBean setLoginAccountBean(boolean isSchool, int loginType, String account, String psd_md5, int psd_length, String uid, UserInfoEntity userInfoEntity, LoginSchoolBean schoolBean) {
        LoginAccountBean mCurrAccount = new LoginAccountBean();
        mCurrAccount.setAccount(account);
        mCurrAccount.setPsd_md5(psd_md5);
        mCurrAccount.setPsd_length(psd_length);

        if (isSchool) {
            mCurrAccount.setLoginSchoolBean(schoolBean);
        }
        mCurrAccount.setUid(uid);
        mCurrAccount.setLoginType(loginType);
        mCurrAccount.setUserInfoEntity(userInfoEntity);
        return mCurrAccount;
    }

    /**
     * 添加或更新账号
     *
     * @param isSchool        是否设置学校登录信息
     * @param loginType       账号类型
     * @param account         登录账号
     * @param password        md5加密后的密码
     * @param userInfoEntity  登录返回的信息
     * @param loginSchoolBean 学校登录信息
     */
    public void addOrReplaceAccount(boolean isSchool, int loginType, String account, String password, int psd_length, String uid, UserInfoEntity userInfoEntity, LoginSchoolBean loginSchoolBean) {
        //保存账号信息到json
        if (UserInfoManager.getInstance().isNormal()) {
            // Reached only when UserInfoManager reports isNormal; otherwise nothing is saved.
            List<LoginAccountBean> loginAccountBeans = getInstance().getLoginAccountList();
            LoginAccountBean accountBean = this.setLoginAccountBean(isSchool, loginType, account, password, psd_length, uid, userInfoEntity, loginSchoolBean);

            // A missing or empty file starts a new list holding just this account.
            if (loginAccountBeans == null || loginAccountBeans.size() < 1) {
                List<LoginAccountBean> list = new ArrayList<>();
                list.add(accountBean);
                loginAccountBeans = list;
            } else {
                boolean isUpdate = false;
                int size = loginAccountBeans.size();
                // Every entry with the same uid is replaced, since the loop does not stop at the
                // first match.
                for (int i = 0; i < size; i++) {
                    if (loginAccountBeans.get(i).getUid().equals(uid)) {
                        loginAccountBeans.set(i, accountBean);
                        isUpdate = true;
                    }
                }
                if (!isUpdate) {
                    // A new uid drops index 0, the earliest appended entry, once five are stored:
                    // with A to E saved, adding F leaves B to F.
                    if (loginAccountBeans.size() >= 5) {
                        loginAccountBeans.remove(0);
                    }
                    loginAccountBeans.add(accountBean);
                }
            }

            getInstance().saveLoginAccountList(loginAccountBeans);
        }

    }


    /**
     * 删除账号
     *
     * @param loginAccountBean 账号信息
     */
    public void deleteAccount(LoginAccountBean loginAccountBean) {
        // Matches are found by uid in the list read from the file and removed from the copy at
        // that same index; the copy is saved even when nothing matched or the file was empty.
        List<LoginAccountBean> loginAccountBeans = getInstance().getLoginAccountList();
        List<LoginAccountBean> remainingAccounts = new ArrayList<>();
        if (loginAccountBeans != null) {
            remainingAccounts.addAll(loginAccountBeans);
        }
        if (loginAccountBeans != null && loginAccountBeans.size() >= 1) {
            int size = loginAccountBeans.size();
            for (int i = 0; i < size; i++) {
                if (loginAccountBeans.get(i).getUid().equals(loginAccountBean.getUid())) {
                    remainingAccounts.remove(i);
                }
            }
        }
        getInstance().saveLoginAccountList(remainingAccounts);
    }

    /**
     * Reads the file through JsonFileUtils as a List of LoginAccountBean using a Gson TypeToken;
     * both callers here treat a null result as no accounts.
     */
    public List<LoginAccountBean> getLoginAccountList() {
        return JsonFileUtils.readFile(AppContextHolder.getContext().getFilesDir().getPath() + FILE_PREFIX + mFileName, new TypeToken<List<LoginAccountBean>>() {
        }.getType());
    }

    public LoginAccountBean getSwitchAccount() {
        return switchAccount;
    }

    //通用设计存储json
    public void saveLoginAccountList(Object object) {
        // Accepts any object; the path is mapped to the boolean from JsonFileUtils.writeFile, and
        // subscribe() discards it.
        Observable.just(AppContextHolder.getContext().getFilesDir().getPath() + FILE_PREFIX + mFileName)
                .map(new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String path) throws Exception {
                        return JsonFileUtils.writeFile(path, object);
                    }
                }).compose(SchedulerTransformer.apply())
                .subscribe();
    }

    //当前切换的账号。
    public void setSwitchAccount(LoginAccountBean switchAccount) {
        // Held only in memory; it is not written to the account file.
        this.switchAccount = switchAccount;
    }
}
