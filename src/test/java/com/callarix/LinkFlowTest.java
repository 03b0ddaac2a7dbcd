/*
 * Drives the app end to end through registration and sign-in links against a BackendServer seeded
 * for each test. setUp resets the process-wide singletons, and each test then either builds a
 * known user through CallaRix calls or follows a link intent. follow launches the entry activity,
 * takes each next started activity and asserts its type. Screens started for a result are closed
 * by giveResult, which hands the callee's result to the caller. Assertions read the users,
 * accounts and answers the backend stored, as well as visible text, toasts and dialogs.
 */
package com.callarix;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.callarix.core.CallaRix;
import com.callarix.core.model.BSUserRegisterDetails;
import com.callarix.core.model.RegisterNewUserRequest;
import com.callarix.core.prefs.SecureStore;
import com.callarix.core.wallet.BSWallet;
import com.callarix.helper.SharedPreferencesHelper;
import com.callarix.model.GlobalData;
import com.callarix.start.AppHost;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration and sign-in links end to end against the backend stand-in */
@RunWith(RobolectricTestRunner.class)
public class LinkFlowTest {

    /**
     * The site DID from which, together with the user's email, the account created by the shop
     * registration link is derived, as the derived-account test checks.
     */
    private static final String SHOP_DID = "did:abt:87b54hZYhSaQEach2J9hMmAJtwLuyJvF8o8";
    private static final String ALICE = "alice@harbor.example";
    /**
     * The six keypad views are tapped in this order, so every passcode entered here is 123456,
     * matching what knownUserWith stores.
     */
    private static final int[] PIN = {R.id.txt_one, R.id.txt_two, R.id.txt_three, R.id.txt_four,
            R.id.txt_five, R.id.txt_six};

    private BackendServer backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.start(AppHost.SEED);
        app = RuntimeEnvironment.getApplication();
        AppHost.grant(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        // Singletons outlive a test in this class loader: forget the last test's user and flows.
        SharedPreferencesHelper.setContext(app);
        GlobalData.getInstance().reset();
        GlobalData.getInstance().setDeviceToken(null);
        DataStore.getInstance().setClients(new ArrayList<>());
        CallaRix.init(app);
        SecureStore.getInstance().setUserID("");
    }

    @After
    public void tearDown() {
        AppHost.stop(backend);
    }

    @Test
    public void newUserFromRegistrationLinkIsOnboardedRegisteredAndGetsTheSite() {
        // With no stored user, a registration link goes through splash to onboarding, and the
        // second page comes prefilled with the first name from the registration details.
        Activity welcome = follow(link("registration/reg-alice-shop"), SplashActivity.class, WelcomeActivity.class);
        tap(page(welcome, 0).findViewById(R.id.ll_next));
        assertEquals("Alice", ((TextView) page(welcome, 1).findViewById(R.id.edt_fname)).getText().toString());
        tap(page(welcome, 1).findViewById(R.id.ll_next));
        tap(page(welcome, 2).findViewById(R.id.ll_create_password));
        // The same six digits are entered twice to create and confirm the passcode; the dashboard
        // then opens, followed by the progress screen for the pending registration.
        Activity create = AppHost.next(2000);
        typePin(create);
        typePin(create);
        assertTrue(AppHost.next(2000) instanceof DashboardActivity);
        Activity progress = AppHost.next(10000);

        // The user is looked up by the DID stored on the device, which proves the registration
        // reached the backend with the last name and a device entry.
        BackendServer.User user = backend.userByDid(SecureStore.getInstance().getDid());
        assertEquals("Moreau", user.lname);
        assertNotNull(user.devices[0]);
        assertTrue(progress instanceof BSProgressScreenActivity);
        // The account is posted after the progress screen opens, so the test polls for it instead
        // of asserting at once.
        AppHost.await(() -> backend.accounts().size() == 1, 5000);
        assertEquals(user._id, backend.accounts().get(0).userId);
    }

    @Test
    public void knownUsersDashboardListsTheirAccountsAfterEveryFetch() {
        knownUserWith("reg-alice-shop");
        Activity dashboard = follow(new Intent(app, SplashActivity.class), DashboardActivity.class);
        AppHost.await(() -> AppHost.visibleText(dashboard).contains("Harbor Shop\n" + ALICE), 5000);
        addAccounts("reg-alice-bank");
        // Opened again in this process (as after a sign-in answer): the stored list, then the fetched one.
        Activity again = AppHost.launch(DashboardActivity.class, new Intent(app, DashboardActivity.class));
        // Waits for the second account's identifier, which exists only in the new fetch, and then
        // checks that the first site is still listed.
        AppHost.await(() -> AppHost.visibleText(again).contains("ACC-2231"), 5000);
        String text = AppHost.visibleText(again);
        assertTrue(text, text.contains("Harbor Shop\n" + ALICE) && text.contains("Northwind Bank\nACC-2231"));
    }

