/*
 * Stores a saved index string and a first-time flag in the "wtb_index" preference file. The flag's
 * key includes the app version name, so each new version reads the default true again. Access goes
 * through a lazily created singleton with a double-checked lock.
 */
package intelligent.wtb.prefs;

import app.util2.PackageUtil;
import app.util2.PrefsBase;

public class WtbPrefs extends PrefsBase {

    public static volatile WtbPrefs instance;

    public static WtbPrefs getInstance() {
        // The volatile field is read once into a local so the fast path skips locking, and the
        // second check under the lock stops two threads from each creating an instance.
        WtbPrefs tempInstance = instance;
        if (tempInstance == null) {
            synchronized (WtbPrefs.class) {
                tempInstance = instance;
                if (tempInstance == null) {
                    instance = new WtbPrefs();
                }
            }
        }
        return instance;
    }

    @Override
    public String getPrefsName() {
        return "wtb_index";
    }

    public boolean isDescFirstState() {
        StringBuilder sb = new StringBuilder();
        sb.append("wtb_desc_first_state");
        sb.append(PackageUtil.getVersionName());
        // The key is the prefix plus the version name, and an unset key reads as true.
        return getBoolean(sb.toString(), true);
    }

    public String getWtbIndex() {
        return getString("wtb_index_key", null);
    }

    public void setDescFirstState(boolean descFirstState) {
        StringBuilder sb = new StringBuilder();
        sb.append("wtb_desc_first_state");
        sb.append(PackageUtil.getVersionName());
        putBoolean(sb.toString(), descFirstState).apply();
    }

    public void setWtbIndex(String wtbIndex) {
        putString("wtb_index_key", wtbIndex).apply();
    }
}
