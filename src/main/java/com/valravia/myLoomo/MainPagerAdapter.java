/*
 * Supplies the five pages of the main pager by position. Pages 1 to 3 need a logged-in Parse user
 * and show RegisterPromptFragment otherwise. Pages 0 and 4 never depend on the login state.
 */
package com.valravia.myLoomo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.parse.ParseUser;

public class MainPagerAdapter extends FragmentPagerAdapter {
    
	final MainActivity activity;
	
	
	SparseArray<Fragment> fragments = new SparseArray<Fragment>();

	public MainPagerAdapter(MainActivity mActivity, FragmentManager fm) {
		super(fm);
		this.activity = mActivity;
	}

	@Override
	public Fragment getItem(int i) {
		// Stays null for any position outside 0 to 4; getCount keeps the pager's requests inside
		// that range.
		Fragment fragment = null;
		
		switch (i) {
		case 0:
			
			fragment = new BuyListFragment();
			Bundle arguments = new Bundle();
			fragment.setArguments(arguments);
			
			break;
		case 1:
			if (ParseUser.getCurrentUser() != null) {
				fragment = new PostAdFragment();
			} else {
				fragment = new RegisterPromptFragment();
			}
			break;
		case 2:
			if (ParseUser.getCurrentUser() != null) {
				fragment = new StoreHomeFragment();
			} else {
				fragment = new RegisterPromptFragment();
			}
			break;
		case 3:
			if (ParseUser.getCurrentUser() != null) {
				fragment = new ConversationsFragment();
				Bundle arguments2 = new Bundle();
				fragment.setArguments(arguments2);
			} else {
				fragment = new RegisterPromptFragment();
			}
			break;
		case 4:
			fragment = new MenuFragment();
			break;
		}
		
		return fragment;
	}

	@Override
	public int getCount() {
		// Must match the number of cases handled in getItem.
		return 5;
	}
	
}
