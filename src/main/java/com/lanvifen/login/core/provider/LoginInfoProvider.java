/*
 * ContentProvider that publishes the logged-in user's data to other apps as one-row cursors.
 * onCreate registers the context and gets the UserInfoManager instance. query reads login state,
 * uid and user info from it and, depending on the URI, returns either a profile row or an account
 * row whose login payload is JSON encrypted with a fixed public key through NextSentenceFragment.
 * Insert, update and delete change nothing, so the provider is read-only.
 */
package com.lanvifen.login.core.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvifen.data.user.UserInfoEntity;
import com.lanvifen.data.user.UserInfoManager;

import app.util2.AppContextHolder;
import app.util2.StringUtils2;
import login.store.LoginCache;
import login.store.crypto.NextSentenceFragment;

import java.security.PublicKey;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginInfoProvider extends ContentProvider {
    //用于匹配URI
    public static final UriMatcher uriMatcher;
    /**
     * Filled in onCreate, which Android runs before any query call.
     */
    public UserInfoManager              userInfoManager;


    static {
        // URIs that match neither path give NO_MATCH, which getType and query answer with null.
        // Code 1 is user_info and code 2 is user_account, under the same authority.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.lanvifen.students.db.UserInfoContentProvider", "user_account", 2);
        uriMatcher.addURI("com.lanvifen.students.db.UserInfoContentProvider", "user_info", 1);
    }

    public LoginInfoProvider() {
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Always reports 0 rows deleted, whatever the URI.
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // Both known paths report a dir MIME type, even though query returns a single row.
        int match = uriMatcher.match(uri);
        switch (match) {
            case 1:
                return "vnd.android.cursor.dir/com.lanvifen.students.db.UserInfoContentProvider/user_info";
            case 2:
                return "vnd.android.cursor.dir/com.lanvifen.students.db.UserInfoContentProvider/user_account";
            default:
                return null;
        }
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // Inserts are ignored and return null.
        return null;
    }

    @Override
    public boolean onCreate() {
        // Providers are created before the Application's own onCreate runs, so the context is
        // registered here before UserInfoManager is fetched.
        AppContextHolder.init(getContext());
        userInfoManager = UserInfoManager.getInstance();
        // Returning true tells Android the provider loaded.
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // Each value is read once from the current LiveData state, and any of them may be null if
        // nothing has been posted yet.
        boolean isLogin = userInfoManager.isLogin();
        String uid = userInfoManager.getUidLiveData().getValue();
        UserInfoEntity userInfo = userInfoManager.getLiveData().getValue();
        // Returns null rather than an empty cursor when the user is logged out, the uid is empty
        // or no user info is loaded, so callers must null-check.
        if (!isLogin || StringUtils2.isEmpty(uid) || userInfo == null) {
            return null;
        }
        MatrixCursor cursor;
        // Projection, selection and sort order are ignored; each match builds its own fixed
        // columns.
        int match = uriMatcher.match(uri);
        switch (match) {
            case 1:
                // Values line up with the column names by position: the uid column gets the
                // username, stu_id gets the uid, and common_id is always "1".
                String[] userColumnNames = new String[]{"common_id", "uid", "stu_id", "school", "name", "class", "avatar", "phone"};
                Object[] userColumnValues = new Object[]{"1", userInfo.getUsername(), uid, userInfo.getSchool(), userInfo.getNicename(), userInfo.getClasses(), userInfo.getAvatar(), userInfo.getParentPhone()};
                cursor = new MatrixCursor(userColumnNames);
                cursor.addRow(userColumnValues);
                return cursor;
            case 2:
                String realName = userInfo.getNicename();
                String account = userInfo.getUsername();
                String school = userInfo.getSchool();
                String schoid = userInfo.getSchool_id();
                // Besides the uid check, the row also needs a non-empty nickname and username;
                // otherwise query returns null.
                if (StringUtils2.isEmpty(uid) || StringUtils2.isEmpty(realName) || StringUtils2.isEmpty(account)) {
                    return null;
                }
                StringBuilder psdInfoStr = new StringBuilder();
                // Selects which cached digest goes into the password field. Type 0 uses
                // getRealPsdMd5 and getRealPsdLength, type 1 uses the fast variants, and any other
                // type leaves the string empty. For example, digest d with length 8 becomes "d_8".
                int recentLoginType = LoginCache.getRecentLoginType();
                switch (recentLoginType) {
                    case 0:
                        psdInfoStr.append(LoginCache.getRealPsdMd5());
                        psdInfoStr.append("_").append(LoginCache.getRealPsdLength());
                        break;
                    case 1:
                        psdInfoStr.append(LoginCache.getFastPsdMd5());
                        psdInfoStr.append("_").append(LoginCache.getFastPsdLength());
                        break;
                    default:
                        break;
                }
                JSONObject loginInfoJson = new JSONObject();
                // A JSONException is only logged, so a failed put skips that key and the keys
                // after it while the rest of the row is still built.
                try {
                    loginInfoJson.put("account", account);
                    loginInfoJson.put("password", psdInfoStr.toString());
                    loginInfoJson.put("uid", uid);
                    loginInfoJson.put("realName", realName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The key text is parsed again by NextSentenceFragment.getPublicKey on every
                // account query.
                PublicKey publicKey = NextSentenceFragment.getPublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAoDFK9zmiUNYptfbqV" +
                        "Wo4HDU9DIQyG32Qhm+M0aMZDF8W82IM+97xV2lM9WEWJRbW5RvgJ/UaHu0y" +
                        "taiffKcR+2WjsfIXeU33n1fXPRaWPUEpPFWba51IhM9LyeDAgeGbLKc91XE" +
                        "Be1rI/YugXEY3sOIZJ+pY2D98OMgeAW5MhwPZOw6L7PGkRT8mzIU/v55ddv" +
                        "bRV/rw3lqHL8RG+n8MA57qv5tRFLcQEnliaSBrO7DPaLHvV0tekjOAqmYqA" +
                        "sNwxI6YBCJZcGOqu+4zQ9WvmpqQHq72gXfGcUsm4z1nzYEa/DgdTeaRE8eD" +
                        "fwrivYw47LtOlYHbiHiRJPJsQ4tTqQIDAQAB");
                // getBytes uses the platform default charset, which is UTF-8 on Android, and the
                // encrypted string becomes the logininfo column.
                String loginInfo = NextSentenceFragment.encrypt(loginInfoJson.toString().getBytes(), publicKey);
                // The status JSON is not encrypted and always reports loginStatus "0" along with
                // the school name and id.
                JSONObject status = new JSONObject();
                try {
                    status.put("loginStatus", "0");
                    status.put("school", school);
                    status.put("schoolId", schoid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The row holds the plain uid, the encrypted login JSON, and the status JSON as
                // text.
                String[] loginColumnNames = new String[]{"uid", "logininfo", "status"};
                Object[] loginColumnValues = new Object[3];
                loginColumnValues[0] = uid;
                loginColumnValues[1] = loginInfo;
                loginColumnValues[2] = status.toString();
                cursor = new MatrixCursor(loginColumnNames);
                cursor.addRow(loginColumnValues);
                return cursor;
            default:
                break;
        }
        // Reached only for URIs that match neither path.
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Always reports 0 rows updated; the provider never writes data.
        return 0;
    }
}