    @Test
    public void dashboardReportsAFailedFetchOrRegistration() {
        // An unknown user ID makes the dashboard's fetch fail with 404, which must appear as an
        // error dialog with no progress dialog left showing.
        SecureStore.getInstance().setUserID("u-unknown");
        AppHost.launch(DashboardActivity.class, null);
        assertEquals("404", shownDialogText());
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok));

        // With the stored ID cleared and user details set, the second launch takes the
        // registration path for a user the backend already holds, and the 409 must appear the same
        // way.
        knownUserWith();
        SecureStore.getInstance().setUserID("");
        GlobalData.getInstance().setUserDetails(new GlobalData.User("Alice", "Moreau", ALICE, "5550100"));
        AppHost.launch(DashboardActivity.class, null);
        assertEquals("409", shownDialogText());
    }

    @Test
    public void registrationLinkPostsTheDerivedAccountAndListsTheSite() {
        knownUserWith();
        Activity dashboard = follow(link("registration/reg-alice-shop"), SplashActivity.class, DashboardActivity.class);
        Activity progress = AppHost.next(5000);
        AppHost.await(() -> AppHost.visibleText(progress).contains("All set"), 5000);

        BackendServer.Account account = backend.accounts().get(0);
        // The account DID and the base64 public key must both equal what BSWallet derives from the
        // site DID and the user's email.
        assertEquals(BSWallet.generateDid(SHOP_DID, ALICE), account.did);
        assertEquals(Base64.encodeToString(BSWallet.getDidKeyPair(SHOP_DID, ALICE).getPublicKey(), Base64.NO_WRAP),
                account.publicKey);
        // Lets 3.1 s of looper time pass, after which the progress screen must be finishing, as
        // giveResult asserts.
        AppHost.idle(3100);
        giveResult(progress, dashboard);
        // Result code 2 goes with a completed registration here and 3 with a failed one in the
        // next test; the site is listed only in the first case.
        assertEquals(2, shadowOf(progress).getResultCode());
        assertTrue(AppHost.visibleText(dashboard).contains("Harbor Shop\n" + ALICE));
    }

    @Test
    public void registrationThatCannotBePostedShowsFailureAndListsNothing() {
        knownUserWith();
        Activity dashboard = follow(link("registration/reg-alice-shop"), SplashActivity.class, DashboardActivity.class);
        // Waits until the dashboard has queued the progress screen, so the backend is stopped
        // before that screen posts the account.
        AppHost.await(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        backend.stop();
        // Cleared so that tearDown passes null to AppHost.stop rather than the server already
        // stopped here.
        backend = null;
        Activity progress = AppHost.next(1000);
        AppHost.await(() -> AppHost.visibleText(progress).contains("Registration failed"), 5000);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        AppHost.idle(3100);
        giveResult(progress, dashboard);
        assertEquals(3, shadowOf(progress).getResultCode());
        assertFalse(AppHost.visibleText(dashboard).contains("Harbor Shop"));
    }

    @Test
    public void badRegistrationLinksAreRefused() {
        knownUserWith();
        ActivityController<UniversalLinkHandleActivity> handler =
                Robolectric.buildActivity(UniversalLinkHandleActivity.class, link("registration")).setup();
        assertEquals("Incorrect Link", ShadowToast.getTextOfLatestToast());
        handler.destroy();
        assertFalse(EventBus.getDefault().isRegistered(handler.get()));
        // An unknown registration ID gets the backend's 404 in a dialog, and no further screen is
        // started.
        assertEquals("404", dialogAfter(link("registration/reg-nobody")));
        assertNull(AppHost.next(500));
    }

    @Test
    public void approvedSignInSendsAVerifiedAcceptance() {
        knownUserWith("reg-alice-shop");
        Activity consent = consentFor("req-shop-login");
        String text = AppHost.visibleText(consent);
        // The consent screen must show the site, the account's email and the sign-in prompt; the
        // details toggle adds the request's client description.
        assertTrue(text, text.contains("Harbor Shop") && text.contains(ALICE) && text.contains("Sign in to Harbor Shop?"));
        tap(consent.findViewById(R.id.show_details));
        assertTrue(AppHost.visibleText(consent).contains("Web sign-in from Firefox on Linux"));

        Activity progress = answer(consent, R.id.lc_img_approve);
        AppHost.await(() -> AppHost.visibleText(progress).contains("Success"), 5000);
        BackendServer.Answer answer = backend.answers().get(0);
        assertEquals("accepted", answer.response);
        // Both flags are set by the backend's own checks, so they show that the app's signature
        // and issuer passed on the server.
        assertTrue(answer.signatureValid && answer.issValid);
    }

    @Test
    public void rejectedSignInIsRecorded() {
        knownUserWith("reg-alice-shop");
        Activity progress = answer(consentFor("req-shop-login"), R.id.lc_img_reject);
        AppHost.await(() -> AppHost.visibleText(progress).contains("Success"), 5000);
        assertEquals("rejected", backend.answers().get(0).response);
    }

    @Test
    public void signInLinkWhileInTheBackgroundOpensConsentDirectly() {
        knownUserWith("reg-alice-shop");
        // An empty process list makes the app look as if it is not running, so the link handler
        // skips splash and dashboard and opens consent directly.
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(new ArrayList<>());
        Activity consent = follow(link("login/req-shop-login"), LoginConsentActivity.class);
        assertTrue(AppHost.visibleText(consent).contains("Harbor Shop\n" + ALICE));
    }

    @Test
    public void expiredSignInIsRefusedBeforeConsent() {
        knownUserWith("reg-alice-shop");
        // An expired request is refused with a dialog before any consent screen, which is checked
        // by no activity starting within 500 ms.
        assertEquals("Invalid request received", dialogAfter(link("login/req-shop-expired")));
        assertNull(AppHost.next(500));
    }

    @Test
    public void signInForAnotherSubjectIsAnsweredValidationFailedSub() {
        knownUserWith("reg-alice-shop");
        // The request names another subject, so even after approval the app answers
        // validation_failed_sub and shows a failure.
        Activity progress = answer(consentFor("req-shop-foreign"), R.id.lc_img_approve);
        AppHost.await(() -> backend.answers().size() == 1, 5000);
        assertEquals("validation_failed_sub", backend.answers().get(0).response);
        AppHost.await(() -> AppHost.visibleText(progress).contains("Authentication failed"), 5000);
    }

    // ---- helpers ----

    private Intent link(String path) {
        // Every link explicitly targets the link handler, with the path placed after the link
        // host.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://link.callarix.example/" + path),
                app, UniversalLinkHandleActivity.class);
    }

    /** Launches the intent and follows the activities the app starts, checking each one's type. */
    @SafeVarargs
    private final Activity follow(Intent intent, Class<? extends Activity>... route) {
        // Intents that carry data are links and go to the link handler; all others start at the
        // splash screen.
        Activity activity = intent.getData() != null ? AppHost.launch(UniversalLinkHandleActivity.class, intent)
                : AppHost.launch(SplashActivity.class, intent);
        for (Class<? extends Activity> expected : route) {
            // Each step waits up to 5 s for the next started activity, so a route fails at the
            // first missing or unexpected screen.
            activity = AppHost.next(5000);
            assertNotNull("no " + expected.getSimpleName(), activity);
            assertEquals(expected, activity.getClass());
        }
        return activity;
    }

    private Activity consentFor(String requestId) {
        return follow(link("login/" + requestId), SplashActivity.class, DashboardActivity.class,
                LoginConsentActivity.class);
    }

    /** Taps approve or reject, enters the passcode, and returns the progress screen. */
    private Activity answer(Activity consent, int button) {
        tap(consent.findViewById(button));
        Activity passcode = AppHost.next(2000);
        typePin(passcode);
        // The passcode screen finishes with its result, which must reach the consent screen before
        // that screen starts the progress screen.
        giveResult(passcode, consent);
        return AppHost.next(2000);
    }

    /** The onboarding page at this position, found by the tag the app gives it. */
    private static View page(Activity welcome, int position) {
        // Pages are tagged with a fixed base plus their position, so page 1 is found by the base
        // plus 1.
        return welcome.findViewById(R.id.view_pager).findViewWithTag(2131951646 + position);
    }

    private static void typePin(Activity passcode) {
        for (int id : PIN) {
            tap(passcode.findViewById(id));
        }
        AppHost.idle(500);
    }

    /** A user's tap; ButterKnife takes the next one only after the main looper has run. */
    private static void tap(View view) {
        assertTrue(view.performClick());
        AppHost.idle(10);
    }

    /** What the system does when an activity started for a result finishes. */
    private static void giveResult(Activity callee, Activity caller) {
        ShadowActivity done = shadowOf(callee);
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(callee.getIntent(), done.getResultCode(), done.getResultIntent());
        AppHost.idle(100);
    }

    private String dialogAfter(Intent intent) {
        AppHost.launch(UniversalLinkHandleActivity.class, intent);
        return shownDialogText();
    }

    /** The message of the error dialog the app shows next. */
    private static String shownDialogText() {
        // Polls until a showing dialog has the message view, so a progress dialog shown first is
        // not read as the error.
        AppHost.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialog_message) != null, 5000);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialog_message)).getText().toString();
    }

    /** A user the backend knows, with a passcode lock, holding the accounts of these registrations. */
    private void knownUserWith(String... registrations) {
        // Passcode 123456 with auth type 1 is stored, which is what the PIN taps match when a
        // passcode screen verifies.
        SharedPreferencesHelper.getInstance().setPasscode("123456");
        SharedPreferencesHelper.getInstance().setAuthType("1");
        // AppHost.call returns the callback's result, which addAccounts casts to the registration
        // details.
        AppHost.call(cb -> CallaRix.registerUser(new RegisterNewUserRequest(new String[]{"device"}, "Alice", "Moreau",
                ALICE, "5550100"), cb));
        addAccounts(registrations);
    }

    /** The backend registers these sites for the user, as the sites themselves do. */
    private static void addAccounts(String... registrations) {
        for (String registration : registrations) {
            // Each registration is fetched by its ID and then completed with those same details,
            // so the backend holds one account per ID.
            BSUserRegisterDetails details = (BSUserRegisterDetails) AppHost.call(cb -> CallaRix.getRegistrationDetails(registration, cb));
            AppHost.call(cb -> CallaRix.completeRegistration(details, cb));
        }
    }
}
