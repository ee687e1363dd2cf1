/*
 * Shows the user's published listings in a pull-to-refresh list: a tap opens the editor, and a
 * long press offers share, mark sold and delete. loadListings asks the Parse Cloud, and
 * PublishedListingsCallback stores the result in listings. buildRows then fills listingData and
 * binds the adapter, and loadPicture walks the rows to set each icon. Listener and callback
 * classes use this fragment's package-visible fields directly, so listings and listingData must
 * stay the same length and order.
 */
package com.valravia.myLoomo;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.parse.ParseCloud;
import com.parse.ParseFile;
import com.parse.ParseObject;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class ListingsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    ListView listView;
    /**
     * Replaced with an empty map on every successful non-empty load.
     */
    HashMap cache;
    /**
     * listings holds the ParseObjects from the last load, and listingData holds one HashMap per
     * listing with the keys title, price and icon for the adapter.
     */
    List listings, listingData;
    View rootView;
    RelativeLayout emptyView;
    /**
     * detailFragment, fragmentManager and fragmentTransaction are assigned by
     * ListingItemClickListener when a row is tapped.
     */
    Fragment detailFragment;
    AlertDialog.Builder dialogBuilder;
    AlertDialog loadingDialog;
    SwipeRefreshLayout swipeRefresh;
    ConversationAdapter adapter;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is built only once and kept across back-stack returns. On a return from the
        // editor the listings are reloaded, so an edited listing shows its changes.
        if(rootView==null){
            rootView = inflater.inflate(R.layout.fragment_list_simple,container,false);
            setHasOptionsMenu(true);
            //Create Loading Dialog
            createLoadingDialog();
            //Add ability to swipe down to refresh
            swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
            swipeRefresh.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            swipeRefresh.setOnRefreshListener(this);
            swipeRefresh.setColorSchemeColors(getActivity().getResources().getColor(R.color.BLUE));
            //Load initial data
            loadListings();
            //Setup views
            emptyView = (RelativeLayout) rootView.findViewById(R.id.oops);
            listView = (ListView) rootView.findViewById(R.id.list);
            listView.setOnItemClickListener(new ListingItemClickListener(this));
            listView.setOnItemLongClickListener(new ListingItemLongClickListener(this));
        }else{
            loadListings();
        }
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.refresh, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // consumed starts true so the two handled items report the click as used, while other
        // items defer to the superclass.
        boolean consumed = true;
        switch (item.getItemId()) {
            case R.id.action_refresh:
                loadListings();
                break;
            case android.R.id.home:
                // Up pops this fragment off the back stack rather than finishing the activity.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }

    @Override
    public void onResume(){
        super.onResume();
        ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(getActivity().getString(R.string.Active_Listing));
        ((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The dialog is cancelable, so Back dismisses it.
     */
    public void createLoadingDialog(){
        dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.loading_dialog, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);
        loadingDialog = dialogBuilder.create();
    }

    @Override
    public void onRefresh() {
        loadListings();
    }

    public void loadListings(){
        // The spinner is turned on only when it is off; during a swipe the layout has already
        // turned it on.
        if(!swipeRefresh.isRefreshing()){
            swipeRefresh.setRefreshing(true);
        }
        // PublishedListingsCallback receives the result and rebuilds listings and listingData.
        ParseCloud.callFunctionInBackground("modIndividualsPublishedItems", new HashMap(), new PublishedListingsCallback(this));
    }

    public void bindAdapter(){
        // from and to pair up by index, so the icon, title and price keys fill list_icon,
        // list_title and list_subtitle. A new adapter is built on each call, and the spinner is
        // stopped here on the success path.
        String[] from = new String[]{"icon", "title", "price"};
        int[] to = new int[] {R.id.list_icon, R.id.list_title, R.id.list_subtitle};
        adapter = new ConversationAdapter(rootView.getContext(), listingData , R.layout.list_detail_view,
                from, to);
        listView.setAdapter(adapter);
        swipeRefresh.setRefreshing(false);
    }


    /**
     * Rows are appended in listings order, and loadPicture uses the same index for both lists. A
     * JSONException leaves that row without a price.
     */
    public void buildRows(){
        for(int counter=0; counter<listings.size(); counter++){
            try{
                //Setup Labels & Values
                HashMap row = new HashMap();
                row.put("title", ((ParseObject) listings.get(counter)).getString("title"));
                listingData.add(row);
                Number price = ((ParseObject) listings.get(counter)).getNumber("price");
                // The pattern groups thousands and keeps two decimals, e.g. 1234.5 becomes
                // 1,234.50 and 0.5 becomes .50 in an English locale, before the currency symbol
                // and a space are put in front.
                DecimalFormat formatter = new DecimalFormat("#,###.00");
                row.put("price", ((ParseObject) listings.get(counter)).getJSONObject("currency").getString("Symbol") + " " + formatter.format(price));
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        // The adapter is bound only after every row exists; loadPicture later calls
        // notifyDataSetChanged on it.
        bindAdapter();
    }

    /**
     * Walks the rows from counter onward. A row with a picture and no icon yet starts a background
     * download with PictureLoadCallback, and this method goes no further. A row that already has
     * an icon is skipped. A listing without picture1 gets the bundled placeholder, and the walk
     * moves on. Example: with three listings where only the third has a picture, rows 0 and 1 get
     * the placeholder and row 2 starts a download.
     */
    public void loadPicture(ParseFile picture, final int counter) {
        if (picture != null) {

            HashMap row = (HashMap) listingData.get(counter);
            if(row.get("icon")==null){
                picture.getDataInBackground(new PictureLoadCallback(this, counter));
            }else{
                if ((counter+1)<listings.size()) {
                    loadPicture(((ParseObject) listings.get(counter+1)).getParseFile("picture1"), counter+1);
                }
            }

        } else {
            // The placeholder is skipped when counter is past listingData or the fragment is
            // detached, but the walk still continues to the next listing.
            if (counter < listingData.size() && isAdded()) {
                //Setup row
                HashMap row = (HashMap) listingData.get(counter);
                // A fresh placeholder bitmap is decoded for each row that lacks a picture.
                Bitmap image = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.myloomo75);
                row.put("icon", image);
                listingData.set(counter, row);
                adapter.notifyDataSetChanged();
            }
            // Recursion depth grows by one for each consecutive listing that lacks a picture or
            // already has an icon.
            if ((counter+1)<listings.size()) {
                loadPicture(((ParseObject) listings.get(counter + 1)).getParseFile("picture1"), counter + 1);
            }
        }
    }

    /**
     * Shows the spinner and sends listingID to the cloud function deleteListing, with
     * ItemListRefreshCallback receiving the result.
     */
    public void deleteListing(String listingID){
        swipeRefresh.setRefreshing(true);
        HashMap values = new HashMap();
        values.put("listingID", listingID);
        ParseCloud.callFunctionInBackground("deleteListing", values, new ItemListRefreshCallback(this));
    }

    /**
     * Same request shape as deleteListing, sent to soldListing with ItemListFunctionCallback as
     * the receiver.
     */
    public void markAsSold(String listingID){
        swipeRefresh.setRefreshing(true);
        HashMap values = new HashMap();
        values.put("listingID", listingID);
        ParseCloud.callFunctionInBackground("soldListing", values, new ItemListFunctionCallback(this));
    }

    public View getRootView(){
        return rootView;
    }

    /**
     * Builds plain text and lets the user pick a sharing app. The text is the listed label, a
     * colon, the title and a period. When published_by is non-null and non-empty, the Tel label
     * and that value follow. Last come a blank line and a web address ending in the object ID. For
     * a title Bike with no published_by, the text is the label, then ": Bike. ", then the address.
     */
    public void shareListing(ParseObject object){
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        String shareBody = getActivity().getString(R.string.Listed_myLoomo) +": " +object.getString("title") + ". ";
        if(object.getString("published_by")!=null && !object.getString("published_by").equals("")){
            shareBody = shareBody + getActivity().getString(R.string.Tel)+ ": " +object.getString("published_by") +".";
        }
        shareBody = shareBody + "\n\nhttp://www.listings.example/listing.php?id=" +object.getObjectId();
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        sharingIntent.setType("text/plain");
        startActivity(Intent.createChooser(sharingIntent, getActivity().getString(R.string.Share_Using)));
    }

}
