/*
 * Runs the sign-up screen: a tap on login checks the mobile field, optionally validates a referral
 * code, registers the user and device, then logs in to fetch ad settings before opening
 * SlideMenuActivity. The steps chain through Volley callbacks in the order checkReferral,
 * register, fetchAdsAndLogin, and each one starts only from the previous one's success branch. All
 * three share one progressDialog, which their failure branches dismiss. register stores the
 * decrypted user fields and sets the appId field, and fetchAdsAndLogin reads these back, so it has
 * to run after a successful register. Every request goes through httpStack, which replaces the
 * default TLS trust with the certificate in R.raw.my_cert.
 */
package com.velvino.wallet;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.google.firebase.iid.FirebaseInstanceId;
import com.loancreditmoney.money.R;
import com.velvino.wallet.AppUtils.HomeCustomEditText;
import com.velvino.wallet.AppUtils.HomeCustomTextView1;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.AppInitializer;
import unnamed.AppPreferences;
import unnamed.ParamsJsonRequest;
import unnamed.RandomHeader;

public class MainActivity extends Activity {

    HomeCustomEditText referralInput, mobileInput;
    HomeCustomTextView1 loginButton;
    ImageView imageView;
    /**
     * Only READ_PHONE_STATE is requested, because register() needs it to read the telephony device
     * id.
     */
    String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
    /**
     * Filled by register() from the telephony device id, or left empty when the device has none,
     * then saved under AppPreferences.IMEI.
     */
    String imei = "";
    ProgressDialog progressDialog;
    /**
     * Public static values that register() posts as profile, uname and fbid; whatever they hold at
     * that moment is what gets sent.
     */
    public static String profileName = "testing",userName="test",facebookId = "100000000000001";
    String fcmToken = "";

    /**
     * Set by register(). appId is a new random UUID on each registration, saved under APP_ID and
     * sent again from this field by fetchAdsAndLogin.
     */
    private String androidId = "";
    private String appId = "";
    /**
     * Decrypts each user_data and ads value before it is stored in AppPreferences.
     */
    MCrypt crypt;
    /**
     * Every request queue built in this class uses this stack, so all calls go through the pinned
     * trust.
     */
    HurlStack httpStack;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AppInitializer.init(this);
        // Asked at start so that register() usually finds the permission already granted; if it
        // was refused, register() asks again and stops.
        requestPhonePermission();

        imageView = findViewById(R.id.imgview);
        crypt = new MCrypt(this);

        // Volley calls this for each request. The cast to HttpsURLConnection holds only for https
        // URLs; a plain http URL throws ClassCastException here.
        httpStack = new HurlStack() {
            @Override
            public HttpURLConnection createConnection(URL url) throws IOException {

                // A new socket factory is built for every connection, so the certificate resource
                // is read again each time.
                HttpsURLConnection connection = (HttpsURLConnection) super.createConnection(url);
                try {
                    connection.setSSLSocketFactory(createSslSocketFactory());
                    connection.setHostnameVerifier(createHostnameVerifier());
                } catch (Exception e) {
                    // Without the pinned trust the request fails rather than use the default trust.
                    throw new IOException(e);
                }
                return connection;
            }
        };


        referralInput = findViewById(R.id.txtreferral);
        mobileInput = findViewById(R.id.txtmobile);
        loginButton = findViewById(R.id.btnlogin);

