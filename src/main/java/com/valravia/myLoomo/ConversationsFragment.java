/*
 * Shows the user's conversations in a pull-to-refresh list. loadConversations calls the
 * getConversations cloud function, ConversationsCallback stores the results, and populateList
 * turns each one into a map of alias and formatted update time for ConversationAdapter. Icons are
 * then fetched one at a time: loadIcon requests the sender's logo, sets a default drawable, or
 * skips to the next index, and the asynchronous callbacks call loadIcon for index + 1 when they
 * finish. conversations, items, adapter and bitmapCache are shared with those callbacks and
 * listeners, and an interrupted refresh is recorded in the arguments across pause and resume.
 */
package com.valravia.myLoomo;

import android.app.AlertDialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.parse.ParseCloud;
import com.parse.ParseFile;
import com.parse.ParseObject;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

public class ConversationsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    /*
        Member Variables
     */

    View rootView; //Root view

    AlertDialog loadingDialog; //Loading dialog
    AlertDialog.Builder dialogBuilder; //Loading dialog builder

    /**
     * Raw ParseObject results; entry i corresponds to row i of items.
     */
    List conversations; //List of conversations

    /**
     * One HashMap per row with keys icon, title and price; the adapter reads this same list.
     */
    List items; //Objects in list view
    ConversationAdapter adapter; //List view adapter
    ListView listView; //List view

    RelativeLayout emptyView; //Empty view layout
    SwipeRefreshLayout swipeContainer; //Refresher layout

    /**
     * Decoded icons keyed by row index as a string, such as "0" for the first row.
     */
    HashMap bitmapCache; //Icon cache

    /*
        Loading and creating functions
     */

    public void loadConversations() {

        //Refresh
        if (!swipeContainer.isRefreshing()) {
            // Checked first so that both a pull-to-refresh, where the layout is already
            // refreshing, and a programmatic load end with the spinner on.
            swipeContainer.setRefreshing(true);
        }

        //Call getConversations function
        ParseCloud.callFunctionInBackground("getConversations", new HashMap<String, Object>(), new ConversationsCallback(this));
    }

    /**
     * Walks rows from index upward, calling itself for index + 1 until it starts a download or
     * runs out of rows. For example, with three conversations where rows 0 and 1 have logo files
     * and icons already, and row 2 has no logo, a call with index 0 recurses through 1 to 2 and
     * sets the default image on row 2. Each download's callback resumes the walk at the following
     * index.
     */
    public void loadIcon(ParseFile iconFile, final int index) {

        if (iconFile != null) { //If file exists

            //Check if already loaded
            if (((HashMap) items.get(index)).get("icon") == null) {

                //If not, load icon
                iconFile.getDataInBackground(new IconCallback(this, index));
            } else { //If already loaded

                //Load next icon if there is one
                if (index + 1 < conversations.size()) {
                    loadIcon(((ParseObject) conversations.get(index + 1)).getParseUser("from").getParseFile("logo"), index + 1);
                }
            }
        } else { //If file doesn't exist

            //Update list view
            if (index < items.size() && isAdded()) {
                HashMap item = (HashMap) items.get(index);
                item.put("icon", BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.user_male));
                items.set(index, item);
                adapter.notifyDataSetChanged();
            }

            //Load next icon if there is one
            if (index + 1 < conversations.size()) {
                loadIcon(((ParseObject) conversations.get(index + 1)).getParseUser("from").getParseFile("logo"), index + 1);
            }
        }
    }

    public void deleteConversation(String userid) {

        // The spinner stays on until DeleteCallback handles the reply; on Success it reloads the
        // list.
        swipeContainer.setRefreshing(true);

        HashMap params = new HashMap();
        params.put("from", userid);

        ParseCloud.callFunctionInBackground("deleteConversation", params, new DeleteCallback(this));
    }

    public void populateList() {

        for (int i = 0; i < conversations.size(); i++) {
            HashMap item = new HashMap();
            item.put("title", ((ParseObject) conversations.get(i)).getParseUser("from").getString("alias"));
            // The price key holds the conversation's last update time, formatted as hour:minute
            // then day-month-year, and is shown in the subtitle view.
            item.put("price", new SimpleDateFormat("HH:mm dd-MM-yyyy").format(((ParseObject) conversations.get(i)).getUpdatedAt()));
            items.add(item);
        }

        // Keys pair with view ids by position: icon to list_icon, title to list_title, price to
        // list_subtitle.
        String[] from = {"icon", "title", "price"};
        int[] to = {R.id.list_icon, R.id.list_title, R.id.list_subtitle};
        adapter = new ConversationAdapter(rootView.getContext(), items, R.layout.list_detail_view, from, to);
        listView.setAdapter(adapter);
        // Rows show before any icon has loaded; the icon slot binds a null value until loadIcon or
        // IconUpdateTask fills it.
        swipeContainer.setRefreshing(false);
    }

    public void createLoadingDialog() {

        //Build dialog
        dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.loading_dialog, null);
        dialogBuilder.setView(dialogView);
        loadingDialog = dialogBuilder.create();
    }

    /*
        Fragment Overrides
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The root view is kept across onCreateView calls, so setup and the first load happen
        // once. Later calls only restart the icon chain from index 0, which skips rows that
        // already have icons.
        if (rootView == null) {

            //Inflate root view
            rootView = inflater.inflate(R.layout.fragment_list_simple, container, false);

            //Create dialogs and set options
            createLoadingDialog();
            setHasOptionsMenu(true);

            //Initialise layout
            emptyView = (RelativeLayout) rootView.findViewById(R.id.oops);

            //Initialise refresher
            swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
            swipeContainer.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            swipeContainer.setOnRefreshListener(this);
            swipeContainer.setColorSchemeColors(getActivity().getResources().getColor(R.color.BLUE));

            //Initialise list view
            listView = (ListView) rootView.findViewById(R.id.list);
            listView.setOnItemClickListener(new ConversationClickListener(this));
            listView.setOnItemLongClickListener(new ConversationLongClickListener(this));

            //Load conversations
            loadConversations();

        } else {
            //First icon
            if (conversations != null && conversations.size() > 0) {
                loadIcon(((ParseObject) conversations.get(0)).getParseUser("from").getParseFile("logo"), 0);
            }
        }

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // An interrupted refresh is recorded in the arguments so onResume can restart it; this
        // requires the fragment to have an arguments Bundle.
        if (swipeContainer.isRefreshing()) {
            getArguments().putBoolean("isRefreshing", true);
        }
        swipeContainer.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        loadConversations();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restart the interrupted load, then clear the flag so later resumes do not reload again.
        if (getArguments() != null && getArguments().getBoolean("isRefreshing")) {
            loadConversations();
            getArguments().putBoolean("isRefreshing", false);
        }
    }
}
