/*
 * Shows the app's main menu as a list of icon and title rows and reacts to taps. Three rows open
 * SubActivity with a fragment number in the extras, one starts registration, one opens an invite
 * dialog, one opens the store page and one asks to reset the registration. setupMenu needs
 * rootView, so onCreateView inflates it first. The invite dialog is kept in inviteDialog so
 * InviteItemClickListener can cancel it.
 */
package com.valravia.myLoomo;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//Menu options
public class MenuFragment extends Fragment implements AdapterView.OnItemClickListener {
	
	//Properties
    ListView listView;
    View rootView;
    SwipeRefreshLayout swipeRefresh;
    AlertDialog inviteDialog;
    
     //Icons and titles
    String[] menuTitles;
    /**
     * Indexed in step with menuTitles in setupMenu, so both need the same seven entries; a title
     * without an icon throws ArrayIndexOutOfBoundsException.
     */
    int[] menuIcons = {R.drawable.globe, R.drawable.user_male3, R.drawable.web_shield, R.drawable.collaboration, R.drawable.law, R.drawable.star, R.drawable.matches};
    
    
    //Set menu options
    public void setupMenu() {
    	//Turn swipe off
    	swipeRefresh=(SwipeRefreshLayout)rootView.findViewById(R.id.swipe_container);
		// The layout includes a SwipeRefreshLayout, but the menu has nothing to reload.
		swipeRefresh.setEnabled(false);
		
		//Menu titles from strings
    	menuTitles = new String[] {getActivity().getString(R.string.Who_Are_We), getActivity().getString(R.string.Register), getActivity().getString(R.string.Safety_Tips), getActivity().getString(R.string.Invite_Friends), getActivity().getString(R.string.Terms_Conditions), getActivity().getString(R.string.Rate_us_in_the_App_Store), getActivity().getString(R.string.Reset_myLoomo)};
    	
        listView = (ListView) rootView.findViewById(R.id.list);
        // Taps come back to onItemClick, whose positions follow the order of menuTitles.
        listView.setOnItemClickListener(this);

        List<Map<String, String>> aList = new ArrayList<Map<String, String>>();

        for (int i = 0; i < menuTitles.length; i++) {
            HashMap<String, String> hm = new HashMap<String, String>();
            hm.put("text", menuTitles[i]);
            // The drawable id is stored as text; SimpleAdapter turns a string bound to an
            // ImageView back into an image resource.
            hm.put("icon", Integer.toString(menuIcons[i]));
            aList.add(hm);
        }
        String[] from = {"icon", "text"};
        int[] to = {R.id.icon, R.id.text};

        // from and to pair up by index: icon goes to R.id.icon and text to R.id.text.
        SimpleAdapter simpleAdapter = new SimpleAdapter(rootView.getContext(), aList, R.layout.simple_list_item, from, to);
        listView.setAdapter(simpleAdapter);
    }
    
    //Invite via an app. If app not installed show choose program window
    public void inviteVia(String appId) {
    	String message=getString(R.string.Invite_Message); 
        Intent i;
        PackageManager manager=rootView.getContext().getPackageManager();
	       // A package with a launch intent is treated as installed, and the share goes straight
	       // to it; otherwise the system chooser lists every app that accepts plain text.
	       if (manager.getLaunchIntentForPackage(appId) != null) {
	    	    i = new Intent();
   	    		i.setAction(Intent.ACTION_SEND);
   	    		i.setPackage(appId);
   	    		i.putExtra(android.content.Intent.EXTRA_TEXT, message);
   	    		i.setType("text/plain");
   	    		startActivity(i);
	        } else {
   	    		i = new Intent();
   	    		i.setAction(Intent.ACTION_SEND);
   	    		i.putExtra(android.content.Intent.EXTRA_TEXT,message);
   	    		i.setType("text/plain");
   	    		startActivity(Intent.createChooser(i, getString(R.string.Invite_Using)));
	        }
    }
    
