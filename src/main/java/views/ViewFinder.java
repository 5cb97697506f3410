package views;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewbinding.ViewBindings;

import com.lorvono.matka777.R;

/**
 * Looks up the views a screen binds and the drawer's navigation controller.
 */
public final class ViewFinder {

    /** The child of root with the given id, or null when the layout has none. */
    public static View findChildViewById(View root, int id) {
        return ViewBindings.findChildViewById(root, id);
    }

    /** The controller of the NavHostFragment that activity_main holds. */
    public static NavController findNavController(Activity activity) {
        // Precondition: the activity is a FragmentActivity whose layout holds a NavHostFragment
        // under this id. Otherwise a cast throws, or a missing fragment gives a
        // NullPointerException.
        NavHostFragment navHostFragment = (NavHostFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment_content_main);
        return navHostFragment.getNavController();
    }
}
