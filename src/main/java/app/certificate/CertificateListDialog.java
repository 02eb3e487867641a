/*
 * Shows a user's certificates in a modal dialog, one pager page per certificate, with arrows, a
 * row of dots and a share button. The constructor fixes the order: it sets the layout, sizes the
 * window, finds the views, builds the pages and dots, and binds listeners last. certificates and
 * certViews share indices, so the pager's current item picks both the data and the page view, and
 * showShareDialog relies on this to screenshot the page on screen. Only pages whose lock_type is
 * "1" show the user's name, avatar and number and offer sharing.
 */
package app.certificate;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.base.ViewScreenshotHelper;
import app.base.ViewScreenshotHelper.ScreenshotCallback;
import app.util2.ButtonStyler;
import app.util2.ToastUtils;
import app.util2.ValueUtil;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lanvifen.business.R;
import com.lanvifen.business.entity.CertificateBean;
import com.lanvifen.imageloader.ImageLoaderManager;
import com.lanvifen.share.ShareDialog;
import com.lanvifen.share.SharePlatformBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 证书分页界面
 */
public class CertificateListDialog extends Dialog {
    /**
     * Host activity, used for display metrics, the share picker and screenshot capture.
     */
    public Activity activity;
    public View closeButton;
    public TextView shareButton;
    public View nextButton;
    public View previousButton;
    public ViewPager viewPager;
    public LinearLayout pointContainer;
    public String userName;// 用户名
    public String avatarUrl;// 头像
    public List<CertificateBean> certificates;// 证书列表
    /**
     * Zero-based, derived from the one-based position string; initViews reads it for the arrows,
     * initCertificatePages for the first enabled dot and the start page.
     */
    public int currentIndex;// 初始显示的证书下标
    /**
     * Page views built once in certificate order; the pager adapter and the share capture both
     * index into this list.
     */
    public List<View> certViews = new ArrayList<>();
    /**
     * Replaced on every share tap, and kept as a field so its own click handler can dismiss it.
     */
    public ShareDialog shareDialog;
    /**
     * Created on the first share and reused afterwards.
     */
    public ViewScreenshotHelper shareHelper;
    /**
     * Only chooses the window animation in initWindowSize; the window is sized to the screen
     * either way.
     */
    public boolean fullScreen;

    /**
     * Delegates with fullScreen false, so no custom window animation is set.
     */
    public CertificateListDialog(@NonNull Activity activity, String userName, String avatarUrl, List<CertificateBean> certificates, String position) {
        this(activity, userName, avatarUrl, certificates, position, false);
    }

    public CertificateListDialog(@NonNull Activity activity, String userName, String avatarUrl, List<CertificateBean> certificates, String position, boolean fullScreen) {
        super(activity, R.style.CustomProgressDialog);
        this.activity = activity;
        this.userName = userName;
        this.avatarUrl = avatarUrl;
        this.certificates = certificates;
        // 将下标初始位置设为传入的证书位置
        this.currentIndex = ValueUtil.toInt(position, 1) - 1;
        this.fullScreen = fullScreen;
        // The title feature has to be requested before setContentView, which the framework
        // requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_dialog_certificate_list);
        initWindowSize();
        // Neither the back key nor a touch outside closes the dialog, leaving the close view as
        // the way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // initViews must run before initCertificatePages, which fills pointContainer and sets the
        // adapter; binding listeners last means the start page does not reach onPageSelected.
        initViews();
        initCertificatePages();
        bindClickListeners();
    }

