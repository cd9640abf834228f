/*
 * Base64 decoding of text, such as the server name carried in a scanned QR code.
 */
package com.fr.android.base;

import android.util.Base64;

public class IFBase64 {

    private IFBase64() {
    }

    public static byte[] decode(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }
}
