package com.lorvono.matka777;

import android.app.Activity;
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

import nav.NavController;
import nav.NavDeepLinkBuilder;
import nav.NavDeepLinkRequest;
import nav.NavDestination;
import nav.NavGraph;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import base.BaseActivity;
import navui.AppBarConfiguration;
import navui.ActionBarDestinationListener;
import navui.NavItemSelectedListener;
import navui.NavViewDestinationListener;

import binding.ActivityMainBinding;
import layout.OpenableLayout;
import collections.CollectionUtils;
import appbar.AppBarMainBinding;
import checks.Intrinsics;
import tuple.Pair;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.NoSuchElementException;
import java.util.Set;

public class MainActivity extends BaseActivity {

    public SharedPreferences prefs;
    public TextView creditText;
    public String userName = "";

    public TextView navPointsText;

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
        DrawerLayout root = (DrawerLayout) view;
        NavigationView navView = (NavigationView) ViewFinder.findChildViewById(view, R.id.nav_view);
        if (navView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.nav_view)));
        }
        this.binding = new ActivityMainBinding(root, appBarMain, root, navView);
        setContentView(root);
        SharedPreferences sharedPreferences = getSharedPreferences("MyPref", 0);
        this.prefs = sharedPreferences;
        this.userName = sharedPreferences.getString("uname", "0");
        getDelegate().setSupportActionBar((Toolbar) ((AppBarMainBinding) this.binding.appBarMain).toolbar);
        ((FloatingActionButton) ((AppBarMainBinding) this.binding.appBarMain).fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse(MainActivity.this.prefs.getString("wlink", "0"))));
            }
        });
        DrawerLayout drawerLayout = (DrawerLayout) this.binding.drawerLayout;
        final NavigationView navigationView = (NavigationView) this.binding.navigationView;
        navigationView.setItemIconTintList(null);
        if (!this.userName.equals("test")) {
            MenuItem findItem = navigationView.getMenu().findItem(R.id.nav_history);
            MenuItem findItem2 = navigationView.getMenu().findItem(R.id.nav_winning);
            MenuItem findItem3 = navigationView.getMenu().findItem(R.id.nav_pointtable);
            MenuItem findItem4 = navigationView.getMenu().findItem(R.id.nav_profit);
            MenuItem findItem5 = navigationView.getMenu().findItem(R.id.nav_refer);
            MenuItem findItem6 = navigationView.getMenu().findItem(R.id.nav_howtoplay);
            MenuItem findItem7 = navigationView.getMenu().findItem(R.id.nav_game_rates);
            findItem.setVisible(true);
            findItem2.setVisible(true);
            findItem3.setVisible(true);
            findItem4.setVisible(true);
            findItem5.setVisible(true);
            findItem6.setVisible(true);
            findItem7.setVisible(true);
        }

