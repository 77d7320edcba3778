/*
 * Robolectric tests of MainActivity's login flow against a local BackendServer over HTTPS. setUp
 * starts the server on a free port, points ApiConfig.BASE_URL at it, and gives the device a
 * phone-state permission, a device id and an ANDROID_ID; tearDown stops the server. tapLogin fills
 * the fields and clicks login. Volley works on background threads and posts results to the main
 * looper, which Robolectric runs only when idled, so waitFor polls while idling. Tests then check
 * stored preferences, the next started activity, toasts and dialogs.
 */
package com.velvino.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.loancreditmoney.money.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.security.Provider;
import java.security.Security;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.net.ssl.SSLException;

import backend.BackendServer;
import unnamed.ApiConfig;
import unnamed.AppPreferences;
import unnamed.RandomHeader;

/**
 * The login flow from a tap on MainActivity's button, over the pinned HTTPS connection to the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Ten digits, so it passes the server's [0-9]{10} check.
     */
    private static final String MOBILE = "9876543210";
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; getPort reads the one chosen.
        backend = new BackendServer(0);
        ApiConfig.BASE_URL = "https://localhost:" + backend.getPort() + "/api/";
        // The permission and device id let the app read the device id that the first test expects
        // stored as IMEI.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(context.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The stand-in answers the endpoint with an empty object, and the others as usual. */
    private void answerEmpty(String endpoint) throws Exception {
        // The old server is stopped first and the new one listens on another free port, so
        // BASE_URL has to be set again below.
        backend.stop();
        backend = new BackendServer(0) {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (!exchange.getRequestURI().getPath().endsWith("/" + endpoint)) {
                    super.handle(exchange);
                    return;
                }
                // Content length 2 matches the two bytes of "{}"; the reply has neither a data nor
                // a headers field.
                exchange.sendResponseHeaders(200, 2);
                exchange.getResponseBody().write("{}".getBytes());
                exchange.close();
            }
        };
        ApiConfig.BASE_URL = "https://localhost:" + backend.getPort() + "/api/";
    }

    /**
     * Each call launches a new MainActivity; the toast record is cleared just before the click so
     * an earlier toast cannot satisfy waitForToast.
     */
    private static MainActivity tapLogin(String referral, String mobile) {
        MainActivity activity = MainActivityTest.launch();
        ((EditText) activity.findViewById(R.id.txtreferral)).setText(referral);
        ((EditText) activity.findViewById(R.id.txtmobile)).setText(mobile);
        ShadowToast.reset();
        activity.findViewById(R.id.btnlogin).performClick();
        return activity;
    }

    /**
     * Up to 300 rounds of 50 ms, about 15 s; each round runs the main looper so Volley callbacks
     * are delivered, and the final assert fails the test on timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logs in and returns the activity, checked to have opened the main screen. */
    private MainActivity loginOpensMainScreen(String referral) throws InterruptedException {
        MainActivity activity = tapLogin(referral, MOBILE);
        waitFor(activity::isFinishing);
        assertEquals(SlideMenuActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        return activity;
    }

    private String stored(String key) {
        return AppPreferences.getString(context, key, null);
    }

    @Test
    public void loginWithoutReferralStoresDecryptedSettingsAndOpensMainScreen() throws Exception {
        loginOpensMainScreen("");

        // The server is new for each test and has no users, so this first registration gets user
        // id "1"; the ad values equal the server's own, which shows MCrypt decrypts what the
        // server encrypts.
        assertEquals("1", stored(AppPreferences.USER_ID));
        assertEquals(MOBILE, stored(AppPreferences.MOBILE));
        assertEquals("", stored(AppPreferences.REFERRAL));
        assertEquals("356938035643809", stored(AppPreferences.IMEI));
        assertEquals("banner-unit-1", stored(AppPreferences.BANNER));
        assertEquals("interstitial-unit-1", stored(AppPreferences.INTERSTITIAL));
        assertEquals("5", stored(AppPreferences.MAX_SIZE));
        SharedPreferences preferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
        // AppPreferences has no boolean getter, so the flag is read from the file directly.
        assertTrue(preferences.getBoolean(AppPreferences.IS_LOGGED_IN, false));
        // The stand-in's certificate is trusted only through the pinned socket factory.
        assertThrows(SSLException.class, () -> new URL(ApiConfig.BASE_URL + ApiConfig.LOGIN).openStream().close());
    }

    @Test
    public void referralIsCheckedBeforeRegister() throws Exception {
        loginOpensMainScreen("");
        // The referral key the server generated for user 1, valid for the next registration.
        String key = stored(AppPreferences.REFERRAL_KEY);

        // The server answers status 0 for an unknown key, and the app shows its own referral
        // message, not the server's.
        tapLogin("NOSUCHKEY", MOBILE);
        waitForToast("Enter Valid Referral Code");

        // With a valid key, registration goes through as the second user, and the key is stored as
        // REFERRAL.
        loginOpensMainScreen(key);
        assertEquals(key, stored(AppPreferences.REFERRAL));
        assertEquals("2", stored(AppPreferences.USER_ID));
    }

    @Test
    public void staleRendomIsAnsweredNine() throws Exception {
        // A first login leaves a valid rendom saved and yields a referral key for the retry below.
        loginOpensMainScreen("");
        String key = stored(AppPreferences.REFERRAL_KEY);

        // register shows a failure
        RandomHeader.save("not-issued");
        tapLogin("", MOBILE);
        waitForToast("Fail,Please Try Again");

        // checkReferral sends again, with the fresh rendom the "9" answer carried
        RandomHeader.save("not-issued");
        loginOpensMainScreen(key);
    }

    @Test
    public void noNetworkIsReportedBeforeReferralCheck() throws Exception {
        // With no active network, ApiConfig.isNetworkAvailable is false; the toast is checked
        // without waiting, so the app must show it during the click itself.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        tapLogin("ANYKEY", MOBILE);
        assertEquals("Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void refusedRegisterShowsServerMessage() throws Exception {
        // Five digits fail the server's ten-digit check, and the app shows the server's own
        // message.
        tapLogin("", "12345");
        waitForToast("Enter a valid 10 digit mobile number");
    }

    @Test
    public void unreachableServerShowsMessageForErrorType() throws Exception {
        // With the server stopped, the connection is refused; the toast is the app's no-connection
        // message.
        backend.stop();
        tapLogin("ANYKEY", MOBILE);
        waitForToast("Cannot connect to Internet...Please check your connection!");
    }

    @Test
    public void serverWithAnotherCertificateIsRefused() throws Exception {
        // The same server code, but with the key and certificate of other.p12, so the pinned check
        // fails the handshake and the app reports no connection.
        BackendServer impostor = new BackendServer(0, "src/test/resources/other.p12");
        ApiConfig.BASE_URL = "https://localhost:" + impostor.getPort() + "/api/";
        tapLogin("ANYKEY", MOBILE);
        waitForToast("Cannot connect to Internet...Please check your connection!");
        impostor.stop();
    }

    @Test
    public void noPinnedTrustMeansNoConnection() throws Exception {
        MainActivity activity = MainActivityTest.launch();
        Provider bc = Security.getProvider("BC");
        // BC goes back where it was: getProviders is 0-based and insertProviderAt 1-based, so BC
        // at index 2 is reinserted at position 3.
        int position = Arrays.asList(Security.getProviders()).indexOf(bc) + 1;
        Security.removeProvider("BC");
        try {
            // Without BC, createConnection throws an IOException, which reflection wraps in
            // InvocationTargetException.
            InvocationTargetException e = assertThrows(InvocationTargetException.class, () -> activity.httpStack.getClass()
                    .getMethod("createConnection", URL.class).invoke(activity.httpStack, new URL(ApiConfig.BASE_URL)));
            assertTrue(e.getCause() instanceof IOException);
        } finally {
            // Restored in finally so a failed assert does not leave the provider list changed for
            // later tests.
            Security.insertProviderAt(bc, position);
        }
    }

    @Test
    public void answerWithoutDataClosesDialogWithMessage() throws Exception {
        answerEmpty("check_referral");
        tapLogin("ANYKEY", MOBILE);
        waitForToast("Parsing error! Please try again after some time!!");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Each round replaces the server, so register runs against an empty user list; with login
        // emptied, register still answers normally first.
        for (String endpoint : new String[]{"register", "login"}) {
            answerEmpty(endpoint);
            tapLogin("", MOBILE);
            waitForToast("Try Again...");
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void deviceWithoutDeviceIdLogsIn() throws Exception {
        // A null device id is stored as an empty IMEI and the login still completes.
        shadowOf(context.getSystemService(TelephonyManager.class)).setDeviceId(null);
        loginOpensMainScreen("");
        assertEquals("", stored(AppPreferences.IMEI));
    }

    @Test
    public void registerWithoutPhonePermissionAsksAgain() {
        // With the permission denied, launch asks once; clicking login asks again instead of
        // sending, so no dialog stays shown and a new request is recorded.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity activity = MainActivityTest.launch();
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        ((EditText) activity.findViewById(R.id.txtmobile)).setText(MOBILE);
        activity.findViewById(R.id.btnlogin).performClick();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
    }
}
