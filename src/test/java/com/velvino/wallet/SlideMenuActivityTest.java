/*
 * Robolectric checks of SlideMenuActivity's bottom navigation. tapTab clicks the child view at a
 * position in bottom_navigation, idles the main looper so the fragment transaction commits, and
 * returns the fragment now in content_frame; FirebaseServicesTest reuses it to open the
 * Notification tab.
 */
package com.velvino.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.loancreditmoney.money.R;
import com.velvino.wallet.fragment.HomeFragment;
import com.velvino.wallet.fragment.MenuFragment;
import com.velvino.wallet.fragment.NotificationFragment;
import com.velvino.wallet.fragment.RechargeFragment;
import com.velvino.wallet.fragment.TodayTaskFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SlideMenuActivityTest {

    static Fragment tapTab(SlideMenuActivity activity, int position) {
        ((ViewGroup) activity.findViewById(R.id.bottom_navigation)).getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void tabsSwitchScreensAndBackReturnsHome() {
        SlideMenuActivity activity = Robolectric.buildActivity(SlideMenuActivity.class).setup().get();
        // Idling lets the initial Home fragment be added before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);

        // The arrays line up by index with the navigation children: position i must show
        // screens[i] and set the static titleView to titles[i].
        Class<?>[] screens = {HomeFragment.class, TodayTaskFragment.class, RechargeFragment.class,
                NotificationFragment.class, MenuFragment.class};
        String[] titles = {"Home", "Today's Task", "Recharge", "Notification", "Menu"};
        for (int i = 0; i < screens.length; i++) {
            assertEquals(screens[i], tapTab(activity, i).getClass());
            assertEquals(titles[i], SlideMenuActivity.titleView.getText().toString());
        }

        // Back from the last tab, Menu, returns to Home instead of closing.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);
        assertEquals("Home", SlideMenuActivity.titleView.getText().toString());
        assertFalse(activity.isFinishing());

        // Back on Home finishes the activity; isFinishing is true at once, so no idle is needed.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
