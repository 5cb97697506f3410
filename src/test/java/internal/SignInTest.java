/*
 * Unit-tests sign-in helpers in package internal under Robolectric: SignOutResultCallback,
 * WeakClientCallback, ClientHandler, SignInClientImpl and NoOpClient. Client subclasses
 * GoogleApiClientImpl to record connect, disconnect and resume into the shared calls list and to
 * control what shouldResume answers. ApiClient records only its disconnect, throws on the other
 * connect-type calls and answers false or nothing for the rest. Each test builds these objects,
 * drives one entry point, and then compares the recorded order of calls and the delivered
 * statuses.
 */
package internal;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import androidx.fragment.app.FragmentActivity;

import auth.SignInClient;
import handlers.GmsHandler;
import remote.BaseSignInCallbacks;
import remote.SignInResponse;
import shared.ClientSettings;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new test instance per test, so this ordered log starts empty in each one.
     */
    private final List<String> calls = new ArrayList<>();

    private class Client extends GoogleApiClientImpl {
        /**
         * The value shouldResume returns, which lets a test decide whether the handler may resume
         * the client.
         */
        boolean mayResume;

        Client() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override public boolean shouldResume() { return mayResume; }

        @Override public void resume() {
            // resume must be called with the client's lock held by the calling thread. The cast
            // requires that lock to be a ReentrantLock.
            assertTrue(((ReentrantLock) lock).isHeldByCurrentThread());
            resuming = false;
            calls.add("resume");
        }

        /**
         * connect sets resuming, so a later WeakClientCallback.onRetry finds the client waiting to
         * resume.
         */
        @Override public void connect() { resuming = true; calls.add("connect"); }

        @Override public void disconnect() { resuming = false; calls.add("disconnect"); }
    }

    /** The API client handed to the sign-out callback; only its disconnect is used. */
    private class ApiClient extends GoogleApiClient {
        @Override public void disconnect() { calls.add("api disconnect"); }
        @Override public ConnectionResult blockingConnect() { throw new UnsupportedOperationException(); }
        @Override public ConnectionResult blockingConnect(long timeout, TimeUnit unit) { throw new UnsupportedOperationException(); }
        @Override public ConnectionResult getConnectionResult(Api<?> api) { throw new UnsupportedOperationException(); }
        @Override public PendingResult<Status> clearDefaultAccountAndReconnect() { throw new UnsupportedOperationException(); }
        @Override public void connect() { throw new UnsupportedOperationException(); }
        @Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { }
        @Override public void reconnect() { throw new UnsupportedOperationException(); }
        @Override public void registerConnectionCallbacks(ConnectionCallbacks callbacks) { }
        @Override public void registerConnectionFailedListener(OnConnectionFailedListener listener) { }
        @Override public void stopAutoManage(FragmentActivity activity) { }
        @Override public void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) { }
        @Override public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) { }
        @Override public boolean hasConnectedApi(Api<?> api) { return false; }
        @Override public boolean isConnected() { return false; }
        @Override public boolean isConnecting() { return false; }
        @Override public boolean isConnectionCallbacksRegistered(ConnectionCallbacks callbacks) { return false; }
        @Override public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) { return false; }
    }

    private SharedPreferences cache() {
        // The preferences file whose account entries sign-out is expected to clear.
        return context.getSharedPreferences("sign_in_cache", Context.MODE_PRIVATE);
    }

    @Test
    public void signOutForgetsTheAccountAndReconnectsAConnectedClient() {
        // u1 is the default account and has its account and options entries. The u2 entry belongs
        // to another account and must survive.
        cache().edit().putString("defaultGoogleSignInAccount", "u1").putString("googleSignInAccount:u1", "a")
                .putString("googleSignInOptions:u1", "o").putString("googleSignInAccount:u2", "b").commit();
        Client client = new Client();
        // A lambda returning true that marks the client as holding sign-in account info, which is
        // one of the conditions for the reconnect path.
        client.signInAccountInfo = () -> true;
        List<Status> results = new ArrayList<>();
        GoogleApiClient api = new ApiClient();

        new SignOutResultCallback(api, status -> { results.add(status); calls.add("result"); }, client, true)
                .onResult(Status.RESULT_SUCCESS);

        // The expected order is the client's disconnect, then connect, then the status delivered,
        // and last the API client's disconnect.
        assertEquals(List.of("disconnect", "connect", "result", "api disconnect"), calls);
        assertEquals(List.of(Status.RESULT_SUCCESS), results);
        // Only u1's entries and the default pointer are removed. The u2 entry stays.
        assertEquals(List.of("googleSignInAccount:u2"), new ArrayList<>(cache().getAll().keySet()));

        calls.clear();
        // The connect during sign-out left resuming set, so onRetry resumes the client.
        new WeakClientCallback(client).onRetry();
        assertEquals(List.of("resume"), calls);
    }

    @Test
    public void failedOrUnconnectedSignOutOnlySetsTheResult() {
        Client client = new Client();
        client.signInAccountInfo = () -> true;
        List<Status> results = new ArrayList<>();
        Status failed = new Status(CommonStatusCodes.SIGN_IN_REQUIRED);
        // A failed status is passed on without any call on the client.
        new SignOutResultCallback(new ApiClient(), results::add, client, false).onResult(failed);

        client.signInAccountInfo = () -> false;
        // With account info answering false, or being null, a successful sign-out also delivers
        // only its status.
        new SignOutResultCallback(new ApiClient(), results::add, client, false).onResult(Status.RESULT_SUCCESS);

        client.signInAccountInfo = null;
        new SignOutResultCallback(new ApiClient(), results::add, client, false).onResult(Status.RESULT_SUCCESS);

        assertEquals(List.of(failed, Status.RESULT_SUCCESS, Status.RESULT_SUCCESS), results);
        assertTrue(calls.isEmpty());
    }

    @Test
    public void handlerResumesByMessageKind() {
        Client client = new Client();
        ClientHandler handler = new ClientHandler(client, getMainLooper());

        // The handler reads the client's state when a message is handled, not when it is sent.
        // Message 1 finds mayResume false and does not resume, even though resuming is set by
        // then.
        handler.sendEmptyMessage(1);
        client.resuming = true;
        handler.sendEmptyMessage(7);
        shadowOf(getMainLooper()).idle();
        assertTrue(calls.isEmpty());
        // Unknown kind 7 is logged under the tag "GoogleApiClientImpl" rather than thrown.
        assertEquals("Unknown message id: 7", ShadowLog.getLogsForTag("GoogleApiClientImpl").get(0).msg);

        client.mayResume = true;
        client.resuming = false;
        // Message 1 resumes because mayResume is true. Message 2 then finds resuming cleared by
        // that resume and does nothing.
        handler.sendEmptyMessage(1);
        handler.sendEmptyMessage(2);
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("resume"), calls);

        client.mayResume = false;
        client.resuming = true;
        // Message 2 resumes on the resuming flag alone, even when mayResume is false.
        handler.sendEmptyMessage(2);
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("resume", "resume"), calls);
    }

    @Test
    public void weakCallbackResumesOnlyAResumingLiveClient() {
        Client client = new Client();
        WeakClientCallback callback = new WeakClientCallback(client);
        // The client is not resuming, so nothing happens.
        callback.onRetry();
        client.resuming = true;
        // Clearing the weak reference makes the client unreachable through it, so onRetry does
        // nothing even though the client is resuming.
        callback.clientRef.clear();
        callback.onRetry();
        assertTrue(calls.isEmpty());
    }

    @Test
    public void signInClientPassesConnectionEventsOn() {
        ClientSettings settings = new ClientSettings();
        // The GmsHandler is built on the main looper, so work posted to it runs only when the test
        // idles that looper.
        SignInClientImpl signIn = new SignInClientImpl(context, new GmsHandler(getMainLooper()), settings);
        signIn.signInClient = new SignInClient() {
            // Records "sign in" only if the callbacks passed are the SignInClientImpl itself.
            @Override public void signIn(BaseSignInCallbacks callbacks) { calls.add(callbacks == signIn ? "sign in" : "?"); }
            @Override public void disconnect() { calls.add("disconnect"); }
        };
        ConnectionResult failure = new ConnectionResult(ConnectionResult.SIGN_IN_FAILED);
        // A local class that implements both interfaces serves as the result handler and records
        // only the exact failure object passed on.
        class Failures implements ResultDispatcher, ResultCallbacks {
            @Override public void handleConnectionFailure(ConnectionResult result) { calls.add(result == failure ? "failed" : "?"); }
        }
        signIn.resultHandler = new Failures();

        // onConnected starts sign-in, onConnectionFailed forwards to resultHandler, and
        // onConnectionSuspended disconnects the sign-in client, in that order.
        signIn.onConnected(null);
        signIn.onConnectionFailed(failure);
        signIn.onConnectionSuspended(1);
        assertEquals(List.of("sign in", "failed", "disconnect"), calls);

        signIn.onSignInComplete(new SignInResponse());
        // onSignInComplete posts its work to the main looper instead of running it inline, so the
        // looper has a pending task. Idling runs that task, and it must not throw.
        assertFalse(shadowOf(getMainLooper()).isIdle());
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void noOpClientAnswersEmptyAndThrowsOnLiveCalls() {
        NoOpClient client = new NoOpClient();
        assertNull(client.getAuthToken());
        assertEquals(0, client.getFeatures().length);
        // Each getFeatures call returns a new empty array rather than a shared one.
        assertNotSame(client.getFeatures(), client.getFeatures());
        assertFalse(client.isEnabled() || client.isConnectedToService() || client.requiresSignIn());
        assertTrue(client.getScopes().isEmpty());
        // Operations that need a live connection throw NullPointerException, while the getters
        // above answer empty or false.
        assertThrows(NullPointerException.class, () -> client.performAction("x"));
        assertThrows(NullPointerException.class, client::disconnect);
        assertThrows(NullPointerException.class, client::getErrorMessage);
        assertThrows(NullPointerException.class, client::isConnected);
        assertThrows(NullPointerException.class, () -> client.onServiceConnected(null, null));
    }
}