      //Display invite menu
    public void showInviteDialog() {
        // The order here fixes the positions InviteItemClickListener checks; inviteIcons must have
        // the same five entries.
        String[] inviteTitles=new String[] {getString(R.string.Invite_Facebook), getString(R.string.Invite_WhatsApp), getString(R.string.Invite_Twitter), getString(R.string.Invite_Other), getString(R.string.Dismiss)};
        
        AlertDialog.Builder builder= new AlertDialog.Builder(rootView.getContext());
		builder.setTitle(getString(R.string.Invite_Using));
		
		ListView inviteList;
        
        // Inflated without a parent because the dialog builder attaches it.
        View inviteView=getActivity().getLayoutInflater().inflate(R.layout.fragment_list_simple_2, null);
		builder.setView(inviteView);
		
        inviteList = (ListView) inviteView.findViewById(R.id.list);

        List<Map<String, String>> menuList = new ArrayList<Map<String, String>>();

        int[] inviteIcons=new int[] {R.drawable.facebook_color, R.drawable.whatsapp_color, R.drawable.twitter_color, R.drawable.share_color, R.drawable.cancel_color};
        
        for (int i = 0; i < inviteTitles.length; i++) {
            HashMap<String, String> hm = new HashMap<String, String>();
            hm.put("text", inviteTitles[i]);
            hm.put("icon", Integer.toString(inviteIcons[i]));
            menuList.add(hm);
        }

        String[] from = {"icon", "text"};
        int[] to = {R.id.icon, R.id.text};

        SimpleAdapter simpleAdapter = new SimpleAdapter(rootView.getContext(), menuList, R.layout.simple_list_item, from, to);
        inviteList.setAdapter(simpleAdapter);
        
        inviteList.setOnItemClickListener(new InviteItemClickListener(this));
        
        // Stored before showing so the list listener can cancel this exact dialog.
        inviteDialog=builder.create();
        inviteDialog.show();
    }

    //Opens view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list_simple, container, false);

        // Runs after rootView is set, since setupMenu finds every view through it.
        setupMenu();

        return rootView;
    }
    
    //Listen for option selection
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
    	AlertDialog.Builder builder;
    	
    	// The SubActivity cases differ only in the fragment number: position 0 sends 1, position 2
    	// sends 2 and position 4 sends 3.
    	switch (position) {
            case 0:
            	Bundle bundle = new Bundle();
            	bundle.putInt("fragment", 1);	
            	intent=new Intent("com.valravia.myLoomo.SubActivity");
            	intent.putExtras(bundle);
            	startActivity(intent);
            break;
            case 1:
            	// Registration opens only when no Parse user is logged in; otherwise a toast says
            	// the user is already registered.
            	if (ParseUser.getCurrentUser() == null) {
            		// RegisterAliasFragment.appContext is assigned this activity before the
            		// registration screen starts.
            		RegisterAliasFragment.appContext=getActivity();
            		startActivity(new Intent("com.valravia.myLoomo.RegistrationActivity"));
            	} else {
            		Toast.makeText(getActivity(), getActivity().getString(R.string.Already_Registered), Toast.LENGTH_LONG).show();
            	}
            break;
            case 2:
            	bundle = new Bundle();
            	bundle.putInt("fragment", 2);	
            	intent=new Intent("com.valravia.myLoomo.SubActivity");
            	intent.putExtras(bundle);
            	startActivity(intent);
            break;
            case 3:
            	showInviteDialog();
            	
            break;
            case 4:
            	bundle = new Bundle();
            	bundle.putInt("fragment", 3);	
            	intent=new Intent("com.valravia.myLoomo.SubActivity");
            	intent.putExtras(bundle);
            	startActivity(intent);
            break;
            case 5:
            	// The market scheme needs a store app; without one, startActivity throws
            	// ActivityNotFoundException and the catch opens the same listing on the web store
            	// page instead.
            	Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
               	intent = new Intent(Intent.ACTION_VIEW, uri);
               	try {
               		startActivity(intent);
               	} catch (ActivityNotFoundException e) {
               		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
               	}
            break;
            case 6:
            	builder=new AlertDialog.Builder(getActivity());
            	builder.setTitle(getActivity().getString(R.string.Are_you_sure));
            	// The positive button carries the No label and NoLogoutListener, and the negative
            	// button carries Yes and LogoutListener, so only the Yes button resets the app.
            	builder.setPositiveButton(getActivity().getString(R.string.No), new NoLogoutListener(this));
            	builder.setNegativeButton(getActivity().getString(R.string.Yes), new LogoutListener(this));
            	builder.show();
            break;
        }
    }
}
