/*
 * Supplies a ViewPager2 with three offline-schedule pages, one each for weekdays, Saturday and
 * Sunday. The pager reads its page count from getItemCount and calls createFragment for each
 * position, which hands back one of the three fragment fields built along with the adapter.
 */
package com.dalvedex.portobus.ui.offlineschedule;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class OfflineScheduleTabAdapter extends FragmentStateAdapter {

    /**
     * One instance per day is created with each adapter and returned every time its position is
     * asked for.
     */
    private final OfflineScheduleTabFragment weekdayTabFragment = new OfflineScheduleTabFragment();
    private final OfflineScheduleTabFragment saturdayTabFragment = new OfflineScheduleTabFragment();
    private final OfflineScheduleTabFragment sundayTabFragment = new OfflineScheduleTabFragment();

    public OfflineScheduleTabAdapter(FragmentActivity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {

        // Position order sets tab order: weekday first, then Saturday, then Sunday. Any position
        // outside 0 to 2 throws a RuntimeException.
        switch (position) {
            case 0:
                return weekdayTabFragment;
            case 1:
                return saturdayTabFragment;
            case 2:
                return sundayTabFragment;
            default:
                throw new RuntimeException("Unknown tab position");
        }
    }

    @Override
    public int getItemCount() {
        return 3;
    }

}
