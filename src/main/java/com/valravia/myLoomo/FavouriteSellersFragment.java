/*
 * Lists the user's favourite sellers and loads their icons. loadSellers calls getFavouriteSellers,
 * and FavouriteSellersCallback stores the reply in sellers, calls buildItems and starts loadIcon
 * at position 0. Each icon passes through SellerIconCallback, then IconDecodeRunnable on a worker
 * thread, then IconUpdateRunnable on the UI thread. IconUpdateRunnable writes the row and moves to
 * the next position, so each chain loads one icon at a time.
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
import com.parse.ParseUser;

import java.util.HashMap;
import java.util.List;

public class FavouriteSellersFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
	
	FragmentManager fragmentManager;
	FragmentTransaction transaction;
	Fragment detailFragment;
	/**
	 * Row maps in seller order. items.get(i) is the row for sellers.get(i), and loadIcon, the icon
	 * callbacks and the click listeners all rely on that shared index.
	 */
	List items;
	View rootView;
	ConversationAdapter adapter;
	ListView listView;
	SwipeRefreshLayout swipeRefresh;
	List sellers;
	/**
	 * Decoded logos keyed by position as a string. The decode thread writes them, and
	 * IconUpdateRunnable reads them on the UI thread.
	 */
	HashMap iconCache;
	RelativeLayout emptyView;	
	
	/**
	 * Shows the spinner unless a swipe already did; the call sends no parameters.
	 */
	public void loadSellers(){
		
		if(!swipeRefresh.isRefreshing())
			swipeRefresh.setRefreshing(true);
		
		HashMap<String, Object> values = new HashMap<String, Object>();
		ParseCloud.callFunctionInBackground("getFavouriteSellers", values, new FavouriteSellersCallback(this));
	}
	
	/**
	 * Handles one position and passes the chain on. An existing icon is skipped and the next
	 * position tried at once. A null logo gets the default user_male picture. Otherwise
	 * SellerIconCallback downloads the logo and continues the chain itself. Example: with sellers
	 * A (has a logo) and B (no logo), position 0 downloads. Later, position 1 gets the default,
	 * and the chain ends because 2 is not below a size of 2.
	 */
	public void loadIcon(ParseFile file, final int position){
		
		if(file != null){
			HashMap row = (HashMap)items.get(position);
			if(row.get("icon") == null)
				file.getDataInBackground(new SellerIconCallback(this, position));
			else{
				int pos = position + 1;
				if(pos < sellers.size())
					loadIcon(((ParseUser)sellers.get(pos)).getParseFile("logo"), pos);
			}
		}
		else{
			// Covers items being shorter than sellers, and a detached fragment whose getActivity()
			// is null.
			if(position<items.size()&&isAdded()){
				HashMap row = (HashMap)items.get(position);
				row.put("icon", BitmapFactory.decodeResource(getActivity().getResources(),
						R.drawable.user_male));
				items.set(position, row);
				adapter.notifyDataSetChanged();
			}
			int pos = position + 1;
			if(pos < sellers.size())
				loadIcon(((ParseUser)sellers.get(pos)).getParseFile("logo"), pos);
		}
	}
	
	/**
	 * DeleteFavouriteCallback reads this to get a context for its toasts.
	 */
	public View getRootView(){
		return rootView;
	}
	
	/**
	 * Appends to items, so the caller must supply an empty list first, as FavouriteSellersCallback
	 * does. Rows get only a title; the price and featured keys stay unset.
	 */
	public void buildItems(){
		
		for(int i=0;i<sellers.size();i++){
			HashMap row = new HashMap();
			row.put("title", ((ParseUser)sellers.get(i)).getString("alias"));
			items.add(row);
		}
		
		setupAdapter();
	}
	
	/**
	 * from and to pair up by index. The adapter is rebuilt on every load, and a successful load
	 * stops the spinner here.
	 */
	public void setupAdapter(){

		String[] from = new String[] { "icon", "title", "price", "featured"};
		int[] to = new int[] {R.id.icon1, R.id.title1, R.id.price, R.id.featured};
		this.adapter = new ConversationAdapter(this.rootView.getContext(), items, R.layout.item_list_detail, from, to);
		this.listView.setAdapter(this.adapter);
		this.swipeRefresh.setRefreshing(false);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The last two arguments ensure LayoutParams are inflated
		// properly.
		
		if(this.rootView == null){		
			// Inflated only once. When the fragment comes back from the back stack, the saved
			// view, list and data are reused and no new request is made.
			this.rootView = inflater.inflate(R.layout.fragment_list_simple, container, false);

			this.swipeRefresh = (SwipeRefreshLayout)this.rootView.findViewById(R.id.swipe_container);	
			this.swipeRefresh.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			this.swipeRefresh.setOnRefreshListener(this);
			this.swipeRefresh.setColorSchemeColors(getActivity().getResources().getColor(
                    R.color.BLUE));
			// loadSellers only starts the request, so listView, set just below, is expected to be
			// ready before the reply is handled.
			loadSellers();
			
			this.emptyView = (RelativeLayout)rootView.findViewById(R.id.oops);
			this.listView = (ListView)rootView.findViewById(R.id.list);
			this.listView.setOnItemClickListener(new SellerItemClickListener(this));
			// Both listeners read this fragment's sellers and swipeRefresh, and they ignore
			// presses while a refresh is running.
			this.listView.setOnItemLongClickListener(new SellerItemLongClickListener(this));
		}
		else if(this.sellers != null && this.sellers.size() > 0){
			// Restarts the icon chain, which skips rows that already have icons, once an earlier
			// load has filled sellers.
			loadIcon(((ParseUser)this.sellers.get(0)).getParseFile("logo"), 0);
		}

		return rootView;
	}

	@Override
	public void onRefresh() {

		loadSellers();
	}
	
	@Override
	public void onResume(){
		// The casts require an AppCompatActivity host with a support action bar; the title and up
		// arrow are set again on every resume.
		super.onResume();
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getActivity().getString(R.string.favourites));
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
}
