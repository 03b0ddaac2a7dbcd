/*
 * Backs the wallet seed up as a QR code and restores it from the code's text. backUpWallet
 * encrypts the stored seed string with a key derived from the PIN, appends the IV that encryption
 * just stored, and renders the result. restoreWallet splits that text and stores the IV first so
 * decryption uses it. It then decrypts and reinitialises the wallet with the recovered seed.
 */
package com.callarix.core.wallet;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.callarix.core.error.BSErrorCode;
import com.callarix.core.error.BSException;
import com.callarix.core.prefs.SecureStore;
import com.callarix.core.util.BSLogger;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.FileNotFoundException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class BackUpRestore {
    private static final String LOG_TAG = BackUpRestore.class.getSimpleName();

    public static Bitmap backUpWallet(String pin) throws BSException {
        try {
            String seed = SecureStore.getInstance().getSeed();
            String modifiedSeed = SymmetricKeyUtils.encryptAESPinBased(seed, pin);
            // Read only after encryptAESPinBased, which stores a fresh IV on each call, so the
            // appended IV matches the one used to encrypt and to salt the key.
            modifiedSeed = modifiedSeed + "," + SecureStore.getInstance().getIV();
            return textToQRCode(modifiedSeed);

        } catch (Exception e) {
            // Every failure, in encryption or in QR rendering, is reported as BACKUP_FAILED with
            // the cause's message.
            throw new BSException(BSErrorCode.BACKUP_FAILED, e.getMessage());

        }
    }

    public static void restoreWallet(String seed, String pin) throws BSException {
        try {
            // Backup format is "<encrypted seed>,<iv>"
            String seedArr[] = seed.split(",");
            String encryptedSeed = seedArr[0];
            // The IV is written to the store before decryption, since decryptAESPinBased and its
            // key derivation both read it from there.
            SecureStore.getInstance().setIV(seedArr[1]);
            seed = SymmetricKeyUtils.decryptAESPinBased(encryptedSeed, pin);
            BSLogger.d(LOG_TAG, "Seed restored");
            BSWallet.initializeWalletWithCode(seed);
        } catch (NoSuchPaddingException | InvalidKeyException | NoSuchAlgorithmException | IllegalBlockSizeException | BadPaddingException | InvalidAlgorithmParameterException | InvalidKeySpecException e) {
            // A wrong PIN gives a different key, which in CBC with PKCS5 padding normally surfaces
            // as a padding error, so only BadPaddingException is reported as a wrong PIN.
            int errorCode = e instanceof BadPaddingException ? BSErrorCode.RESTORE_FAILED_WRONG_PIN : BSErrorCode.RESTORE_FAILED;
            throw new BSException(errorCode, "Failed to restore");
        } catch (ArrayIndexOutOfBoundsException | IllegalArgumentException e) {
            // No comma, or text that is not Base64: not a backup code
            throw new BSException(BSErrorCode.INVALID_QRCODE, "Invalid backup code");
        }
    }

    public static Bitmap textToQRCode(String text) throws WriterException, NullPointerException, FileNotFoundException {
        try {
            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
            // Encodes to a 500 by 500 matrix. Text the writer rejects with
            // IllegalArgumentException makes the method return null instead of throwing.
            BitMatrix bitMatrix = multiFormatWriter.encode(text, BarcodeFormat.QR_CODE, 500, 500, null);
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    // Set modules become black pixels and the rest white, filled row by row at
                    // index y * width + x.
                    pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            bitmap.setPixels(pixels, 0, 500, 0, 0, width, height);
            return bitmap;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

}
