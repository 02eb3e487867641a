package study.image

import android.content.Context
import android.widget.ImageView
import app.image.ImageLoader
import app.image.ImageOptions
import com.lanvifen.imageloader.ImageLoaderManager
import com.lanvifen.study.core.R

/**
 * 描述 : 图片加载适配
 */
object ImageLoaderImpl : ImageLoader {

    override fun load(context: Context, imageView: ImageView, url: String?, options: ImageOptions?) {
        // Null options or a disabled flag use the plain load; a null url shows the placeholder image,
        // and a null placeholder throws here.
        if (options?.isEnabled == true) {
            ImageLoaderManager.getInstance().loadRoundedImage(imageView, url, R.mipmap.study_add_theme_iv, options.placeholder!!)
        } else {
            ImageLoaderManager.getInstance().loadImage(imageView, url, R.mipmap.study_add_theme_iv)
        }
    }

    override fun loadSimple(context: Context, imageView: ImageView, url: String?) {
        ImageLoaderManager.getInstance().loadImage(imageView, url, R.mipmap.study_add_theme_iv)
    }
}
