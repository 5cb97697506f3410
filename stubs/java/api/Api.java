/*
 * Stand-in for the sign-in service's Api, not the real one: it declares the ApiClient members that
 * internal.NoOpClient implements and internal.ClientOperation hands on.
 */
package api;

import android.content.Intent;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Scope;

import internal.AuthResult;
import shared.AccountAccessor;
import shared.ListenerHolders;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

public final class Api {
    public interface ApiClient {
        void performAction(String action);

        void useAccount(AccountAccessor accountAccessor, Set<Scope> scopes);

        void disconnect();

        void dump(String prefix, FileDescriptor fileDescriptor, PrintWriter printWriter, String[] args);

        String getAuthToken();

        String getErrorMessage();

        Feature[] getFeatures();

        Intent getSignInIntent();

        int getPriority();

        boolean isConnected();

        boolean isConnecting();

        boolean isEnabled();

        boolean isConnectedToService();

        boolean requiresSignIn();

        Set<Scope> getScopes();

        void onStatusChanged(AuthResult authResult);

        void registerListener(ListenerHolders.ListenerKey listenerKey);
    }
}
