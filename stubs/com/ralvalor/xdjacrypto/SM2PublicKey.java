/*
 * Stand-in for the vendor crypto library's SM2 public key, which can't be had: the fields the
 * library fills, for XDJACrypto.SM2PublicEncrypt.
 */
package com.ralvalor.xdjacrypto;

public class SM2PublicKey {
    public int bits;
    public byte[] x = new byte[32];
    public byte[] y = new byte[32];
}
