/*
 * Pager for a Trip with three pages: settings, crew and check-ups fragments. Each fragment is
 * created once, with an argument bundle carrying the trip under "cruise" and the action type under
 * "actionType". setFullMode switches between all three pages and only the first two. The getters
 * expose the cached fragments so the host can reach them, returning null for a page not created
 * yet.
 */
package com.Syvinix.Translate.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.Syvinix.Translate.cashbox.CheckUpsFragment;
import com.Syvinix.Translate.cashbox.CrewFragment;
import com.Syvinix.Translate.cashbox.CruiseSettingsFragment;
import com.Syvinix.Translate.data.model.Trip;

public class CruisePagerAdapter extends FragmentPagerAdapter {
    /**
     * Either 3 or 2; with 2 the check-ups page at position 2 is not shown.
     */
    private int pageCount = 3;
    private Trip cruise;
    private int actionType;

    private CruiseSettingsFragment firstFragment;
    private CrewFragment secondFragment;
    private CheckUpsFragment thirdFragment;


    public CruisePagerAdapter(FragmentManager fm, Trip cruise, int actionType) {
        super(fm);
        this.cruise = cruise;
        this.actionType = actionType;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        // A bundle is built on every call but used only when a fragment is first created.
        Bundle bundle = new Bundle();
        bundle.putParcelable("cruise", cruise);
        bundle.putInt("actionType", actionType);

        switch (position) {
            case 0: {
                // Cached, so repeated getItem calls for a page return the same instance with its
                // first arguments.
                if (firstFragment == null) {
                    firstFragment = new CruiseSettingsFragment();
                    firstFragment.setArguments(bundle);
                }
                return firstFragment;
            }
            case 1: {
                if (secondFragment == null) {
                    secondFragment = new CrewFragment();
                    secondFragment.setArguments(bundle);
                }
                return secondFragment;
            }
            case 2: {
                if (thirdFragment == null) {
                    thirdFragment = new CheckUpsFragment();
                    thirdFragment.setArguments(bundle);
                }
                return thirdFragment;
            }
        }

        // Positions outside 0 to 2 get a blank fragment instead of an exception.
        return new Fragment();
    }

    public void setFullMode(boolean fullMode) {
        pageCount = fullMode ? 3 : 2;
        // Makes the pager re-read getCount, adding or dropping the third page.
        notifyDataSetChanged();
    }

    public CrewFragment getSecondFragment() {
        return secondFragment;
    }

    public CheckUpsFragment getThirdFragment() {
        return thirdFragment;
    }

    public CruiseSettingsFragment getFirstFragment() {
        return firstFragment;
    }
}
