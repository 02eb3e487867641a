// Stand-in for BannerViewPager's ViewHolder (com.zhpan.bannerview.holder): one page's layout and how its
// data is shown on it.
package com.zhpan.bannerview.holder;

import android.view.View;

public interface ViewHolder<T> {
    int getLayoutId();

    void onBind(View itemView, T data, int position, int size);
}