//        log out code here
        navigationView.getMenu().findItem(R.id.nav_logout).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public final boolean onMenuItemClick(MenuItem menuItem) {
                SharedPreferences.Editor edit = MainActivity.this.prefs.edit();
                edit.putString("uname", "0");
                edit.putString("credit", "0");
                edit.putString("usrid", "0");
                edit.putString("utype", "0");
                edit.putString("nmsg", "0");
                edit.commit();
                Intent intent = new Intent(MainActivity.this, Login.class);
                MainActivity.this.startActivity(intent);
                MainActivity.this.finish();
                return true;
            }
        });

        View headerView =  navigationView.getHeaderView(0);

        final TextView usernameTxt = headerView.findViewById(R.id.usrtxtview1);
        usernameTxt.setText(this.prefs.getString("uname", "Username"));

        navPointsText = (TextView) headerView.findViewById(R.id.pointsnav_txt1);
        if (!this.userName.equals("test")) {
            navPointsText.setVisibility(View.VISIBLE);
            navPointsText.setText(this.prefs.getString("credit", "0") + " Points");
        }

        HashSet hashSet = new HashSet();
        int[] iArr = {R.id.nav_home, R.id.nav_profile, R.id.nav_game_rates, R.id.nav_noticeboard, R.id.nav_pointtable, R.id.nav_winning, R.id.nav_history, R.id.nav_profit, R.id.nav_refer, R.id.nav_howtoplay, R.id.nav_settings};
        for (int i = 0; i < 11; i++) {
            hashSet.add(Integer.valueOf(iArr[i]));
        }
        this.configuration = new AppBarConfiguration(hashSet, drawerLayout);
        NavController findNavController = ViewFinder.findNavController(this);
        AppBarConfiguration appBarConfiguration = this.configuration;
        Intrinsics.checkNotNullParameter(appBarConfiguration, "configuration");
        findNavController.addOnDestinationChangedListener(new ActionBarDestinationListener(this, appBarConfiguration));
        navigationView.setNavigationItemSelectedListener(new NavItemSelectedListener(findNavController, navigationView));
        findNavController.addOnDestinationChangedListener(new NavViewDestinationListener(new WeakReference(navigationView), findNavController));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        MenuItem item = menu.findItem(R.id.credmenu1);
        item.setActionView(R.layout.menu_new);
        LinearLayout pointlyout = (LinearLayout) item.getActionView();
        creditText = pointlyout.findViewById(R.id.credit1);
        creditText.setText(this.prefs.getString("credit", "0"));
        if (!this.userName.equals("test")) creditText.setVisibility(View.VISIBLE);

        return true;
    }

    @Override
    public final boolean onSupportNavigateUp() {
        boolean z;
        NavController findNavController = ViewFinder.findNavController(this);
        AppBarConfiguration appBarConfiguration = this.configuration;
        Intrinsics.checkNotNullParameter(appBarConfiguration, "configuration");
        OpenableLayout openableLayout = appBarConfiguration.openableLayout;
        NavDestination currentDestination = findNavController.getCurrentDestination();
        Set<Integer> set = appBarConfiguration.topLevelDestinations;
        if (openableLayout == null || currentDestination == null || !CollectionUtils.matchDestinations(currentDestination, set)) {
            if (findNavController.getDestinationCountOnBackStack() == 1) {
                Activity activity = findNavController.activity;
                Intent intent = activity != null ? activity.getIntent() : null;
                Bundle bundle = intent != null ? intent.getExtras() : null;
                if ((bundle == null ? null : bundle.getIntArray("android-support-nav:controller:deepLinkIds")) == null) {
                    // walk up to the first parent that does not start with this destination and relaunch there
                    NavDestination destination = findNavController.getCurrentDestination();
                    Intrinsics.checkNotNull(destination);
                    while (true) {
                        NavGraph parent = destination.parent;
                        if (parent == null) {
                            z = false;
                            break;
                        }
                        if (parent.startDestId != destination.id) {
                            Bundle bundle2 = new Bundle();
                            if (findNavController.activity != null && findNavController.activity.getIntent() != null && findNavController.activity.getIntent().getData() != null) {
                                Activity activity1 = findNavController.activity;
                                Intrinsics.checkNotNull(activity1);
                                bundle2.putParcelable("android-support-nav:controller:deepLinkIntent", activity1.getIntent());
                                NavGraph navGraph = findNavController._graph;
                                Intrinsics.checkNotNull(navGraph);
                                Activity activity2 = findNavController.activity;
                                Intrinsics.checkNotNull(activity2);
                                Intent intent2 = activity2.getIntent();
                                Intrinsics.checkNotNullExpressionValue(intent2, "activity!!.intent");
                                NavDestination.DeepLinkMatch matchDeepLink = navGraph.matchDeepLink(new NavDeepLinkRequest(intent2));
                                if (matchDeepLink != null) {
                                    bundle2.putAll(matchDeepLink.destination.addInDefaultArgs(matchDeepLink.matchingArgs));
                                }
                            }
                            NavDeepLinkBuilder navDeepLinkBuilder = new NavDeepLinkBuilder(findNavController);
                            int i = parent.id;
                            navDeepLinkBuilder.destinations.clear();
                            navDeepLinkBuilder.destinations.add(new NavDeepLinkBuilder.DeepLinkDestination(i, null));
                            if (navDeepLinkBuilder.graph != null) {
                                navDeepLinkBuilder.verifyAllDestinations();
                            }
                            navDeepLinkBuilder.intent.putExtra("android-support-nav:controller:deepLinkExtras", bundle2);
                            navDeepLinkBuilder.createTaskStackBuilder().startActivities();
                            Activity activity3 = findNavController.activity;
                            if (activity3 != null) {
                                activity3.finish();
                            }
                            z = true;
                            break;
                        } else {
                            destination = parent;
                        }
                    }
                } else {
                    z = false;
                    // rebuild the explicit deep link stack without its last destination
                    if (findNavController.deepLinkHandled) {
                        Activity activity4 = findNavController.activity;
                        Intrinsics.checkNotNull(activity4);
                        Intent intent4 = activity4.getIntent();
                        Bundle extras = intent4.getExtras();
                        Intrinsics.checkNotNull(extras);
                        int[] intArray = extras.getIntArray("android-support-nav:controller:deepLinkIds");
                        Intrinsics.checkNotNull(intArray);
                        ArrayList arrayList = new ArrayList(intArray.length);
                        for (int i2 : intArray) {
                            arrayList.add(Integer.valueOf(i2));
                        }
                        ArrayList parcelableArrayList = extras.getParcelableArrayList("android-support-nav:controller:deepLinkArgs");
                        if (arrayList.isEmpty()) {
                            throw new NoSuchElementException("List is empty.");
                        }
                        int intValue = ((Number) arrayList.remove(CollectionUtils.lastIndex(arrayList))).intValue();
                        if (parcelableArrayList != null) {
                            if (parcelableArrayList.isEmpty()) {
                                throw new NoSuchElementException("List is empty.");
                            }
                            Bundle bundle3 = (Bundle) parcelableArrayList.remove(CollectionUtils.lastIndex(parcelableArrayList));
                        }
                        if (!arrayList.isEmpty()) {
                            NavDestination findDestination = NavController.findDestination(findNavController.getGraph(), intValue);
                            if (findDestination instanceof NavGraph) {
                                intValue = NavGraph.Companion.findStartDestination((NavGraph) findDestination).id;
                            }
                            NavDestination currentDestination2 = findNavController.getCurrentDestination();
                            if (currentDestination2 != null && intValue == currentDestination2.id) {
                                NavDeepLinkBuilder navDeepLinkBuilder2 = new NavDeepLinkBuilder(findNavController);
                                Bundle bundleOf = ViewFinder.bundleOf(new Pair("android-support-nav:controller:deepLinkIntent", intent4));
                                Bundle bundle4 = extras.getBundle("android-support-nav:controller:deepLinkExtras");
                                if (bundle4 != null) {
                                    bundleOf.putAll(bundle4);
                                }
                                navDeepLinkBuilder2.intent.putExtra("android-support-nav:controller:deepLinkExtras", bundleOf);
                                int i3 = 0;
                                for (Object obj : arrayList) {
                                    int i4 = i3 + 1;
                                    if (i3 < 0) {
                                        throw new ArithmeticException("Index overflow has happened.");
                                    }
                                    int intValue2 = ((Number) obj).intValue();
                                    Bundle bundle5 = parcelableArrayList == null ? null : (Bundle) parcelableArrayList.get(i3);
                                    navDeepLinkBuilder2.destinations.add(new NavDeepLinkBuilder.DeepLinkDestination(intValue2, bundle5));
                                    if (navDeepLinkBuilder2.graph != null) {
                                        navDeepLinkBuilder2.verifyAllDestinations();
                                    }
                                    i3 = i4;
                                }
                                navDeepLinkBuilder2.createTaskStackBuilder().startActivities();
                                Activity activity5 = findNavController.activity;
                                if (activity5 != null) {
                                    activity5.finish();
                                }
                                z = true;
                            }
                        }
                    }
                }
            } else {
                z = false;
                if (!findNavController.backQueue.isEmpty()) {
                    NavDestination currentDestination3 = findNavController.getCurrentDestination();
                    Intrinsics.checkNotNull(currentDestination3);
                    if (findNavController.popBackStackInternal(currentDestination3.id, true, false) && findNavController.dispatchOnDestinationChanged()) {
                        z = true;
                    }
                }
            }
        } else {
            openableLayout.open();
            z = true;
        }
        return z ? true : super.onSupportNavigateUp();
    }

}
