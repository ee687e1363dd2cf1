/*
 * Lists the user's favourite items. loadItems calls the getFavouriteItemsV2 cloud function and
 * hands the reply to ListingsCallback with this fragment. buildRows turns each ParseObject in
 * items into a row map, and setupAdapter binds those rows to the list. Icons then load one
 * position at a time through loadIcon, which moves to the next position only when the current one
 * is finished or skipped. rows and items are read with the same index, so row i must describe item
 * i.
 */
package com.valravia.myLoomo;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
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

public class FavouriteItemsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

	FragmentManager fragmentManager;
	FragmentTransaction transaction;
	Fragment detailFragment;
	/**
	 * ParseObjects from the cloud reply, indexed in the same order as rows.
	 */
	List items;
	View rootView;
	ConversationAdapter adapter;
	ListView listView;
	SwipeRefreshLayout swipeRefresh;
	/**
	 * One HashMap per item with the keys icon, title, price and featured; the adapter reads these
	 * maps.
	 */
	List rows;
	HashMap iconCache;
	RelativeLayout emptyView;

	/**
	 * Turns the spinner on only if it is off, so a swipe refresh that already shows it is left
	 * alone. The empty map sends no parameters.
	 */
	public void loadItems(){

		if(!this.swipeRefresh.isRefreshing())
			this.swipeRefresh.setRefreshing(true);

		HashMap<String, Object> values = new HashMap<String, Object>();
		ParseCloud.callFunctionInBackground("getFavouriteItemsV2", values, new ListingsCallback(this));
	}

	/**
	 * Handles one position, then passes the chain to the next. A row that already has an icon is
	 * skipped without a download. A null file gets the bundled default image. Any other file is
	 * downloaded by ImageLoadCallback with this position. Skipped rows recurse at once, so stack
	 * depth grows with the number of consecutive rows that need no download. Example: with three
	 * items where item 1 has no picture, position 1 gets myloomo75 and the call moves on to 2.
	 */
	public void loadIcon(ParseFile file, final int position){

		if(file != null){
			HashMap row = (HashMap)rows.get(position);
			if(row.get("icon") == null){
				file.getDataInBackground(new ImageLoadCallback(this, position));
			}
			else{
				int pos = position + 1;
				if(pos < items.size())
					loadIcon(((ParseObject)items.get(pos)).getParseFile("picture1"), pos);
			}
		}
		else{
			// The bounds check covers rows being shorter than items, and isAdded() protects
			// getActivity(). The chain moves on even when either check fails.
			if(position<rows.size()&&isAdded()){
				HashMap row = (HashMap)rows.get(position);
				row.put("icon", BitmapFactory.decodeResource(getActivity().getResources(),
						R.drawable.myloomo75));
				rows.set(position, row);
				adapter.notifyDataSetChanged();
			}
			int pos = position + 1;
			if(pos < items.size())
				loadIcon(((ParseObject)items.get(pos)).getParseFile("picture1"), pos);
		}
	}

	/**
	 * Appends to rows without clearing it, so rows must be empty before each call or entries would
	 * repeat.
	 */
	public void buildRows(){

		for(int i=0;i<items.size();i++){
			DecimalFormat decFormat;
			try {
				HashMap row = new HashMap();
				row.put("title", ((ParseObject)items.get(i)).getString("title"));
				if(((ParseObject)items.get(i)).getNumber("featured") != null)
					row.put("featured", "Featured");
				// The row is added before the price is read, so an item whose price fails still
				// keeps its title row and its index.
				rows.add(row);
				Number p = ((ParseObject)items.get(i)).getNumber("price");
				// Example: a price of 1234.5 with symbol "$" gives "$ 1,234.50". Values under 1
				// have no leading zero, so 0.5 gives ".50".
				decFormat = new DecimalFormat("#,###.00");
				String price = ((ParseObject)items.get(i)).getJSONObject("currency").getString("Symbol") + 
						" " + decFormat.format(p);
				row.put("price", price);
				System.out.println(price);
			} catch (JSONException e) {

				// A currency object without a "Symbol" key throws here, and that item's row has no
				// price.
				e.printStackTrace();
			}
		}
		setupAdapter();
	}

	/**
	 * from and to pair up by position, so both arrays must keep the same length and order. A new
	 * adapter is made on each call, and stopping the spinner here ends the refresh started in
	 * loadItems.
	 */
	public void setupAdapter(){

		String[] from = new String[] { "icon", "title", "price", "featured"};
		int[] to = new int[] { R.id.icon1, R.id.title1, R.id.price, R.id.featured};
		this.adapter = new ConversationAdapter(this.rootView.getContext(), rows, R.layout.item_list_detail, from, to);
		this.listView.setAdapter(this.adapter);
		this.swipeRefresh.setRefreshing(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The last two arguments ensure LayoutParams are inflated
		// properly.

		if(this.rootView == null){		
			// This branch runs only the first time. When the fragment returns from the back stack,
			// rootView is still set, so nothing reloads and only the icon chain restarts.
			this.rootView = inflater.inflate(R.layout.fragment_list_simple, container, false);

			this.swipeRefresh = (SwipeRefreshLayout)this.rootView.findViewById(R.id.swipe_container);	
			// Measured before layout because loadItems, below, turns the spinner on before the
			// view has been laid out.
			this.swipeRefresh.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			this.swipeRefresh.setOnRefreshListener(this);
			this.swipeRefresh.setColorSchemeColors(getActivity().getResources().getColor(
                    R.color.BLUE));
			// loadItems only starts the background call, so the list view found below is expected
			// to be set before the reply is handled.
			loadItems();

			this.emptyView = (RelativeLayout)rootView.findViewById(R.id.oops);
			this.listView = (ListView)rootView.findViewById(R.id.list);
			this.listView.setOnItemClickListener(new ListingClickListener(this));
			this.listView.setOnItemLongClickListener(new ListingLongClickListener(this));
		}
		else if(this.items != null && this.items.size() > 0){
			// Restarts the icon chain and skips rows that already have icons, once an earlier
			// load has filled items.
			loadIcon(((ParseObject)this.items.get(0)).getParseFile("picture1"), 0);
		}

		return rootView;
	}

	@Override
	public void onRefresh() {

		// Triggered by a swipe; loadItems sees the spinner already on and leaves it.
		loadItems();
	}

	@Override
	public void onResume(){
		// The casts require an AppCompatActivity host with a support action bar. The title and up
		// arrow are set again each time the fragment comes back to the front.
		super.onResume();
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getActivity().getString(R.string.favourites));
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
}
