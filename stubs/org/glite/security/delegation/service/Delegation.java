/*
 * Stand-in for the delegation server behind org.glite.security.delegation.service.Delegation
 * (delegation library, not served by a registry; the server can't be had here). It does the
 * server's work on this machine: getProxyReq makes a key pair and a PKCS#10 request for the
 * delegation ID; putProxy stores the proxy certificate chain with that key in the storage
 * folder of the delegatee properties, at <DN of the delegating user>/<delegation ID>/userproxy.pem.
 */
package org.glite.security.delegation.service;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.glite.security.delegation.GrDPX509Util;
import org.glite.security.delegation.GrDProxyDlgeeOptions;
import org.glite.security.delegation.storage.GrDPStorageException;

public class Delegation {

    private final Map<String, KeyPair> keys = new HashMap<String, KeyPair>();

    public String getProxyReq(String delegationID) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        keys.put(delegationID, pair);

        StringWriter out = new StringWriter();
        JcaPEMWriter pem = new JcaPEMWriter(out);
        pem.writeObject(new JcaPKCS10CertificationRequestBuilder(new X500Principal("CN=proxy"), pair.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
        pem.close();
        return out.toString();
    }

    public void putProxy(String delegationID, String proxy) throws Exception {
        KeyPair pair = keys.remove(delegationID);
        if (pair == null) {
            throw new GrDPStorageException("No proxy request for delegation ID " + delegationID);
        }
        List<Certificate> chain = new ArrayList<Certificate>(CertificateFactory.getInstance("X.509")
                .generateCertificates(new ByteArrayInputStream(proxy.getBytes("US-ASCII"))));
        String dn = ((X509Certificate) chain.get(chain.size() - 1)).getSubjectX500Principal().getName();
        File dir = new File(new GrDProxyDlgeeOptions(GrDPX509Util.getDlgeePropertyFile()).getDlgeeStorage(),
                URLEncoder.encode(dn, "UTF-8").replaceAll("%", "_") + File.separator + delegationID);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new GrDPStorageException("Cannot create " + dir);
        }
        JcaPEMWriter pem = new JcaPEMWriter(new FileWriter(new File(dir, "userproxy.pem")));
        pem.writeObject(chain.get(0));
        pem.writeObject(pair.getPrivate());
        for (Certificate cert : chain.subList(1, chain.size())) {
            pem.writeObject(cert);
        }
        pem.close();
    }
}
