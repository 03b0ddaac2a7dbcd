/*
 * Exercises wallet creation, per-app key derivation and backup and restore. A keystore provider is
 * installed before each test and removed after it, and SecureStore holds the seed and the master
 * DID. The master DID follows from the seed. App keys follow from the seed through an HD path
 * built from hashes of the app DID and the account. Backups are QR images whose text restores the
 * wallet only with the right passphrase, and qrText reads such an image back into text.
 */
package com.callarix.core.wallet;

import android.graphics.Bitmap;

import com.callarix.bsauthsdk.wallet.IDUtils;
import com.callarix.core.error.BSException;
import com.callarix.core.prefs.SecureStore;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import io.sellarix.walletkit.did.DidKeyPair;
import io.sellarix.walletkit.did.KeyType;
import io.sellarix.walletkit.utils.Base58Btc;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;

import standin.keystore.AndroidKeyStoreProvider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class BSWalletTest {

    private static final String APP = "did:abt:zNKtCNqYWLYWYW5MoWRAmsnMxzYiL1sEdaLT";
    private static final String SEED = "AAECAwQFBgcICQoLDA0ODxAREhMUFRYXGBkaGxwdHh8gISIjJCUmJygpKissLS4vMDEyMzQ1Njc4OTo7PD0+Pw==";
    private static final String BACKUP = "QIhrKQVEnh+sCuEXYjsUdX5PREoGY6cHy006fVi9GSZHcJJJYK5j8niBYDkvtXOy12zjWO4kDAUAKrKUAYmk"
            + "+OFh5/yGJ2lajB19RPXBbvgmCdGYOHykmA4RSJnZpQpm,eEn5+v30li93/1vdYneubQ==";
    private SecureStore store;

    @Before
    public void setUp() throws Exception {
        // The provider is installed before SecureStore is fetched and uninstalled in tearDown, so
        // it does not carry into later tests.
        AndroidKeyStoreProvider.install();
        store = SecureStore.getInstance();
        store.setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        AndroidKeyStoreProvider.uninstall();
    }

    @Test
    public void newWalletKeepsSeedAndDerivesOneKeyPairPerAppAccount() {
        BSWallet.generateMasterDid();
        String seed = store.getSeed();
        String did = store.getDid();
        assertNotNull(seed);
        assertTrue(did.startsWith("did:abt:"));
        // initializeWallet leaves an existing seed as it is.
        BSWallet.initializeWallet();
        assertEquals(seed, store.getSeed());
        // Regenerating from the same seed restores the same DID, so the derivation is
        // deterministic.
        BSWallet.generateMasterDid(seed);
        assertEquals(did, store.getDid());

        DidKeyPair alice = BSWallet.getDidKeyPair(APP, "alice");
        // The same app and account always give the same private key. A different account gives a
        // different DID, and neither matches the master DID.
        assertArrayEquals(alice.getPrivateKey(), BSWallet.getDidKeyPair(APP, "alice").getPrivateKey());
        assertEquals(BSWallet.generateDid(alice), BSWallet.generateDid(APP, "alice"));
        assertNotEquals(BSWallet.generateDid(APP, "alice"), BSWallet.generateDid(APP, "bob"));
        assertNotEquals(did, BSWallet.generateDid(APP, "alice"));
    }

    @Test
    public void appKeyPairFollowsPathFromHashedAppAndAccount() throws Exception {
        byte[] seed = new byte[64];
        Arrays.fill(seed, (byte) 7);
        // The path is m/44'/260'/ followed by the index of the app DID's Base58-decoded bytes
        // after the "did:abt:" prefix, then the index of the account bytes, then /3. The final 3
        // matches the argument passed to genAppKeyPair.
        String path = "m/44'/260'/" + index(Base58Btc.INSTANCE.decode(APP.substring(8))) + "'/"
                + index("alice".getBytes()) + "'/3";
        DidKeyPair kp = IDUtils.INSTANCE.genAppKeyPair(APP, "alice", 3, seed, KeyType.ED25519);
        assertArrayEquals(BSWallet.deriveHDKey(seed, path), kp.getPrivateKey());
    }

    @Test
    public void backupComesBackWithItsPassphrase() throws Exception {
        // Loads a fixed seed, backs up with passphrase "4821" and reads the QR text. It then
        // replaces the wallet with a new master DID and checks that restore brings back both the
        // seed and the DID.
        BSWallet.initializeWalletWithCode(SEED);
        String did = store.getDid();
        String text = qrText(BackUpRestore.backUpWallet("4821"));
        BSWallet.generateMasterDid();
        assertNotEquals(did, store.getDid());
        BackUpRestore.restoreWallet(text, "4821");
        assertEquals(SEED, store.getSeed());
        assertEquals(did, store.getDid());
    }

    @Test
    public void wrongPassphraseOrNoBackupCodeFailsAndKeepsWallet() {
        BSWallet.initializeWalletWithCode(SEED);
        // Each case is a text and its expected error code: the constant backup with the wrong
        // passphrase expects 1010, while a web link or text whose first part is not base64 expects
        // 1011. The text doubles as the assertion message.
        String[][] cases = {{BACKUP, "1010"}, {"https://harbor.example/login", "1011"}, {"not base64!,eEn5+v30li93/1vdYneubQ==", "1011"}};
        for (String[] c : cases) {
            try {
                BackUpRestore.restoreWallet(c[0], "0000");
                fail(c[0]);
            } catch (BSException e) {
                assertEquals(c[0], Integer.parseInt(c[1]), e.getErrorCode());
            }
        }
        // None of the failed restores touched the stored seed.
        assertEquals(SEED, store.getSeed());
    }

    private static int index(byte[] data) throws Exception {
        byte[] h = MessageDigest.getInstance("SHA3-256").digest(data);
        // Takes the first four bytes of the SHA3-256 hash as a big-endian int, with the top bit
        // masked off so the index stays below 2^31. Example: hash bytes FF 00 00 01 give
        // 0x7F000001.
        return ((h[0] & 0x7f) << 24) | ((h[1] & 0xff) << 16) | ((h[2] & 0xff) << 8) | (h[3] & 0xff);
    }

    /** The text of the QR code that fills the image, read as a lone code. */
    public static String qrText(Bitmap bmp) throws Exception {
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] px = new int[w * h];
        bmp.getPixels(px, 0, w, 0, 0, w, h);
        // PURE_BARCODE tells the reader the image holds only the code, so it is decoded without
        // searching for it in a larger picture.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px))),
                Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }
}
