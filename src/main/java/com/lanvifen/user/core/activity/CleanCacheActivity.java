/*
 * Shows a settings page with two cache groups, a general cache and an exam-answer cache, and lets
 * the user clear each one. Sizes are recomputed in onResume through EkCacheManager's size
 * callbacks: StoragePaths directory sizes and per-module getCacheSize values are added to the
 * locally reported size. A total that formats to "0.0B" is shown as the no-cache string, and that
 * group's clean button is hidden. onClick compares each label with that same string, so the label
 * text decides whether clearing may run. Clearing deletes synchronously, keeps a progress dialog
 * up for 2 s, then sets the label to the empty state without measuring again.
 */
package com.lanvifen.user.core.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.main.common.config.StoragePaths;
import app.image.glide.GlideCacheUtils;
import app.user.helper.FileUtils2;
import app.util2.FileUtil2;
import app.util2.Logger3;
import app.util2.ToastUtils;

import com.lanvifen.app.api.imp.AppApiImp;
import com.lanvifen.college.api.imp.CollegeApiImp;
import com.lanvifen.db.LanvifenJsonDataManager;
import com.lanvifen.dialog.OrdinaryDialogOne;
import com.lanvifen.ekwplugins.utils.EkCacheManager;
import com.lanvifen.imageloader.ImageLoaderManager;
import com.lanvifen.intelligent.api.imp.IntelligentApiImp;
import com.lanvifen.login.api.imp.LoginApiImp;
import com.lanvifen.moduleapi.enums.CacheType;
import com.lanvifen.study.api.imp.StudyApiImp;
import com.lanvifen.tutor.api.imp.TutorApiImp;
import com.lanvifen.user.api.imp.UserApiImp;
import com.lanvifen.user.core.R;
import com.lanvifen.user.core.activity.base.UserBaseAct;

import java.io.File;

/**
 * Package:com.lanvifen.user.core.activity
 * FileName:CleanCacheActivity
 * Desc:清除缓存页
 */
public class CleanCacheActivity extends UserBaseAct implements View.OnClickListener {

    /**
     * Folder name resolved against the parent of getCacheDir(), the app's data directory; the
     * whole folder is deleted when the answer cache is cleared.
     */
    public static final String WEBVIEW_PATH = "app_webview";
    private ImageView backIcon;
    private TextView cleanCacheView;
    private TextView cacheSizeView;

    //考试详情答案缓存大小和清理
    private TextView answerCleanView;
    private TextView answerCacheSizeView;
    //二次确认弹框
    private OrdinaryDialogOne confirmDialog;

    /**
     * Starts the page with a plain explicit Intent that carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CleanCacheActivity.class);
        context.startActivity(intent);
    }

    /**
     * Binds both cache rows, but only the back icon and the two clean buttons get click handling.
     * Size labels stay unfilled until the refresh methods run in onResume.
     */
    @SuppressLint("SetTextI18n")
    public void initViews() {
        backIcon = findViewById(R.id.title_iv_left);


        ConstraintLayout csl_cache = findViewById(R.id.csl_cache);
        TextView cache_title = findViewById(R.id.tv_cache_title);
        this.cacheSizeView = findViewById(R.id.cache_size);
        this.cleanCacheView = findViewById(R.id.tv_clean_cache);
        TextView cache_detail = findViewById(R.id.cache_detail);
        View view_cache_line = findViewById(R.id.view_cache_line);

        ConstraintLayout csl_answer = findViewById(R.id.csl_answer);
        TextView answer_title = findViewById(R.id.tv_answer_title);
        answerCleanView = findViewById(R.id.tv_clean_answer_cache);
        answerCacheSizeView = findViewById(R.id.tv_answer_cache_size);
        TextView answer_detail = findViewById(R.id.tv_answer_cache_detail);

        backIcon.setOnClickListener(this);
        answerCleanView.setOnClickListener(this);
        cleanCacheView.setOnClickListener(this);

    }

