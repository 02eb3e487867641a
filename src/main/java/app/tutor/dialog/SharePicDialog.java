/*
 * Shows a full-screen poster of the user's study results with buttons to share it through QQ,
 * QZone, WeChat, WeChat Moments and Weibo via ShareSDK. The constructor sizes the window to the
 * display, and initViews hides platforms the config turns off and wires one ClickListener to every
 * button. bindShareData fills the poster from a JSON string. On a platform tap with a valid
 * client, the poster layout is drawn to a bitmap, saved once as a JPEG whose path is cached, and
 * passed to sharePlatform, which starts the share and dismisses the dialog.
 */
package app.tutor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lanvifen.data.config.ConfigEntity;
import com.lanvifen.data.config.ConfigManager;
import com.lanvifen.data.vip.CommonVIPPowerEntity;
import com.lanvifen.data.vip.VipDataManager;
import com.lanvifen.imageloader.ImageLoaderManager;
import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.entity.TutorSharePicEntity;

import app.base.AppHelper;
import app.json.JsonUtils;
import app.main.common.config.StoragePaths;
import tutor.state.TutorState;
import app.util2.BitmapUtil;
import app.util2.ToastUtils;

import java.io.File;
import java.util.HashMap;

/**
 * 辅导学习—第三方分享海报的弹框。
 */
public class SharePicDialog extends Dialog {
    public TextView titleView, userNameView, userSchoolView, studyRankView, studyRankDesView, pkRankView, pkRankDesView, yearView, weekView, dayView, cancelView;
    public LinearLayout contentLayout, studyRankLayout, pkRankLayout, noRankLayout, weixinFriendLayout, weixinLayout, qqLayout, qqZoneLayout, weiboLayout;
    public ImageView userHeadView, vipIconView, qrCodeView;
    public Activity activity;
    /**
     * Empty means no screenshot has been saved yet. After the first platform tap it holds the
     * saved file path, which is reused for every later share.
     */
    public String sharePicPath = "";

    /**
     * Window width and height come from the display metrics in pixels, so the dialog covers the
     * whole display. initViews runs after setContentView so findViewById can find the views.
     */
    public SharePicDialog(Activity activity) {
        super(activity, R.style.common_bottom_dialog);
        setContentView(R.layout.tutor_dialog_share_pic_layout);
        this.activity = activity;
        getWindow().getAttributes().gravity = Gravity.CENTER;
        getWindow().setDimAmount(0.75f);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        params.width = dm.widthPixels;
        params.height = dm.heightPixels;
        initViews();
    }

