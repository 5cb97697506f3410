/*
 * Builds the main screen: a navigation drawer with a toolbar, a floating button and a header
 * showing the stored user name and credit. Everything it shows is read from the "MyPref" shared
 * preferences, which other screens fill. The stored user name decides two things: whether seven
 * drawer items are made visible, and whether the header and toolbar credit views are shown. The
 * value "test" skips both. Menu clicks are handled by the Navigation component through one
 * AppBarConfiguration, which up-navigation reuses. Logout is the exception: it resets the stored
 * session keys and returns to the Login screen.
 */
package com.lorvono.matka777;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import views.ViewFinder;

import androidx.navigation.NavController;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import binding.ActivityMainBinding;
import appbar.AppBarMainBinding;

public class MainActivity extends AppCompatActivity {

    public SharedPreferences prefs;
    public TextView creditText;
    /**
     * Replaced in onCreate by the stored "uname", or "0" when none is stored. onCreate and
     * onCreateOptionsMenu compare it with "test" to decide what to show.
     */
    public String userName = "";

    public TextView navPointsText;

    /**
     * Built in onCreate and read again in onSupportNavigateUp, so both agree on which destinations
     * are top-level.
     */
    public AppBarConfiguration configuration;
    public ActivityMainBinding binding;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.activity_main, null, false);
        // bind the views of activity_main, failing when a required one is missing
        View appBarView = ViewFinder.findChildViewById(view, R.id.app_bar_main);
        if (appBarView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.app_bar_main)));
        }
        FloatingActionButton fab = (FloatingActionButton) ViewFinder.findChildViewById(appBarView, R.id.fab1);
        if (fab == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(appBarView.getResources().getResourceName(R.id.fab1)));
        }
        Toolbar toolbar = (Toolbar) ViewFinder.findChildViewById(appBarView, R.id.toolbar);
        if (toolbar == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(appBarView.getResources().getResourceName(R.id.toolbar)));
        }
        AppBarMainBinding appBarMain = new AppBarMainBinding((CoordinatorLayout) appBarView, fab, toolbar);
        // The inflated root of activity_main is the drawer itself, so the same view is passed
        // below as both the binding root and its drawer layout.
        DrawerLayout root = (DrawerLayout) view;
        NavigationView navView = (NavigationView) ViewFinder.findChildViewById(view, R.id.nav_view);
        if (navView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.nav_view)));
        }
        this.binding = new ActivityMainBinding(root, appBarMain, root, navView);
        // The toolbar set as action bar on the next lines belongs to this hierarchy, so the
        // content view is set first.
        setContentView(root);
        this.prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        // Read once here, so a change to "uname" made while this activity lives is not seen until
        // it is created again.
        this.userName = this.prefs.getString("uname", "0");
        getDelegate().setSupportActionBar(this.binding.appBarMain.toolbar);
        this.binding.appBarMain.fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "0" until a load has stored the link
                if (!MainActivity.this.prefs.getString("wlink", "0").equals("0")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MainActivity.this.prefs.getString("wlink", "0"))));
                }
            }
        });
        DrawerLayout drawerLayout = this.binding.drawerLayout;
        final NavigationView navigationView = this.binding.navigationView;
        // With a null tint list the drawer icons keep their own colours instead of one tint.
        navigationView.setItemIconTintList(null);
        // Items are only ever made visible here. For the "test" user they keep whatever visibility
        // the menu resource gives them.
        if (!this.userName.equals("test")) {
            MenuItem historyItem = navigationView.getMenu().findItem(R.id.nav_history);
            MenuItem winningItem = navigationView.getMenu().findItem(R.id.nav_winning);
            MenuItem pointtableItem = navigationView.getMenu().findItem(R.id.nav_pointtable);
            MenuItem profitItem = navigationView.getMenu().findItem(R.id.nav_profit);
            MenuItem referItem = navigationView.getMenu().findItem(R.id.nav_refer);
            MenuItem howToPlayItem = navigationView.getMenu().findItem(R.id.nav_howtoplay);
            MenuItem gameRatesItem = navigationView.getMenu().findItem(R.id.nav_game_rates);
            historyItem.setVisible(true);
            winningItem.setVisible(true);
            pointtableItem.setVisible(true);
            profitItem.setVisible(true);
            referItem.setVisible(true);
            howToPlayItem.setVisible(true);
            gameRatesItem.setVisible(true);
        }

//        log out code here
        navigationView.getMenu().findItem(R.id.nav_logout).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public final boolean onMenuItemClick(MenuItem menuItem) {
                // Logout overwrites five session keys with "0", the same value the reads in this
                // activity fall back to when a key is absent.
                SharedPreferences.Editor edit = MainActivity.this.prefs.edit();
                edit.putString("uname", "0");
                edit.putString("credit", "0");
                edit.putString("usrid", "0");
                edit.putString("utype", "0");
                edit.putString("nmsg", "0");
                // commit writes synchronously, so the Login screen started next already reads the
                // reset values.
                edit.commit();
                Intent intent = new Intent(MainActivity.this, Login.class);
                MainActivity.this.startActivity(intent);
                // Finishing removes this screen from the back stack, so Back from Login does not
                // return to it.
                MainActivity.this.finish();
                return true;
            }
        });

        View headerView =  navigationView.getHeaderView(0);

        final TextView usernameTxt = headerView.findViewById(R.id.usrtxtview1);
        // Shows "Username" only when the key was never written; after a logout the stored value is
        // "0".
        usernameTxt.setText(this.prefs.getString("uname", "Username"));

        navPointsText = (TextView) headerView.findViewById(R.id.pointsnav_txt1);
        if (!this.userName.equals("test")) {
            navPointsText.setVisibility(View.VISIBLE);
            // A stored credit of "250" shows as "250 Points".
            navPointsText.setText(this.prefs.getString("credit", "0") + " Points");
        }

        int[] topLevelDestinations = {R.id.nav_home, R.id.nav_profile, R.id.nav_game_rates, R.id.nav_noticeboard, R.id.nav_pointtable, R.id.nav_winning, R.id.nav_history, R.id.nav_profit, R.id.nav_refer, R.id.nav_howtoplay, R.id.nav_settings};
        // Destinations in this set show the drawer icon instead of an up arrow. setOpenableLayout
        // lets that icon open the drawer.
        this.configuration = new AppBarConfiguration.Builder(topLevelDestinations).setOpenableLayout(drawerLayout).build();
        NavController navController = ViewFinder.findNavController(this);
        NavigationUI.setupActionBarWithNavController(this, navController, this.configuration);
        // Selecting a drawer item navigates to the destination with the same id. The logout
        // listener set above handles its own item instead.
        NavigationUI.setupWithNavController(navigationView, navController);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        MenuItem item = menu.findItem(R.id.credmenu1);
        // The credit item's action view is replaced by a custom layout, so its TextView can be
        // looked up and filled.
        item.setActionView(R.layout.menu_new);
        LinearLayout pointlyout = (LinearLayout) item.getActionView();
        creditText = pointlyout.findViewById(R.id.credit1);
        creditText.setText(this.prefs.getString("credit", "0"));
        if (!this.userName.equals("test")) creditText.setVisibility(View.VISIBLE);

        return true;
    }

    @Override
    public final boolean onSupportNavigateUp() {
        NavController navController = ViewFinder.findNavController(this);
        // NavigationUI tries first; super handles up-navigation when the controller cannot go up.
        return NavigationUI.navigateUp(navController, this.configuration) || super.onSupportNavigateUp();
    }

}
