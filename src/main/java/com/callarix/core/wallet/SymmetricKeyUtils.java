/*
 * Encrypts and decrypts strings with AES in CBC mode, under a key derived from a PIN with
 * PBKDF2-HMAC-SHA256. The IV lives in SecureStore and is read back by both the cipher setup and
 * the key derivation. Whichever IV is stored when a call runs therefore decides both the IV and
 * the key. Ciphertext goes in and out as Base64 without line breaks.
 */
package com.callarix.core.wallet;

import android.util.Base64;

import com.callarix.core.prefs.SecureStore;
import com.callarix.core.util.BSLogger;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 *
 * File        : SymmetricKeyUtils
 * Description : Contains methods related to symmetric encryption
 *
 */
public class SymmetricKeyUtils {

    private static final String AES_MODE = "AES/CBC/PKCS5Padding";
    private static final String LOG_TAG = SymmetricKeyUtils.class.getSimpleName();

    public static String encryptAESPinBased(String strToEncrypt, String pin) throws Exception {
        Cipher cipher = Cipher.getInstance(AES_MODE);
        // Every encryption gets a fresh IV, which is stored so it can travel with the ciphertext
        String iv = genIV();
        SecureStore.getInstance().setIV(iv);
        byte[] initializationVector = Base64.decode(iv, Base64.NO_WRAP);
        // getAESKey reads the IV just stored, so the key is salted with this same new IV.
        cipher.init(Cipher.ENCRYPT_MODE, getAESKey(pin), new IvParameterSpec(initializationVector));
        byte[] encrypted = cipher.doFinal(strToEncrypt.getBytes());
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public static String decryptAESPinBased(String strToDecrypt, String pin) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, InvalidAlgorithmParameterException, InvalidKeyException {
        byte[] cipherText = Base64.decode(strToDecrypt, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(AES_MODE);

        // Decryption depends on the caller having stored the matching IV beforehand, as
        // restoreWallet does.
        byte[] initializationVector = getIV();
        cipher.init(Cipher.DECRYPT_MODE, getAESKey(pin), new IvParameterSpec(initializationVector));
        byte[] decMessage = cipher.doFinal(cipherText);
        BSLogger.d(LOG_TAG, Base64.encodeToString(cipherText, Base64.DEFAULT));
        BSLogger.d(LOG_TAG, new String(cipherText));
        // Bytes become a string with the platform default charset, the same one getBytes used when
        // encrypting.
        return new String(decMessage);
    }

    private static byte[] getIV() {
        String iv = SecureStore.getInstance().getIV();
        // An empty stored IV is replaced by a new one that is also saved, so later calls read the
        // same value.
        if (iv.isEmpty()) {
            iv = genIV();
            SecureStore.getInstance().setIV(iv);
        }

        return Base64.decode(iv, Base64.NO_WRAP);
    }

    private static SecretKeySpec getAESKey(String pin) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // The stored IV also serves as the PBKDF2 salt
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
        // 10000 iterations produce a 256-bit key, which makes the cipher AES-256.
        KeySpec spec = new PBEKeySpec(pin.toCharArray(), getIV(), 10000, 256);
        SecretKey tmp = factory.generateSecret(spec);
        return new SecretKeySpec(tmp.getEncoded(), "AES");
    }

    private static String genIV() {
        // 16 random bytes, the AES block size that a CBC IV must match.
        return Base64.encodeToString(new SecureRandom().generateSeed(16), Base64.NO_WRAP);
    }
}
