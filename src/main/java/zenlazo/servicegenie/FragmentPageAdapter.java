package zenlazo.servicegenie;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * AssignTask's pager. Page 0 is TodayVisit; no other page is named anywhere, so there is one.
 */
public class FragmentPageAdapter extends FragmentPagerAdapter {

    private static final String[] TAB_TITLES = {"Today's Visit"};

    public FragmentPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return new TodayVisit();
    }

    @Override
    public int getCount() {
        return TAB_TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TAB_TITLES[position];
    }
}