    @Override
    public void dismiss() {
        // Any exception raised while dismissing is printed and swallowed, so callers never see it.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        // As with dismiss, a failure to show is printed and not thrown.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires close, arrows, share and page-change handling; runs after the adapter and start page
     * are set.
     */
    public final void bindClickListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ViewPager clamps the target to its page range, so a tap at either end leaves the
                // page unchanged.
                int currentItem = viewPager.getCurrentItem();
                viewPager.setCurrentItem(currentItem + 1);
            }
        });
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int currentItem = viewPager.getCurrentItem();
                viewPager.setCurrentItem(currentItem - 1);
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareDialog();
            }
        });
        // Keeps arrows, share button and dots in step with the page; with three certificates,
        // selecting index 2 hides next, shows previous and enables only the third dot.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                super.onPageSelected(index);
                if (index == certificates.size() - 1) {
                    nextButton.setVisibility(View.GONE);
                } else {
                    nextButton.setVisibility(View.VISIBLE);
                }
                if (index == 0) {
                    previousButton.setVisibility(View.GONE);
                } else {
                    previousButton.setVisibility(View.VISIBLE);
                }
                // Sharing is offered only on pages with lock_type "1", the ones built with the
                // user's details.
                if ("1".equals(certificates.get(index).getLock_type())) {
                    shareButton.setVisibility(View.VISIBLE);
                } else {
                    shareButton.setVisibility(View.GONE);
                }
                // Dots were added in certificate order, so child i stands for page i and exactly
                // one ends up enabled.
                for (int i = 0; i < pointContainer.getChildCount(); i++) {
                    View childAt = pointContainer.getChildAt(i);
                    childAt.setEnabled(i == index);
                }
            }
        });
    }

    /**
     * Looks up the views and sets the first arrow state from currentIndex; with a single
     * certificate the dot row is hidden and the arrows keep the visibility given by the layout.
     */
    public final void initViews() {
        closeButton = findViewById(R.id.iv_close);
        shareButton = findViewById(R.id.btn_share);
        nextButton = findViewById(R.id.iv_next);
        previousButton = findViewById(R.id.iv_previous);
        viewPager = findViewById(R.id.vp);
        pointContainer = findViewById(R.id.point_container);
        // 如果证书有多个，显示左右切换
        if (certificates.size() > 1) {
            if (currentIndex == 0) {
                previousButton.setVisibility(View.GONE);
            } else {
                previousButton.setVisibility(View.VISIBLE);
            }
            if (currentIndex == certificates.size() - 1) {
                nextButton.setVisibility(View.GONE);
            } else {
                nextButton.setVisibility(View.VISIBLE);
            }
        } else {
            pointContainer.setVisibility(View.GONE);
        }
        ButtonStyler.styleButton(getContext(), shareButton, R.color.white, R.color.white, R.color.colorPrimary, R.color.colorPrimary, 100.0F);
    }

    /**
     * Builds one dot and one page per certificate in list order, then attaches an adapter serving
     * the prebuilt pages. With a null or empty list it returns at once, leaving the pager without
     * an adapter and the share button as the layout set it.
     */
    public final void initCertificatePages() {
        if (certificates == null || certificates.isEmpty()) {
            return;
        }
        // dp_6 in pixels serves as dot width, dot height and the gap between dots.
        int itemWidth = (int) getContext().getResources().getDimension(R.dimen.dp_6);
        for (int i = 0; i < certificates.size(); i++) {
            View point = LayoutInflater.from(getContext()).inflate(R.layout.common_item_point, null);
            LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
            point.setEnabled(i == currentIndex);
            // The gap sits left of every dot except the first, so three dots span five widths.
            if (i != 0) {
                pointParams.leftMargin = itemWidth;
            }
            pointContainer.addView(point, pointParams);
            CertificateBean certificate = certificates.get(i);
            // cer_type is one-based and selects an entry of bgRes or iconRes: "3" gives typeIndex
            // 2, and anything below 1 falls back to the first entry.
            int index = ValueUtil.toInt(certificate.getCer_type(), 1);
            int typeIndex = index - 1;
            if (typeIndex < 0) {
                typeIndex = 0;
            }
            // 判断当前页为解锁证书页面还是锁住页面
            if ("1".equals(certificate.getLock_type())) {
                View certView = LayoutInflater.from(getContext()).inflate(R.layout.common_item_certificate, null);
                // Added in certificate order in both branches, so page indices stay aligned with
                // the list.
                certViews.add(certView);
                View container = certView.findViewById(R.id.cl_container);
                TextView title = certView.findViewById(R.id.tv_title);
                ImageView head = certView.findViewById(R.id.iv_head);
                TextView name = certView.findViewById(R.id.tv_name);
                TextView content = certView.findViewById(R.id.tv_content);
                TextView id = certView.findViewById(R.id.tv_no);
                container.setBackgroundResource(bgRes[typeIndex]);
                ImageLoaderManager.getInstance().loadCircleImage(head, avatarUrl, R.drawable.common_head_default);
                // A title X is shown as “X”证书.
                title.setText("“" + certificate.getCer_title() + "”证书");
                name.setText(userName);
                content.setText(certificate.getCer_detail());
                id.setText("证书编号【" + certificate.getCer_no() + "】");
            } else {
                // Locked page: only the type icon, title and detail, with no user data and no
                // number.
                View certView = LayoutInflater.from(getContext()).inflate(R.layout.common_item_certificate_lock, null);
                certViews.add(certView);
                TextView title = certView.findViewById(R.id.tv_title);
                ImageView imgCer = certView.findViewById(R.id.iv_cer);
                TextView content = certView.findViewById(R.id.tv_content);
                title.setText("“" + certificate.getCer_title() + "”证书");
                imgCer.setImageResource(iconRes[typeIndex]);
                content.setText(certificate.getCer_detail());
            }
        }
        // The adapter hands out the stored views instead of inflating; destroyItem only detaches a
        // page, so instantiateItem can attach the same view again later.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return certViews.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Pages are keyed by the view itself, which instantiateItem returns as the key.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                container.addView(certViews.get(position));
                return certViews.get(position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Moves to the requested page; the arrows were already set for it in initViews.
        viewPager.setCurrentItem(currentIndex);
        // Sets the starting share button here, since onPageSelected does not fire for the initial
        // page.
        if ("1".equals(certificates.get(viewPager.getCurrentItem()).getLock_type())) {
            shareButton.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the display's pixel width and height into the dialog window's layout attributes, and
     * in full-screen mode also sets the window animation style.
     */
    public final void initWindowSize() {
        // 设置全屏
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels; //获取手机屏幕的高度值
        int width = dm.widthPixels; //获取手机屏幕的宽度值
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = height; // 高度设置为屏幕高度
        lp.width = width; // 宽度设置为屏幕宽度
        if (fullScreen) {
            dialogWindow.setWindowAnimations(R.style.Dialogstyle_3);
        }
    }

    /**
     * Reports a share result with a bottom toast; a cancel shows nothing. A fresh instance is
     * attached to the platform before each share.
     */
    public class ShareListener implements PlatformActionListener {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
            ToastUtils.showBottomToast("分享成功");
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            ToastUtils.showBottomToast("分享失败");
        }

        @Override
        public void onCancel(Platform platform, int action) {

        }
    }

    /**
     * Opens the platform picker for the page on screen. Index, certificate number and page view
     * are read once here, so capture uses the page shown when the picker opened. Each branch
     * checks its client, screenshots the page through captureCached keyed by the certificate
     * number, and shares the file; an unusable client gets a toast instead.
     */
    public final void showShareDialog() {
        if (shareHelper == null) {
            shareHelper = new ViewScreenshotHelper();
        }
        final int currentItem = viewPager.getCurrentItem();
        final String lessonId = certificates.get(currentItem).getCer_no();
        final View shareView = certViews.get(currentItem);
        final SharePlatformBean share = new SharePlatformBean();
        share.sinaweibo = "F";
        shareDialog = new ShareDialog(activity, share, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker closes before any capture starts, whichever option was tapped.
                shareDialog.dismiss();
                int id = view.getId();
                if (id == R.id.layout_share_wechat) {
                    final Platform platform = ShareSDK.getPlatform(Wechat.NAME);
                    // The client check comes first, so no screenshot is taken for a platform that
                    // cannot be used.
                    if (platform.isClientValid()) {
                        shareHelper.captureCached(activity, lessonId, shareView, new ScreenshotCallback() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(String filePath) {
                                // An empty path means no file to send, so nothing is shared and no
                                // toast appears.
                                if (!TextUtils.isEmpty(filePath)) {
                                    platform.setPlatformActionListener(new ShareListener());
                                    Platform.ShareParams shareParams = new Platform.ShareParams();
                                    // WeChat, Moments and QQ send an image-type share carrying the
                                    // local file path.
                                    shareParams.setShareType(Platform.SHARE_IMAGE);
                                    shareParams.setImagePath(filePath);
                                    platform.share(shareParams);
                                }
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });
                    } else {
                        ToastUtils.showToastById(R.string.common_platform_invalid);
                    }
                } else if (id == R.id.layout_share_wechat_friend) {
                    final Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);
                    if (platform.isClientValid()) {
                        shareHelper.captureCached(activity, lessonId, shareView, new ScreenshotCallback() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(String filePath) {
                                if (!TextUtils.isEmpty(filePath)) {
                                    platform.setPlatformActionListener(new ShareListener());
                                    Platform.ShareParams shareParams = new Platform.ShareParams();
                                    shareParams.setShareType(Platform.SHARE_IMAGE);
                                    shareParams.setImagePath(filePath);
                                    platform.share(shareParams);
                                }
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });
                    } else {
                        ToastUtils.showToastById(R.string.common_platform_invalid);
                    }
                } else if (id == R.id.layout_share_qq) {
                    final Platform platform = ShareSDK.getPlatform(QQ.NAME);
                    if (platform.isClientValid()) {
                        shareHelper.captureCached(activity, lessonId, shareView, new ScreenshotCallback() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(String filePath) {
                                if (!TextUtils.isEmpty(filePath)) {
                                    platform.setPlatformActionListener(new ShareListener());
                                    Platform.ShareParams shareParams = new Platform.ShareParams();
                                    shareParams.setShareType(Platform.SHARE_IMAGE);
                                    shareParams.setImagePath(filePath);
                                    platform.share(shareParams);
                                }
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });
                    } else {
                        ToastUtils.showToastById(R.string.common_platform_invalid);
                    }
                } else if (id == R.id.layout_share_qzone) {
                    final Platform platform = ShareSDK.getPlatform(QZone.NAME);
                    if (platform.isClientValid()) {
                        shareHelper.captureCached(activity, lessonId, shareView, new ScreenshotCallback() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(String filePath) {
                                if (!TextUtils.isEmpty(filePath)) {
                                    platform.setPlatformActionListener(new ShareListener());
                                    Platform.ShareParams shareParams = new Platform.ShareParams();
                                    // QZone receives the file path through setImageUrl and no
                                    // share type.
                                    shareParams.setImageUrl(filePath);
                                    platform.share(shareParams);
                                }
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });
                    } else {
                        ToastUtils.showToastById(R.string.common_platform_invalid);
                    }
                } else if (id == R.id.layout_share_weibo) {
                    final Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                    if (platform.isClientValid()) {
                        shareHelper.captureCached(activity, lessonId, shareView, new ScreenshotCallback() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(String filePath) {
                                if (!TextUtils.isEmpty(filePath)) {
                                    platform.setPlatformActionListener(new ShareListener());
                                    Platform.ShareParams shareParams = new Platform.ShareParams();
                                    // Weibo receives only the image path, with no share type set.
                                    shareParams.setImagePath(filePath);
                                    platform.share(shareParams);
                                }
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });
                    } else {
                        ToastUtils.showToastById(R.string.common_platform_invalid);
                    }
                }
            }
        });
        shareDialog.show();
    }

    /**
     * Seven backgrounds indexed by typeIndex, in cer_type order, so cer_type "1" maps to
     * bg_cer_normal.
     */
    public int[] bgRes = new int[]{
            R.drawable.bg_cer_normal, R.drawable.bg_cer_primary, R.drawable.bg_cer_middle,
            R.drawable.bg_cer_high, R.drawable.bg_cer_special, R.drawable.bg_cer_class_ambassador,
            R.drawable.bg_cer_class};

    /**
     * Icons for locked pages, indexed the same way as bgRes, so the two arrays must keep the same
     * order.
     */
    public int[] iconRes = new int[]{
            R.drawable.icon_cer_normal, R.drawable.icon_cer_primary, R.drawable.icon_cer_middle,
            R.drawable.icon_cer_high, R.drawable.icon_cer_special, R.drawable.icon_cer_class_ambassador,
            R.drawable.icon_cer_class};
}
