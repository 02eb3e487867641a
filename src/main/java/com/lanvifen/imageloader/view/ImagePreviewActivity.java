/*
 * Shows the images from ImageLoaderManager's preview config full screen in a ViewPager, one
 * ImageView per page. Swiping updates a "current/total" indicator. The config must be set on the
 * manager before activityStart, since no extras are passed. It is cleared only when the activity
 * truly finishes.
 */
package com.lanvifen.imageloader.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lanvifen.imageloader.ImageLoaderManager;
import com.lanvifen.imageloader.R;
import com.lanvifen.imageloader.bean.ImageInfo;

import java.util.List;

import app.image2.ImageConfig;

/**
 * 全屏查看 ImageLoaderManager.getPreviewConfig() 里的图片，左右滑动切换，顶部显示 "当前/总数"
 */
public class ImagePreviewActivity extends AppCompatActivity {

    /**
     * Starts with a bare intent; everything shown comes from the preview config already stored in
     * the manager.
     */
    public static void activityStart(Context context) {
        context.startActivity(new Intent(context, ImagePreviewActivity.class));
        // The fade transition applies only when the context is an Activity, because
        // overridePendingTransition belongs to Activity.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_activity_preview);
        final ImageConfig config = ImageLoaderManager.getInstance().getPreviewConfig();
        final List<ImageInfo> images = config.getImageList();
        final TextView indicator = findViewById(R.id.image_preview_indicator);
        ImageView back = findViewById(R.id.image_preview_back);
        // A resource id of 0 or less leaves the layout's default icon in place. The same rule
        // applies to the indicator background and the error image.
        if (config.getBackResId() > 0) {
            back.setImageResource(config.getBackResId());
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (config.getIndicatorResId() > 0) {
            indicator.setBackgroundResource(config.getIndicatorResId());
        }
        // The indicator shows only when the config enables it and there are at least two images.
        indicator.setVisibility(config.isVisible() && images.size() > 1 ? View.VISIBLE : View.GONE);
        ViewPager pager = findViewById(R.id.image_preview_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the ImageView itself as the page key, so identity
                // comparison is enough.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageInfo info = images.get(position);
                // Each position can load either the original or the thumbnail, as decided by the
                // config.
                String url = config.shouldDownloadOrigin(position) ? info.getOriginUrl() : info.getThumbnailUrl();
                // Turning caching off disables both the disk cache and the memory cache.
                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(config.isCacheEnabled() ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.NONE)
                        .skipMemoryCache(!config.isCacheEnabled());
                if (config.getFailedResId() > 0) {
                    options = options.error(config.getFailedResId());
                }
                Glide.with(imageView).load(url).apply(options).into(imageView);
                // The view must be added here and removed in destroyItem, because the pager relies
                // on the adapter to manage its children.
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions are 0-based; page 2 of 5 shows "3/5".
                indicator.setText((position + 1) + "/" + images.size());
            }
        });
        int position = config.getPosition();
        // onPageSelected reports only changes, so the starting page, for example 0, gets its text
        // set here.
        indicator.setText((position + 1) + "/" + images.size());
        pager.setCurrentItem(position, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing separates a real exit from a configuration-change recreation, which still
        // needs the config.
        if (isFinishing()) {
            ImageLoaderManager.getInstance().clearPreview();
        }
    }
}
