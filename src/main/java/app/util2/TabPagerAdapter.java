package app.util2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.K_2;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends K_2 {
    private final List fragments = new ArrayList();
    private final List titles = new ArrayList();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int c() {
        return  fragments.size();
    }

    @Override
    public CharSequence e(int position) {
        return (CharSequence) titles.get(position);
    }

    @Override
    public Fragment p(int position) {
        return (Fragment) fragments.get(position);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }
}
