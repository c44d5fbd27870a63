/*
 * A pager adapter backed by two parallel lists. addFragment appends a fragment and its title
 * together, so index i in both lists belongs to the same tab, and getItem and getPageTitle read
 * the same position. The page count comes from the fragment list, and tabs added after the adapter
 * is attached appear only after notifyDataSetChanged.
 */
package app.util2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private final List fragments = new ArrayList();
    private final List titles = new ArrayList();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return  fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return (CharSequence) titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }
}
