/*
 * Shows one user's reviews as a pull-to-refresh list. The reviewee id and alias come from the
 * arguments. loadReviews calls the getReviews cloud function with a ReviewsCallback, and
 * displayReviews turns the reviews into rows. Each row shows the rating as red text on a small
 * bitmap, the reviewer's alias as title and the comment as subtitle. The action bar shows the
 * alias with an Up button, and both the refresh action and a swipe reload the list.
 */
package com.valravia.myLoomo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.parse.ParseCloud;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReviewsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    Boolean hasLoaded = false;
    View rootView;
    Bundle arguments;
    String revieweeId;
    String userAlias;
    SwipeRefreshLayout swipeContainer;
    ListView listView;
    RelativeLayout oopsLayout;
    /**
     * Row maps built by displayReviews and handed to the adapter.
     */
    List reviewItems;
    /**
     * Review ParseObjects that displayReviews reads; when already set, a rebuilt view shows them
     * again without a new request.
     */
    List reviews;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list_simple, container, false);
        setHasOptionsMenu(true);
        swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeContainer.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeColors(getActivity().getResources().getColor(R.color.BLUE));

        arguments = getArguments();
        // The objectID argument holds the reviewee id sent to getReviews; getArguments must be
        // non-null or this throws.
        revieweeId = arguments.getString("objectID");
        userAlias = arguments.getString("userAlias");

        listView = (ListView) rootView.findViewById(R.id.list);
        oopsLayout = (RelativeLayout) rootView.findViewById(R.id.oops);

        // Fields outlive the view, so returning to this fragment from the back stack redraws the
        // reviews without another request.
        if(reviews != null) {
            displayReviews();
        }else{
            loadReviews();
        }

        return rootView;
    }

    @Override
    public void onRefresh() {
        loadReviews();
    }

    public void displayReviews(){
        reviewItems = new ArrayList();
        // Each review needs a rating and a reviewer user, or the chained calls below throw on
        // null.
        for(int j = 0; j < reviews.size(); j++) {
            HashMap<String, Object> item = new HashMap<String, Object>();
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.RED);
            paint.setTextSize(35);
            paint.setAntiAlias(true);
            paint.setTypeface(Typeface.DEFAULT);
            // A 50 by 50 bitmap per row, with the rating text starting at x 16 and its baseline at
            // y 35.
            Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawText(((ParseObject) reviews.get(j)).getNumber("rating").toString(), 16, 35, paint);

            // The comment goes under the price key and the alias under the title key, which the
            // from and to arrays map to the subtitle and the title.
            item.put("price", ((ParseObject) reviews.get(j)).getString("comments"));
            item.put("title", ((ParseObject) reviews.get(j)).getParseUser("reviewer").getString("alias"));
            item.put("icon", bitmap);
            reviewItems.add(item);
        }
        String[] from = {"icon", "title", "price"};
        int[] to = {R.id.list_icon, R.id.list_title, R.id.list_subtitle};
        // from and to pair by position: icon to list_icon, title to list_title, price to
        // list_subtitle.
        ConversationAdapter conversationAdapter = new ConversationAdapter(rootView.getContext(), reviewItems, R.layout.list_detail_view, from, to);
        listView.setAdapter(conversationAdapter);
        // Stops the spinner turned on in loadReviews; not reached if building a row throws.
        swipeContainer.setRefreshing(false);
    }

    @Override
    public void onResume() {
        // After the base call, each resume sets the bar title to the user alias and turns on the
        // Up arrow handled in onOptionsItemSelected.
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(userAlias);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void loadReviews(){
        // The spinner shows before the request goes out; displayReviews turns it off.
        swipeContainer.setRefreshing(true);
        HashMap params = new HashMap();
        params.put("Reviewee", revieweeId);
        ParseCloud.callFunctionInBackground("getReviews", params, new ReviewsCallback(this));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){

        // Hides any refresh item already in the menu before this fragment's own refresh item is
        // added, so only the new one shows.
        if(menu.findItem(R.id.action_refresh)!=null)menu.findItem(R.id.action_refresh).setVisible(false);
        inflater.inflate(R.menu.refresh, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){
            case R.id.action_refresh:
                loadReviews();
                return true;
            case android.R.id.home: // Respond to the action bar's Up/Home button
                // Up pops this fragment off the back stack rather than going to a parent activity.
                getActivity().getSupportFragmentManager().popBackStack();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
