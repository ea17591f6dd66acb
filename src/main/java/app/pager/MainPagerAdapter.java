/*
 * Supplies the three main pages: position 0 is the clock list, 1 the timer list and 2 the
 * stopwatch list. getItem builds a new fragment, and FragmentPagerAdapter calls it only when that
 * page's fragment is not already held by the manager.
 */
package app.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.clock.list.ClockListFragment;
import app.stopwatch.list.StopwatchListFragment;
import app.timer.list.TimerListFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {
    public MainPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 1:
                return new TimerListFragment();
            case 2:
                return new StopwatchListFragment();
            // Also handles position 0 and any out-of-range position, all of which get a clock
            // list.
            default:
                return new ClockListFragment();
        }
    }

    @Override
    public int getCount() {
        // Fixes the page count, so positions run from 0 to 2.
        return 3;
    }
}
