// Stand-in for BannerViewPager's HolderCreator (com.zhpan.bannerview.holder): makes a ViewHolder per page.
package com.zhpan.bannerview.holder;

public interface HolderCreator<VH extends ViewHolder> {
    VH createViewHolder();
}
