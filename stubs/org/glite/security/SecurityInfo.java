/*
 * Stand-in for org.glite.security.SecurityInfo (X.509 authentication library,
 * not served by a registry): the client certificate chain of a request.
 */
package org.glite.security;

import java.security.cert.X509Certificate;

public class SecurityInfo {

    private final X509Certificate[] chain;

    public SecurityInfo(X509Certificate[] chain) {
        this.chain = chain;
    }

    /** The DN of the client's certificate, null without one. */
    public String getClientName() {
        return chain == null || chain.length == 0 ? null : chain[0].getSubjectX500Principal().getName();
    }
}
