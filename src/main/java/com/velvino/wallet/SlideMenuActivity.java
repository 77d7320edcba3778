/*
 * Hosts the main screen after login: a five-tab bottom bar where each tap puts a new fragment into
 * content_frame and sets the shared titleView text. That title text also serves as the screen
 * state, because onBackPressed compares it with "Home" to decide whether to leave or return to the
 * Home tab. onCreate starts on Home, in both the title and content_frame.
 */
package com.velvino.wallet;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.loancreditmoney.money.R;
import com.velvino.wallet.fragment.HomeFragment;
import com.velvino.wallet.fragment.MenuFragment;
import com.velvino.wallet.fragment.NotificationFragment;
import com.velvino.wallet.fragment.RechargeFragment;
import com.velvino.wallet.fragment.TodayTaskFragment;

public class SlideMenuActivity extends AppCompatActivity {

    /**
     * Public static so it can be reached without an instance; it holds the view of the
     * SlideMenuActivity created most recently.
     */
    public static TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_menu);

        titleView = findViewById(R.id.txt_title);
        titleView.setText("Home");

        // Items are added in order, so their indexes 0 to 4 are the positions the tab listener
        // tests.
        AHBottomNavigation bottomNavigation = findViewById(R.id.bottom_navigation);
        AHBottomNavigationItem item1 = new AHBottomNavigationItem("Home", R.drawable.home);
        AHBottomNavigationItem item2 = new AHBottomNavigationItem("Task", R.drawable.task);
        AHBottomNavigationItem item3 = new AHBottomNavigationItem("Recharge", R.drawable.recharge);
        AHBottomNavigationItem item4 = new AHBottomNavigationItem("Notification", R.drawable.notification);
        AHBottomNavigationItem item5 = new AHBottomNavigationItem("Menu", R.drawable.icon_menu);
        bottomNavigation.addItem(item1);
        bottomNavigation.addItem(item2);
        bottomNavigation.addItem(item3);
        bottomNavigation.addItem(item4);
        bottomNavigation.addItem(item5);
        // Set background color
        bottomNavigation.setDefaultBackgroundColor(Color.parseColor("#FFFFFF"));
        // Enable the behavior translation
        bottomNavigation.setBehaviorTranslationEnabled(true);
        // Change colors
        bottomNavigation.setAccentColor(Color.parseColor("#D0011B"));
        bottomNavigation.setInactiveColor(Color.parseColor("#939AA4"));
        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
        // Marks Home as selected, to match the fragment that is added at the end of onCreate.
        bottomNavigation.setCurrentItem(0);
        // wasSelected is never checked, so tapping the current tab again builds and swaps in a new
        // fragment of the same type.
        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {


                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (position == 0) {
                    titleView.setText("Home");
                    HomeFragment home = new HomeFragment();
                    transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                    transaction.replace(R.id.content_frame, home, "Home");
                    transaction.commit();
                } else if (position == 1) {
                    // The title for position 1 is "Today's Task" while the fragment tag is "Today
                    // Task"; onBackPressed looks only at the title.
                    titleView.setText("Today's Task");
                    TodayTaskFragment task = new TodayTaskFragment();
                    transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                    transaction.replace(R.id.content_frame, task, "Today Task");
                    transaction.commit();

                } else if (position == 2) {
                    titleView.setText("Recharge");
                    RechargeFragment recharge = new RechargeFragment();
                    transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                    transaction.replace(R.id.content_frame, recharge, "Recharge");
                    transaction.commit();
                } else if (position == 3) {
                    titleView.setText("Notification");
                    NotificationFragment notification = new NotificationFragment();
                    transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                    transaction.replace(R.id.content_frame, notification, "Notification");
                    transaction.commit();
                } else if (position == 4) {
                    titleView.setText("Menu");
                    MenuFragment menu = new MenuFragment();
                    transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                    transaction.replace(R.id.content_frame, menu, "menu");
                    transaction.commit();
                }

                return true;
            }
        });

        // Runs on every onCreate, including recreation, so Home replaces any fragment the system
        // restored.
        HomeFragment home = new HomeFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        transaction.replace(R.id.content_frame, home, "Home");
        transaction.commit();
    }

    @Override
    public void onBackPressed() {


        // From Home, back behaves as usual; from any other tab it selects tab 0 and shows a new
        // Home fragment instead. For example, back on the Recharge tab shows Home, and a second
        // back leaves the activity.
        if (titleView.getText().toString().equals("Home")) {
            super.onBackPressed();
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            titleView.setText("Home");
            ((AHBottomNavigation) findViewById(R.id.bottom_navigation)).setCurrentItem(0);
            HomeFragment home = new HomeFragment();
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
            transaction.replace(R.id.content_frame, home, "Home");
            transaction.commit();

        }
    }

}
