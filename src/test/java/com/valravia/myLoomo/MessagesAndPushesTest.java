/*
 * Robolectric tests of the conversation list, the message thread and the two kinds of push the app
 * opens. Each test signs in fresh users through user() and seeds data with the sendMessage cloud
 * function or with Server.rest. It then builds the real activities and waits with Server.await
 * until the asynchronous loads show up in views and adapter fields. The list and thread screens
 * are driven by clicks, long presses and dialog choices. Pushes are replayed by broadcasting the
 * Parse open intent and following the activity the app starts from it.
 */
package com.valravia.myLoomo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseCloud;
import com.parse.ParseFile;
import com.parse.ParseUser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MessagesAndPushesTest {

    @After
    public void tearDown() {
        Server.reset();
    }

    /** Signs in a new user under an alias made unique, and answers that user with its alias. */
    private static ParseUser user(String name) throws Exception {
        // The nanoTime suffix keeps aliases distinct from test to test, and the fetch reloads the
        // user so getString("alias") is filled in for the assertions that compare screen text with
        // it.
        ParseUser user = Server.signIn(name + System.nanoTime());
        user.fetch();
        return user;
    }

    private static void send(ParseUser to, String text) throws Exception {
        // The cloud call runs as whichever user is signed in at that moment, which is why the
        // thread test switches sessions with ParseUser.become around it; any reply but "Success"
        // fails the test.
        assertEquals("Success", ParseCloud.callFunction("sendMessage", Server.params("to", to.getObjectId(), "message", text)));
    }

    /** The Parse push a tap on a notification hands to the app. */
    private static Intent openPush(JSONObject data) {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the broadcast to this app, and the push payload travels as a JSON
        // string under the extra name the Parse push receiver reads.
        app.sendBroadcast(new Intent("com.parse.push.intent.OPEN").setPackage(app.getPackageName())
                .putExtra("com.parse.Data", data.toString()));
        Server.idle();
        // The started intent is read from the application's shadow, since the receiver starts it
        // outside any activity; it is null if nothing was started.
        return shadowOf(app).getNextStartedActivity();
    }

    /** A PNG saved as the signed-in user, as a File value for the REST interface. */
    private static JSONObject savedPng(int width, int height) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // ImageIO works here because Robolectric tests run on a plain JVM; the blank RGB image is
        // enough, since only its size is checked later, e.g. width 40 for the conversation icon.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
        ParseFile file = new ParseFile("picture.png", png.toByteArray());
        file.save();
        // The __type, name and url keys form a Parse REST file value, so the JSON can be set
        // straight into a record through Server.rest.
        return new JSONObject().put("__type", "File").put("name", file.getName()).put("url", file.getUrl());
    }

    /** A row as shown, after laying the list out the way a screen would. */
    private static View row(ListView list, int position) {
        // A ListView creates row views only during layout, which Robolectric does not run by
        // itself; exact specs of 480 by 2000 pixels give a fixed, tall area for the few rows these
        // tests use.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        // getChildAt counts from the first visible row, so the adapter position is shifted by
        // getFirstVisiblePosition; each call lays the list out again, so the row reflects the
        // adapter after any change.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void conversationsListOpenViewProfileAndDelete() throws Exception {
        ParseUser other = user("Ami");
        // Ami gets a 40x30 logo through a REST update, and Bob is signed in last, so the message
        // goes from Bob and Bob's conversation list has Ami as its one entry.
        Server.rest("PUT", "users/" + other.getObjectId(), new JSONObject().put("logo", savedPng(40, 30)));
        user("Bob");
        send(other, "Is the bike still free?");

        // Tab 3 holds the conversations page; Server.idle lets the pager attach it before it is
        // looked up by FragmentPagerAdapter's tag.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getSupportActionBar().setSelectedNavigationItem(3);
        Server.idle();
        ConversationsFragment page = (ConversationsFragment) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":3");
        // The wait needs the adapter, exactly one conversation and its decoded icon, because the
        // width check that follows reads that icon; 40 is the width of the PNG saved for Ami.
        Server.await(() -> page.adapter != null && page.items.size() == 1 && ((HashMap) page.items.get(0)).get("icon") != null);
        assertEquals(40, ((Bitmap) ((HashMap) page.items.get(0)).get("icon")).getWidth());
        View first = row(page.listView, 0);
        assertEquals(other.getString("alias"), ((TextView) first.findViewById(R.id.list_title)).getText().toString());
        // Only the shape of the subtitle is checked, a two-digit time and a dash-separated date
        // ending in a four-digit year, since the actual value depends on when the message was
        // sent.
        assertTrue(((TextView) first.findViewById(R.id.list_subtitle)).getText().toString().matches("\\d\\d:\\d\\d \\d\\d-\\d\\d-\\d{4}"));
        assertEquals(View.GONE, page.emptyView.getVisibility());

        // A tap opens the thread with the other person.
        page.listView.performItemClick(first, 0, 0);
        // getNextStartedActivity removes the intent it returns, so later reads in this test see
        // only intents started after this point.
        Intent thread = shadowOf(main).getNextStartedActivity();
        assertEquals("com.valravia.myLoomo.MessageActivity", thread.getAction());
        assertEquals(other.getObjectId(), thread.getStringExtra("id"));
        assertEquals(other.getString("alias"), thread.getStringExtra("alias"));

        // A long press offers View Profile, Delete and Cancel.
        assertTrue(row(page.listView, 0).performLongClick());
        // Dialog item 0 is View Profile, and the profile screen is requested through intent extras
        // naming a fragment and the other user's objectID.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(8, profile.getIntExtra("fragment", 0));
        assertEquals(other.getObjectId(), profile.getStringExtra("objectID"));

        // The row is laid out again for the second long press; item 1 deletes the conversation,
        // after which the empty view and its noConversations text appear.
        assertTrue(row(page.listView, 0).performLongClick());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Server.await(() -> page.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.noConversations), ((TextView) page.rootView.findViewById(R.id.textView1)).getText().toString());
    }

    @Test
    public void threadShowsBothSidesSendsDeletesAndRefreshes() throws Exception {
        ParseUser other = user("Ami");
        // Both session tokens are kept so ParseUser.become can switch the signed-in user: Bob
        // sends the first message, Ami answers, and Bob is restored as the viewer.
        String otherToken = other.getSessionToken();
        ParseUser me = user("Bob");
        String myToken = me.getSessionToken();
        send(other, "mine " + System.nanoTime());
        ParseUser.become(otherToken);
        send(me, "theirs");
        ParseUser.become(myToken);

        Intent intent = new Intent("com.valravia.myLoomo.MessageActivity").putExtra("id", other.getObjectId()).putExtra("alias", other.getString("alias"));
        MessageActivity thread = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        // Both messages must be loaded before rows are read; row 0 is the older one Bob sent and
        // row 1 is Ami's reply.
        Server.await(() -> thread.listView.getAdapter() != null && thread.listView.getAdapter().getCount() == 2);
        assertEquals(other.getString("alias"), thread.getSupportActionBar().getTitle());
        View mine = row(thread.listView, 0);
        // Messages from the signed-in user show in txtSender with txtRecipient hidden, while the
        // other side's text sits in txtRecipient.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.txtSender).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.txtRecipient).getVisibility());
        assertEquals("theirs", ((TextView) row(thread.listView, 1).findViewById(R.id.txtRecipient)).getText().toString());

        // Send waits for text, then clears the box and reloads.
        assertFalse(thread.sendButton.isEnabled());
        // The send button follows the input: it is disabled while the box is empty and enabled
        // once text is typed.
        thread.messageInput.setText("And the price?");
        assertTrue(thread.sendButton.isEnabled());
        thread.sendButton.performClick();
        // The wait also needs the progress dialog gone, so the assertions read the state after the
        // reload rather than mid-request; getItem answers the message text.
        Server.await(() -> thread.listView.getAdapter().getCount() == 3 && !thread.dialog.isShowing());
        assertEquals("And the price?", thread.listView.getAdapter().getItem(2));
        assertEquals("", thread.messageInput.getText().toString());
        assertFalse(thread.sendButton.isEnabled());

        // A long press and Yes deletes the message.
        assertTrue(row(thread.listView, 2).performLongClick());
        // The delete dialog's confirming choice sits on its negative button; after it the thread
        // drops back to the two earlier messages.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Server.await(() -> thread.listView.getAdapter().getCount() == 2 && !thread.dialog.isShowing());

        // Refresh shows what came in meanwhile.
        ParseUser.become(otherToken);
        send(me, "later");
        ParseUser.become(myToken);
        // clickMenuItem answers what the activity's menu handling returned, so the assert also
        // checks that the refresh item exists and is handled.
        assertTrue(shadowOf(thread).clickMenuItem(R.id.action_refresh));
        Server.await(() -> thread.listView.getAdapter().getCount() == 3 && !thread.dialog.isShowing());
        assertEquals("later", thread.listView.getAdapter().getItem(2));

        // Leaving before a sent message's reply arrives leaves the closed screen as it was.
        thread.messageInput.setText("Bye");
        thread.sendButton.performClick();
        thread.finish();
        // waitFor gives up after 3000 milliseconds and answers false, so the test expects the box
        // to still hold "Bye" after the send's reply has had time to reach the finished activity.
        assertFalse(Server.waitFor(() -> thread.messageInput.getText().length() == 0, 3000));
    }

    @Test
    public void messagePushOpensMessagesTabAndThread() throws Exception {
        ParseUser sender = user("Ami");
        user("Bob");
        // The activity is kept as a controller so it can be driven through pause, new intent and
        // resume once the push is opened.
        ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class).setup();

        // A message push carries the sender's objectId and alias, which the app passes on to the
        // thread screen it starts.
        Intent opened = openPush(new JSONObject().put("type", "message").put("senderID", sender.getObjectId())
                .put("title", sender.getString("alias")).put("alert", "hello"));
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // Receiver's flags hand the push to the running MainActivity: pause, new intent, resume, as Android does.
        MainActivity main = running.pause().newIntent(opened).resume().get();
        // Handling the new intent moves the pager to tab 3, the conversations tab, and starts the
        // thread with the sender.
        assertEquals(3, main.pager.getCurrentItem());
        Intent thread = shadowOf(main).getNextStartedActivity();
        assertEquals("com.valravia.myLoomo.MessageActivity", thread.getAction());
        assertEquals(sender.getObjectId(), thread.getStringExtra("id"));
        assertEquals(sender.getString("alias"), thread.getStringExtra("alias"));
    }

    @Test
    public void notificationPushShowsItRefreshesAndGoesBackToMain() throws Exception {
        user("Ann");
        String title = "Market day " + System.nanoTime();
        // The notification record is created through REST with a 40x30 PNG as its image, and the
        // objectId it gets is what the push names.
        String id = Server.rest("POST", "classes/Notifications", new JSONObject().put("title", title).put("message", "Stalls open at 9")
                .put("image", savedPng(40, 30))).getString("objectId");

        Intent opened = openPush(new JSONObject().put("type", "notification").put("id", id).put("title", title));
        assertEquals("com.valravia.myLoomo.NotificationActivity", opened.getAction());
        MainActivity.isActive = false; // as when the push is opened with the app closed
        // The activity is built from the intent the receiver produced, so the id and title in its
        // extras drive what NotificationFragment loads in the content frame.
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, opened).setup().get();
        NotificationFragment page = (NotificationFragment) screen.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Loading is over once the message text is visible and the swipe spinner has stopped; the
        // image view must then hold a drawable decoded from the saved PNG.
        Server.await(() -> page.messageText.getVisibility() == View.VISIBLE && !page.swipeRefresh.isRefreshing());
        assertEquals(title, screen.getSupportActionBar().getTitle());
        assertEquals("Stalls open at 9", page.messageText.getText().toString());
        assertEquals(View.VISIBLE, page.imageView.getVisibility());
        assertNotNull(page.imageView.getDrawable());

        // Pull to refresh shows the changed notice.
        Server.rest("PUT", "classes/Notifications/" + id, new JSONObject().put("message", "Stalls open at 10"));
        // The record has just changed on the server; onRefresh is called directly, as the
        // SwipeRefreshLayout would on a pull, and the wait needs both the new text and a stopped
        // spinner.
        page.onRefresh();
        Server.await(() -> page.messageText.getText().toString().equals("Stalls open at 10") && !page.swipeRefresh.isRefreshing());

        // With isActive false, back from the notification is expected to start MainActivity.
        screen.onBackPressed();
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
    }
}
