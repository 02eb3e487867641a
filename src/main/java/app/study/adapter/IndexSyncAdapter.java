/*
 * Binds each sync entity to a quick-adapter row. The icon is loaded into iv_logo and the name goes
 * to tv_title. tv_progress shows the raw progress and total strings, and is selected once the
 * parsed progress is above zero.
 */
package app.study.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.imageloader.ImageLoaderManager;
import com.lanvifen.rvhelp.cymbase.BaseQuickAdapter;
import com.lanvifen.study.core.R;
import com.lanvifen.study.entity.IndexSyncEntity;

import app.base.recycler.BaseViewHolder2;

public class IndexSyncAdapter extends BaseQuickAdapter<IndexSyncEntity, BaseViewHolder2> {
    public IndexSyncAdapter(int viewID) {
        super(viewID);
    }

    @Override
    public void convert(BaseViewHolder2 helper, IndexSyncEntity item) {
        ImageLoaderManager.getInstance().loadImageOrGif(item.getIcon(), (ImageView) helper.getView(R.id.iv_logo));
        helper.setText(R.id.tv_title, item.getName());
        int progress = parseProgress(item.getProgress());
        TextView tvProgress = helper.getView(R.id.tv_progress);
        tvProgress.setText(String.format("进度%s/%s", item.getProgress(), item.getTotal()));
        tvProgress.setSelected(progress > 0);
    }

    /**
     * Returns 0 for null, empty or non-numeric text. For example, "7" gives 7, and "7a" gives 0
     * after the exception is printed.
     */
    public final int parseProgress(String progress) {
        int pro = 0;
        if (!TextUtils.isEmpty(progress)) {
            try {
                pro = Integer.parseInt(progress);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pro;
    }
}
