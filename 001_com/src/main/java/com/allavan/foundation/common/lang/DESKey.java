/*
 * Exposes one shared eight-byte array as a public constant for other code to read.
 */
package com.allavan.foundation.common.lang;

/**
 * DES算法密钥<br>
 */
public class DESKey {

    public static final byte[] BYTES_KEY = { 0, 0, 0, 0, 0, 0, 0, 0 };

}
