/*
 * Binds the top category tiles. Each tile gets fixed margins, its still or animated icon and its
 * name, then shows either a "new" badge image or a message dot, depending on show_new, a stored
 * flag for the tile's name, and num. The nested DebouncedItemClickListener drops item clicks that
 * come within a second of the last accepted one and passes the rest to onDebouncedItemClick.
 */
package app.study.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.imageloader.ImageLoaderManager;
import com.lanvifen.rvhelp.cymbase.BaseQuickAdapter;
import com.lanvifen.study.core.R;
import com.lanvifen.study.entity.StudyTopModeEntity;

import app.base.recycler.BaseViewHolder2;
import app.study.prefs.StudyPrefs;
import app.util2.ScreenUtil;
import app.util2.StringUtils2;

/**
 * 顶部分类 适配器
 */

public class StudyTopModeAdapter extends BaseQuickAdapter<StudyTopModeEntity, BaseViewHolder2> {


    public StudyTopModeAdapter(int layout) {
        super(layout);
    }

    @Override
    public void convert(BaseViewHolder2 helper, StudyTopModeEntity item) {
        // The margins are set before the null check, so even a null item's view gets the spacing.
        // Top and bottom are converted from dp; the side margins are 2 raw pixels.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        layoutParams.topMargin = ScreenUtil.dp2px(8.0F);
        layoutParams.bottomMargin = ScreenUtil.dp2px(4.0F);
        layoutParams.leftMargin = 2;
        layoutParams.rightMargin = 2;
        if (item == null) return;
        //加载图片
        ImageLoaderManager.getInstance().loadImageOrGif(item.getIcon(),helper.<ImageView>getView(R.id.iv_mode_icon));
        //加载名称
        helper.setText(R.id.tv_mode_name, item.getName());
        if (StringUtils2.isNotEmpty(item.getShow_new())) {
            // The new badge shows when show_new is "2", or when it is "1" and StudyPrefs returns
            // true for this tile's name. For example, "1" with the flag false falls through to the
            // message-dot branch.
            if ("2".equals(item.getShow_new()) || ("1".equals(item.getShow_new()) && StudyPrefs.getBooleanFlag(item.getName()))) {
                helper.setVisible(R.id.iv_mode_new, true);
                helper.setVisible(R.id.iv_mode_msg, false);
                ImageLoaderManager.getInstance().loadImage(helper.<ImageView>getView(R.id.iv_mode_new),item.getNew_icon(),0);
            } else {
                helper.setVisibility(R.id.iv_mode_new, 0);
                helper.setVisible(R.id.iv_mode_new, false);
                // The message dot is hidden only when num is exactly "0"; any other count shows
                // it.
                if (item.getNum().equals("0")){
                    helper.setVisible(R.id.iv_mode_msg, false);
                } else {
                    helper.setVisible(R.id.iv_mode_msg, true);
                }
            }
        } else {
            helper.setVisibility(R.id.iv_mode_new, 0);
            helper.setVisible(R.id.iv_mode_new, false);
            if (item.getNum().equals("0")){
                helper.setVisible(R.id.iv_mode_msg, false);
            } else {
                helper.setVisible(R.id.iv_mode_msg, true);
            }
        }
    }

    /**
     * 内置的防抖点击监听器
     */
    public abstract static class DebouncedItemClickListener implements BaseQuickAdapter.OnItemClickListener {

        /**
         * Time of the last accepted click in milliseconds. Starting at 0 lets the first click
         * through, and each listener instance keeps its own value.
         */
        public long lastClickTime = 0L;

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            long currentTime = System.currentTimeMillis();

            // 如果距离上次点击时间超过安全间隔（防连点），则处理点击事件
            if (currentTime - lastClickTime > 1000) {
                lastClickTime = currentTime;
                onDebouncedItemClick(adapter, view, position);
            }
        }

        // 子类需要实现此方法，来处理防抖动后的安全点击
        public abstract void onDebouncedItemClick(BaseQuickAdapter adapter, View view, int position);
    }
}
