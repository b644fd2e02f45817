package com.ce.sdk.util;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

/**
 * The old SDK's name for the SDK's TLS socket factory, which switches on the newer TLS versions
 * on every socket.
 */
public class TLSSocketFactory extends com.dravivia.sdk.utility.TLSSocketFactory {

    public TLSSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        super();
    }
}
