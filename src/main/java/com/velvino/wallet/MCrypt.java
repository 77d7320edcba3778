/*
 * Turns backend hex strings into plain bytes: each pair of hex digits becomes one byte, then
 * AES/CBC decryption runs with the key and IV read from string resources once, in the constructor.
 */
package com.velvino.wallet;

import android.content.Context;

import com.loancreditmoney.money.R;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the fields the backend encrypts: hex of AES/CBC/PKCS5Padding cipher text, with the key
 * and IV of res/values.
 */
public class MCrypt {

    private final SecretKeySpec keySpec;
    private final IvParameterSpec ivSpec;

    public MCrypt(Context context) {
        keySpec = new SecretKeySpec(context.getString(R.string.crypt_key).getBytes(), "AES");
        ivSpec = new IvParameterSpec(context.getString(R.string.crypt_iv).getBytes());
    }

    public byte[] decrypt(String code) throws Exception {
        // The length halves and rounds down, so an odd last digit is ignored; "0aff" gives two
        // bytes, 0x0a and 0xff (stored as -1).
        byte[] encrypted = new byte[code.length() / 2];
        for (int i = 0; i < encrypted.length; i++) {
            encrypted[i] = (byte) Integer.parseInt(code.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        // doFinal strips the PKCS5 padding and throws if that padding is malformed.
        return cipher.doFinal(encrypted);
    }
}
