/*
 * Stand-in for org.glite.security.delegation.DelegationHandler (delegation library, not
 * served by a registry): signs a proxy request with the user's credential, the PKCS#12 key
 * store named by the delegator properties (dlgorKeyStore, dlgorPass), into a proxy
 * certificate of the user valid for 12 hours.
 */
package org.glite.security.delegation;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;

import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;

public class DelegationHandler {

    private static final long PROXY_LIFETIME = 12 * 60 * 60 * 1000L;

    private final String pemProxyCertificate;

    public DelegationHandler(String certReq, String delegationID, String propertiesFile) throws Exception {
        Properties props = new Properties();
        InputStream in = new FileInputStream(propertiesFile);
        try {
            props.load(in);
        } finally {
            in.close();
        }
        char[] pass = props.getProperty("dlgorPass").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        in = new FileInputStream(props.getProperty("dlgorKeyStore"));
        try {
            store.load(in, pass);
        } finally {
            in.close();
        }
        String alias = store.aliases().nextElement();
        X509Certificate user = (X509Certificate) store.getCertificate(alias);

        PKCS10CertificationRequest request = (PKCS10CertificationRequest) new PEMParser(new StringReader(certReq)).readObject();
        X500Name issuer = X500Name.getInstance(user.getSubjectX500Principal().getEncoded());
        RDN[] rdns = Arrays.copyOf(issuer.getRDNs(), issuer.getRDNs().length + 1);
        rdns[rdns.length - 1] = new RDN(BCStyle.CN, BCStyle.INSTANCE.stringToValue(BCStyle.CN, "proxy"));
        Date now = new Date();
        X509v3CertificateBuilder builder = new X509v3CertificateBuilder(issuer, BigInteger.valueOf(now.getTime()),
                now, new Date(now.getTime() + PROXY_LIFETIME), new X500Name(rdns), request.getSubjectPublicKeyInfo());

        StringWriter out = new StringWriter();
        JcaPEMWriter pem = new JcaPEMWriter(out);
        pem.writeObject(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build((PrivateKey) store.getKey(alias, pass))));
        pem.writeObject(user);
        pem.close();
        pemProxyCertificate = out.toString();
    }

    public String getPEMProxyCertificate() {
        return pemProxyCertificate;
    }
}
