/*
 * An Api.ApiClient and ServiceConnection whose answers describe a client with nothing to offer. It
 * reports itself disabled, not bound to a service, needing no sign-in, with no scopes, no features
 * and priority 0. The account, dump and status callbacks ignore their input, so it can sit where a
 * client is expected without doing any work.
 */
package internal;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.Preconditions;

import api.Api;
import shared.AccountAccessor;
import shared.ListenerHolders;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Set;

public final class NoOpClient implements Api.ApiClient, ServiceConnection {
    @Override
    public final void performAction(String str) {
        Thread.currentThread();
        throw null;
    }

    @Override
    public final void useAccount(AccountAccessor accountAccessor, Set<Scope> set) {
    }

    @Override
    public final void disconnect() {
        Thread.currentThread();
        throw null;
    }

    @Override
    public final void dump(String str, FileDescriptor fileDescriptor, PrintWriter printWriter, String[] strArr) {
    }

    @Override
    public final String getAuthToken() {
        return null;
    }

    @Override
    public final String getErrorMessage() {
        Preconditions.checkNotNull(null);
        throw null;
    }

    @Override
    public final Feature[] getFeatures() {
        // A fresh zero-length array is returned on each call, so callers can iterate it without a
        // null check.
        return new Feature[0];
    }

    @Override
    public final Intent getSignInIntent() {
        // An Intent with no action or component, so callers get an object rather than null.
        return new Intent();
    }

    @Override
    public final int getPriority() {
        return 0;
    }

    @Override
    public final boolean isConnected() {
        Thread.currentThread();
        throw null;
    }

    @Override
    public final boolean isConnecting() {
        Thread.currentThread();
        throw null;
    }

    @Override
    public final boolean isEnabled() {
        return false;
    }

    @Override
    public final boolean isConnectedToService() {
        return false;
    }

    @Override
    public final boolean requiresSignIn() {
        return false;
    }

    @Override
    public final Set<Scope> getScopes() {
        // This is the shared immutable empty set from Collections, so callers must not try to add
        // to it.
        return Collections.emptySet();
    }

    @Override
    public final void onStatusChanged(AuthResult authResult) {
    }

    @Override
    public final void registerListener(ListenerHolders.ListenerKey listenerKey) {
        Thread.currentThread();
        throw null;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        throw null;
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        throw null;
    }
}
