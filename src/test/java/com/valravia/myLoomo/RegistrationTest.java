/*
 * Walks registration from both entry points: the Register button on a tab prompt and the More
 * menu. Each passes through the phone number, access code and alias screens of
 * RegistrationActivity. It also checks Reset myLoomo from the More menu. Results are checked in
 * the "myLoomo" shared preferences, ParseUser.getCurrentUser(), the activities the flow starts or
 * finishes, and the installation row read back by installationUser. tearDown calls Server.reset
 * after each test.
 */
package com.valravia.myLoomo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseInstallation;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Registration by phone number, access code and alias, and Reset myLoomo. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @After
    public void tearDown() {
        Server.reset();
    }

    @Test
    public void registersThroughTheTabPromptAndRestartsWelcomingTheAlias() throws Exception {
        String taken = "taken" + System.nanoTime();
        // Creates another user that already owns an alias, so the alias screen has a taken name to
        // reject.
        Server.rest("POST", "users", new JSONObject(Server.params("username", "u" + System.nanoTime(), "password", "x", "alias", taken)));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment prompt = page(main, 1);
        // For a device with no registration, tab 1 shows the prompt. Its button starts
        // RegistrationActivity through an action string, not a component.
        prompt.getView().findViewById(R.id.btnRegister).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals("com.valravia.myLoomo.RegistrationActivity", started.getAction());
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class, started).setup().get();

        String phone = Server.newPhoneNumber();
        AccessCodeFragment codeScreen = requestCode(registration, phone);
        // The correct code is read back for the phone number and typed in.
        codeScreen.accessCodeField.setText(Server.accessCode(phone));
        codeScreen.getView().findViewById(R.id.btnAccessCodeNext).performClick();
        Server.await(() -> frame(registration) instanceof RegisterAliasFragment);
        // After the code is accepted, the signed-in user's username is the full phone number.
        assertEquals(phone, ParseUser.getCurrentUser().getUsername());

        RegisterAliasFragment aliasScreen = (RegisterAliasFragment) frame(registration);
        aliasScreen.aliasField.setText("abcd");
        aliasScreen.getView().findViewById(R.id.btnRegStart).performClick();
        // This toast is asserted without waiting, so "abcd" is rejected on the device before
        // anything is sent.
        assertEquals(registration.getString(R.string.usernameCharacters), ShadowToast.getTextOfLatestToast());
        aliasScreen.aliasField.setText(taken);
        aliasScreen.getView().findViewById(R.id.btnRegStart).performClick();
        // A well-formed alias that another user holds is rejected only after a server check, hence
        // the wait here.
        Server.await(() -> registration.getString(R.string.usernameTaken).equals(ShadowToast.getTextOfLatestToast()));

        String alias = "alias" + System.nanoTime();
        aliasScreen.aliasField.setText(alias);
        aliasScreen.getView().findViewById(R.id.btnRegStart).performClick();
        Server.await(registration::isFinishing);
        // Success finishes both RegistrationActivity and the MainActivity that started it, then
        // starts a fresh MainActivity.
        assertTrue(main.isFinishing());
        Intent restart = shadowOf(registration).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        SharedPreferences prefs = registration.getSharedPreferences("myLoomo", 0);
        assertEquals(phone, prefs.getString("phoneNumber", null));
        assertEquals(1, prefs.getInt("registered_user", 0));
        String userId = ParseUser.getCurrentUser().getObjectId();
        // The device's installation must end up pointing at the new user.
        Server.await(() -> installationUser().equals(userId));

        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
        // The welcome alert's view is a TextView whose text starts with the alias followed by a
        // newline.
        assertTrue(((TextView) shadowOf(welcome).getView()).getText().toString().startsWith(alias + "\n"));
        Class<?>[] pages = {PostAdFragment.class, StoreHomeFragment.class, ConversationsFragment.class};
        for (int tab = 1; tab <= 3; tab++) {
            // Once registered, tabs 1 to 3 show the real pages instead of the prompt.
            assertTrue(pages[tab - 1].isInstance(page(restarted, tab)));
        }
    }

    @Test
    public void wrongAccessCodeFromMoreRegisterShowsTheAccessCodeError() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = (ListView) page(main, 4).getView().findViewById(R.id.list);
        // Row 1 of the More menu on tab 4 opens registration.
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        String phone = Server.newPhoneNumber();
        AccessCodeFragment codeScreen = requestCode(registration, phone);
        // Adds one modulo 1000000 and pads to six digits, so the code is always wrong: "123456"
        // becomes "123457" and "999999" becomes "000000".
        codeScreen.accessCodeField.setText(String.format("%06d", (Integer.parseInt(Server.accessCode(phone)) + 1) % 1000000));
        codeScreen.getView().findViewById(R.id.btnAccessCodeNext).performClick();
        Server.await(() -> registration.getString(R.string.AccessCode_Error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(codeScreen.loadingDialog.isShowing());
        assertNull(ParseUser.getCurrentUser());
    }

    @Test
    public void resetUnlinksLogsOutAndRestartsWithThePrompt() throws Exception {
        ParseUser user = Server.signIn("reset" + System.nanoTime());
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        installation.put("user", user);
        installation.save();
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("myLoomo", 0);
        // Seeds a registered device: a signed-in user, an installation linked to that user, and
        // all three preference keys.
        prefs.edit().putInt("registered_user", 1).putString("phoneNumber", user.getUsername()).putString("accessCode", "123456").commit();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = (ListView) page(main, 4).getView().findViewById(R.id.list);
        // Row 6 of the More menu is Reset myLoomo. In its confirmation alert, the negative button
        // carries out the reset.
        menu.performItemClick(menu.getChildAt(6), 6, 6);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Server.idle();

        assertNull(ParseUser.getCurrentUser());
        assertFalse(prefs.contains("registered_user") || prefs.contains("phoneNumber") || prefs.contains("accessCode"));
        assertTrue(main.isFinishing());
        Server.await(() -> installationUser().isEmpty());
        Intent restart = shadowOf(main).getNextStartedActivity();
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        for (int tab = 1; tab <= 3; tab++) {
            // After the reset, each of tabs 1 to 3 falls back to the registration prompt.
            assertTrue(page(restarted, tab) instanceof RegisterPromptFragment);
        }
    }

    /** Types the number after the first country (The Gambia, +220) and waits for the code screen. */
    private static AccessCodeFragment requestCode(RegistrationActivity registration, String phone) {
        // Robolectric's device has no ANDROID_ID, which a real one always has.
        Settings.Secure.putString(registration.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // Drops the first four characters, the "+220" country code. For example, "+2201234567" is
        // typed as "1234567".
        registration.phoneNumberInput.setText(phone.substring(4));
        registration.findViewById(R.id.btnPhNumberNext).performClick();
        Server.await(() -> frame(registration) instanceof AccessCodeFragment);
        return (AccessCodeFragment) frame(registration);
    }

    private static Fragment frame(RegistrationActivity registration) {
        return registration.getSupportFragmentManager().findFragmentById(R.id.registration_frame);
    }

    /**
     * Same lookup as the tab helper in PostEditListingsTest: select, idle, then find the page by
     * its pager tag.
     */
    private static Fragment page(MainActivity main, int tab) {
        main.getSupportActionBar().setSelectedNavigationItem(tab);
        Server.idle();
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab);
    }

    /** The id of the user the server has on this device's installation, "" when none. */
    private static String installationUser() {
        // Looks up this device's row by installationId through a URL-encoded where clause.
        String id = ParseInstallation.getCurrentInstallation().getInstallationId();
        JSONObject where = new JSONObject(Server.params("installationId", id));
        JSONObject row = Server.rest("GET", "installations?where=" + java.net.URLEncoder.encode(where.toString(),
                java.nio.charset.StandardCharsets.UTF_8), null).optJSONArray("results").optJSONObject(0);
        // Returns "" when no row exists or the row has no user pointer; otherwise returns the
        // pointer's objectId.
        return row == null || row.optJSONObject("user") == null ? "" : row.optJSONObject("user").optString("objectId");
    }
}
