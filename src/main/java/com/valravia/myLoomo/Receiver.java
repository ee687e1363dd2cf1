/*
 * Handles taps on push notifications. It records the app open, reads "type" from the JSON stored
 * under "com.parse.Data", and starts a screen for that type. A "message" type opens MainActivity
 * with all push extras plus notification=true. A "notification" type opens NotificationActivity
 * with just id and title, and any other or unreadable type starts nothing.
 */
package com.valravia.myLoomo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.parse.ParseAnalytics;
import com.parse.ParsePushBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class Receiver extends ParsePushBroadcastReceiver {

    Bundle extras;

    @Override
    public void onPushOpen(Context context, Intent intent) {

        ParseAnalytics.trackAppOpenedInBackground(intent);

        extras = intent.getExtras();

        // Stays empty if the JSON fails to parse or has no "type", so neither branch below
        // matches.
        String type = "";

        try {

            JSONObject data = new JSONObject(extras.getString("com.parse.Data"));

            type = data.getString("type");

        } catch(JSONException exception) {

        }

        if(type.equals("message")) {

            Intent chatIntent = new Intent(context, MainActivity.class);

            chatIntent.putExtras(extras);
            chatIntent.putExtra("notification", true);
            // NEW_TASK is required to start an activity from a receiver context. CLEAR_TOP with
            // SINGLE_TOP reuses a running MainActivity and removes the screens above it.
            chatIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(chatIntent);

        }
        else if(type.equals("notification")) {

            String id = "";
            String title = "";

            try {

                JSONObject data = new JSONObject(extras.getString("com.parse.Data"));

                id = data.getString("id");
                title = data.getString("title");

            } catch(JSONException exception) {

            }

            // Both values must be present. For example, JSON with "id" but no "title" throws at
            // the title read and leaves title empty, so nothing opens.
            if(!id.equals("") && !title.equals("")) {

                // The activity is started by its action string rather than by class.
                Intent notificationIntent = new Intent("com.valravia.myLoomo.NotificationActivity");

                Bundle notificationBundle = new Bundle();
                notificationBundle.putString("id", id);
                notificationBundle.putString("title", title);

                notificationIntent.putExtras(notificationBundle);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(notificationIntent);

            }

        }

    }

}
