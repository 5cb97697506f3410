/*
 * Stand-in for the sign-in service's ClientSettings, not the real one: only the scopes a client
 * asks for.
 */
package shared;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

public class ClientSettings {
    public Set<Scope> scopes;
}
