/*
 * Hosts a ListingDetailFragment in R.id.content_frame for the ParseObject in the static product
 * field, passes the launching intent's extras as the fragment's arguments, and treats the home/up
 * item as back.
 */
package com.valravia.myLoomo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.parse.ParseObject;

public class BuyDetailActivity extends ActionBarActivity {

	/**
	 * Static, so it must be assigned before the activity starts; onCreate hands it to the fragment
	 * as it is.
	 */
	static ParseObject product;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sub);
		
		Fragment fragment = new ListingDetailFragment(product);
		fragment.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();	
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)	{
		boolean result = false;
		
		switch (item.getItemId()){		
			case android.R.id.home:
				super.onBackPressed();
				result = true;
				break;	
			default: 
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}	
}