    // 截取View到Bitmap
    public final Bitmap captureView(View view) {
        // 测量
        view.measure(view.getLayoutParams().width, view.getLayoutParams().height);
        // 创建一个Bitmap
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), 1, Bitmap.Config.ARGB_8888);
        // A one-row bitmap gives the bytes per row for this width, and times the view height that
        // estimates the full bitmap. For example, width 1080 in ARGB_8888 is about 4320 bytes a
        // row, so height 1920 needs about 8,294,400 bytes. If the estimate reaches the heap limit
        // the method returns null instead of allocating.
        if (bitmap.getRowBytes() * view.getHeight() >= getMaxMemory()) {
            return null;
        }
        // Width and height are the view's laid-out size, so the view must be laid out before
        // capture. A zero width already makes the one-row createBitmap above throw
        // IllegalArgumentException.
        bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

        // 创建一个与Bitmap绑定的Canvas
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 保存View截图, 到指定路径
     */
    public String saveScreenshot(View view) {
        Bitmap bitmap = captureView(view);
        // The file name is fixed, so each save overwrites the previous poster. This local path
        // shadows the field, so callers store the returned value themselves.
        String sharePicPath=StoragePaths.getInstance().getImagesDir()+"sharePic.jpg";
        BitmapUtil.saveBitmap(bitmap, new File(sharePicPath), Bitmap.CompressFormat.JPEG,
                true);
        // The returned path is built before saving and does not depend on the outcome of
        // saveBitmap.
        return sharePicPath;
    }

    /**
     * Runtime.maxMemory is the heap ceiling the VM will try to use, and captureView compares its
     * size estimate against it.
     */
    public final long getMaxMemory() {
        return Runtime.getRuntime().maxMemory();
    }

    public final void initViews() {
        contentLayout = findViewById(R.id.ll_share_pic);
        studyRankLayout = findViewById(R.id.ll_share_pic_study_rank);
        pkRankLayout = findViewById(R.id.ll_share_pic_pk_rank);
        noRankLayout = findViewById(R.id.ll_share_pic_no_rank);
        titleView = findViewById(R.id.tv_share_pic_title);
        userNameView = findViewById(R.id.tv_share_pic_user_name);
        userSchoolView = findViewById(R.id.tv_share_pic_user_school);
        studyRankView = findViewById(R.id.tv_share_pic_study_rank);
        studyRankDesView = findViewById(R.id.tv_share_pic_study_rank_des);
        pkRankView = findViewById(R.id.tv_share_pic_pk_rank);
        pkRankDesView = findViewById(R.id.tv_share_pic_pk_rank_des);
        userHeadView = findViewById(R.id.iv_share_pic_user_head);
        vipIconView = findViewById(R.id.iv_share_pic_user_vip);
        dayView = findViewById(R.id.tv_share_pic_day);
        yearView = findViewById(R.id.tv_share_pic_year);
        weekView = findViewById(R.id.tv_share_pic_week);
        qrCodeView = findViewById(R.id.iv_share_pic_cord);
        cancelView = findViewById(R.id.tv_share_pic_cancel);
        qqLayout = findViewById(R.id.ll_share_qq);
        qqZoneLayout = findViewById(R.id.ll_share_qqzone);
        weixinLayout = findViewById(R.id.ll_share_weixin);
        weixinFriendLayout = findViewById(R.id.ll_share_wexinfriend);
        weiboLayout = findViewById(R.id.ll_share_weibo);
        //去掉微博分享
        weiboLayout.setVisibility(View.GONE);
        //后台配置为"F"的第三方不展示
        ConfigEntity configEntity = ConfigManager.getInstance().getLiveData().getValue();
        // The share-platform settings come from the current config LiveData value. A platform
        // whose entry is exactly "F" is hidden, and any other value, including null, leaves its
        // entry as the layout set it.
        ConfigEntity.SharePlatformBean list = configEntity.getSharePlatform();
        if (list != null) {
            if (list.getQq() != null && "F".equals(list.getQq())) {
                qqLayout.setVisibility(View.GONE);
            }
            if (list.getQzone() != null && "F".equals(list.getQzone())) {
                qqZoneLayout.setVisibility(View.GONE);
            }
            if (list.getWechat() != null && "F".equals(list.getWechat())) {
                weixinLayout.setVisibility(View.GONE);
            }
            if (list.getWechatmoments() != null && "F".equals(list.getWechatmoments())) {
                weixinFriendLayout.setVisibility(View.GONE);
            }
            // Weibo is already hidden above, so this entry can only hide it again and never show
            // it.
            if (list.getSinaweibo() != null && "F".equals(list.getSinaweibo())) {
                weiboLayout.setVisibility(View.GONE);
            }
        }
        // One listener instance serves all six buttons and tells them apart by view id in onClick.
        ClickListener listener = new ClickListener();
        qqLayout.setOnClickListener(listener);
        qqZoneLayout.setOnClickListener(listener);
        weixinLayout.setOnClickListener(listener);
        weixinFriendLayout.setOnClickListener(listener);
        weiboLayout.setOnClickListener(listener);
        cancelView.setOnClickListener(listener);
    }

    /**
     * 分享弹框 数据填充
     *
     * @param entityJsonString 海报分享数据的json字符串
     */
    public void bindShareData(String entityJsonString) {
        // When fromJson yields null, nothing on the poster is changed.
        TutorSharePicEntity entity = JsonUtils.fromJson(entityJsonString, TutorSharePicEntity.class);
        if (entity != null) {
            entity.getTitle().contains("周榜");
            titleView.setText(entity.getTitle());
            userNameView.setText(entity.getUserName());
            ImageLoaderManager.getInstance().loadCircleImage(userHeadView, entity.getUserHeadUrl(), R.drawable.common_head_default);
            //VIP标识显示
            CommonVIPPowerEntity vipEntity = VipDataManager.getInstance().getLiveData().getValue();
            // The VIP badge comes from the shared VIP LiveData and not from the JSON. With no VIP
            // value yet, the icon keeps its layout state.
            if (vipEntity != null) {
                AppHelper.showVipIcon(vipEntity.type, vipIconView);
            }
            userSchoolView.setText(entity.getUserSchool());
            dayView.setText(entity.getCurrentDay());
            yearView.setText(entity.getCurrentYear());
            weekView.setText(entity.getCurrentWeek());

            //二维码
            ImageLoaderManager.getInstance().loadImage(qrCodeView, entity.getCordImageUrl(), R.drawable.tutor_ic_share_pic_core);
            String studyRank = entity.getStudyRank();
            String pkRank = entity.getPkRank();
            // The no-rank block is hidden when either rank is not the empty string, and each such
            // rank shows its own row. A null rank also counts as not empty, since "".equals(null)
            // is false. For studyRank "12" and pkRank "", the no-rank block hides, the study row
            // shows and the pk row keeps its layout visibility. If both are "", nothing here
            // changes.
            if (!"".equals(studyRank) || !"".equals(pkRank)) {
                noRankLayout.setVisibility(View.GONE);
                if (!"".equals(studyRank)) {
                    studyRankLayout.setVisibility(View.VISIBLE);
                    studyRankView.setText(studyRank);
                    // The description is put into the tutor_star_brackets string resource with
                    // String.format.
                    studyRankDesView.setText(String.format(activity.getResources().getString(R.string.tutor_star_brackets), entity.getStudyRankDes()));
                }
                if (!"".equals(pkRank)) {
                    pkRankLayout.setVisibility(View.VISIBLE);
                    pkRankView.setText(pkRank);
                    pkRankDesView.setText(String.format(activity.getResources().getString(R.string.tutor_star_brackets), entity.getPkRankDes()));
                }
            }
        }
    }

    /**
     * Each platform branch checks that ShareSDK sees a valid client, captures and saves the poster
     * only if no path is cached, and then shares the cached path. Because the path is reused, a
     * poster rebound after the first save is not captured again.
     */
    public class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.tv_share_pic_cancel) {
                // Cancel only dismisses and does not change TutorState.paused here.
                dismiss();
            } else if (id == R.id.ll_share_qq) {
                if (ShareSDK.getPlatform(QQ.NAME).isClientValid()) {
                    if ("".equals(sharePicPath)) {
                        sharePicPath = saveScreenshot(contentLayout);
                    }
                    if (null != sharePicPath && !"".equals(sharePicPath)) {
                        sharePlatform(view.getId(), sharePicPath);
                    }
                } else {
                    // With no valid client the user gets a toast and TutorState.paused is cleared,
                    // because sharePlatform is not called and no share callback will follow.
                    ToastUtils.showToastById(com.lanvifen.business.R.string.common_platform_invalid);
                    TutorState.paused = false;
                }
            } else if (id == R.id.ll_share_qqzone) {
                if (ShareSDK.getPlatform(QZone.NAME).isClientValid()) {
                    if ("".equals(sharePicPath)) {
                        sharePicPath = saveScreenshot(contentLayout);
                    }
                    if (null != sharePicPath && !"".equals(sharePicPath)) {
                        sharePlatform(view.getId(), sharePicPath);
                    }
                } else {
                    ToastUtils.showToastById(R.string.common_platform_invalid);
                    TutorState.paused = false;
                }
            } else if (id == R.id.ll_share_weixin) {
                if (ShareSDK.getPlatform(Wechat.NAME).isClientValid()) {
                    if ("".equals(sharePicPath)) {
                        sharePicPath = saveScreenshot(contentLayout);
                    }
                    if (null != sharePicPath && !"".equals(sharePicPath)) {
                        sharePlatform(view.getId(), sharePicPath);
                    }
                } else {
                    ToastUtils.showToastById(R.string.common_platform_invalid);
                    TutorState.paused = false;
                }
            } else if (id == R.id.ll_share_wexinfriend) {
                if (ShareSDK.getPlatform(WechatMoments.NAME).isClientValid()) {
                    if ("".equals(sharePicPath)) {
                        sharePicPath = saveScreenshot(contentLayout);
                    }
                    if (null != sharePicPath && !"".equals(sharePicPath)) {
                        sharePlatform(view.getId(), sharePicPath);
                    }
                } else {
                    ToastUtils.showToastById(R.string.common_platform_invalid);
                    TutorState.paused = false;
                }
            } else if (id == R.id.ll_share_weibo) {
                if (ShareSDK.getPlatform(SinaWeibo.NAME).isClientValid()) {
                    if ("".equals(sharePicPath)) {
                        sharePicPath = saveScreenshot(contentLayout);
                    }
                    if (null != sharePicPath && !"".equals(sharePicPath)) {
                        sharePlatform(view.getId(), sharePicPath);
                    }
                } else {
                    ToastUtils.showToastById(R.string.common_platform_invalid);
                    TutorState.paused = false;
                }
            }
        }
    }


    /**
     * 操作 分享平台
     *
     * @param id    分享icon的Id
     * @param image 分享内容
     */
    public final void sharePlatform(int id, String image) {
        // Each branch registers a fresh PlatformListener before calling share, so the result
        // callbacks clear TutorState.paused. QQ, WeChat and WeChat Moments send the file as
        // SHARE_IMAGE through setImagePath.
        if (id == R.id.ll_share_qq) {
            Platform qq = ShareSDK.getPlatform(QQ.NAME);
            qq.setPlatformActionListener(new PlatformListener());
            Platform.ShareParams qqShare = new Platform.ShareParams();
            qqShare.setShareType(Platform.SHARE_IMAGE);
            qqShare.setImagePath(image);
            qq.share(qqShare);
        } else if (id == R.id.ll_share_qqzone) {
            Platform zone = ShareSDK.getPlatform(QZone.NAME);
            zone.setPlatformActionListener(new PlatformListener());
            Platform.ShareParams qzoneShare = new Platform.ShareParams();
            // QZone gets the local file path through setImageUrl, and no share type is set.
            qzoneShare.setImageUrl(image);
            zone.share(qzoneShare);
        } else if (id == R.id.ll_share_weixin) {
            Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
            wechat.setPlatformActionListener(new PlatformListener());
            Platform.ShareParams wechatShare = new Platform.ShareParams();
            wechatShare.setShareType(Platform.SHARE_IMAGE);
            wechatShare.setImagePath(image);
            wechat.share(wechatShare);
        } else if (id == R.id.ll_share_wexinfriend) {
            Platform weMoment = ShareSDK.getPlatform(WechatMoments.NAME);
            weMoment.setPlatformActionListener(new PlatformListener());
            Platform.ShareParams weMomentShare = new Platform.ShareParams();
            weMomentShare.setShareType(Platform.SHARE_IMAGE);
            weMomentShare.setImagePath(image);
            weMoment.share(weMomentShare);
        } else if (id == R.id.ll_share_weibo) {
            Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
            weibo.setPlatformActionListener(new PlatformListener());
            Platform.ShareParams weiboShare = new Platform.ShareParams();
            // Weibo gets the image path with no share type set.
            weiboShare.setImagePath(image);
            weibo.share(weiboShare);
        }
        // The dialog closes as soon as share is called. The outcome arrives later through
        // PlatformListener, after the dialog is gone.
        dismiss();
    }

    /**
     * TutorState.paused is cleared at the moment a listener is registered, not when the dialog is
     * later dismissed. The listener itself still runs on dismissal as usual.
     */
    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        TutorState.paused = false;
    }

    /**
     * Each outcome clears TutorState.paused, whether it is a cancel, a success or a failure.
     * Success and failure also show a bottom toast.
     */
    public class PlatformListener implements PlatformActionListener {
        @Override
        public void onCancel(Platform platform, int action) {
            TutorState.paused = false;
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
            ToastUtils.showBottomToast("分享成功");
            TutorState.paused = false;
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            TutorState.paused = false;
            ToastUtils.showBottomToast("分享失败");
        }
    }
}
