/*
 * Implements every ViewPager page-change callback as an empty method, for places that must
 * register a listener but need no page handling.
 */
package app.pager;

import androidx.viewpager.widget.ViewPager;

/**
 * Page change listener whose callbacks do nothing.
 */
public class NoopPageListener implements ViewPager.OnPageChangeListener {
  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

  @Override
  public void onPageSelected(int position) {}

  @Override
  public void onPageScrollStateChanged(int state) {}
}
