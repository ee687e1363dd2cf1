/*
 * Shows the message thread with one contact, identified by the "id" and "alias" extras of the
 * launching intent. onCreate builds the loading dialog and views, then loadMessages shows the
 * dialog and asks the "getMessages" cloud function for messages from that id, passing the answer
 * to MessagesCallback. showMessages turns the messages list into row maps for MessageAdapter,
 * dismisses the dialog and scrolls to the last row. The refresh menu item repeats the load, and
 * sending and deleting go through listeners that receive this activity.
 */
package com.valravia.myLoomo;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.parse.ParseCloud;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageActivity extends ActionBarActivity {

    //UI Elements
    AlertDialog.Builder dialogBuilder;
    /**
     * loadMessages shows this dialog and showMessages dismisses it, so createDialog must run
     * before either of them.
     */
    AlertDialog dialog;

    EditText messageInput;
    Button sendButton;

    ListView listView;

    //Data
    List messages;
    List items;

    //Intent Extras
    Bundle extras;

    //Action Bar
    private ActionBarDrawerToggle drawerToggle;

    public void loadMessages() {

        dialog.show();

        HashMap<String, String> requestData = new HashMap<>();
        // The contact id from the launching intent picks the conversation the server returns.
        requestData.put("from", extras.getString("id"));

        ParseCloud.callFunctionInBackground("getMessages", requestData, new MessagesCallback(this));

    }

    public void showMessages() {

        //Format Time
        items = new ArrayList();

        // Reads messages as ParseObjects. Nothing in this class assigns messages, so it must
        // already hold the last load's result when this runs.
        for(int i = 0; i < messages.size(); i++) {

            HashMap<String, Object> item = new HashMap();

            // The time takes two lines, hour:minute above day-month-year, both from the object's
            // creation time. For example, a message created at 09:05 shows "09:05" on its first
            // line.
            String time = new SimpleDateFormat("HH:mm").format(((ParseObject) messages.get(i)).getCreatedAt()) + "\n" + new SimpleDateFormat("dd-MM-yyyy").format(((ParseObject) messages.get(i)).getCreatedAt());

            item.put("Message", ((ParseObject) messages.get(i)).getString("message"));
            item.put("Time", time);

            // True when the sender's object id equals the logged-in user's id; it is stored in the
            // row for the adapter.
            item.put("isMine", ((ParseObject) messages.get(i)).getParseUser("from").getObjectId().equals(ParseUser.getCurrentUser().getObjectId()) ? true : false);

            items.add(item);

        }

        //Apply Adapter
        MessageAdapter adapter = new MessageAdapter(this, items, R.layout.message_list_item);

        // Each load builds a new adapter, so a refresh redraws the whole list.
        listView.setAdapter(adapter);

        dialog.dismiss();

        // Jumps to the last row; with 30 rows this selects position 29.
        listView.setSelection(adapter.getCount() - 1);

    }

    public void initViews() {

        //Send Button
        sendButton = (Button) findViewById(R.id.btnSend);
        // Send starts disabled. The send listener and the text watcher below both receive this
        // activity.
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(new SendMessageClickListener(this));

        //Message Input
        messageInput = (EditText) findViewById(R.id.txtMessage);
        messageInput.addTextChangedListener(new MessageTextWatcher(this));

        messageInput.clearFocus();

        //ListView
        listView = (ListView) findViewById(R.id.list_messages);
        // A long press on a row goes to DeleteMessageLongClickListener along with this activity.
        listView.setOnItemLongClickListener(new DeleteMessageLongClickListener(this));

    }

    public void createDialog() {

        //Loading Dialog
        dialogBuilder = new AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();

        dialogBuilder.setView(inflater.inflate(R.layout.loading_dialog, null));

        dialog = dialogBuilder.create();

    }

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard hidden when the screen opens, together with the clearFocus call
        // in initViews.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Must be read before the title is set and before loadMessages uses the "id" extra.
        extras = getIntent().getExtras();

        createDialog();
        setContentView(R.layout.messages_page);

        // No drawer layout is passed and the drawer indicator is off, so the action bar shows only
        // the up arrow.
        drawerToggle = new ActionBarDrawerToggle(this, null, 0, 0);
        drawerToggle.setDrawerIndicatorEnabled(false);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle(extras.getString("alias"));

        Drawable reload = getResources().getDrawable(R.drawable.reload);
        // The multiply and add colours are both white, so every pixel of the drawable comes out
        // white.
        reload.setColorFilter(new LightingColorFilter(Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF")));

        // The views must exist before loadMessages, because showMessages writes to listView.
        initViews();

        loadMessages();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.refresh, menu);

        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean returnCheck = true;

        switch (item.getItemId()) {

            case R.id.action_refresh: {

                loadMessages();

                break;

            }

            case android.R.id.home: {

                // Up behaves exactly like Back.
                super.onBackPressed();

                break;

            }

            default:
                returnCheck = super.onOptionsItemSelected(item);

        }

        // True for refresh and home; any other item takes the superclass answer.
        return returnCheck;

    }

}
