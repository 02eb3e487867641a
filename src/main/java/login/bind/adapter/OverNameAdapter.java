/*
 * Fills each row of a BaseQuickAdapter list of OverNameEntity items with the entity's class name
 * and username, using the row layout given to the constructor.
 */
package login.bind.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvifen.login.core.R;
import com.lanvifen.login.core.entity.OverNameEntity;

import java.util.List;

/**
 * description : 重名账号适配器
 */

public class OverNameAdapter extends BaseQuickAdapter<OverNameEntity, BaseViewHolder> {

    public OverNameAdapter(int layoutResId, @Nullable List<OverNameEntity> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, OverNameEntity item) {
        // The row layout must contain class_information_tv and account_information_tv;
        // String.valueOf turns the username into text before it is set.
        helper.setText(R.id.class_information_tv, item.getClassname());
        helper.setText(R.id.account_information_tv, String.valueOf(item.getUsername()));
    }
}
