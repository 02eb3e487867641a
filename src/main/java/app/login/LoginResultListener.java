/*
 * Resets the login when a result carries intend code 10000 while a user is logged in; all other
 * results, and null, are ignored.
 */
package app.login;

import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.login.api.imp.LoginApiImp;
import com.lanvifen.tutor.entity.DataResult;

public class LoginResultListener<T> implements DataResult.Result<T> {

  @Override
  public void onResult(DataResult<T> result) {
    if (result != null && result.getIntend() == 10000) {
      if (UserInfoManager.getInstance().isLogin()) {
        new LoginApiImp().resetLogin();
      }
    }
  }
}
