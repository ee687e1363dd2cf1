package com.valravia.myLoomo;

import android.app.Application;

import com.parse.Parse;

public class MyLoomoApplication extends Application {

    // Parse is set up here so that the pages and the push Receiver find it ready.
    @Override
    public void onCreate() {
        super.onCreate();
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_app_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build());
    }
}
