/*
 * Base for preferences kept per user. The file name has the current uid appended. Each login
 * change drops the cached store, so the next access reopens it under the new uid.
 */
package app.base;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.lanvifen.data.user.UserInfoManager;

import app.util2.AppContextHolder;
import app.util2.PrefsBase;
import login.event.LoginEventBus;

public abstract class UserPreferencesBase extends PrefsBase {

    public UserPreferencesBase() {
        LoginEventBus.observeLoginForever(new Observer() {
            @Override
            public void onChanged(@Nullable Object obj) {
                // The reset happens only if a store was already opened. Both cached fields are
                // cleared before getEditor is called, so the old user's store and editor are not
                // reused.
                if (prefs != null) {
                    pendingEditor = null;
                    prefs = null;
                    getEditor();
                }
            }
        });
    }

    @Override
    public SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = AppContextHolder.getContext().getSharedPreferences(getPrefsName() + "_" + UserInfoManager.getInstance().getUid(), 0);
        }
        return prefs;
    }
}