    /**
     * Clears the answer group in four steps: the record directory, the app_webview folder, the
     * study module's ANSWER cache, then EkCacheManager's "answerCache" store. All four run before
     * the progress dialog appears. An exception at any step is caught, which skips every later
     * step, the dialog and the label update.
     */
    private void cleanAnswerCache() {
        try {
            StoragePaths sts = StoragePaths.getInstance();
            FileUtil2.deleteFile(sts.getRecordDir());
            //清理考试的webview缓存
            FileUtil2.deleteFile(new File(getCacheDir().getParent(), WEBVIEW_PATH).getAbsolutePath());
            //清理考试试卷相关的缓存
            new StudyApiImp().clearCache(CacheType.ANSWER);
            EkCacheManager.getInstance(this).clearLocalCache("answerCache");
            showProgressDialogAndText("正在清除...");
            // The 2000 ms delay only keeps the progress dialog visible, because the deletions
            // above have already returned. Afterwards the label is set straight to the no-cache
            // string and the button is hidden, with no new size measurement.
            handler.postDelayed(new Runnable() {
                @SuppressLint("SetTextI18n")
                @Override
                public void run() {
                    dismissProgressDialog();
                    // Puts the loading text back after dismissal, so a later showing of the same
                    // progress dialog does not keep the clearing text.
                    setProgressDialogMessage("载入中...");
                    ToastUtils.showBottomToast("清除成功!");
                    answerCacheSizeView.setText(getResources().getString(R.string.user_setting_nocache_size));
                    answerCleanView.setVisibility(View.INVISIBLE);
                }
            }, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 功能：二次确认弹框
     */
    private void showConfirmAnswerDialog() {
        // The dialog is built once and kept in confirmDialog. Its listener dismisses it first and
        // then calls cleanAnswerCache, so answer data is only removed after confirmation.
        if (confirmDialog == null) {
            confirmDialog = new OrdinaryDialogOne(this, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (confirmDialog != null && confirmDialog.isShowing()) {
                        confirmDialog.dismiss();
                    }
                    cleanAnswerCache();
                }
            });
        }
        // Skips a second show while the dialog is visible; otherwise the message is reloaded from
        // the string resource each time.
        if (!confirmDialog.isShowing()) {
            confirmDialog.setDatas(getResources().getString(R.string.user_confirm_clean_answer_cache));
            confirmDialog.show();
        }
    }

    /**
     * Clears the general group. Six StoragePaths directories are emptied with clearDirectory,
     * unlike the answer path, which deletes folders. Glide's disk cache and stored JSON are
     * removed, every listed module's CACHE-type cache is cleared, and EkCacheManager's "tempCache"
     * is dropped.
     */
    @SuppressLint("SetTextI18n")
    private void cleanAllCache() {
        try {
            final StoragePaths sts = StoragePaths.getInstance();
            FileUtils2.clearDirectory(sts.getPackageDir());
            FileUtils2.clearDirectory(sts.getSoundDir());
            FileUtils2.clearDirectory(sts.getRecordTempDir());//录音的文本缓存
            FileUtils2.clearDirectory(sts.getImagesDir());
            FileUtils2.clearDirectory(sts.getPptDir());
            FileUtils2.clearDirectory(sts.getDbDir());//清除数据库文件夹

            GlideCacheUtils.clearDiskCache2(mContext);
            // The cast requires mContext to be an AppCompatActivity; a ClassCastException here
            // falls into the catch below and skips the module clears and the progress dialog.
            ImageLoaderManager.getInstance().attachActivity((AppCompatActivity) mContext);
            new LanvifenJsonDataManager(mContext).deleteAllJson();

            new AppApiImp().clearCache(CacheType.CACHE);
            new LoginApiImp().clearCache(CacheType.CACHE);
            new StudyApiImp().clearCache(CacheType.CACHE);
            new CollegeApiImp().clearCache(CacheType.CACHE);
            new TutorApiImp().clearCache(CacheType.CACHE);
            new IntelligentApiImp().clearCache(CacheType.CACHE);
            new UserApiImp().clearCache(CacheType.CACHE);
            EkCacheManager.getInstance(this).clearLocalCache("tempCache");


            showProgressDialogAndText("正在清除...");
            // Same 2 s display delay as the answer path; the general label is set to the empty
            // state without recounting.
            handler.postDelayed(new Runnable() {
                @SuppressLint("SetTextI18n")
                @Override
                public void run() {
                    dismissProgressDialog();
                    setProgressDialogMessage("载入中...");
                    ToastUtils.showBottomToast("清除成功!");
                    cacheSizeView.setText(getResources().getString(R.string.user_setting_nocache_size));
                    cleanCacheView.setVisibility(View.INVISIBLE);
                }
            }, 2000);
        } catch (Exception e) {
            // Failures are only logged, so the size label keeps its old text and the clean button
            // stays visible for another try.
            Logger3.error("user", "e==>" + e.toString());
        }

    }

    /**
     * Answer total = study ANSWER cache + record directory + WebView directory + EkCacheManager
     * "answerCache" size. It is summed inside the callback because the local size only arrives
     * there. Only the exact formatted text "0.0B" counts as empty, and any other text keeps the
     * clean button visible.
     */
    private void refreshAnswerCacheSize() {
        try {
            EkCacheManager.getInstance(this).getCacheSize("answerCache", new EkCacheManager.CacheSizeCallback() {
                @Override
                public void cacheSize(long localCacheSize) {
                    StoragePaths sts = StoragePaths.getInstance();
                    long allCache = new StudyApiImp().getCacheSize(CacheType.ANSWER) +
                            FileUtils2.getDirectorySize(new File(sts.getRecordDir())) +
                            FileUtils2.getDirectorySize(new File(sts.getWebViewDir())) +
                            localCacheSize;
                    String result = FileUtils2.formatSize(allCache);
                    // Swapping "0.0B" for the no-cache string matters beyond display, because
                    // onClick checks the label against that string before allowing a clear.
                    if (result.equals("0.0B")) {
                        result = getResources().getString(R.string.user_setting_nocache_size);
                        answerCleanView.setVisibility(View.INVISIBLE);
                    } else {
                        answerCleanView.setVisibility(View.VISIBLE);
                    }
                    answerCacheSizeView.setText(result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * General total = five StoragePaths directories + the CACHE size of seven module APIs +
     * EkCacheManager's "tempCache" size. For example, 2,000,000 bytes of packages plus 500,000
     * bytes of images with every other part at 0 sums to 2,500,000 before formatting.
     */
    private void refreshCacheSize() {
        try {

            EkCacheManager.getInstance(this).getCacheSize("tempCache", new EkCacheManager.CacheSizeCallback() {
                @Override
                public void cacheSize(long localCacheSize) {
                    final StoragePaths sts = StoragePaths.getInstance();
                    long allCache = FileUtils2.getDirectorySize(new File(sts.getPackageDir())) +
                            FileUtils2.getDirectorySize(new File(sts.getSoundDir())) +
                            FileUtils2.getDirectorySize(new File(sts.getImagesDir())) +
                            FileUtils2.getDirectorySize(new File(sts.getPptDir())) +
                            FileUtils2.getDirectorySize(new File(sts.getDbDir())) +
                            new AppApiImp().getCacheSize(CacheType.CACHE) +
                            new LoginApiImp().getCacheSize(CacheType.CACHE) +
                            new StudyApiImp().getCacheSize(CacheType.CACHE) +
                            new CollegeApiImp().getCacheSize(CacheType.CACHE) +
                            new TutorApiImp().getCacheSize(CacheType.CACHE) +
                            new IntelligentApiImp().getCacheSize(CacheType.CACHE) +
                            new UserApiImp().getCacheSize(CacheType.CACHE) +
                            localCacheSize
                            ;
                    String result = FileUtils2.formatSize(allCache);
                    if (result.equals("0.0B")) {
                        result = getResources().getString(R.string.user_setting_nocache_size);
                        cleanCacheView.setVisibility(View.INVISIBLE);
                    } else {
                        cleanCacheView.setVisibility(View.VISIBLE);
                    }
                    Logger3.error(TAG, "缓存大小(单位)" + result);
                    cacheSizeView.setText(result);
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Clearing is gated on the label text, not on a fresh measurement, so a label showing the
        // no-cache string only produces a toast. The general group clears at once, while the
        // answer group first asks for confirmation.
        int id = v.getId();
        if (id == R.id.title_iv_left) {
            finish();
        } else if (id == R.id.tv_clean_cache) {
            if (cacheSizeView.getText().equals(getResources().getString(R.string.user_setting_nocache_size))) {
                ToastUtils.showBottomToast("已无缓存可清!");
            } else {
                cleanAllCache();
            }
        } else if (id == R.id.tv_clean_answer_cache) {
            if (answerCacheSizeView.getText().equals(getResources().getString(R.string.user_setting_nocache_size))) {
                ToastUtils.showBottomToast("已无缓存可清!");
            } else {
                showConfirmAnswerDialog();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before setTitle, and before onResume's refresh callbacks write to
        // the size labels and clean buttons.
        setContentView(R.layout.user_activity_clean_cache);
        initViews();
        setTitle();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Both totals are recomputed on every resume, so returning to the page refreshes labels
        // and button visibility.
        refreshCacheSize();
        refreshAnswerCacheSize();
    }

    private void setTitle() {
        // Base-class helpers set the title text, a white title bar and the back icon.
        setTextInt(true, R.string.user_setting_cache);
        settitleBG(Color.rgb(255, 255, 255));
        setLeftIC(true, R.drawable.back_selector);
    }
}
