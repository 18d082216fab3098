/*
 * Stand-in for org.glite.security.delegation.GrDPX509Util (delegation library,
 * not served by a registry): the properties files named by the JVM, and certificates.
 */
package org.glite.security.delegation;

import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class GrDPX509Util {

    public static String getDlgeePropertyFile() {
        return System.getProperty("GLITE_DLGEE_PROPERTY");
    }

    public static String getDlgorPropertyFile() {
        return System.getProperty("GLITE_DLGOR_PROPERTY");
    }

    /** Reads the first certificate of a PEM or DER stream. */
    public static X509Certificate loadCertificate(InputStream in) throws CertificateException {
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
    }

    public static String errorResponse(String error) {
        return "Error: " + error;
    }
}
