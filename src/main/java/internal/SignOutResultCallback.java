/*
 * Finishes a sign-out once its Status arrives. It first clears the stored default account id and
 * the per-account entries keyed on it. On success it reconnects the client if its sign-in account
 * reports connected. It then hands the status to resultHolder, and finally disconnects apiClient
 * when asked to.
 */
package internal;

import android.text.TextUtils;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import signin.SignInCache;

public final class SignOutResultCallback implements ResultCallback {
    public final GoogleApiClientImpl client;
    public final GoogleApiClient apiClient;
    public final ResultHolder resultHolder;
    public final boolean shouldDisconnect;

    public SignOutResultCallback(GoogleApiClient googleApiClient, ResultHolder resultHolder, GoogleApiClientImpl googleApiClientImpl, boolean shouldDisconnect) {
        this.client = googleApiClientImpl;
        this.resultHolder = resultHolder;
        this.shouldDisconnect = shouldDisconnect;
        this.apiClient = googleApiClient;
    }

    @Override
    public final void onResult(Result result) {
        boolean succeeded;
        Status status = (Status) result;
        // Forget the stored default account and the sign-in data cached for it.
        SignInCache cache = SignInCache.getInstance(this.client.context);
        String accountId = cache.getString("defaultGoogleSignInAccount");
        cache.remove("defaultGoogleSignInAccount");
        // An empty or missing id leaves nothing keyed to an account, so only the default entry is
        // removed.
        if (!TextUtils.isEmpty(accountId)) {
            cache.remove(SignInCache.buildKey("googleSignInAccount", accountId));
            cache.remove(SignInCache.buildKey("googleSignInOptions", accountId));
        }
        // Codes at or below zero count as success, so a status with code 0 takes the reconnect
        // branch and any positive code skips it.
        if (status.getStatusCode() <= 0) {
            succeeded = true;
        } else {
            succeeded = false;
        }
        if (succeeded) {
            GoogleSignInAccount googleSignInAccount = this.client.signInAccountInfo;
            boolean connected = false;
            if (googleSignInAccount != null && googleSignInAccount.isConnected()) {
                connected = true;
            }
            if (connected) {
                // Reconnect the client after a successful sign-out.
                GoogleApiClientImpl googleApiClientImpl = this.client;
                googleApiClientImpl.disconnect();
                googleApiClientImpl.connect();
            }
        }
        // The status is set on resultHolder whether or not sign-out succeeded, and before
        // apiClient is disconnected.
        this.resultHolder.setResult(status);
        if (this.shouldDisconnect) {
            this.apiClient.disconnect();
        }
    }
}
