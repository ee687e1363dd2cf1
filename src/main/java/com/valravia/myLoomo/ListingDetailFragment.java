/*
 * Shows one classified listing and its actions. The text fields come straight from the fragment
 * arguments, while up to four pictures need a Parse listing object, either given to the
 * constructor or fetched by the "getListing" cloud call and handed back through
 * ListingDetailLoadCallback. Pictures download one by one through ListingImageDataCallback, and
 * are read back from imageCache by position 1 to 4. The helper listener and callback classes reach
 * directly into this fragment's package-private fields, mainly listingArgs, loadingDialog,
 * requestParams and rootView, so those must be set in onCreateView before any button or menu item
 * is used.
 */
package com.valravia.myLoomo;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.parse.ParseCloud;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ListingDetailFragment extends Fragment implements View.OnClickListener {
	/**
	 * Shared with SellerClickListener, which writes these three fields for its own navigation;
	 * each navigation replaces them.
	 */
	Fragment contentFragment;
	/**
	 * Rebuilt before each cloud call (favourite here, report and message in the listeners), so it
	 * only ever holds the latest request.
	 */
	HashMap requestParams;
	/**
	 * Bundle of strings read throughout: title, price, category, location, created, description,
	 * published_by, userID and objectID.
	 */
	Bundle listingArgs;
	FragmentManager fragmentManager;
	FragmentTransaction transaction;
	/**
	 * The last dialog built by showShareDialog; each call replaces it.
	 */
	AlertDialog shareDialog;
	View rootView;
	TextView priceView, categoryView, locationView, createdView, descriptionView;
	ImageView detailImage1, detailImage2, detailImage3, detailImage4;
	Button sellerButton, callButton, messageButton;
	/**
	 * Shown before each cloud request and dismissed by the matching callback; created in
	 * onCreateView, so no request may start before that.
	 */
	AlertDialog loadingDialog;
	AlertDialog.Builder dialogBuilder;
	// Downloaded bitmaps keyed by picture position (1-4)
	HashMap imageCache = new HashMap();
	/**
	 * Must be non-null before bindImages or a message send reads its title or picture1 to picture4
	 * fields.
	 */
	ParseObject listing;
	
	/**
	 * With no listing, onCreateView loads it by the objectID argument.
	 */
	public ListingDetailFragment() {
		
	}
	
	/**
	 * A listing given here skips the getListing request, but arguments must still be set, since
	 * the title and text fields come from them.
	 */
	public ListingDetailFragment(ParseObject listing) {
		this.listing = listing;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.buy_detail, container, false);
        // Every getString below reads this bundle, so the fragment must be created with arguments.
        listingArgs = this.getArguments();
		
        // Built before the getListing request below shows it.
        createLoadingDialog();
        bindDetails();
        
        ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(listingArgs.getString("title"));
        
        // Without a listing object, ListingDetailLoadCallback binds the pictures later. The text fields
        // above need only the arguments.
        if(listing == null) {
        	HashMap<String, String> params = new HashMap<String, String>();
    		params.put("objectID", listingArgs.getString("objectID"));
    		loadingDialog.show();
    		// ListingDetailLoadCallback dismisses the dialog and, only on success while attached,
    		// stores the listing and calls bindImages.
    		ParseCloud.callFunctionInBackground("getListing", params, new ListingDetailLoadCallback(this));
        } else {
        	bindImages();
        }
        
    	return rootView;
	}
	
	/**
	 * Fills the text views from the arguments and picks the button handlers: call only when
	 * published_by is non-empty, messaging for a signed-in user or a register reminder otherwise,
	 * and seller details always.
	 */
	public void bindDetails() {
		priceView = (TextView) rootView.findViewById(R.id.txtDetailPrice);
    	categoryView = (TextView) rootView.findViewById(R.id.txtDetailCategory);
    	locationView = (TextView) rootView.findViewById(R.id.txtDetailLocation);
    	createdView = (TextView) rootView.findViewById(R.id.txtDetailCreated);
    	descriptionView = (TextView) rootView.findViewById(R.id.txtDetailDescription);
    	
    	sellerButton = (Button) rootView.findViewById(R.id.btnSeller);
    	callButton = (Button) rootView.findViewById(R.id.btnCall);
    	messageButton = (Button) rootView.findViewById(R.id.btnMessage);
    	
    	priceView.setText(listingArgs.getString("price"));
		// With a French locale the stored English category goes through translateCategory; for
		// example "Books" is shown as "Livres".
		if(Locale.getDefault().getLanguage().startsWith("fr")) {
			categoryView.setText(translateCategory(listingArgs.getString("category")));
		} else {
			categoryView.setText(listingArgs.getString("category"));
		}
		locationView.setText(listingArgs.getString("location"));
		createdView.setText(listingArgs.getString("created"));
		descriptionView.setText(listingArgs.getString("description"));
		
		
		// The get check comes first, so a missing key hides the button instead of reaching equals
		// on a null string.
		if(listingArgs.get("published_by") != null && !listingArgs.getString("published_by").equals("")) {
			callButton.setOnClickListener(new CallClickListener(this));
		} else {
			callButton.setVisibility(View.GONE);
		}
		
		// MessageClickListener reads the current user's id, so it is attached only when a user is
		// signed in.
		if(ParseUser.getCurrentUser() != null) {
			messageButton.setOnClickListener(new MessageClickListener(this));
		} else {
			messageButton.setOnClickListener(new RegisterAlertListener(this));
		}
		
		sellerButton.setOnClickListener(new SellerClickListener(this));
	}
	
	/**
	 * For each of picture1 to picture4, the view is hidden when the listing has no file there,
	 * shows a cached bitmap at once and turns clickable, or else starts a download. Because
	 * imageCache lives as long as the fragment instance, recreating the view reuses bitmaps
	 * already cached instead of downloading them again.
	 */
	public void bindImages() {
		detailImage1 = (ImageView) rootView.findViewById(R.id.imgDetail1);
    	detailImage2 = (ImageView) rootView.findViewById(R.id.imgDetail2);
    	detailImage3 = (ImageView) rootView.findViewById(R.id.imgDetail3);
    	detailImage4 = (ImageView) rootView.findViewById(R.id.imgDetail4);
		
		// Set before the clickable flags below, since setting a listener makes a view clickable;
		// each picture turns clickable once its bitmap is shown.
		detailImage1.setOnClickListener(this);
		detailImage2.setOnClickListener(this);
		detailImage3.setOnClickListener(this);
		detailImage4.setOnClickListener(this);
		
		detailImage1.setClickable(false);
		detailImage2.setClickable(false);
		detailImage3.setClickable(false);
		detailImage4.setClickable(false);
		
		if(listing.get("picture1") == null) {
			detailImage1.setVisibility(View.GONE);
		} else {
			if(imageCache.get(1) != null) {
				detailImage1.setClickable(true);
				detailImage1.setImageBitmap((Bitmap) imageCache.get(1));
			} else {
				loadImage(listing.getParseFile("picture1"), 1);
			}
		}
		
		if(listing.get("picture2") == null) {
			detailImage2.setVisibility(View.GONE);
		} else {
			if(imageCache.get(2) != null) {
				detailImage2.setClickable(true);
				detailImage2.setImageBitmap((Bitmap) imageCache.get(2));
			} else {
				loadImage(listing.getParseFile("picture2"), 2);
			}
		}
		
		if(listing.get("picture3") == null) {
			detailImage3.setVisibility(View.GONE);
		} else {
			if(imageCache.get(3) != null) {
				detailImage3.setClickable(true);
				detailImage3.setImageBitmap((Bitmap) imageCache.get(3));
			} else {
				loadImage(listing.getParseFile("picture3"), 3);
			}
		}
		
		if(listing.get("picture4") == null) {
			detailImage4.setVisibility(View.GONE);
		} else {
			if(imageCache.get(4) != null) {
				detailImage4.setClickable(true);
				detailImage4.setImageBitmap((Bitmap) imageCache.get(4));
			} else {
				loadImage(listing.getParseFile("picture4"), 4);
			}
		}
	}
	
	/**
	 * Builds a cancelable dialog from the loading_dialog layout, so the user can close it while a
	 * request runs; the callbacks still call dismiss afterwards.
	 */
	public void createLoadingDialog() {
		dialogBuilder = new AlertDialog.Builder(getActivity());
		
		LayoutInflater inflater =getActivity().getLayoutInflater();
		dialogBuilder.setView(inflater.inflate(R.layout.loading_dialog, null));
		dialogBuilder.setCancelable(true);
		loadingDialog = dialogBuilder.create();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.detail, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
     // Handle item selection
		boolean handledItem = true;
		// The up button pops the back stack and returns to the previous screen.
		if (item.getItemId() == android.R.id.home) {
		    this.getActivity().getSupportFragmentManager().popBackStack();
		} else {
			switch (item.getItemId()) {
				case R.id.action_flag:
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				   	builder.setMessage(this.getActivity().getString(R.string.Report_Listing));
				   	// The positive slot carries the No label and does nothing, while the negative
				   	// slot carries Yes and starts the report through ReportClickListener.
				   	builder.setPositiveButton(this.getActivity().getString(R.string.No), new NoClickListener(this));
				   	// Set up the buttons
				   	builder.setNegativeButton(this.getActivity().getString(R.string.Yes), new ReportClickListener(this));
				   	
				    builder.show();
					break;
				case R.id.action_favourite:
					// Dismissed in FavouriteItemCallback.
					loadingDialog.show();
					// The favourite request sends the listing's objectID under the key "listing".
					requestParams = new HashMap();
					requestParams.put("listing", listingArgs.getString("objectID"));	
					ParseCloud.callFunctionInBackground("setFavouriteItemV2", requestParams, new FavouriteItemCallback (this));
					break;
				case R.id.action_share:
					showShareDialog(this.getActivity().getString(R.string.Share_Using));
					break;
				default:
					// Unknown items go to the superclass, whose answer is returned; every other
					// branch counts as handled.
					handledItem = super.onOptionsItemSelected(item);
			}
		}
		
		return handledItem;
    }
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Runs on each resume, so after coming back from the image viewer, which sets the title to
		// "Image", the listing title and up button are restored.
		this.setHasOptionsMenu(true);
	    ((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    ((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
	  	((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(listingArgs.getString("title"));
	}
	
	/**
	 * Starts an asynchronous download of one picture; the callback carries position i (1 to 4) so
	 * the result can be matched to its view and cache slot.
	 */
	public void loadImage(ParseFile image, int i) {
		try {
			image.getDataInBackground(new ListingImageDataCallback (this, i));
		} catch(NullPointerException e) {
		
		}
	}
	
	@Override
	public void onClick(View view) {
		// Only the four picture views use this listener; their ids map to positions 1 to 4, the
		// same keys imageCache uses.
		switch(view.getId()) {
			case R.id.imgDetail1:
				openImage(1);
				break;
			case R.id.imgDetail2:
				openImage(2);
				break;
			case R.id.imgDetail3:
				openImage(3);
				break;
			case R.id.imgDetail4:
				openImage(4);
				break;
		}
	}
	
	/**
	 * Replaces content_frame with ImageViewerFragment, passing the whole imageCache and the tapped
	 * position, and adds the step to the back stack so Back returns here.
	 */
	public void openImage(int position) {
		contentFragment = new ImageViewerFragment(this);
		Bundle params = new Bundle();
		params.putSerializable("images", imageCache);
		params.putInt("position", position);
		contentFragment.setArguments(params);
		fragmentManager = getActivity().getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.content_frame, contentFragment);
		transaction.addToBackStack(null);
		transaction.commit();
		((ActionBarActivity) getActivity()).getSupportActionBar().setTitle("Image");
	}
	
	/**
	 * Builds a list dialog of four share targets and a Dismiss row under the given title; the
	 * share menu item and a successful favourite both use it, with different titles.
	 */
	public void showShareDialog(String title) {
		String[] values = new String[] {
				this.getActivity().getString(R.string.Share_Facebook),
				this.getActivity().getString(R.string.Share_WhatsApp),
				this.getActivity().getString(R.string.Share_Twitter),
			    this.getActivity().getString(R.string.Share_Other),
			    this.getActivity().getString(R.string.Dismiss)
		};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
		builder.setTitle(title);
		LayoutInflater inflater = this.getActivity().getLayoutInflater();
		View list = inflater.inflate(R.layout.fragment_list_simple_2, null);
		builder.setView(list);	

		final ListView listview = (ListView) list.findViewById(R.id.list);
		
	    List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();
	    // images must keep the same length and order as values, since images[i] is read for each
	    // values[i]. ListingShareItemClickListener maps row positions in the same order.
	    int[] images = new int[] {R.drawable.facebook_color, R.drawable.whatsapp_color, R.drawable.twitter_color, R.drawable.share_color, R.drawable.cancel_color };
	    
	    for(int i=0; i<values.length; i++) {
	    	HashMap<String, String> item = new HashMap<String, String>();
	    	item.put("text", values[i]);
	    	// SimpleAdapter reads this string as a drawable resource id and sets it on the
	    	// ImageView.
	    	item.put("icon", Integer.toString(images[i]));
	    	fillMaps.add(item);
	    }
	    
	    String[] from = {"icon", "text"}; // name of key
	    // from and to pair up by index: "icon" fills R.id.icon and "text" fills R.id.text.
	    int[] to = { R.id.icon, R.id.text };

	    SimpleAdapter simpleAdapter = new SimpleAdapter(rootView.getContext(), fillMaps, R.layout.simple_list_item, from, to);
	    listview.setAdapter(simpleAdapter);		
	    listview.setOnItemClickListener(new ListingShareItemClickListener(this));
		shareDialog = builder.create();
	    shareDialog.show();
	}
	
	/**
	 * Builds a plain-text message from a localized prefix, the listing title and a listing link
	 * carrying the given id.
	 */
	public void shareListing(String id, String packageName) {
		String text = this.getActivity().getString(R.string.Listed_myLoomo) + ": " + listingArgs.getString("title") + ". \n\nhttp://www.classifieds.example/listing.php?id=" + id;
		
		// If the named app can be launched, the text goes straight to it; otherwise a system
		// chooser lists every app that accepts plain text.
		if(rootView.getContext().getPackageManager().getLaunchIntentForPackage(packageName) != null) {
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.setPackage(packageName);
			sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
			sendIntent.setType("text/plain");
			rootView.getContext().startActivity(sendIntent);
		} else {
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
			sendIntent.setType("text/plain");
			startActivity(Intent.createChooser(sendIntent, this.getActivity().getString(R.string.Share_Using)));
		}
	}
	
	public View getRootView() {
		return rootView;
	}
	
	/**
	 * Maps English category names to French labels by exact, case-sensitive match; any other
	 * value, such as "books" in lower case, is returned unchanged.
	 */
	public String translateCategory(String category) {
		String original = category;
		
		if(original.equals("Animal")) {
			original = "Animaux";
		} else if(original.equals("Baby/Kids' Stuff")) {
			original = "Articles Enfants/Bébé";
		} else if(original.equals("Jewelry")) {
			original = "Bijoux";
		} else if(original.equals("Shoes")) {
			original = "Chaussures";
		} else if(original.equals("Jobs - Other")) {
			original = "Emploi - Autres";
		} else if(original.equals("Jobs - Finance")) {
			original = "Emploi - Finance";
		} else if(original.equals("Jobs - IT")) {
			original = "Emploi - Technologie";
		} else if(original.equals("Events")) {
			original = "Événements";
		} else if(original.equals("Real Estate - Rent")) {
			original = "Immobiliers - Louer";
		} else if(original.equals("Real Estate - Sale")) {
			original = "Immobiliers - Vendre";
		} else if(original.equals("Electronics (Other)")) {
			original = "Les Électroniques";
		} else if(original.equals("Books")) {
			original = "Livres";
		} else if(original.equals("Furniture")) {
			original = "Meubles";
		} else if(original.equals("Motorcycles")) {
			original = "Motos";
		} else if(original.equals("Computers")) {
			original = "Ordinateurs";
		} else if(original.equals("Car Parts")) {
			original = "Pièces d'Auto";
		} else if(original.equals("Cell Phones")) {
			original = "Portables";
		} else if(original.equals("Services")) {
			original = "Services";
		} else if(original.equals("Tablets & iPads")) {
			original = "Tablets et iPads";
		} else if(original.equals("TVs")) {
			original = "Téléviseurs";
		} else if(original.equals("Everything Else")) {
			original = "Tout Le Reste";
		} else if(original.equals("Clothing")) {
			original = "Vêtements";
		} else if(original.equals("Cars/Vehicles")) {
			original = "Voitures";
		} else if(original.equals("Wanted")) {
			original = "Voulu";
		}
	    return original;
	}

}
