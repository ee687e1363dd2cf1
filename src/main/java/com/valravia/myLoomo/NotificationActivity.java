/*
 * Hosts NotificationFragment, handing it the intent extras as arguments, and decides where Back
 * and Up lead. When MainActivity.isActive is true, normal back navigation runs. Otherwise a task
 * stack ending in this activity's manifest parent is started, so leaving this screen when it was
 * opened without the main screen still lands inside the app.
 */
package com.valravia.myLoomo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

public class NotificationActivity extends ActionBarActivity {

    @Override
    public void onBackPressed() {

        if(MainActivity.isActive) {

            super.onBackPressed();

        }
        else {

            Intent upIntent = NavUtils.getParentActivityIntent(this);
            // Starts the parent together with its own declared ancestors as a fresh back stack.
            TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities();

        }

    }

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Replace the Content
        Fragment fragment = new NotificationFragment();
        // Passes the extras on unchanged, such as "id" and "title" when Receiver launches this
        // activity.
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean returnCheck = true;

        switch (item.getItemId()) {

            case android.R.id.home: {

                // Same rule as onBackPressed.
                if(MainActivity.isActive) {

                    super.onBackPressed();

                }
                else {

                    Intent upIntent = NavUtils.getParentActivityIntent(this);
                    TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities();

                }

                break;

            }

            default:
                returnCheck = super.onOptionsItemSelected(item);

        }

        return returnCheck;

    }

}
