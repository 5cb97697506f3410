/*
 * Stand-in for the sign-in service's stored sign-in data, not the real one: the entries are kept in
 * the app's SharedPreferences file "sign_in_cache".
 */
package signin;

import android.content.Context;
import android.content.SharedPreferences;

public final class SignInCache {
    private final SharedPreferences preferences;

    private SignInCache(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static SignInCache getInstance(Context context) {
        return new SignInCache(context.getSharedPreferences("sign_in_cache", Context.MODE_PRIVATE));
    }

    public static String buildKey(String prefix, String id) {
        return prefix + ":" + id;
    }

    /** Returns the stored value, or null when there is none. */
    public String getString(String key) {
        return this.preferences.getString(key, null);
    }

    public void remove(String key) {
        this.preferences.edit().remove(key).apply();
    }
}
