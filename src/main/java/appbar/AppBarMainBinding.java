package appbar;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Plain holder of the views of the app bar included in activity_main.
 */
public final class AppBarMainBinding {
    public CoordinatorLayout root;
    public FloatingActionButton fab;
    public Toolbar toolbar;


    /**
     * Stores the three views as given; nothing is looked up or checked here.
     */
    public AppBarMainBinding(CoordinatorLayout root, FloatingActionButton fab, Toolbar toolbar) {
        this.root = root;
        this.fab = fab;
        this.toolbar = toolbar;
    }
}
