/*
 * Bridges the sign-in flow to the client's connection callbacks. Sign-in responses arrive through
 * onSignInComplete and are reposted to the handler, connecting triggers signIn on the
 * SignInClient, suspension disconnects it, and failures go to resultHandler. The constructor sets
 * neither signInClient nor resultHandler, so both must be assigned before the connection callbacks
 * fire.
 */
package internal;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import auth.Clock;
import auth.Clocks;
import auth.SignInClient;
import handlers.GmsHandler;
import remote.BaseSignInCallbacks;
import remote.SignInResponse;
import shared.ClientSettings;
import tasks.ResponseRunnable;

import java.util.Set;

public final class SignInClientImpl extends BaseSignInCallbacks implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    public static final Clock DEFAULT_CLOCK = Clocks.DEFAULT;
    public SignInClient signInClient;
    public ResultDispatcher resultHandler;
    public final Context context;
    public final Handler handler;
    public final ClientSettings clientSettings;
    public final Set<Scope> scopes;
    public final Clock clock;

    public SignInClientImpl(Context context, GmsHandler gmsHandler, ClientSettings clientSettings) {
        super();
        // The clock is fixed to DEFAULT_CLOCK, because the constructor takes no clock argument.
        Clock clock = DEFAULT_CLOCK;
        this.context = context;
        this.handler = gmsHandler;
        this.clientSettings = clientSettings;
        // Only the reference to the settings' scope set is kept, read once here.
        this.scopes = clientSettings.scopes;
        this.clock = clock;
    }

    @Override
    public final void onSignInComplete(SignInResponse response) {
        // Posting moves handling of the response onto the handler's thread instead of the thread
        // that delivered it.
        this.handler.post(new ResponseRunnable(1, this, response));
    }

    @Override
    public final void onConnected(Bundle bundle) {
        this.signInClient.signIn(this);
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        ((ResultCallbacks) this.resultHandler).handleConnectionFailure(connectionResult);
    }

    @Override
    public final void onConnectionSuspended(int i) {
        this.signInClient.disconnect();
    }
}
