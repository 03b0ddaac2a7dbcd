/*
 * Creates, stores and derives the wallet's keys from one seed kept Base64 encoded in SecureStore.
 * A new wallet gets random seed bytes, which generateDSRandom stores as a side effect. A master
 * private key is derived from them along DEFAULT_PATH and turned into a DID saved in SecureStore,
 * and a restored wallet takes a seed string instead. Per-app key pairs and DIDs come from the same
 * stored seed, so getDidKeyPair and generateDid need a seed to have been saved first.
 */
package com.callarix.core.wallet;

import android.util.Base64;

import com.callarix.bsauthsdk.wallet.IDUtils;
import com.callarix.core.prefs.SecureStore;

import io.sellarix.walletkit.did.DidKeyPair;
import io.sellarix.walletkit.did.IdGenerator;
import io.sellarix.walletkit.did.KeyType;

import java.security.SecureRandom;

import org.bitcoinj.crypto.ChildNumber;
import org.bitcoinj.crypto.DeterministicKey;
import org.bitcoinj.crypto.HDKeyDerivation;
import org.bitcoinj.wallet.DeterministicSeed;

public class BSWallet {

    public static String DEFAULT_PATH = "m/44'/260'/0'/0/0";

    public static DeterministicSeed generateDSRandom() {
        SecureRandom secureRandom = SecureRandomUtils.secureRandom();

        long creationTime = System.currentTimeMillis() / 1000;
        // Uses 128 bits of entropy with an empty passphrase. Because the seed is stored here,
        // every caller of this method overwrites the saved seed.
        DeterministicSeed seed = new DeterministicSeed(secureRandom, 128, "", creationTime);
        storeSeed(seed.getSeedBytes());
        return seed;
    }


    private static void storeSeed(byte[] seed) {
        String savedSeed = Base64.encodeToString(seed, Base64.NO_WRAP);
        SecureStore.getInstance().saveSeed(savedSeed);

    }

    public static void generateMasterDid() {
        byte[] privkey = generateMasterKeyPair();
        String did = IdGenerator.INSTANCE.sk2did(privkey);

        SecureStore.getInstance().setDid(did);
    }

    public static void generateMasterDid(String seed) {
        byte[] privkey = generateMasterKeyPair(Base64.decode(seed, Base64.NO_WRAP));
        String did = IdGenerator.INSTANCE.sk2did(privkey);

        SecureStore.getInstance().setDid(did);
    }

    public static byte[] generateMasterKeyPair() {
        DeterministicSeed deterministicSeed = generateDSRandom();
        byte[] seed = deterministicSeed.getSeedBytes();

        // A null path makes deriveHDKey use DEFAULT_PATH.
        return deriveHDKey(seed, null);
    }

    public static byte[] generateMasterKeyPair(byte[] seed) {
        return deriveHDKey(seed, null);
    }


    public static byte[] deriveHDKey(byte[] seed, String derivePath) {
        String[] derivePathSplit;

        if (derivePath == null) {
            derivePathSplit = DEFAULT_PATH.split("/");
        } else {
            derivePathSplit = derivePath.split("/");
        }

        // A null seed yields null before any derivation, after the path has already been split.
        if (seed == null) return null;
        DeterministicKey deterministicKey = HDKeyDerivation.createMasterPrivateKey(
                seed);

        // Index 0 is the leading "m" and is skipped. Each later element derives one child: "44'"
        // becomes ChildNumber(44, true) and "0" becomes ChildNumber(0, false).
        for (int i = 1; i < derivePathSplit.length; i++) {

            ChildNumber childNumber;

            // A trailing apostrophe marks a hardened path element
            if (derivePathSplit[i].endsWith("'")) {
                int number = Integer.parseInt(derivePathSplit[i].substring(0, derivePathSplit[i].length() - 1));
                childNumber = new ChildNumber(number, true);
            } else {
                int number = Integer.parseInt(derivePathSplit[i]);
                childNumber = new ChildNumber(number, false);
            }

            deterministicKey = HDKeyDerivation.deriveChildKey(
                    deterministicKey, childNumber);
        }

        // Only the private key bytes of the last derived child are returned, and generateMasterDid
        // turns them into the DID.
        return deterministicKey.getPrivKeyBytes();
    }


    public static String generateDid(String rule, String accountName) {
        DidKeyPair didKeyPair = getDidKeyPair(rule, accountName);

        return IdGenerator.INSTANCE.genAppDid(didKeyPair);

    }

    public static String generateDid(DidKeyPair didKeyPair) {
        return IdGenerator.INSTANCE.genAppDid(didKeyPair);
    }


    public static DidKeyPair getDidKeyPair(String rule, String accountName) {
        String key = SecureStore.getInstance().getSeed();

        // The stored string is the Base64 form written by storeSeed or initializeWalletWithCode.
        byte[] seed = Base64.decode(key, Base64.NO_WRAP);

        //App keypair derived from the master seed
        return IDUtils.INSTANCE.genAppKeyPair(rule, accountName, 0, seed, KeyType.ED25519);
    }

    public static boolean CheckWalletExist() {
        String key = SecureStore.getInstance().getSeed();

        if (key != null)
            return true;
        else
            return false;
    }


    //Creates the master DID if no wallet exists yet
    public static void initializeWallet() {
        // A wallet counts as existing whenever any seed string is stored, whatever its content.
        if (!CheckWalletExist())
            generateMasterDid();
    }

    public static void initializeWalletWithCode(String seed) {
        //Save the wallet seed into the secure store
        SecureStore.getInstance().saveSeed(seed);
        generateMasterDid(seed);
    }


}
