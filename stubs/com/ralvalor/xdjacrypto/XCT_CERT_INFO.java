/*
 * Stand-in for the vendor crypto library's certificate info, which can't be had: the public key
 * that XDJACrypto.GetCertInfo takes out of a certificate (04 || x || y, 65 bytes).
 */
package com.ralvalor.xdjacrypto;

public class XCT_CERT_INFO {
    public byte[] pubkey = new byte[65];
    public int pubkey_len;
}
