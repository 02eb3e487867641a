/*
 * Serves pages straight from the list passed in, which is kept and not copied;
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the page on screen and holds the others at
 * STARTED.
 */
package app.common.tutor.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the audition screen: one fragment a page, in list order.
 */
public class ReadingPagerAdapter extends FragmentPagerAdapter {
    public final List<Fragment> fragments;

    public ReadingPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only for a page it has not created yet; later visits to
        // that page reuse the fragment it already has.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
