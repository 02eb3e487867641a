/*
 * Binds one DubbingAlbumListEntity into a row whose layout the caller picks: cover image, new
 * badge, name, play count and a progress line. The layout must hold the iv_album, iv_new, tv_name,
 * tv_playcount and tv_progress views.
 */
package app.seldador.album;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvifen.imageloader.ImageLoaderManager;
import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.entity.DubbingAlbumListEntity;

import app.util2.ValueUtil;

import org.jetbrains.annotations.NotNull;

public class DubbingAlbumAdapter extends BaseQuickAdapter<DubbingAlbumListEntity, BaseViewHolder> {

    public DubbingAlbumAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, DubbingAlbumListEntity entity) {
        ImageLoaderManager.getInstance().loadImage(((ImageView) holder.getView(R.id.iv_album)), entity.getImg_url(), R.drawable.tutor_video_load_before);

        // The new badge shows only when album_new is exactly "1"; null or any other value hides
        // it.
        holder.setVisible(R.id.iv_new, "1".equals(entity.getAlbum_new()));
        holder.setText(R.id.tv_name, entity.getName());
        holder.setText(R.id.tv_playcount, entity.getReadNum());

        // finish is parsed with 0 as the fallback, so a missing or non-numeric value gives the
        // total-only text. For example, finish "3" with total "10" shows （完成：3/10）, and finish "0"
        // shows （共10集）.
        int finish = ValueUtil.toInt(entity.getFinish(), 0);
        if (finish >0) {
            holder.setText(R.id.tv_progress, "（完成：" + entity.getFinish() + "/" + entity.getTotal() + "）");
        } else {
            holder.setText(R.id.tv_progress, "（共" + entity.getTotal() + "集" + "）");
        }
    }
}
