/*
 * Robolectric tests for the More tab menu and for the dialogs MainActivity shows as the app is
 * started again and again. Menu rows are clicked through ListView shadows, and the intents they
 * start are read back from the application shadow and either checked or used to build SubActivity.
 * Repeated starts come from start(), which creates a fresh MainActivity and returns only the
 * dialogs that start added. That lets countingRules see on which start the rate and invite dialogs
 * appear and how their buttons change that. Package shadows fake installed apps, so invite rows
 * can aim at one package or fall back to the system chooser.
 */
package com.valravia.myLoomo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreTabDialogsTest {

    @After
    public void tearDown() {
        Server.reset();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static SharedPreferences prefs() {
        // The tests read and seed this preferences file, where they find the rateIndex and
        // userName keys.
        return RuntimeEnvironment.getApplication().getSharedPreferences("myLoomo", Context.MODE_PRIVATE);
    }

    /** Starts the app and opens the More tab. */
    private static MenuFragment openMore() {
        // Tab 4 is the More tab; Server.idle lets the pager attach its page before it is looked up
        // by FragmentPagerAdapter's tag.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.getSupportActionBar().setSelectedNavigationItem(4);
        Server.idle();
        return (MenuFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":4");
    }

    private static Intent clickRow(ListView list, int row) {
        // populateItems has the shadow create the row views so performItemClick has one to click;
        // that call answers false when the row cannot be clicked, which fails the assert.
        shadowOf(list).populateItems();
        assertTrue(shadowOf(list).performItemClick(row));
        Server.idle();
        // Intents are read from the application shadow, which also records those started by the
        // menu's activity; null means the row started nothing, as with the invite row, which only
        // opens a dialog.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Makes getLaunchIntentForPackage find the package, as if the app were installed. */
    private static void install(String pkg) {
        // getLaunchIntentForPackage looks for an activity with the MAIN action and LAUNCHER
        // category in the package, so the component is registered with exactly that filter.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    private static void assertInvite(Intent sent, String pkg) {
        // With no package the send intent is expected inside a chooser under EXTRA_INTENT; with a
        // package it is started directly and aimed at that package. Either way it must carry the
        // Invite_Message text.
        Intent send = pkg == null ? (Intent) sent.getParcelableExtra(Intent.EXTRA_INTENT) : sent;
        assertEquals(pkg == null ? Intent.ACTION_CHOOSER : Intent.ACTION_SEND, sent.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(pkg, send.getPackage());
        assertEquals(text(R.string.Invite_Message), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static SubActivity startSub(Intent intent) {
        // Robolectric does not launch activities from intents, so the SubActivity is built from
        // the intent a menu row started, and idle lets its fragment finish loading.
        SubActivity sub = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
        Server.idle();
        return sub;
    }

    @Test
    public void whoAreWeOpensTheAboutPage() {
        SubActivity sub = startSub(clickRow(openMore().listView, 0));
        assertTrue(sub.fragment instanceof HomeFragment);
        assertEquals(text(R.string.Who_Are_We), sub.getSupportActionBar().getTitle());
        // The about text is expected in the first child of the HomeFragment's root layout.
        TextView about = (TextView) ((android.view.ViewGroup) sub.fragment.getView()).getChildAt(0);
        assertEquals(text(R.string.About_myLoomo), about.getText().toString());
    }

    @Test
    public void safetyTipsAndTermsShowTheirTextAndTitle() {
        MenuFragment menu = openMore();
        // Rows 2 and 4 share one layout and its terms_safety_text view, and differ only in title
        // and text.
        SubActivity safety = startSub(clickRow(menu.listView, 2));
        assertEquals(text(R.string.Safety_Tips), safety.getSupportActionBar().getTitle());
        assertEquals(text(R.string.safety_), ((TextView) safety.findViewById(R.id.terms_safety_text)).getText().toString());
        SubActivity terms = startSub(clickRow(menu.listView, 4));
        assertEquals(text(R.string.Terms_Conditions), terms.getSupportActionBar().getTitle());
        assertEquals(text(R.string.terms_), ((TextView) terms.findViewById(R.id.terms_safety_text)).getText().toString());
    }

    @Test
    public void inviteFriendsGoesToTheInstalledAppElseTheChooser() {
        install("com.whatsapp");
        MenuFragment menu = openMore();
        // The invite row starts no activity; it opens a dialog whose list offers the share
        // targets.
        assertNull(clickRow(menu.listView, 3));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView invites = (ListView) shadowOf(dialog).getView().findViewById(R.id.list);
        // Row 1 targets the package installed above and gets a direct send, rows 0 and 3 end in
        // the chooser, and row 4 only closes the dialog.
        assertInvite(clickRow(invites, 1), "com.whatsapp");
        assertInvite(clickRow(invites, 0), null);
        assertInvite(clickRow(invites, 3), null);
        clickRow(invites, 4);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rateUsOpensTheStorePage() {
        Intent store = clickRow(openMore().listView, 5);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Rate us opens the store's details page for the app's own package through the market:
        // scheme.
        assertEquals("market://details?id=com.valravia.myLoomo", store.getDataString());
    }

    @Test
    public void registerAndResetRowsReachTheirScreens() throws Exception {
        MenuFragment menu = openMore();
        // Signed out, row 1 starts registration; after Server.signIn the same row only shows the
        // Already_Registered toast. Row 6 first asks in a dialog titled Are_you_sure.
        assertEquals("com.valravia.myLoomo.RegistrationActivity", clickRow(menu.listView, 1).getAction());
        Server.signIn("more" + System.nanoTime());
        clickRow(menu.listView, 1);
        assertEquals(text(R.string.Already_Registered), ShadowToast.getTextOfLatestToast());
        clickRow(menu.listView, 6);
        assertEquals(text(R.string.Are_you_sure), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    /** Creates MainActivity once more, as a new start of the app, and answers the dialogs it showed. */
    private static List<Dialog> start(MainActivity[] started) {
        // ShadowDialog keeps every dialog shown during the test, so the count taken before
        // creating the activity marks where this start's dialogs begin.
        int before = ShadowDialog.getShownDialogs().size();
        // Only create() runs, so the dialogs checked are those MainActivity shows while being
        // created; the activity is handed back through started[0] because the return value is the
        // dialog list.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        started[0] = controller.get();
        Server.idle();
        // Copying first keeps the returned sublist from being a view over Robolectric's own list.
        List<Dialog> shown = new ArrayList<Dialog>(ShadowDialog.getShownDialogs());
        return shown.subList(before, shown.size());
    }

    /**
     * Matches each dialog's shown title against the string resource; null means no dialog of this
     * start has that title, which is how the tests check that a dialog did not appear.
     */
    private static AlertDialog titled(List<Dialog> dialogs, int title) {
        for (Dialog dialog : dialogs) {
            CharSequence shown = shadowOf((AlertDialog) dialog).getTitle();
            if (shown != null && shown.toString().equals(text(title))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void rateDialogOnTheThirdStartOpensTheStore() {
        // Robolectric gives each test fresh preferences, so these are the first three starts, and
        // the rate dialog appears only on the third.
        MainActivity[] started = new MainActivity[1];
        assertNull(titled(start(started), R.string.Thank_You));
        assertNull(titled(start(started), R.string.Thank_You));
        AlertDialog rate = titled(start(started), R.string.Thank_You);
        // Accepting opens the store page and sets rateIndex to 0; the read uses -1 as its default
        // so a missing key would fail.
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Server.idle();
        Intent store = shadowOf(started[0]).getNextStartedActivity();
        assertEquals("market://details?id=com.valravia.myLoomo", store.getDataString());
        assertEquals(0, prefs().getLong("rateIndex", -1));
    }

    @Test
    public void inviteDialogOnTheFifthStartSharesTheInvite() {
        // Installing the package lets row 2 of the invite dialog send straight to it.
        install("com.twitter.android");
        MainActivity[] started = new MainActivity[1];
        List<Dialog> shown = null;
        // Only the fifth start's dialogs are kept, since that is where the invite dialog is
        // expected.
        for (int i = 1; i <= 5; i++) {
            shown = start(started);
        }
        AlertDialog invite = titled(shown, R.string.Tell_Friends);
        // The invite dialog cannot be dismissed with back, so a row has to be picked.
        assertFalse(shadowOf(invite).isCancelable());
        ListView rows = (ListView) shadowOf(invite).getView().findViewById(R.id.list);
        shadowOf(rows).performItemClick(2);
        assertInvite(shadowOf(started[0]).getNextStartedActivity(), "com.twitter.android");
        shadowOf(rows).performItemClick(0);
        assertInvite(shadowOf(started[0]).getNextStartedActivity(), null);
    }

    /** Rate on start 3, Later asks again on 7, No then never; invite on 5, Later on 9, No then never. */
    @Test
    public void countingRules() {
        MainActivity[] started = new MainActivity[1];
        List<Integer> rates = new ArrayList<Integer>();
        List<Integer> invites = new ArrayList<Integer>();
        // Thirteen starts cover the expected dialogs, rate on 3 and 7 and invite on 5 and 9, plus
        // four more starts to show that neither comes back.
        for (int i = 1; i <= 13; i++) {
            List<Dialog> shown = start(started);
            AlertDialog rate = titled(shown, R.string.Thank_You);
            if (rate != null) {
                rates.add(i);
                // The first rate dialog is answered with its negative button and the second with
                // its neutral one; the expected starts show that the first answer brings the
                // dialog back four starts later and the second ends it.
                rate.getButton(rates.size() == 1 ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL).performClick();
            }
            AlertDialog invite = titled(shown, R.string.Tell_Friends);
            if (invite != null) {
                invites.add(i);
                ListView rows = (ListView) shadowOf(invite).getView().findViewById(R.id.list);
                // Invite row 4 at the first showing and row 5 at the second must each close the
                // dialog; the expected starts show that row 4 brings it back four starts later and
                // row 5 stops it.
                shadowOf(rows).performItemClick(invites.size() == 1 ? 4 : 5);
                assertFalse(invite.isShowing());
            }
            // Idle between starts lets anything the clicks posted run before the next MainActivity
            // is created.
            Server.idle();
        }
        assertEquals(List.of(3, 7), rates);
        assertEquals(List.of(5, 9), invites);
    }

    @Test
    public void welcomeDialogAfterRegisteringShowsOnce() {
        // Seeding userName makes the next start greet that name; commit writes it before the
        // activity reads it.
        prefs().edit().putString("userName", "Awa").commit();
        MainActivity[] started = new MainActivity[1];
        List<Dialog> shown = start(started);
        // That start shows only the welcome dialog, whose view is one TextView holding the name,
        // two line breaks and the greeting.
        assertEquals(1, shown.size());
        AlertDialog welcome = (AlertDialog) shown.get(0);
        assertEquals("Awa\n\nWelcome to myLoomo!!!", ((TextView) shadowOf(welcome).getView()).getText().toString());
        // The key is removed as soon as the greeting is shown, so the later start finds no name
        // and shows no dialog at all.
        assertFalse(prefs().contains("userName"));
        welcome.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Server.idle();
        assertFalse(welcome.isShowing());
        assertTrue(start(started).isEmpty());
    }
}
