/*
 * Extends FastLoginViewModel with the state of the account-binding screen. The constructor fills
 * the school and, when both are cached, the account and password fields from LoginCache.
 * checkInput validates those fields in a fixed order and shows a toast for the first failure.
 */
package login.bind.viewmodel;

import android.text.TextUtils;

import androidx.databinding.ObservableField;

import com.lanvifen.business.entity.LoginSchoolBean;
import com.lanvifen.login.core.R;

import app.util2.CollectionUtils;
import app.util2.ToastUtils;
import login.fastlogin.FastLoginViewModel;
import login.store.LoginCache;

public class BindAccountViewModel extends FastLoginViewModel {
    public String accountId;
    public String accountName;
    /**
     * Text for the tip line; the bound layout passes it through TextMasker.mask before showing it.
     */
    public ObservableField<String> tipText = new ObservableField<>();
    public ObservableField<LoginSchoolBean> schoolField;

    public BindAccountViewModel() {
        schoolField = new ObservableField<>();
        // The cached school may be null, and checkInput then rejects the form.
        LoginSchoolBean school = LoginCache.getSelectedSchool();
        schoolField.set(school);
        String account = LoginCache.getRealAccount();
        String psw = LoginCache.getRealPsdMd5();
        // Account and password are filled only when both cached values are non-empty; otherwise
        // these fields are left untouched.
        if (CollectionUtils.isNotEmpty(account) && CollectionUtils.isNotEmpty(psw)) {
            accountField.set(account);
            // md5Password keeps the whole stored value, while the password box shows only its first
            // getRealPsdLength() characters. For example, a length of 8 shows 8 characters.
            md5Password = psw;
            pswField.set(psw.substring(0, LoginCache.getRealPsdLength()));
        }
    }

    /**
     * Checks run school, account, password, then length, so only the first problem is reported,
     * and the method returns true only when all of them pass.
     */
    public boolean checkInput() {
        String schoolName = schoolField.get() == null ? null : schoolField.get().getName();
        String schoolId = schoolField.get() == null ? null : schoolField.get().getId();
        // Name and id must both be present; a school that has only one of them fails the same way
        // as no school at all.
        if (TextUtils.isEmpty(schoolName) || TextUtils.isEmpty(schoolId)) {
            ToastUtils.showToastById(R.string.login_school_empty, true);
            return false;
        }
        if (TextUtils.isEmpty(accountField.get())) {
            ToastUtils.showToastById(R.string.login_et_name_hint, true);
            return false;
        }
        if (TextUtils.isEmpty(pswField.get())) {
            ToastUtils.showToastById(R.string.login_psw_empty, true);
            return false;
        }
        // Length is counted in characters: 5 fails, 6 and 20 pass, and 21 fails.
        int length = pswField.get().length();
        if (length < 6 || length > 20) {
            ToastUtils.showToastById(R.string.login_psw_length_error, true);
            return false;
        }
        return true;
    }
}
