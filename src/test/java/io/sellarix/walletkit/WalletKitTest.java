/*
 * Builds a WalletKit whose app secret key comes from a fixed Ed25519 seed. It checks that each
 * request starts a VIEW intent carrying its serial number, the app DID and an authInfo token
 * signed with that key. opened takes the next started intent, checks the app DID and the signature
 * over the token's first two parts, checks the issuer and chain host, and returns the first
 * requested claim. pk must be set before opened and assertAppDid run, because both use it.
 */
package io.sellarix.walletkit;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import forge_abi.Type;

import io.sellarix.forge.did.bean.AppInfo;
import io.sellarix.walletkit.utils.Base58Btc;

import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters;
import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters;
import org.bouncycastle.crypto.signers.Ed25519Signer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletKitTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final byte[] seed = new byte[32];
    private byte[] pk;

    @Test
    public void eachRequestOpensWalletWithTokenSignedByTheApp() throws Exception {
        Arrays.fill(seed, (byte) 9);
        pk = new Ed25519PrivateKeyParameters(seed, 0).generatePublicKey().getEncoded();
        // The 64-byte secret key is the 32-byte seed followed by the 32-byte public key, then
        // Base58-encoded for the kit.
        byte[] sk = Arrays.copyOf(seed, 64);
        System.arraycopy(pk, 0, sk, 32, 32);
        WalletKit kit = new WalletKit(new AppInfo("Shop", "d", "icon"), "https://chain", "main", "app1",
                Base58Btc.INSTANCE.encode(sk), "cb://done");

        kit.requireAuth(List.of("fullName"), app, "who", "s1");
        JsonObject claim = opened("s1");
        assertEquals("profile", claim.get("type").getAsString());
        assertEquals("fullName", claim.getAsJsonArray("items").get(0).getAsString());

        // requirePayment returns the transaction it asks the wallet to sign. Passing the same
        // transaction to requireTxSig must produce the same signature claim.
        Type.Transaction tx = kit.requirePayment(BigInteger.TEN, "did:abt:a", "did:abt:b", pk, app, "pay", "s2");
        assertSignsTx(tx, opened("s2"));
        kit.requireTxSig(tx, app, "sign", "s3");
        assertSignsTx(tx, opened("s3"));

        kit.requireSignature("hello", app, "text", "s4");
        claim = opened("s4");
        assertEquals("hello", claim.get("origin").getAsString());
        assertEquals("walletkit::signature", claim.getAsJsonObject("metaInfo").get("typeUrl").getAsString());

        kit.callDeepLink("https://x.io/i/?a=1", app, "s5");
        // A deep link opens with the scheme changed to abt and the kit's callback appended as a
        // query parameter.
        assertEquals("abt://x.io/i/?a=1&callback=cb://done", shadowOf(app).getNextStartedActivity().getDataString());
    }

    private JsonObject opened(String serial) throws Exception {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(serial, intent.getStringExtra("serialNo"));
        Uri link = intent.getData();
        String did = link.getQueryParameter("appDid");
        assertAppDid(did);
        // authInfo has three dot-separated parts. The signature, base64url-encoded in the third
        // part, covers the first two parts joined by a dot in UTF-8.
        String[] part = link.getQueryParameter("authInfo").split("\\.");
        byte[] signed = (part[0] + "." + part[1]).getBytes(StandardCharsets.UTF_8);
        Ed25519Signer verifier = new Ed25519Signer();
        verifier.init(false, new Ed25519PublicKeyParameters(pk, 0));
        verifier.update(signed, 0, signed.length);
        assertTrue(verifier.verifySignature(Base64.getUrlDecoder().decode(part[2])));
        JsonObject body = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(part[1]), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals(did, body.get("iss").getAsString());
        assertEquals("https://chain", body.get("chainHost").getAsString());
        return body.getAsJsonArray("requestedClaims").get(0).getAsJsonObject();
    }

    private void assertAppDid(String did) throws Exception {
        byte[] addr = Base58Btc.INSTANCE.decode(did.substring("did:abt:".length()));
        // The decoded address is 26 bytes: the prefix bytes 4 and 1, then the first 20 bytes of
        // the SHA3-256 hash of the public key, then a 4-byte checksum. The checksum is the first 4
        // bytes of the SHA3-256 hash of those first 22 bytes.
        assertArrayEquals(new byte[]{4, 1}, Arrays.copyOf(addr, 2));
        assertArrayEquals(Arrays.copyOf(sha3(pk), 20), Arrays.copyOfRange(addr, 2, 22));
        assertArrayEquals(Arrays.copyOf(sha3(Arrays.copyOf(addr, 22)), 4), Arrays.copyOfRange(addr, 22, 26));
    }

    private static void assertSignsTx(Type.Transaction tx, JsonObject claim) throws Exception {
        assertEquals("signature", claim.get("type").getAsString());
        // content is the Base58 encoding of the whole transaction, and origin is the Base58
        // encoding of its SHA3-256 hash.
        assertEquals(Base58Btc.INSTANCE.encode(tx.toByteArray()), claim.get("content").getAsString());
        assertEquals(Base58Btc.INSTANCE.encode(sha3(tx.toByteArray())), claim.get("origin").getAsString());
    }

    private static byte[] sha3(byte[] data) throws Exception {
        return MessageDigest.getInstance("SHA3-256").digest(data);
    }
}
