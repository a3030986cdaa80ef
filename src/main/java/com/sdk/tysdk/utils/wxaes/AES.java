/*
 * Produces one Base64 string per call from the shared static TYAppService.clientKey, so that key
 * must be set before encrypt; failures surface only as the checked AesException.
 */
package com.sdk.tysdk.utils.wxaes;

import android.text.TextUtils;
import android.util.Base64;

import com.sdk.tysdk.ui.TYAppService;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts request bodies with AES-256-CBC. The key is the SHA-256 of the client key; a random IV
 * goes in front of the cipher text and the whole is Base64 encoded.
 */
public final class AES {
    private AES() {
    }

    public static String encrypt(String text) throws AesException {
        // A null or empty client key is refused before any hashing.
        if (TextUtils.isEmpty(TYAppService.clientKey)) {
            throw new AesException("clientKey is empty", null);
        }
        try {
            // SHA-256 always yields 32 bytes, so any key length gives an AES-256 key.
            byte[] key = MessageDigest.getInstance("SHA-256").digest(TYAppService.clientKey.getBytes(StandardCharsets.UTF_8));
            byte[] iv = new byte[16];
            // A new random IV per call makes equal texts encrypt differently.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // A 20-byte UTF-8 text pads to 32 cipher bytes; with 16 IV bytes that is 48, which
            // NO_WRAP encodes as 64 characters without line breaks.
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new AesException("encrypt failed", e);
        }
    }
}
