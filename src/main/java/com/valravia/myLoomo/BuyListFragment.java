/*
 * Shows a paged list of listings from the Parse cloud function searchListingsV2, filtered by
 * category, seek-bar radius, search text, the saved location and, when arguments carry objectID,
 * one creator. reloadListings clears paging state and calls searchListings. appendListings turns
 * listings from index skip onward into adapter rows, and updateAdapter shows them and starts the
 * icon chain. listings holds ParseObjects and items holds the row maps at matching positions, plus
 * one trailing loading row when the last page came back full. The location lives in
 * SharedPreferences under buy_location, buy_latitude and buy_longitude, and the listener classes
 * read and change this fragment's fields directly.
 */
package com.valravia.myLoomo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.ParseCloud;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class BuyListFragment extends Fragment implements LocationListener, OnRefreshListener, ViewTreeObserver.OnGlobalLayoutListener {
	ListingAdapter adapter;
	String[] categories;
	ActionBar actionBar;
	MenuItem searchItem;
	SearchView searchView;
	EditText searchText;
	QuickReturnListView listView;
	SharedPreferences prefs;
	TextView locationText;
	TextView radiusText;
	Spinner categorySpinner;
	RelativeLayout emptyView;
	SeekBar radiusBar;
	SwipeRefreshLayout refreshLayout;
	int concurrentAsyncTasks = 0;
	int barState = 0;
	View bottomLayout;
	int bottomHeight;
	String searchQuery = "";
	private Boolean autoLocate = false;
	private Boolean isLoading = false;
	private LocationManager locationManager;
	AlertDialog loadingDialog;
	View rootView;
	HashMap iconCache;
	AlertDialog.Builder dialogBuilder;
	TranslateAnimation slideAnimation;
	int loadOffset;
	int scrollY;
	/**
	 * ParseObjects in result order. Position i matches row i in items, which BuyListClickListener
	 * and loadPicture rely on.
	 */
	List listings = new ArrayList();
	/**
	 * Row maps for ListingAdapter with keys title, price, featured and icon, or a lone isLoading
	 * entry for the placeholder row.
	 */
	List items = new ArrayList();	
	/**
	 * Search radius as labelled in KM by RadiusSeekListener. 250 matches seek step 2 set in
	 * initViews, and 50000 is the All step.
	 */
	Number radius = 250;
	/**
	 * Sent as Limit, and also the step by which skip advances after each page.
	 */
	int pageSize = 10;
	/**
	 * Sent as Skip. After appendListings it counts the listings requested so far, e.g. 20 after
	 * two pages.
	 */
	int skip = 0;
	int deepestScrollY = 0;
	
	/**
	 * Maps a French spinner label to the English category name sent to the cloud function; any
	 * other label, English ones included, comes back unchanged. The first test is not part of the
	 * else-if chain, so Tous becomes All, the chain then finds no match for All, and All is
	 * returned.
	 */
	public String translateCategory(String categoryName) {
		String name = categoryName;
		if (categoryName.equals("Tous")) {
			name = "All";
		} if (name.equals("Animaux")) {
			name = "Animal";
		} else if (name.equals("Articles Enfants/Bébé")) {
			name = "Baby/Kids' Stuff";
		} else if (name.equals("Bijoux")) {
			name = "Jewelry";
		} else if (name.equals("Chaussures")) {
			name = "Shoes";
		} else if (name.equals("Emploi - Autres")) {
			name = "Jobs - Other";
		} else if (name.equals("Emploi - Finance")) {
			name = "Jobs - Finance";
		} else if (name.equals("Emploi - Technologie")) {
			name = "Jobs - IT";
		} else if (name.equals("Événements")) {
			name = "Events";
		} else if (name.equals("Immobiliers - Louer")) {
			name = "Real Estate - Rent";
		} else if (name.equals("Immobiliers - Vendre")) {
			name = "Real Estate - Sale";
		} else if (name.equals("Les Électroniques")) {
			name = "Electronics (Other)";
		} else if (name.equals("Livres")) {
			name = "Books";
		} else if (name.equals("Meubles")) {
			name = "Furniture";
		} else if (name.equals("Motos")) {
			name = "Motorcycles";
		} else if (name.equals("Ordinateurs")) {
			name = "Computers";
		} else if (name.equals("Pièces d'Auto")) {
			name = "Car Parts";
		} else if (name.equals("Portables")) {
			name = "Cell Phones";
		} else if (name.equals("Services")) {
			name = "Services";
		} else if (name.equals("Tablets et iPads")) {
			name = "Tablets & iPads";
		} else if (name.equals("Téléviseurs")) {
			name = "TVs";
		} else if (name.equals("Tout Le Reste")) {
			name = "Everything Else";
		} else if (name.equals("Vêtements")) {
			name = "Clothing";
		} else if (name.equals("Voitures")) {
			name = "Cars/Vehicles";
		} else if (name.equals("Voulu")) {
			name = "Wanted";
		}
		
		return name;
	}
	
	/**
	 * On first use, with no saved buy_location, stores a default place and coordinates, sets
	 * autoLocate and starts detection; otherwise it reloads straight away. autoLocate lets a
	 * failed detection still load listings for the defaults.
	 */
	public void initLocation() {
		if (prefs.getString("buy_location", null) == null) {
			autoLocate = true;
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("buy_location", "Banjul, The Gambia");
			editor.putFloat("buy_latitude", (float) 13.453056);
			editor.putFloat("buy_longitude", (float) -16.577500);
			// commit() writes synchronously, so searchListings can read these coordinates if
			// detection fails and reloadListings runs.
			editor.commit();
			detectLocation();
		} else {
			reloadListings();
		}
	}
	
	/**
	 * Sets row icons one listing at a time, starting at index. A listing with a picture1 file and
	 * no icon yet starts a background download through ListingPictureCallback with its index, and
	 * the chain does not advance here. A row that already has an icon, or a listing with no file,
	 * is passed by recursing to index + 1. Example: ten listings without pictures give ten nested
	 * calls, each setting the default icon.
	 */
	public void loadPicture(ParseFile pictureFile, final int index) {
		if (pictureFile != null) {
			if (((HashMap) items.get(index)).get("icon") == null) {
				// If no icon was added to the listView yet, create and add it.
				pictureFile.getDataInBackground(new ListingPictureCallback(this, index));
			} else {
				// An icon was already added to the listview so move on to the next one.
				int nextItemIndex = index + 1;
				if (nextItemIndex < listings.size()) {
					ParseObject item = (ParseObject) listings.get(nextItemIndex);
					loadPicture(item.getParseFile("picture1"), nextItemIndex);
				}
			}
		} else {
			// The default icon is written only for a row that exists and only while attached,
			// since getActivity() returns null after detach. The chain moves on either way.
			if (index < items.size()) {
				// No icon available, show default icon.
				if (isAdded()) {
					HashMap map = (HashMap) items.get(index);
					map.put("icon", BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.myloomo75));
					items.set(index, map);
					adapter.notifyDataSetChanged();
				}
			}
			
			// Move on to the next listing
			int nextItemIndex = index + 1;
			if (nextItemIndex < listings.size()) {
				ParseObject item = (ParseObject) listings.get(nextItemIndex);
				loadPicture(item.getParseFile("picture1"), nextItemIndex);
			}
		}
	}
	
	/**
	 * Single switch for the loading state. It drives the swipe spinner and locks the location
	 * label, category spinner and radius bar so the filters cannot change while a query runs.
	 */
	public void setLoading(Boolean loading) {		
		isLoading = loading;
		refreshLayout.setRefreshing(loading);
		locationText.setClickable(!loading);
		categorySpinner.setClickable(!loading);
		radiusBar.setEnabled(!loading);
	}

	/**
	 * Needs rootView and prefs set first, as onCreateView does before calling it.
	 */
	public void initViews() {
		categories = getActivity().getResources().getStringArray(R.array.Categories);
		emptyView = (RelativeLayout) rootView.findViewById(R.id.oops);
		
		// Set the refresh listener for the swipe layout
		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
		refreshLayout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorSchemeColors(getActivity().getResources().getColor(R.color.BLUE));
		
		// Set the listener for clicking on list items
        listView = (QuickReturnListView) rootView.findViewById(R.id.recent_items);
        listView.setOnItemClickListener(new BuyListClickListener(this));
        
        // Initialize the location seekbar
        radiusBar = (SeekBar) rootView.findViewById(R.id.seekBarRadius);
        
        // Initialize the location button
        locationText = (TextView) rootView.findViewById(R.id.btnLocation);
        locationText.setText(prefs.getString("buy_location", "Banjul, The Gambia"));
        locationText.setOnClickListener(new LocationPickerListener(this));
        
        // Set up the title for radius view
        radiusText = (TextView) rootView.findViewById(R.id.txtRadius);
                
        // Set radius seekbar range values
        radiusBar.setMax(5);
        
        // Fix progress bar color for older droids
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
	    	// On pre-Lollipop devices, tints layer 2 of the seek bar's progress drawable, which
	    	// this cast expects to be a LayerDrawable.
	    	LayerDrawable progressDrawable = (LayerDrawable) radiusBar.getProgressDrawable();
			Drawable progressLayer = progressDrawable.getDrawable(2);
			progressLayer.setColorFilter(getResources().getColor(R.color.BLUE), PorterDuff.Mode.SRC_ATOP);
        }
        // The listener is attached only on the next line, so this step does not run
        // RadiusSeekListener. radius already holds 250, the value that step 2 maps to.
        radiusBar.setProgress(2);
        radiusBar.setOnSeekBarChangeListener(new RadiusSeekListener(this));
        
        // Set initial values if this page lists the items of a single user
        try {
        	// getArguments() is null for a fragment made without arguments, and the empty catch
        	// treats that as not listing a single user.
        	if (getArguments().getString("objectID") != null) {
        		// The listener is attached by now, so this runs RadiusSeekListener, which sets
        		// radius to 50000. No reload follows, because only a finished touch reloads.
        		radiusBar.setProgress(5);
        		radiusText.setText("+ " + getActivity().getString(R.string.All));
        	}
        } catch (NullPointerException e) {
        }
		
        // Load the spinner for category selection
        categorySpinner = (Spinner) rootView.findViewById(R.id.spnCategory);
        // Spinner adapter. This local hides the adapter field, which holds the listing adapter.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(rootView.getContext(), 
        														android.R.layout.simple_spinner_item, 
        														categories);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(adapter);
        categorySpinner.setOnItemSelectedListener(new CategorySelectListener(this));
	}
	
	/**
	 * Called by updateAdapter once the first page has its adapter. removeScrollListener takes both
	 * listeners away again on each reload.
	 */
	public void setupListView() {
		listView.initialize();
		
		// Get the height of the view that sticks to the bottom
		listView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        
        // Initialize the seek bar sliding effect
        listView.setOnScrollListener(new BottomBarScrollListener(this));
	}
	
	/**
	 * Built once from onCreateView so detectLocation can show it. Back presses and outside touches
	 * cannot close it; only a dismiss() call does.
	 */
	public void createLoadingDialog() {
		// Show a loading dialog while we detect user location
		dialogBuilder = new AlertDialog.Builder(getActivity());				
		LayoutInflater inflater = getActivity().getLayoutInflater();
		dialogBuilder.setView(inflater.inflate(R.layout.loading_dialog, null));
		dialogBuilder.setCancelable(false);
		loadingDialog = dialogBuilder.create();
	}
	
	public View getRootView() {
		return rootView;
	}
	
	/**
	 * Starts over from the first page. It shows the spinner, swaps in NoOpScrollListener, drops
	 * the layout listener and replaces both lists with empty ones before querying. setupListView
	 * restores the listeners when the first page arrives.
	 */
	public void reloadListings() {
		// Perform initial setup...
		setLoading(true);
		removeScrollListener();
		listings = new ArrayList();
		skip = 0;
		items = new ArrayList();
		loadOffset = 0;
		
		// Get listings
		searchListings();
	}
	
	/**
	 * Builds the cloud function parameters from the current filters and runs searchListingsV2 in
	 * the background, with ListQueryCallback receiving the result. Coordinates fall back to 0,0
	 * when none are saved. Paging comes from Limit and Skip, e.g. the third page sends Limit 10
	 * and Skip 20.
	 */
	public void searchListings() {
		// Disable location, category and seek-bars
		locationText.setClickable(false);
		categorySpinner.setClickable(false);	
		radiusBar.setEnabled(false);
		
		// Indicate that we are currently loading results
		isLoading = true;
		
		// Load our location
		ParseGeoPoint location = new ParseGeoPoint(prefs.getFloat("buy_latitude", 0), prefs.getFloat("buy_longitude", 0));
		
		HashMap map = new HashMap();
		// The spinner position picks the label from categories, and translateCategory turns it
		// into the English name, e.g. Voitures becomes Cars/Vehicles.
		map.put("Category", translateCategory(categories[categorySpinner.getSelectedItemPosition()]));
		map.put("Coordinates", location);
    	map.put("Radius", radius);
    	map.put("Search", searchQuery);
    	map.put("Limit", pageSize);
    	map.put("Skip", skip);
    	
    	String userId = "";
		try {
        	if (getArguments().getString("objectID") != null) {
        		userId = getArguments().getString("objectID");
        	}
        } catch (NullPointerException e) {
        }
		
		map.put("CreatedBy", userId);

        ParseCloud.callFunctionInBackground("searchListingsV2", map, new ListQueryCallback(this));
	}
	
	/**
	 * Removes the layout listener with the method name each SDK level offers, using
	 * removeGlobalOnLayoutListener before Jelly Bean. NewApi is suppressed because the version
	 * check guards the newer call.
	 */
	@SuppressLint("NewApi")
	public void removeScrollListener() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	    } else {
	    	listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	    }
		listView.setOnScrollListener(new NoOpScrollListener(this));
	}
	
	/**
	 * Turns listings from index skip to the end into row maps, then advances skip by pageSize. A
	 * placeholder row follows only when skip now equals listings.size(), which means the page came
	 * back full. Example: a first page of 10 gives rows 0 to 9, skip 10 and a placeholder at 10,
	 * while 7 results leave skip at 10 and add no placeholder.
	 */
	public void appendListings() {
		// Append returned listings to listView
        for (int a = skip; a < listings.size(); a++) {
        	// Load the head and subtext of each list element
        	HashMap data = new HashMap();
        	Number price = ((ParseObject) listings.get(a)).getNumber("price");
        	// Grouped price with two decimals, e.g. 1250 gives 1,250.00, shown after the currency
        	// Symbol and a space. If reading Symbol throws JSONException, the text stays nil.
        	DecimalFormat formatter = new DecimalFormat("#,###.00");
        	String priceString = "nil";
			try {
				priceString = ((ParseObject) listings.get(a)).getJSONObject("currency").getString("Symbol") + " " + formatter.format(price);
			} catch (JSONException je) {
				
			}
        	data.put("price", priceString);
        	data.put("title", ((ParseObject) listings.get(a)).getString("title"));
        	// The Featured label is added only for listings with a featured number.
        	if (((ParseObject) listings.get(a)).getNumber("featured") != null) {
        		data.put("featured", getActivity().getString(R.string.Featured));
        	}
        	items.add(data);
        }
        skip += pageSize;	
        
        // Show a loading box
        if (skip == listings.size()) {
			HashMap map = new HashMap();
			map.put("isLoading", "YES");
			items.add(map);
		}
        
        // Set adapter for listView
        updateAdapter();
	}
	
	/**
	 * skip - pageSize is the row where the page just appended begins. The first page builds the
	 * adapter and the list listeners. Later pages remove the old placeholder, which appendListings
	 * left in front of the new rows. Example: after page two, items holds rows 0 to 9, the old
	 * placeholder at 10, rows for listings 10 to 19 at 11 to 20, and a new placeholder. Removing
	 * index 10 lines rows up with listings again. Icon loading then starts at the page's first
	 * listing.
	 */
	public void updateAdapter() {
		if ((skip - pageSize) == 0) {
			String[] holders = new String[]{"icon", "title", "price", "featured"};
			adapter = new ListingAdapter(getRootView().getContext(), 
            							items, 
            							R.layout.item_list_detail,
            							holders,
            							new int[]{R.id.icon1, R.id.title1, R.id.price, R.id.featured});	
            
            listView.setAdapter(adapter);
            setLoading(false);
            setupListView();
		} else {
			items.remove(skip - pageSize);
			adapter.notifyDataSetChanged();
			setLoading(false);
		}
		
		// Start loading its icon
		loadPicture(((ParseObject) listings.get(skip - pageSize)).getParseFile("picture1"), skip - pageSize);
	}
	
	/**
	 * Reads only the last known network and GPS fixes and requests no updates here. With both
	 * present it keeps the one whose getAccuracy() radius is smaller, preferring GPS on a tie;
	 * with only one, it keeps that one. With none, it closes the loading dialog, reloads for the
	 * default place if this is the first-run detection, and offers Cancel or Search. Otherwise the
	 * fix goes to LocationGeocodeTask.
	 */
	public void detectLocation() {
		loadingDialog.show();
    	loadingDialog.setCancelable(false);
		locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);			  
		boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);	
		Location gpsLocation = null;
		Location networkLocation = null;
		Location location = null;

		// First get location from Network Provider
		if (isNetworkEnabled) {
			networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		
		// Get the location using GPS Services
		if (isGPSEnabled) {
			gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		
		// Choose between the known locations by their accuracy
		if (gpsLocation == null || networkLocation == null) {
			if (gpsLocation != null) {
				location = gpsLocation;
			} else if (networkLocation != null) {
				location = networkLocation;
			}
		} else {
			// E.g. GPS at 30 m and network at 500 m keeps the GPS fix.
			if (gpsLocation.getAccuracy() > networkLocation.getAccuracy()) {
				location = networkLocation;
			} else {
				location = gpsLocation;
			}
		}
		
		// If we still don't have a location, alert the user.
		if (location == null) {
			
			// Hide the loading bar
			loadingDialog.dismiss();
			// Cleared so only the first-run failure triggers this fallback reload.
			if (autoLocate) {
				autoLocate = false;
				reloadListings();
			}
			
			// Notify the user that auto-location failed
			AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
			builder.setTitle(getActivity().getString(R.string.Auto_Locate_Failed));
			builder.setPositiveButton(getActivity().getString(R.string.Cancel), new LocateFailedCancelListener(this));
			builder.setNegativeButton(getActivity().getString(R.string.Search), new OpenLocationListener(this));
			builder.show();
			stopLocationUpdates();
			
			return;
		}
		
		// Otherwise convert to address
		new LocationGeocodeTask(this).execute(location);
	}
	
	/**
	 * locationManager is assigned only in detectLocation, so this must run after that.
	 */
	public void stopLocationUpdates() {
       locationManager.removeUpdates(this);
    }
	
	/**
	 * searchText is kept so onResume can clear its focus. Collapse goes to SearchCollapseListener
	 * and submit goes to SearchQueryListener.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Create the search box
	  	inflater.inflate(R.menu.home, menu);
	  	
	  	// Initialize the search view
	  	searchItem = menu.findItem(R.id.action_search);
	  	searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
	  	searchText = (EditText) searchView.findViewById(R.id.search_src_text);
	  	
	  	// Set behavior when user cancels a search
	  	MenuItemCompat.setOnActionExpandListener(searchItem, new SearchCollapseListener(this));
	  		  
	  	// Handle submitted search queries
	  	searchView.setOnQueryTextListener(new SearchQueryListener(this));
	  	
	  	super.onCreateOptionsMenu(menu, inflater);
	}
	
	/**
	 * Inflates and sets up the view only once, then returns the same rootView on later calls,
	 * keeping the lists and controls. On those later calls the icon chain restarts at index 0, and
	 * loadPicture passes over rows that already have icons.
	 */
	@Override 
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			// Create a loading dialog for auto-location
			createLoadingDialog();
			
			// Access global preferences if available       
			prefs = getActivity().getSharedPreferences("myLoomo", Context.MODE_PRIVATE);		
		
			rootView = inflater.inflate(R.layout.main_page, container, false);
		  	bottomLayout = rootView.findViewById(R.id.bottom_layout);
			
			// Show action bar items
			setHasOptionsMenu(true);
			
			try {
		        if (getArguments().getString("objectID") != null) {
		            // A single user's listings use the same 50000 radius as the All step.
		            radius = 50000;
		        }
		    } catch (NullPointerException e) {
		    	e.printStackTrace();
		    }
			
			initViews();
			actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
		} else {
			if (listings != null) {
				if (listings.size() > 0) {
					loadPicture(((ParseObject) listings.get(0)).getParseFile("picture1"), 0);
				}
			}
		}
		return rootView;
	}
	
	/**
	 * Runs on every layout pass while registered, recording the bottom bar's height and having the
	 * list measure its items again.
	 */
	@Override
	public void onGlobalLayout() {
		bottomHeight = bottomLayout.getHeight();
		listView.measureItems();
	}
	
	@Override
	public void onLocationChanged(Location location) {
	}

	/**
	 * The search item needs no work here because its SearchView listeners handle it. Home pops the
	 * back stack.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_search:
				break;
			case android.R.id.home: 
				getActivity().getSupportFragmentManager().popBackStack();
				break;
			default:
				return super.onOptionsItemSelected(item);
		} return true;
	}
	
	/**
	 * Records an interrupted refresh in the arguments so onResume reloads, then clears the loading
	 * state.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (refreshLayout.isRefreshing()) {
			getArguments().putBoolean("isRefreshing", true);
		}
		setLoading(false);
		loadOffset = 0;
	}

	@Override
	public void onProviderDisabled(String provider) {
		Toast.makeText(getRootView().getContext(), "Disabled provider " + provider, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onProviderEnabled(String provider) {
		Toast.makeText(getRootView().getContext(), "Enabled new provider " + provider, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onRefresh() {
		// A swipe does not start a second query while one is running.
		if (!isLoading) {
			reloadListings();
		}
	}
	
	/**
	 * Clears search focus and reloads when the saved buy_location differs from the label. It also
	 * resumes a refresh that onPause recorded and, when arguments carry a title, shows it with up
	 * navigation.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		// Make sure SearchView loses content focus
		if (searchText != null) {
			searchText.clearFocus();
		}
		
		// See if the location has changed
		if (prefs.getString("buy_location", null) != null) {
			if (!prefs.getString("buy_location", null).equals(locationText.getText())) {
				// Reload listings
				reloadListings();
				
				// Update the location text
				locationText.setText(prefs.getString("buy_location", null));
			}
		}
		
		// Start refresh animation if fragment has temporarily lost focus...
		if (getArguments() != null) {
			if (getArguments().getBoolean("isRefreshing")) {
				reloadListings();
				getArguments().putBoolean("isRefreshing", false);
			}
		}
		
		try {
			if (getArguments().getString("title") != null) {
				((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
				((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(getArguments().getString("title"));
			}
		} catch (NullPointerException e) {
        }
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
