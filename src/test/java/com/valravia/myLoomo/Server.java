package com.valravia.myLoomo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseUser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

/**
 * Test helper: runs the main looper while the app waits on the server stand-in, and signs users in
 * and reads what the SMS would carry through the stand-in's REST interface with the master key.
 */
final class Server {

    private Server() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean waitFor(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        idle();
        return done.getAsBoolean();
    }

    static void await(BooleanSupplier done) {
        assertTrue("timed out waiting on the app", waitFor(done, 30000));
    }

    static String newPhoneNumber() {
        return "+220" + (1000000 + new Random().nextInt(9000000));
    }

    /** Registers a new user with the alias through the server's functions and logs in as it. */
    static ParseUser signIn(String alias) throws ParseException {
        String phone = newPhoneNumber();
        ParseCloud.callFunction("requestAccessCode", params("PhoneNumber", phone));
        String code = accessCode(phone);
        ParseCloud.callFunction("newVerifyAccessCode", params("PhoneNumber", phone, "AccessCode", code, "Code", "device"));
        ParseUser user = ParseUser.logIn(phone, "device" + code);
        ParseCloud.callFunction("setAlias", params("Alias", alias));
        return user;
    }

    /** Puts a listing up for the signed-in user at the app's default place, Banjul; answers its id. */
    static String postListing(String title, double price, String category) throws ParseException {
        return ParseCloud.callFunction("uploadListing", params("title", title, "price", price, "description", title + " for sale",
                "category", category, "location", "Banjul, The Gambia", "Coordinates", new ParseGeoPoint(13.453056, -16.5775)));
    }

    static HashMap<String, Object> params(Object... keysAndValues) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    static String accessCode(String phone) throws ParseException {
        JSONObject where = new JSONObject(params("phoneNumber", phone));
        return rest("GET", "classes/AccessCode?where=" + java.net.URLEncoder.encode(where.toString(), StandardCharsets.UTF_8), null)
                .optJSONArray("results").optJSONObject(0).optString("code");
    }

    /** A call of the stand-in's REST interface with the master key. */
    static JSONObject rest(String method, String path, JSONObject body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:1337/parse/" + path).openConnection();
            connection.setRequestMethod(method);
            connection.setRequestProperty("X-Parse-Application-Id", "myLoomo");
            connection.setRequestProperty("X-Parse-Master-Key", "myLoomoMasterKey");
            connection.setRequestProperty("Content-Type", "application/json");
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Parse keeps its set-up and current user in statics, which outlive a test's application. Its
     * command cache is dropped unstopped: stopping it fails when it never listened for connectivity.
     */
    static void reset() {
        try {
            java.lang.reflect.Field queue = com.parse.Parse.class.getDeclaredField("eventuallyQueue");
            queue.setAccessible(true);
            queue.set(null, null);
            java.lang.reflect.Method destroy = com.parse.Parse.class.getDeclaredMethod("destroy");
            destroy.setAccessible(true);
            destroy.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