        // on click listener call..
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mobile number is trimmed only for this check; register() sends the untrimmed
                // text.
                if (mobileInput.getText().toString().trim().equals("")) {
                    mobileInput.setError("Please Enter Mobile No");
                    mobileInput.requestFocus();
                } else {
                    // A new dialog is created on each tap. It stays up across the chained requests
                    // until one of them dismisses it.
                    progressDialog = new ProgressDialog(MainActivity.this);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setMessage("Please Wait....");
                    progressDialog.show();
                    // This test does not trim, so a referral of only spaces, such as "  ", passes
                    // it and checkReferral then receives "" after the trim.
                    if (!referralInput.getText().toString().equals("")) {
                        if (ApiConfig.isNetworkAvailable(MainActivity.this)) {
                            checkReferral(referralInput.getText().toString().trim());
                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(MainActivity.this, "Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Without a referral, register() runs straight away, with no network check
                        // first.
                        register();
                    }
                }
            }
        });

    }

    /**
     * check referral key exsist or not ...
     */
    private void checkReferral(final String referral) {
        // Posts the referral to CHECK_REFERRAL. Status "1" moves on to register(), which reuses
        // the dialog that is still showing. Status "9" dismisses the dialog and posts the same
        // code again. Any other status ends with an invalid-code toast.
        RequestQueue queue = Volley.newRequestQueue(MainActivity.this, httpStack);
        String url = ApiConfig.BASE_URL + ApiConfig.CHECK_REFERRAL;
        Map<String, String> params = new HashMap<>();
        params.put("referral", referral.toString());
        ParamsJsonRequest myReq = new ParamsJsonRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A missing data or headers object throws JSONException and lands in
                            // the catch. Otherwise headers.rendom is stored through RandomHeader
                            // before the status is acted on.
                            JSONObject data = response.getJSONObject("data");
                            String status = data.getString("status");
                            String headrandom = response.getJSONObject("headers").getString("rendom");
                            RandomHeader.save(headrandom);

                            if (status.equals("1")) {
                                register();
                            } else if (status.equals("9")) {
                                progressDialog.dismiss();
                                // There is no attempt limit: each "9" reply starts one more
                                // request for the same code.
                                checkReferral(referral);
                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(MainActivity.this, "Enter Valid Referral Code", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            Toast.makeText(MainActivity.this, "Parsing error! Please try again after some time!!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Error types not listed keep this general message.
                String msgError = "Try Again...";
                // NoConnectionError extends NetworkError in Volley, so the first branch catches it
                // and its own branch below is never reached.
                if (error instanceof NetworkError) {
                    msgError = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ServerError) {
                    msgError = "The server could not be found. Please try again after some time!!";
                } else if (error instanceof AuthFailureError) {
                    msgError = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ParseError) {
                    msgError = "Parsing error! Please try again after some time!!";
                } else if (error instanceof NoConnectionError) {
                    msgError = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof TimeoutError) {
                    msgError = "Connection TimeOut! Please check your internet connection.";
                }

                progressDialog.dismiss();
                Toast.makeText(MainActivity.this, "" + msgError, Toast.LENGTH_SHORT).show();

            }
        });

        // Caching is turned off, so each reply comes from the server.
        myReq.setShouldCache(false);
        // The first timeout is 5000 ms. Volley's default retry count and backoff give one retry,
        // whose timeout grows to 5000 + 5000 × 1 = 10000 ms.
        myReq.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(myReq);

    }


    /**
     * Register Api call.................
     */
    private void register() {
        // Needs progressDialog already showing, because every exit branch below dismisses it.
        RequestQueue queue = Volley.newRequestQueue(MainActivity.this, httpStack);
        String url = ApiConfig.BASE_URL + ApiConfig.REGISTER;

        // getToken() can return null before Firebase has a token; that case is sent as an empty
        // token below.
        fcmToken = FirebaseInstanceId.getInstance().getToken();

        TelephonyManager mngr = (TelephonyManager) getSystemService(MainActivity.TELEPHONY_SERVICE);
        // getDeviceId() below needs READ_PHONE_STATE. Without it the dialog closes, the permission
        // is requested again and nothing is posted. Once the permission is granted, a new tap on
        // login gets past this check.
        if (ContextCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            progressDialog.dismiss();
            requestPhonePermission();
            return;
        }
        imei = mngr.getDeviceId();
        // A device without telephony has no device id. An empty one is sent then.
        if (imei == null) {
            imei = "";
        }
        androidId = Settings.Secure.getString(MainActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A new UUID is made on every call, so each registration sends a different app_id.
        appId = UUID.randomUUID().toString();
        Map<String, String> params = new HashMap<>();


        // referral is sent only when the field is not empty, and it is sent untrimmed.
        if (!referralInput.getText().toString().equals("")) {
            params.put("referral", referralInput.getText().toString());

        }

        params.put("mobile", mobileInput.getText().toString());
        params.put("fbid", facebookId.toString());
        params.put("uname", userName.toString());
        params.put("imei", imei.toString());
        params.put("profile", profileName.toString());
        if (fcmToken != null) {
            params.put("token", fcmToken.toString());
        } else {
            params.put("token", "");
        }

        // The Android ID goes under imei1, next to the telephony id under imei.
        params.put("imei1", androidId.toString());
        params.put("app_id", appId.toString());

        ParamsJsonRequest myReq = new ParamsJsonRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject data = response.getJSONObject("data");
                            String status = data.getString("status");
                            String headrandom = response.getJSONObject("headers").getString("rendom");
                            RandomHeader.save(headrandom);
                            String message = data.getString("message");
                            // On status "1" each user_data field is decrypted and stored. A
                            // missing field, or a failure in decrypt, drops to a catch below, and
                            // then no login call is made.
                            if (status.equals("1")) {
                                JSONObject user_data = data.getJSONObject("user_data");
                                AppPreferences.putString(MainActivity.this, AppPreferences.USER_ID, "" + new String(crypt.decrypt(user_data.getString("user_id"))));
                                AppPreferences.putString(MainActivity.this, AppPreferences.UNIQUE_ID, "" + new String(crypt.decrypt(user_data.getString("unique_id"))));
                                AppPreferences.putString(MainActivity.this, AppPreferences.MOBILE, "" + new String(crypt.decrypt(user_data.getString("mobile"))));
                                AppPreferences.putString(MainActivity.this, AppPreferences.MOBILE, "" + new String(crypt.decrypt(user_data.getString("mobile"))));
                                AppPreferences.putString(MainActivity.this, AppPreferences.REFERRAL, "" + new String(crypt.decrypt(user_data.getString("referral"))));
                                AppPreferences.putString(MainActivity.this, AppPreferences.REFERRAL_KEY, "" + new String(crypt.decrypt(user_data.getString("refferal_key"))));


                                // appId and imei are stored as they were sent, not taken from the
                                // reply; fetchAdsAndLogin reads IMEI back from here.
                                AppPreferences.putString(MainActivity.this, AppPreferences.APP_ID, "" + appId);
                                AppPreferences.putString(MainActivity.this, AppPreferences.IMEI, "" + imei);

                                // Must come after all the stores above, because the login call
                                // reads USER_ID, UNIQUE_ID and IMEI from AppPreferences.
                                fetchAdsAndLogin();

                            } else if (status.equals("9")) {
                                // Unlike in checkReferral, status "9" here is not retried; it only
                                // shows a failure toast.
                                progressDialog.dismiss();
                                Toast.makeText(MainActivity.this, "Fail,Please Try Again", Toast.LENGTH_SHORT).show();
                            } else {
                                progressDialog.dismiss();
                                // Any other status shows the server's own message text.
                                Toast.makeText(MainActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            Toast.makeText(MainActivity.this, "Try Again...", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            // Catches failures that are not JSON errors, such as those thrown by
                            // decrypt.
                            e.printStackTrace();
                            progressDialog.dismiss();
                            Toast.makeText(MainActivity.this, "Try Again...", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // getMessage() can be null, and the log then reads "e-->null".
                Log.i("error", "e-->" + error.getMessage());
                Toast.makeText(MainActivity.this, "Try Again...", Toast.LENGTH_SHORT).show();
            }
        });

        myReq.setShouldCache(false);
        myReq.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(myReq);

    }

    /**
     * after login call all ADs related api
     */

    private void fetchAdsAndLogin() {
        // Posts the stored ids to LOGIN. On status "1" it stores the decrypted ad settings, marks
        // the user as logged in and replaces this screen with SlideMenuActivity.
        RequestQueue queue = Volley.newRequestQueue(MainActivity.this, httpStack);
        String url = ApiConfig.BASE_URL + ApiConfig.LOGIN;

        // This local androidId is read again here and hides the field that register() set.
        String androidId = Settings.Secure.getString(MainActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID);
        Map<String, String> params = new HashMap<>();
        params.put("user_id", AppPreferences.getString(this, AppPreferences.USER_ID, ""));
        params.put("unique_id", AppPreferences.getString(this, AppPreferences.UNIQUE_ID, ""));
        params.put("imei", AppPreferences.getString(this, AppPreferences.IMEI, ""));
        params.put("imei1", androidId.toString());
        // Reads the appId field, so it sends the UUID made by the register() call in this same
        // activity instance.
        params.put("app_id", appId.toString());

        ParamsJsonRequest myReq = new ParamsJsonRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject data = response.getJSONObject("data");
                            String status = data.getString("status");
                            String headrandom = response.getJSONObject("headers").getString("rendom");
                            RandomHeader.save(headrandom);

                            if (status.equals("1")) {
                                // All five ad keys must be present. A missing key throws
                                // JSONException before IS_LOGGED_IN is set; values stored before
                                // it stay stored, and the user is not logged in.
                                JSONObject ads = data.getJSONObject("ads");

                                AppPreferences.putString(MainActivity.this, AppPreferences.BANNER, "" + new String(crypt.decrypt(ads.getString("banner"))));
                                AppPreferences.putString(MainActivity.this, AppPreferences.BANNER2, "" + new String(crypt.decrypt((ads.getString("banner2")))));
                                AppPreferences.putString(MainActivity.this, AppPreferences.BANNER3, "" + new String(crypt.decrypt((ads.getString("banner3")))));
                                AppPreferences.putString(MainActivity.this, AppPreferences.INTERSTITIAL, "" + new String(crypt.decrypt((ads.getString("interstrial")))));
                                AppPreferences.putString(MainActivity.this, AppPreferences.MAX_SIZE, "" + new String(crypt.decrypt((ads.getString("max_size")))));

                                progressDialog.dismiss();
                                // Set only after every ad value has been stored.
                                AppPreferences.putBoolean(MainActivity.this, AppPreferences.IS_LOGGED_IN, true);
                                Intent login = new Intent(MainActivity.this, SlideMenuActivity.class);
                                startActivity(login);
                                // finish() takes this screen off the back stack, so pressing back
                                // in SlideMenuActivity does not return to sign-up.
                                finish();
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            } else if (status.equals("9")) {
                                progressDialog.dismiss();

                                // Status "9" repeats the login with no attempt limit, and the
                                // repeat runs with the dialog already closed.
                                fetchAdsAndLogin();
                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(MainActivity.this, "Fail to Login Try again", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            Toast.makeText(MainActivity.this, "Try Again...", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            Toast.makeText(MainActivity.this, "Try Again...", Toast.LENGTH_SHORT).show();
                        }

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(MainActivity.this, "Try Again...", Toast.LENGTH_SHORT).show();
            }
        });

        myReq.setShouldCache(false);
        myReq.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(myReq);

    }


    /**
     * Asks only when the permission is not already granted, so the calls from onCreate and
     * register() do not prompt again once it is granted.
     */
    @SuppressLint("InlinedApi")
    private void requestPhonePermission() {

        if (PermissionChecker.checkSelfPermission(MainActivity.this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

            requestPermissions(permissions, 1234);
        }
    }

    /**
     * method for SSL pinning
     */


    private SSLSocketFactory createSslSocketFactory() throws CertificateException, KeyStoreException, IOException, NoSuchAlgorithmException, KeyManagementException {
        // The trust store built here holds only the certificate from R.raw.my_cert, so a server
        // chain that does not lead to it is refused. If the BC provider is absent, cf stays null
        // and generateCertificate throws; createConnection wraps that as an IOException.
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X.509", "BC");
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        }
        InputStream caInput = getResources().openRawResource(R.raw.my_cert);
        Certificate ca = cf.generateCertificate(caInput);
        caInput.close();
        // load(null, null) creates an empty BKS store, which then gets the single entry "ca".
        KeyStore keyStore = KeyStore.getInstance("BKS");
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        // The factory's trust managers are wrapped so that server chains also get a validity-date
        // check on the leaf certificate.
        TrustManager[] wrappedTrustManagers = this.wrapTrustManagers(tmf.getTrustManagers());
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null key managers mean the app offers no client certificate.
        sslContext.init(null, wrappedTrustManagers, null);
        return sslContext.getSocketFactory();
    }

    /**
     * Each connection gets a verifier that checks the session certificate against one fixed host
     * name; the hostname argument is not used.
     */
    private HostnameVerifier createHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                // the pinned certificate is issued for this host name
                return HttpsURLConnection.getDefaultHostnameVerifier().verify("selfsigned.cloudwaysapps.com", session);
            }
        };
    }

    /**
     * Wraps only the first trust manager the factory returned, cast to X509TrustManager, and
     * returns it in a one-element array.
     */
    private TrustManager[] wrapTrustManagers(TrustManager[] trustManagers) {
        final X509TrustManager defaultTrustManager = (X509TrustManager) trustManagers[0];
        TrustManager[] wrapped = new TrustManager[]{new X509TrustManager() {
            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return defaultTrustManager.getAcceptedIssuers();
            }

            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
                try {
                    if (chain != null && chain.length > 0) {
                        chain[0].checkValidity();
                    } else {
                        defaultTrustManager.checkClientTrusted(chain, authType);
                    }
                } catch (CertificateException e) {
                    Log.w("checkClientTrusted", e.toString());
                }

            }

            // The leaf certificate's dates are checked first, then the whole chain against the
            // pinned store. Either failure is logged and rethrown, which ends the handshake; for
            // example, an expired leaf fails at checkValidity before the store is consulted.
            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                try {
                    if (chain != null && chain.length > 0) {
                        chain[0].checkValidity();
                    }
                    defaultTrustManager.checkServerTrusted(chain, authType);
                } catch (CertificateException e) {
                    Log.w("checkServerTrusted", e.toString());
                    throw e;
                }

            }
        }};
        return wrapped;
    }


}
