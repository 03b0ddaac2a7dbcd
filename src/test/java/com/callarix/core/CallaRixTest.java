/*
 * Runs on the plain JVM, where the SDK's static state has never been initialized, and checks that
 * each entry point refuses to work. Callback methods must report SDK_NOT_INITIALIZED through
 * onError instead of succeeding, and backup creation throws the same code. Restoring with no input
 * reports INVALID_INPUT rather than SDK_NOT_INITIALIZED in this same uninitialized state.
 */
package com.callarix.core;

import com.callarix.core.error.BSErrorCode;
import com.callarix.core.error.BSException;
import com.callarix.core.model.AuthResponse;
import com.callarix.core.model.BSCallback;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

/** Plain JVM: CallaRix's state is fresh here, unlike in the shared Robolectric class loader. */
public class CallaRixTest {

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void callsBeforeInitReportSdkNotInitialized() {
        // Everything below depends on the SDK not being initialized, which holds only while no
        // test in this JVM has called init.
        assertFalse(CallaRix.isSDKInitialized());
        List<Consumer<BSCallback>> calls = new ArrayList<>();
        calls.add(cb -> CallaRix.registerUser(null, cb));
        calls.add(cb -> CallaRix.getUserDetails(cb));
        calls.add(cb -> CallaRix.getRegistrationDetails("reg-alice-shop", cb));
        calls.add(cb -> CallaRix.completeRegistration(null, cb));
        calls.add(cb -> CallaRix.getAuthenticationDetails("req-shop-login", cb));
        calls.add(cb -> CallaRix.sendAuthenticationResponse(AuthResponse.ACCEPTED, cb));
        for (Consumer<BSCallback> call : calls) {
            // A fresh list for each call makes get(0) this call's error. If onError is not called
            // before accept returns, get(0) throws, so the error must be reported synchronously.
            List<Throwable> errors = new ArrayList<>();
            call.accept(new BSCallback() {
                @Override
                public void onSuccess(Object o) {
                    fail("succeeded before init");
                }

                @Override
                public void onError(Throwable t) {
                    errors.add(t);
                }
            });
            // The cast also asserts that the reported error is a BSException.
            assertEquals(BSErrorCode.SDK_NOT_INITIALIZED, ((BSException) errors.get(0)).getErrorCode());
        }
        try {
            // Unlike the callback methods, backup creation reports the refusal by throwing.
            CallaRix.createBackupQRCode("passphrase");
            fail("backup before init");
        } catch (BSException e) {
            assertEquals(BSErrorCode.SDK_NOT_INITIALIZED, e.getErrorCode());
        }
    }

    @Test
    public void restoreWithoutCodeOrPassphraseIsInvalidInput() {
        try {
            // Every argument except the passphrase string is null, and the call must throw
            // INVALID_INPUT.
            CallaRix.restoreFromQRCode(null, null, "passphrase", null, null);
            fail("restored without input");
        } catch (BSException e) {
            assertEquals(BSErrorCode.INVALID_INPUT, e.getErrorCode());
        }
    }
}
