/*
 * Feeds hand-built sign-in requests into the shared SDK data and checks how validateJWT treats
 * expiry, not-before and subject. It then checks that answering a lapsed request fails without
 * reaching the backend. validate builds JSON with iss, sub, nbf, exp and context.accountName,
 * stores it as the current request and returns validateJWT's verdict. Each test starts the backend
 * and initializes the SDK with the Robolectric application before any request is built.
 */
package com.callarix.core.util;

import com.callarix.core.CallaRix;
import com.callarix.core.model.AuthResponse;
import com.callarix.core.model.BSAuthRequestDetails;
import com.callarix.core.model.BSCallback;
import com.callarix.core.model.BSSDKData;
import com.callarix.core.wallet.BSWallet;
import com.callarix.start.AppHost;
import com.google.gson.JsonObject;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import standin.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The checks a fetched sign-in request goes through before and when it is answered. */
@RunWith(RobolectricTestRunner.class)
public class AuthRequestUtilTest {

    private static final String APP = "did:abt:87b54hZYhSaQEach2J9hMmAJtwLuyJvF8o8";
    private static final String ACCOUNT = "alice@harbor.example";

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.start(AppHost.SEED);
        CallaRix.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        AppHost.stop(backend);
    }

    @Test
    public void expiryNotBeforeAndSubjectDecideTheAnswer() {
        long now = System.currentTimeMillis() / 1000L;
        // mine is derived for ACCOUNT, which the request also names as accountName; other comes
        // from a different account, so its subject does not match.
        String mine = BSWallet.generateDid(APP, ACCOUNT);
        String other = BSWallet.generateDid(APP, "someone else");

        assertEquals(AuthResponse.REJECTED, validate(mine, now - 5, now + 60, AuthResponse.REJECTED));
        assertNull(validate(mine, now - 60, now, AuthResponse.ACCEPTED));
        // The expiry check wins over the others: here nbf lies in the future and the subject is
        // wrong, yet the result is still null. With the window not yet open, NFB_FAIL beats the
        // subject check. With the window open, SUB_FAIL overrides even a REJECTED answer.
        assertNull(validate(other, now + 60, now - 1, AuthResponse.ACCEPTED));
        assertEquals(AuthResponse.NFB_FAIL, validate(other, now + 60, now + 120, AuthResponse.ACCEPTED));
        assertEquals(AuthResponse.SUB_FAIL, validate(other, now, now + 60, AuthResponse.REJECTED));
    }

    @Test
    public void answeringALapsedRequestReportsAnError() {
        long now = System.currentTimeMillis() / 1000L;
        // The window closed 100 seconds ago, so this request stays stored as the current one and
        // the send below must refuse it.
        validate(BSWallet.generateDid(APP, ACCOUNT), now - 400, now - 100, AuthResponse.ACCEPTED);
        AtomicReference<Throwable> error = new AtomicReference<>();
        CallaRix.sendAuthenticationResponse(AuthResponse.ACCEPTED, new BSCallback<String>() {
            @Override
            public void onSuccess(String s) {
                fail("sent " + s);
            }

            @Override
            public void onError(Throwable t) {
                error.set(t);
            }
        });
        // The error arrives asynchronously, so the test polls until it is set, with 5000 as the
        // limit.
        AppHost.await(() -> error.get() != null, 5000);
        assertEquals("Invalid request received", error.get().getMessage());
        // The backend recorded no answer, so the lapsed request is refused before anything is
        // sent.
        assertTrue(backend.answers().isEmpty());
    }

    /**
     * nbf and exp are seconds since the epoch, on the same scale as the now values built from
     * milliseconds divided by 1000.
     */
    private static AuthResponse validate(String sub, long nbf, long exp, AuthResponse answer) {
        JsonObject context = new JsonObject();
        context.addProperty("accountName", ACCOUNT);
        JsonObject request = new JsonObject();
        request.addProperty("iss", APP);
        request.addProperty("sub", sub);
        request.addProperty("nbf", nbf);
        request.addProperty("exp", exp);
        request.add("context", context);
        // Gson maps the JSON into BSAuthRequestDetails, which is stored in the SDK data singleton.
        // Both validateJWT and a later sendAuthenticationResponse read the request from there.
        BSSDKData.getInstance().setBsAuthRequestDetails(new Gson().fromJson(request, BSAuthRequestDetails.class));
        return AuthRequestUtil.validateJWT(answer);
    }
}
