/*
 * Exercises the backup and restore pages and the barcode scanner through the real screens. Buttons
 * are found by their label, and pages are recognised by their visible text. Each test starts a
 * fresh backend and fresh app state in setUp. saveBackup makes a backup with PASS, and its PNG
 * bytes are fed back through the gallery picker or turned into a camera preview frame.
 * ShadowContentResolver sits between the app and MediaStore: it records inserts, and SAVED is
 * wired to a byte stream in each direction.
 */
package com.callarix;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.callarix.core.CallaRix;
import com.callarix.core.model.BSUser;
import com.callarix.core.model.RegisterNewUserRequest;
import com.callarix.core.prefs.SecureStore;
import com.callarix.core.wallet.BSWallet;
import com.callarix.core.wallet.BSWalletTest;
import com.callarix.core.wallet.BackUpRestore;
import com.callarix.core.wallet.SymmetricKeyUtils;
import com.callarix.helper.SharedPreferencesHelper;
import com.callarix.model.GlobalData;
import com.callarix.start.AppHost;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import javax.crypto.BadPaddingException;

import standin.backend.BackendServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Backup to a QR image, restore from it by photo or camera, and the scanner. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackupActivityTest {

    /**
     * The mixed case matters. The lowercase form is the mismatching confirmation, and it is also
     * where refused starts its search.
     */
    private static final String PASS = "Orchid harbor 42";
    /** A backup's text whose QR code the finder-pattern search misses every time. */
    private static final String MISSED = "B15oz4CGQUq+AJoBZKfza8Id2RbHdpjYgDQB+7uBe/jDclRftdks+simEAd7PxysDyXprs6E8lpAoe02U8cUT3LkGfCTMoOUL5EFIiq+Jig=,aaCpcGsr0TtbRuFr6gVJsg==";
    /**
     * The single MediaStore row that every test uses. The app writes the backup image to it, and
     * the picker answers with it.
     */
    private static final Uri SAVED = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");

    private BackendServer backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The backend starts first, so the API URL property names it before the app is
        // initialised.
        backend = AppHost.start(AppHost.SEED);
        app = RuntimeEnvironment.getApplication();
        SharedPreferencesHelper.setContext(app);
        // GlobalData is a singleton, so it is reset to keep one test's state out of the next.
        GlobalData.getInstance().reset();
        CallaRix.init(app);
    }

    @After
    public void tearDown() {
        AppHost.stop(backend);
    }

    @Test
    public void backupFlagsPassphrasesThenSavesEncryptedSeedAsQrImage() throws Exception {
        BackupActivity b = pinPage();
        EditText pin = b.findViewById(R.id.pin);
        EditText confirm = b.findViewById(R.id.confirm_pin);
        // With both fields empty, each field gets its own error.
        click(b, R.string.next);
        assertEquals("Passphrase is required", pin.getError().toString());
        assertEquals("Confirm passphrase is required", confirm.getError().toString());
        pin.setText(PASS);
        click(b, R.string.next);
        assertEquals("Need confirm passphrase", confirm.getError().toString());
        // The same text in lowercase still fails, so the comparison is case-sensitive.
        confirm.setText(PASS.toLowerCase());
        click(b, R.string.next);
        assertEquals("Confirm passphrase does not match", confirm.getError().toString());
        assertTrue(shown(b, R.string.backup_pin_title));
        // Nothing is written to MediaStore while any check fails.
        assertTrue(resolver(b).getInsertStatements().isEmpty());

        String[] qr = decode(saveBackup(b)).split(",");
        assertTrue(shown(b, R.string.backup_complete_title));
        ContentValues values = resolver(b).getInsertStatements().get(0).getContentValues();
        assertEquals("Pictures/CallaRix", values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals(2, qr.length);
        // Part 1 is the stored IV unchanged, and part 0 decrypts with PASS back to the stored
        // seed.
        assertEquals(SecureStore.getInstance().getIV(), qr[1]);
        assertEquals(SecureStore.getInstance().getSeed(), SymmetricKeyUtils.decryptAESPinBased(qr[0], PASS));
        click(b, R.string.done);
        assertTrue(b.isFinishing());
    }

    @Test
    public void restoreByPhotoRebuildsWalletAndMovesUserToThisDevice() throws Exception {
        String did = SecureStore.getInstance().getDid();
        // Registers a user while the original wallet is active, so the backend holds a user for
        // did that restore can move to this phone.
        BSUser user = (BSUser) AppHost.call(cb -> CallaRix.registerUser(new RegisterNewUserRequest(
                new String[]{"old-phone"}, "Ada", "Byron", "ada@example.org", "5550101"), cb));
        byte[] png = saveBackup(pinPage());

        // The phone is then made to look new: it gets a device token, a fresh master DID and an
        // empty user id.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        GlobalData.getInstance().setDeviceToken(token);
        BSWallet.generateMasterDid();
        SecureStore.getInstance().setUserID("");
        // Confirms the wallet really changed before restoring.
        assertNotEquals(did, SecureStore.getInstance().getDid());

        BackupActivity r = openRestore();
        pick(r, png);
        assertTrue(shown(r, R.string.restore_passphrase_title));
        // A wrong pass that the cipher rejects outright shows the incorrect-passphrase page and
        // leaves Next usable for another try.
        enter(r, refused(png));
        assertTrue(shown(r, R.string.passphrase_incorrect_title));
        assertTrue(r.findViewById(R.id.next).isEnabled());
        enter(r, PASS);
        // Restore talks to the backend, so the test waits up to 10 s instead of idling for a fixed
        // time.
        AppHost.await(() -> shown(r, R.string.restore_complete_title), 10000);
        assertEquals(did, SecureStore.getInstance().getDid());
        assertEquals(user.get_id(), SecureStore.getInstance().getUserID());
        // The device list now holds only this phone's token, and "old-phone" is gone.
        assertArrayEquals(new String[]{token}, backend.userByDid(did).devices);
        click(r, R.string.done);
        // Done leads to the lock screen.
        assertTrue(AppHost.next(2000) instanceof LockActivity);
    }

    @Test
    public void restoreByCameraReturnsScannedBackupAndMovesOn() throws Exception {
        byte[] png = saveBackup(pinPage());
        // Both permissions are granted up front and camera 0 is registered, so Scan opens the
        // scanner instead of asking.
        AppHost.grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        BackupActivity r = openRestore();
        click(r, R.string.scan_qr_code);
        Intent scan = shadowOf(r).getNextStartedActivityForResult().intent;
        BarcodeCaptureActivity cap = AppHost.launch(BarcodeCaptureActivity.class, scan);
        // The camera is read from the scanner's private fields so that a frame can be fed to its
        // preview callback.
        Camera cam = ReflectionHelpers.getField(ReflectionHelpers.getField(cap, "mCameraSource"), "mCamera");
        Camera.Size s = cam.getParameters().getPreviewSize();
        // The QR is scaled to a square as tall as the preview, for example 480x480 for a 640x480
        // preview.
        Bitmap qr = Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(png, 0, png.length), s.height, s.height, false);
        // An NV21 frame is width*height luminance bytes followed by half as many chroma bytes, so
        // 640x480 needs 460800 bytes. Filling with 128 makes the chroma neutral.
        byte[] nv21 = new byte[s.width * s.height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < s.height; y++) {
            for (int x = 0; x < s.width; x++) {
                // This centres the square. With width 640 and height 480 the offset is 80, so
                // columns 80 to 559 carry the QR's red channel as luminance and the rest are white
                // (255).
                int qx = x - (s.width - s.height) / 2;
                nv21[y * s.width + x] = (byte) (qx >= 0 && qx < s.height ? Color.red(qr.getPixel(qx, y)) : 255);
            }
        }
        // One frame is enough: the scanner finishes at once and returns the decoded text as the
        // qrcode extra.
        shadowOf(cam).invokePreviewCallback(nv21);
        assertTrue(cap.isFinishing());
        Intent result = shadowOf(cap).getResultIntent();
        assertEquals(decode(png), result.getStringExtra("qrcode"));
        // The scanner's result is handed back to the restore screen, as the system would do.
        shadowOf(r).receiveResult(scan, shadowOf(cap).getResultCode(), result);
        AppHost.idle(100);
        assertTrue(shown(r, R.string.restore_passphrase_title));
    }

    @Test
    public void scannerWithCameraRefusedShowsDialogThatClosesItAndExplainsNextTime() {
        BarcodeCaptureActivity cap = AppHost.launch(BarcodeCaptureActivity.class, new Intent(app, BarcodeCaptureActivity.class));
        // On its first launch without permission, the scanner asks for the camera alone.
        ShadowActivity.PermissionsRequest asked = shadowOf(cap).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        // Denying the permission shows a dialog, but the scanner stays open until the dialog's
        // button is pressed.
        cap.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.no_camera_permission), shadowOf(dialog).getMessage().toString());
        assertFalse(cap.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(50);
        assertTrue(cap.isFinishing());

        // With the rationale flag set, the next launch explains first and asks only after the
        // dialog's button is pressed.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        BarcodeCaptureActivity again = AppHost.launch(BarcodeCaptureActivity.class, new Intent(app, BarcodeCaptureActivity.class));
        AlertDialog why = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.camera_permission_rationale), shadowOf(why).getMessage().toString());
        // No request is made while the rationale dialog is up.
        assertNull(shadowOf(again).getLastRequestedPermission());
        why.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(50);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(again).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void scanPageStaysOnAnythingWithoutBackupCode() throws Exception {
        BackupActivity r = openRestore();
        click(r, R.string.scan_qr_code);
        // Without permissions, Scan asks for camera and storage instead of opening the scanner.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(r).getLastRequestedPermission().requestedPermissions);
        // getNextStartedActivityForResult removes the entry it returns. That clears this one, so
        // the later call gets the scanner's intent.
        assertNotEquals(new ComponentName(app, BarcodeCaptureActivity.class),
                shadowOf(r).getNextStartedActivityForResult().intent.getComponent());
        AppHost.grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(r, R.string.scan_qr_code);
        // A cancelled scan with no data marks the choose text as incorrect, in red.
        shadowOf(r).receiveResult(shadowOf(r).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        AppHost.idle(100);
        TextView choice = r.findViewById(R.id.choose);
        assertEquals(app.getString(R.string.incorrect_image), choice.getText().toString());
        assertEquals(Color.RED, choice.getCurrentTextColor());
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        // A plain white image holds no code, so the scan page stays.
        pick(r, png(blank));
        assertTrue(shown(r, R.string.restore_scan_message));
        // MISSED still reaches the passphrase page, and its text is passed unchanged as the qrcode
        // argument.
        pick(r, png(BackUpRestore.textToQRCode(MISSED)));
        assertTrue(shown(r, R.string.restore_passphrase_title));
        assertEquals(MISSED, Navigation.findNavController(r, R.id.nav_host_fragment).getCurrentBackStackEntry().getArguments().getString("qrcode"));
    }

    @Test
    public void restorePassphrasePageFlagsEmptyAndClosesOnUnknownUser() throws Exception {
        byte[] png = saveBackup(pinPage());
        BackupActivity r = openRestore();
        pick(r, png);
        // An empty pass puts an error on the field and leaves Next enabled.
        enter(r, "");
        EditText pin = r.findViewById(R.id.pin);
        assertEquals("Passphrase is required", pin.getError().toString());
        assertTrue(r.findViewById(R.id.next).isEnabled());
        // No user was registered for this wallet in this test. Restore then ends with the activity
        // finishing and showing the error toast, and the complete page is never shown.
        enter(r, PASS);
        AppHost.await(r::isFinishing, 10000);
        assertEquals("Error restoring, please make sure you scan the right QR Code", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(r, R.string.restore_complete_title));
    }

    /**
     * Goes from Settings to Backup wallet, then to the info page, then presses Next, and returns
     * the activity on the passphrase page.
     */
    private BackupActivity pinPage() {
        SettingActivity s = AppHost.launch(SettingActivity.class, new Intent(app, SettingActivity.class));
        click(s, R.string.backup_wallet);
        BackupActivity b = (BackupActivity) AppHost.next(2000);
        assertTrue(shown(b, R.string.backup_info_title));
        click(b, R.string.next);
        return b;
    }

    /** Enters PASS twice and saves; returns the PNG written to the pictures store. */
    private byte[] saveBackup(BackupActivity b) {
        ((EditText) b.findViewById(R.id.pin)).setText(PASS);
        ((EditText) b.findViewById(R.id.confirm_pin)).setText(PASS);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Insert ids are incremented before use, so starting at 0 makes the app's image row come
        // back as SAVED, ending in /1. The output stream registered on SAVED then catches the PNG.
        resolver(b).setNextDatabaseIdForInserts(0);
        resolver(b).registerOutputStream(SAVED, png);
        click(b, R.string.next);
        return png.toByteArray();
    }

    /**
     * Opens the Welcome screen's restore option and returns the activity on the scan page.
     */
    private BackupActivity openRestore() {
        WelcomeActivity w = AppHost.launch(WelcomeActivity.class, new Intent(app, WelcomeActivity.class));
        click(w, R.string.restore_from_backup);
        BackupActivity r = (BackupActivity) AppHost.next(2000);
        assertTrue(shown(r, R.string.restore_scan_message));
        return r;
    }

    /** The user picks the image in the gallery; the system answers with its Uri. */
    private void pick(BackupActivity r, byte[] png) {
        click(r, R.string.choose_photo);
        Intent picker = shadowOf(r).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picker.getData());
        // The picked image is served from SAVED, the same Uri that the picker answers with.
        resolver(r).registerInputStream(SAVED, new ByteArrayInputStream(png));
        shadowOf(r).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(SAVED));
        // The 100 ms idle lets the activity decode the image and move to the next page.
        AppHost.idle(100);
    }

    private static void enter(BackupActivity r, String pass) {
        ((EditText) r.findViewById(R.id.pin)).setText(pass);
        click(r, R.string.next);
    }

    private static ShadowContentResolver resolver(Activity a) {
        return shadowOf(a.getContentResolver());
    }

    private static boolean shown(Activity a, int text) {
        // This is a substring match over all visible text, so a title also counts when it appears
        // inside a longer text.
        return AppHost.visibleText(a).contains(a.getString(text));
    }

    private static void click(Activity a, int text) {
        // The label must match exactly, and the assertion message names it when the view is
        // missing. The 100 ms idle runs whatever the click posted.
        View view = AppHost.withText(a.getWindow().getDecorView(), a.getString(text));
        assertNotNull(a.getString(text), view);
        view.performClick();
        AppHost.idle(100);
    }

    /** A wrong passphrase the cipher refuses: about one in 500 passes its padding check by chance. */
    private static String refused(byte[] png) throws Exception {
        String[] code = decode(png).split(",");
        // The backup's own IV is put in SecureStore before the trial decryptions.
        SecureStore.getInstance().setIV(code[1]);
        // Starts from lowercase PASS, which is already wrong, and adds '!' on each try: "orchid
        // harbor 42", then "orchid harbor 42!", and so on. It stops at the first pass that throws
        // BadPaddingException. Any other exception propagates out of refused.
        for (String pass = PASS.toLowerCase(); ; pass += "!") {
            try {
                SymmetricKeyUtils.decryptAESPinBased(code[0], pass);
            } catch (BadPaddingException e) {
                return pass;
            }
        }
    }

    private static byte[] png(Bitmap bitmap) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the pixels reach the QR reader unchanged.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    private static String decode(byte[] png) throws Exception {
        // Reads the QR text out of the image with BSWalletTest's reader.
        return BSWalletTest.qrText(BitmapFactory.decodeByteArray(png, 0, png.length));
    }
}
