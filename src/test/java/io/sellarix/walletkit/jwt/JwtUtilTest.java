/*
 * Checks that JwtUtil's tokens carry the claims they were made with and verify against the
 * signer's public key only while their signed bytes are unchanged. It covers both Ed25519 tokens
 * built by createJWT and secp256k1 tokens signed directly with Signer. Keys are 32-byte arrays
 * filled with one value, so every run uses the same key pairs.
 */
package io.sellarix.walletkit.jwt;

import com.callarix.core.model.BSPushRequestContext;
import com.google.gson.JsonObject;

import io.sellarix.walletkit.did.DidKeyPair;
import io.sellarix.walletkit.did.KeyType;
import io.sellarix.walletkit.signer.Signer;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class JwtUtilTest {

    private final JwtUtil jwt = JwtUtil.INSTANCE;

    @Test
    public void tokenParsesToItsClaimsAndVerifiesOnlyUnchanged() {
        DidKeyPair kp = new DidKeyPair(KeyType.ED25519, key(5));
        String token = jwt.createJWT("req1", "approved", kp.getPrivateKey(), "did:abt:me", "s1", 300, "aud1",
                "login", new BSPushRequestContext(), "https://u");
        JsonObject body = jwt.parseJWT(token);
        assertEquals("did:abt:me", body.get("iss").getAsString());
        assertEquals("aud1", body.get("aud").getAsString());
        assertEquals("req1", body.get("requestId").getAsString());
        assertEquals("approved", body.get("response").getAsString());
        assertEquals("s1", body.get("sessionId").getAsString());
        long nbf = body.get("nbf").getAsLong();
        // These asserts tie iat to ten seconds before nbf and exp to nbf plus the 300 passed as
        // validity; for example, nbf 1000 requires iat 990 and exp 1300.
        assertEquals(nbf - 10, body.get("iat").getAsLong());
        assertEquals(nbf + 300, body.get("exp").getAsLong());
        assertTrue(jwt.verifyJWT(token, kp.getPublicKey(), "ED25519"));

        String[] part = token.split("\\.");
        // Swapping approved for declined in the decoded body keeps the header and signature. It
        // changes the signed bytes, though, so the assertion below expects verification to fail.
        String forged = new String(Base64.getUrlDecoder().decode(part[1]), StandardCharsets.UTF_8).replace("approved", "declined");
        String changed = part[0] + "." + Base64.getUrlEncoder().withoutPadding().encodeToString(forged.getBytes(StandardCharsets.UTF_8)) + "." + part[2];
        assertFalse(jwt.verifyJWT(changed, kp.getPublicKey(), "Ed25519"));
    }

    @Test
    public void secp256k1BranchVerifiesItsOwnSignatures() {
        DidKeyPair kp = new DidKeyPair(KeyType.SECP256K1, key(7));
        String unsigned = "eyJhbGciOiJzZWNwMjU2azEifQ.eyJpc3MiOiJtZSJ9";
        byte[] sig = Signer.INSTANCE.sign(KeyType.SECP256K1, unsigned.getBytes(StandardCharsets.UTF_8), kp.getPrivateKey());
        // The signature covers the header and body exactly as written and is appended
        // base64url-encoded without padding, matching the token form.
        String token = unsigned + "." + Base64.getUrlEncoder().withoutPadding().encodeToString(sig);
        assertTrue(jwt.verifyJWT(token, kp.getPublicKey(), "secp256k1"));
        // A key pair built from another fill has a different public key, so the same token must
        // not verify against it.
        assertFalse(jwt.verifyJWT(token, new DidKeyPair(KeyType.SECP256K1, key(8)).getPublicKey(), "secp256k1"));
    }

    private static byte[] key(int fill) {
        byte[] k = new byte[32];
        Arrays.fill(k, (byte) fill);
        return k;
    }
}
