/*
 * Runs the main tabbed screen: five action-bar tabs kept in step with a ViewPager, where selecting
 * a tab sets the page, title and icon colour, and a PageChangeListener that receives the action
 * bar is attached to the pager. Each onCreate may show a one-time welcome dialog, then advances
 * two counters in the "myLoomo" SharedPreferences that trigger the rate and invite dialogs. Push
 * data arrives in the intent: onNewIntent swaps it in, and each onResume checks its "notification"
 * flag and, for a "message" type, switches to the Messages tab and opens a conversation.
 */
package com.valravia.myLoomo;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.Tab;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class MainActivity extends ActionBarActivity implements ActionBar.TabListener {

	/**
	 * Static flag set to true in onCreate, so it can be read without an activity instance.
	 */
	public static boolean isActive = false;

	ViewPager pager;
	MainPagerAdapter pagerAdapter;
	String[] tabTitles;
	/**
	 * Indexed by tab position in the same order as tabTitles; the tab loop reads one entry per
	 * pager page, so the pager must report at most five pages.
	 */
	int[] tabIcons = {
			R.drawable.home32,
			R.drawable.banknotes32,
			R.drawable.user32,
			R.drawable.chat32,
			R.drawable.menu32
	};

	int tabIndex = 0;
	
	Boolean hasNotification;
	Bundle extras; 
	
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	AlertDialog dialog;
	
	/**
	 * The dialog shows only when the new count equals rateIndex, and the increment is committed
	 * before that check. With the defaults 0 and 3, calls one and two store 1 and 2; the third
	 * stores 3, 3 == 3, and the dialog shows. After that the equality fails unless a larger
	 * rateIndex is stored; the remind-later listener is given rateIndex.
	 */
	public void showRateDialog(){
		
		//rate dialog (increment counter, get current value and index from SharedPreferences)
		Long rateCounter = prefs.getLong("rateCounter", 0);
		Long rateIndex = prefs.getLong("rateIndex", 3);

		prefsEditor.putLong("rateCounter",rateCounter + 1);
		prefsEditor.commit();

		//if the counter has reached the index, show the rating dialog
		if(rateCounter + 1 == rateIndex){
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.Thank_You));
			builder.setMessage(getString(R.string.Rate_Us));
			builder.setPositiveButton(getString(R.string.Sure), new RateAppDialogListener(this));
			builder.setNegativeButton(getString(R.string.Later), new RemindLaterDialogListener(this, rateIndex));
			builder.setNeutralButton(getString(R.string.No), new DeclineRateDialogListener(this));
			builder.show();
		}
	}
	
	/**
	 * If the package has a launch intent, the text goes straight to that app; otherwise a chooser
	 * titled Invite_Using lists the apps that accept plain-text ACTION_SEND.
	 */
	public void inviteViaApp(String appPackage){
		
		String textToShare = getString(R.string.Invite_Message);
	
		if (getPackageManager().getLaunchIntentForPackage(appPackage) != null){
			Intent share = new Intent();
			share.setAction(Intent.ACTION_SEND);
			share.setPackage(appPackage);
		    share.putExtra(Intent.EXTRA_TEXT, textToShare);
		    share.setType("text/plain");
		    startActivity(share);
		}
		else{
			Intent share = new Intent();
			share.setAction(Intent.ACTION_SEND);
		    share.putExtra(Intent.EXTRA_TEXT, textToShare);
		    share.setType("text/plain");
		    startActivity(Intent.createChooser(share, getString(R.string.Invite_Using)));
		}		
	}
	
	/**
	 * Uses the same counter scheme as showRateDialog with a default index of 5, so the dialog
	 * first appears on the fifth call.
	 */
	public void showInviteDialog(){
		
		//invite dialog (increment counter, get current value and index from SharedPreferences)
		Long inviteCounter = prefs.getLong("inviteCounter", 0);
		Long inviteIndex = prefs.getLong("inviteIndex", 5);

		prefsEditor.putLong("inviteCounter",inviteCounter + 1);
		prefsEditor.commit();

		//if the counter has reached the index, show the invite dialog
		if(inviteCounter + 1 == inviteIndex){
			
			// labels and imgRes are parallel: entry i of each forms list row i, so both arrays
			// must keep six entries in the same order.
			String[] labels = {
					getString(R.string.Invite_Facebook),
					getString(R.string.Invite_WhatsApp),
					getString(R.string.Invite_Twitter),
					getString(R.string.Invite_Other),
					getString(R.string.Later),
					getString(R.string.No)
			};
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);	
			builder.setTitle(getString(R.string.Tell_Friends));
			// Back presses and outside taps do not close it; the built dialog is kept in the
			// dialog field, not a local.
			builder.setCancelable(false);
			
			View layout = getLayoutInflater().inflate(R.layout.fragment_list_simple_2, null);
			builder.setView(layout);
			
			ListView lstv = (ListView)layout.findViewById(R.id.list);

	    	//create list items w/ text and icons
	    	List<Map<String,String>> listItems = new ArrayList<Map<String,String>>();
	    	
			int[] imgRes = {
					R.drawable.facebook_color,
					R.drawable.whatsapp_color,
					R.drawable.twitter_color,
					R.drawable.share_color,
					R.drawable.timer_color,
					R.drawable.cancel_color
			};
	    	
	    	for (int i = 0; i < labels.length; i++){
	    	    Map<String,String> item = new HashMap<String, String>();
	    	    item.put("text", labels[i]);
	    	    // SimpleAdapter binds this string to the ImageView by parsing it as a drawable
	    	    // resource ID.
	    	    item.put("icon", Integer.toString(imgRes[i]));
	    	    listItems.add(item);
	    	}		    
			
	    	String[] from = {"icon", "text"};
	    	int[] to = {R.id.icon, R.id.text};	    	
	    	SimpleAdapter adapter = new SimpleAdapter(this, listItems, R.layout.simple_list_item, from, to);
		    lstv.setAdapter(adapter);
			lstv.setOnItemClickListener(new ShareItemClickListener(this, inviteIndex));
			
			dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * Clears the flag in both the field and the intent's extra before acting, so a later onResume
	 * with the same intent does nothing. A parse failure leaves notificationType empty, and
	 * nothing opens.
	 */
	public void handleNotificationIntent(){
		
		extras = getIntent().getExtras();
		hasNotification = false;
		
		if(null != extras)
			hasNotification = extras.getBoolean("notification", false);				
	
		if(hasNotification){
			
			hasNotification = false;
			getIntent().putExtra("notification", false);
			String notificationType = "";
			
			try {
				notificationType = new JSONObject(extras.getString("com.parse.Data")).getString("type");
			}
			catch (JSONException e) {}
					
			if(notificationType.equals("message")) {
				openMessage();	
			}
		}
	}
	
	/**
	 * Reads the extras stored by handleNotificationIntent, so that call must come first. Item 3 is
	 * the Messages tab in tabTitles order; MessageActivity starts through its action string only
	 * when senderID and the title are both non-empty, passed as "id" and "alias".
	 */
	public void openMessage(){
		
		String senderID = "";
		String senderName = "";
		
		try {
			JSONObject json = new JSONObject(extras.getString("com.parse.Data"));
			senderID = json.getString("senderID");
			senderName = json.getString("title");
		}
		catch (JSONException e) {}
			
		ActionBar actionBar = getSupportActionBar();
		actionBar.setSelectedNavigationItem(3);
		
		if(!senderID.equals("") && !senderName.equals("")){
			
			Intent intent = new Intent("com.valravia.myLoomo.MessageActivity");
			Bundle b = new Bundle();
			b.putString("id", senderID);
			b.putString("alias", senderName);
			intent.putExtras(b);
			startActivity(intent);	
		}	
	}

	@Override
	public void onBackPressed(){
		
		// Back from any other tab returns to the first tab; only on the first page does it leave
		// the activity.
		if(pager.getCurrentItem() != 0){
		
			ActionBar actionBar = getSupportActionBar();
			actionBar.setSelectedNavigationItem(0);
		}
		else
			super.onBackPressed();
	}
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		isActive = true;
		
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		
		tabTitles = new String[] { 
				"myLoomo", 
				getString(R.string.Post_an_Ad), 
				getString(R.string.myStore), 
				getString(R.string.Messages), 
				getString(R.string.More)
		};
		
		pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager());		
		pager = (ViewPager)findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new PageChangeListener(this, actionBar));
		
		// tabTitles and the pager are set up before this loop because the first addTab becomes the
		// selected tab and triggers onTabSelected, which uses both.
		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			
			actionBar.addTab(actionBar.newTab().setTabListener(this).setIcon(tabIcons[i]));
			
			//set tab icons to black via color filter
			ColorFilter filter = new LightingColorFilter(getResources().getColor(R.color.BLACK),getResources().getColor(R.color.BLACK));
			Drawable drawable = getResources().getDrawable(tabIcons[i]);		
			drawable.setColorFilter(filter);
		}
	
		//set first tab icon to blue via color filter to mimic selection
		Drawable drawable1 = getResources().getDrawable(tabIcons[0]);	
		ColorFilter filter = new LightingColorFilter(getResources().getColor(R.color.SUPER_DARK_BLUE),getResources().getColor(R.color.SUPER_DARK_BLUE));
		drawable1.setColorFilter(filter);
						
		//get your preferences!!!
		prefs = getSharedPreferences("myLoomo", MODE_PRIVATE);
		prefsEditor = prefs.edit();	
		
		//if a username has been stored, show welcome dialog
		if(prefs.getString("userName", null) != null){
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	
			TextView tv = new TextView(this);
			// The greeting is built from the stored name before the key is removed below.
			String message = prefs.getString("userName", "") + "\n\nWelcome to myLoomo!!!"; 
			tv.setText(message);
			tv.setPadding(0, 50, 0, 0);
			tv.setTextColor(getResources().getColor(R.color.BLUE));
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(20.0f);
			builder.setView(tv);
			builder.setPositiveButton("Dismiss", new NoOpDialogListener(this));
	
			AlertDialog dialog = builder.create();
			dialog.setCancelable(true);
			dialog.show();
			
			//remove "userName" from SharedPreferences so that the dialog
			//won't display again onCreate
			prefsEditor.remove("userName");
			prefsEditor.commit();
		}

		// Called on every onCreate, including recreation after a configuration change, so each
		// creation advances both counters.
		showRateDialog();
		showInviteDialog();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main, menu);
		
		return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume, including right after onCreate and after onNewIntent has replaced
		// the intent.
		handleNotificationIntent();	
	}

	// Receiver's push reuses a running MainActivity; onResume then reads the push from getIntent().
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	//tab methods
	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft) {
		
	}

	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft) {
		
		// The tab's position indexes the pager, tabIcons and tabTitles alike, so the three stay
		// aligned.
		pager.setCurrentItem(tab.getPosition());
		Drawable drawable = getResources().getDrawable(tabIcons[tab.getPosition()]);
			
		//change icon color to blue via color filter to mimic selection
		ColorFilter filter = new LightingColorFilter(getResources().getColor(R.color.SUPER_DARK_BLUE),getResources().getColor(R.color.SUPER_DARK_BLUE));			
		drawable.setColorFilter(filter);
		
		getSupportActionBar().setTitle(tabTitles[tab.getPosition()]);
		// The tinted drawable is set on the tab, so the selected tab shows the dark blue filter.
		tab.setIcon(drawable);		
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {
		
		//change icon color to black via color filter
		Drawable drawable = getResources().getDrawable(tabIcons[tab.getPosition()]);	
		ColorFilter filter = new LightingColorFilter(getResources().getColor(R.color.BLACK),getResources().getColor(R.color.BLACK));
		drawable.setColorFilter(filter);
	}
}
