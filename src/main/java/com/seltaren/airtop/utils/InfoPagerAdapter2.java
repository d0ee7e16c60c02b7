/*
 * Supplies a fixed two-page pager in which each page is a fresh NoComputerInfoFragment that gets
 * its page index through the "INFOKEY" argument; page titles are empty.
 */
package com.seltaren.airtop.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.seltaren.airtop.views.NoComputerInfoFragment;

public class InfoPagerAdapter2 extends FragmentStatePagerAdapter
{
	public InfoPagerAdapter2(FragmentManager fm)
	{
		super(fm);
	}

	@Override
	public Fragment getItem(int position)
	{
		return createPage(position);
	}

	@Override
	public int getCount()
	{
		return 2;
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		return "";
	}

	@Override
	public int getItemPosition(Object object)
	{
		// POSITION_NONE makes the pager drop and recreate every page whenever the data set is
		// reported as changed.
		return POSITION_NONE;
	}

	public Fragment createPage(int position)
	{
		Fragment f = new NoComputerInfoFragment();
		Bundle args = new Bundle();
		args.putInt("INFOKEY", position);
		f.setArguments(args);
		return f;
	}
}
