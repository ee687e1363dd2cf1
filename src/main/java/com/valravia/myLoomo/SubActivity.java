/*
 * Hosts one screen chosen by the launching intent. The "fragment" extra selects which fragment
 * goes into content_frame, and some choices pass arguments such as a terms-or-safety switch or a
 * user's object id. The fragment is placed only on first creation; after recreation the fragment
 * manager restores it. The home button acts as Back.
 */
package com.valravia.myLoomo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.parse.ParseUser;

public class SubActivity extends ActionBarActivity {

	FragmentManager fragmentManager;
	Fragment fragment;

	public void showFragment() {

		// Values 1 to 8 each pick one screen. A missing extra reads as 0, and 0 or any other
		// unmatched number adds nothing, leaving content_frame empty.
		switch (getIntent().getIntExtra("fragment", 0)) {

		case(1):
			this.fragment = new HomeFragment();
			this.fragmentManager = getSupportFragmentManager();
			this.fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
			break;
		case(2):
			this.fragment = new TermsSafetyFragment();
			Bundle args3 = new Bundle();
			// Cases 2 and 3 both use TermsSafetyFragment and differ only in the terms_safety
			// argument.
			args3.putString("terms_safety", "Safety");
			fragment.setArguments(args3);
			this.fragmentManager = getSupportFragmentManager();
			this.fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
			break;
		case(3):
			this.fragment = new TermsSafetyFragment();
			Bundle args4 = new Bundle();
			args4.putString("terms_safety", "Terms");
			fragment.setArguments(args4);
			this.fragmentManager = getSupportFragmentManager();
			this.fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
			break;
		case(4):
			//Favourite Items
			this.fragment = new FavouriteItemsFragment();
			this.fragmentManager = getSupportFragmentManager();
			this.fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
			break;
		case(5):
			//Favourite Sellers
			this.fragment = new FavouriteSellersFragment();
			this.fragmentManager = getSupportFragmentManager();
			this.fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
			break;
		case(6):
			this.fragment = new ListingsFragment();
			this.fragmentManager = getSupportFragmentManager();
			this.fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
			break;
		case(7):
			this.fragment = new ReviewsFragment();
			Bundle args = new Bundle();
			// Case 7 needs a signed-in user, because it reads the current user's id and alias.
			args.putString("objectID", ParseUser.getCurrentUser().getObjectId());
			args.putString("userAlias", ParseUser.getCurrentUser().getString("alias"));
			this.fragment.setArguments(args);
			this.fragmentManager = getSupportFragmentManager();
			this.fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
			break;
		case(8):
			this.fragment = new SellerDetailsFragment();
			Bundle args2 = new Bundle();
			// Case 8 passes the intent's objectID extra through unchanged.
			args2.putString("objectID", getIntent().getStringExtra("objectID"));
			this.fragment.setArguments(args2);
			this.fragmentManager = getSupportFragmentManager();
			this.fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sub);
		// Skipped after recreation, when the restored fragment is already in place and a fresh
		// copy would replace it and lose its state.
		if (savedInstanceState == null) {

			showFragment();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bRet = false;
		switch (item.getItemId()) {
		// The home/up arrow is handled like the Back key.
		case android.R.id.home:
			super.onBackPressed();
			bRet = true;
			break;
		default:
			bRet = super.onOptionsItemSelected(item);
			break;
		}
		return bRet;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// After recreation the bundle is non-null whether or not this key is set, and onCreate
		// checks only for null.
		savedInstanceState.putBoolean("isNew", false);
	}
}
