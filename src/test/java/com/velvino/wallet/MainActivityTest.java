/*
 * Robolectric checks of the login screen. launch resolves the package's launcher intent from the
 * manifest, asserts that it names MainActivity, and builds the activity through setup(), which
 * creates, starts, resumes and shows it; LoginTest reuses it.
 */
package com.velvino.wallet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;

import com.loancreditmoney.money.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static MainActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    @Test
    public void launchShowsLoginScreenAndAsksForPhoneState() {
        MainActivity activity = launch();

        // These views must exist after launch, and the phone-state permission request must already
        // have been made.
        for (int id : new int[]{R.id.imgview, R.id.txtreferral, R.id.txtmobile, R.id.btnlogin}) {
            assertNotNull(activity.findViewById(id));
        }
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void emptyMobileIsRefusedAndNothingIsSent() {
        MainActivity activity = launch();
        EditText mobile = activity.findViewById(R.id.txtmobile);

        // Both empty and whitespace-only input must set the error, so blank input counts as empty.
        for (String text : new String[]{"", "   "}) {
            mobile.setText(text);
            activity.findViewById(R.id.btnlogin).performClick();
            assertEquals("Please Enter Mobile No", String.valueOf(mobile.getError()));
        }
        // A null latest dialog means the clicks created no progress dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
