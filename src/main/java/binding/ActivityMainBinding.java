package binding;

import androidx.drawerlayout.widget.DrawerLayout;

import appbar.AppBarMainBinding;

import com.google.android.material.navigation.NavigationView;

/**
 * Plain holder of the views of activity_main; the root is the drawer layout itself.
 */
public final class ActivityMainBinding {
    public DrawerLayout root;
    public AppBarMainBinding appBarMain;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;


    /**
     * root and drawerLayout are separate parameters, but per the class note they are the same
     * DrawerLayout. Nothing here checks that.
     */
    public ActivityMainBinding(DrawerLayout root, AppBarMainBinding appBarMain, DrawerLayout drawerLayout, NavigationView navigationView) {
        this.root = root;
        this.appBarMain = appBarMain;
        this.drawerLayout = drawerLayout;
        this.navigationView = navigationView;
    }
}
