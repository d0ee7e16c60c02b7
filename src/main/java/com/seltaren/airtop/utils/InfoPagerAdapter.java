/*
 * Supplies a fixed set of four info pages to a ViewPager, each a new fragment told its own
 * position under the argument key INFOKEY. All titles are empty. Because getItemPosition reports
 * POSITION_NONE, every page is rebuilt on each data-set change.
 */
package com.seltaren.airtop.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.seltaren.airtop.views.HomePageInfoFragment;

public class InfoPagerAdapter extends FragmentStatePagerAdapter {

    public InfoPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {        
        return createPageFragment(position);
    }

    @Override
    public int getCount() {    	
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
    	return "";
    }

	@Override
	public int getItemPosition(Object object) {      
		// Reporting no position makes the pager destroy and recreate each page whenever
		// notifyDataSetChanged is called.
		return POSITION_NONE;
	}

	public Fragment createPageFragment(int position) {
		HomePageInfoFragment fragment = new HomePageInfoFragment();   
		
		Bundle args = new Bundle();
    	args.putInt("INFOKEY", position);
    	fragment.setArguments(args);
    	return fragment;
	}
    
}
