/*
 * Robolectric test that starts MainActivity while signed out, checks that its action bar has five
 * tabs, and checks that tabs 1, 2 and 3 each show a RegisterPromptFragment page.
 */
package com.valravia.myLoomo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() {
        Server.reset();
    }

    @Test
    public void startsWithFiveTabsAndRegisterPromptsWhileLoggedOut() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(5, activity.getSupportActionBar().getTabCount());
        for (int tab = 1; tab <= 3; tab++) {
            activity.getSupportActionBar().setSelectedNavigationItem(tab);
            Server.idle();
            // The tag follows FragmentPagerAdapter's page naming, so this finds the page built for
            // position tab once Server.idle has let the selection settle.
            Fragment page = activity.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab);
            assertTrue(page instanceof RegisterPromptFragment);
        }
    }
}
