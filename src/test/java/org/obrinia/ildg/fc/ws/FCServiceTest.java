/*
 * Runs real SOAP round trips through the generated client stub into an in-process AxisServer,
 * connected by the local transport and configured from the webapp's server-config.wsdd. Before
 * each call, a test writes a fresh catalog properties file with configure and, where needed, a
 * shell script that plays the site script. The overridden server invoke plants a proxy
 * HttpServletRequest whose getAttribute returns clientChain. From that request the service reads
 * the client certificate chain, or null when a test sets none. The @Before method points delegated
 * proxy storage at a temporary folder, so proxyFile and the delegation code agree on where proxies
 * are kept.
 */
package org.obrinia.ildg.fc.ws;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.apache.axis.client.Stub;
import org.apache.axis.configuration.FileProvider;
import org.apache.axis.server.AxisServer;
import org.apache.axis.transport.http.HTTPConstants;
import org.apache.axis.transport.local.LocalTransport;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v1CertificateBuilder;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.glite.security.delegation.GrDPX509Util;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * SOAP round trips through the deployed server-config.wsdd, in process. The user's
 * certificate comes from stubs/make-certs.sh; a test stands in for the HTTPS connector
 * by handing the service a request that carries it.
 */
public class FCServiceTest {

    /**
     * The middle LFN is one that stubs/geturl.sh does not know: the test expects FC_LFN_NOT_FOUND
     * and 0 SURLs for it.
     */
    private static final String[] LFNS = { "lfn://ldg/test/ens1/cfg0100", "lfn://unknown", "lfn://ldg/test/ens1/cfg0200" };

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Null until a test sets it, so the service sees no certificate, as on plain http.
     */
    private X509Certificate[] clientChain;

    private final AxisServer server = new AxisServer(new FileProvider("src/main/webapp/WEB-INF/server-config.wsdd")) {
        public void invoke(MessageContext context) throws AxisFault {
            // The proxied request answers every getAttribute call with the chain and every other
            // method with null.
            final Object chain = clientChain;
            context.setProperty(HTTPConstants.MC_HTTP_SERVLETREQUEST, Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class[] { HttpServletRequest.class },
                    (proxy, method, args) -> "getAttribute".equals(method.getName()) ? chain : null));
            super.invoke(context);
        }
    };

    @Before
    public void storage() throws Exception {
        File dlgee = tmp.newFile();
        // The delegatee properties name the proxy storage folder, tmp/proxies, which proxyFile
        // assumes.
        write(dlgee, "dlgeeStorage=" + tmp.newFolder("proxies"));
        System.setProperty("GLITE_DLGEE_PROPERTY", dlgee.getPath());
        System.setProperty("GLITE_DLGOR_PROPERTY", "stubs/dlgor.properties");
    }

    @Test
    public void getFCinfoReturnsTheConfiguration() throws Exception {
        // Requiring authentication changes only the reported flag here: getFCinfo still succeeds
        // without a certificate.
        configure(true, "stubs/geturl.sh");
        TFCinfo info = fc().getFCinfo();
        assertEquals("Test Group", info.getGroupName());
        assertEquals("http://group.example/", info.getGroupURL());
        assertEquals("0.0.7", info.getVersion());
        assertTrue(info.isRequiresAuthN());
    }

    @Test
    public void getURLResolvesEachLFNWithTheSiteScript() throws Exception {
        configure(false, "stubs/geturl.sh");
        TGetURL response = fc().getURL(null, LFNS);
        assertEquals(3, response.getNumberOfResults());
        assertNotNull(response.getQueryTime());
        TSURLInfo[] results = response.getResultList();
        assertEquals(LFNS[0], results[0].getLfn());
        assertEquals(2, results[0].getNumberOfSURL());
        assertArrayEquals(new String[] { "srm://se1.example.org/ldg/ens1/cfg0100", "srm://se2.example.org/ldg/ens1/cfg0100" },
                results[0].getSurlList());
        assertEquals(TAccessCode.FC_SUCCESS, results[0].getAccessCode());
        assertEquals(0, results[1].getNumberOfSURL());
        assertEquals(TAccessCode.FC_LFN_NOT_FOUND, results[1].getAccessCode());
        assertEquals(1, results[2].getNumberOfSURL());
    }

    @Test
    public void scriptOutputIsParsedByRecord() throws Exception {
        // Each L= line starts a new record, and S= and A= lines attach to the latest one; the line
        // before the first L= is dropped. So "a" ends with 0 SURLs, a null list and a null access
        // code, while "b" gets s1, s2 and FC_SUCCESS.
        configure(false, script("echo 'no record'; echo L=a; echo L=b; echo S=s1; echo S=s2; echo A=FC_SUCCESS"));
        TSURLInfo[] results = fc().getURL(null, new String[] { "a", "b" }).getResultList();
        assertEquals(2, results.length);
        assertEquals(0, results[0].getNumberOfSURL());
        assertNull(results[0].getSurlList());
        assertNull(results[0].getAccessCode());
        assertArrayEquals(new String[] { "s1", "s2" }, results[1].getSurlList());
        assertEquals(TAccessCode.FC_SUCCESS, results[1].getAccessCode());
    }

    @Test
    public void getURLFaults() throws Exception {
        configure(false, "stubs/geturl.sh");
        // An empty LFN list is rejected as FC_INVALID_REQUEST.
        assertFault(TGetURLFault.FC_INVALID_REQUEST, null, new String[0]);
        // A script path that does not exist gives FC_FAILURE.
        configure(false, "stubs/missing.sh");
        assertFault(TGetURLFault.FC_FAILURE, null, LFNS);
        // A non-zero exit gives FC_FAILURE even after well-formed output.
        configure(false, script("echo L=a; exit 1"));
        assertFault(TGetURLFault.FC_FAILURE, null, LFNS);
    }

    @Test
    public void authenticationNeedsACertificateAndADelegatedProxy() throws Exception {
        configure(true, "stubs/geturl.sh");
        // With authentication required and no certificate, the fault is FC_FAILURE with this exact
        // fault string.
        assertEquals("java.lang.Exception: Authentication is required. Use secure port.",
                assertFault(TGetURLFault.FC_FAILURE, "ildg", LFNS).getFaultString());

        // A certificate alone is not enough: without a stored proxy for this DN and delegation ID,
        // the fault is FC_NO_CREDENTIALS.
        clientChain = userChain();
        assertFault(TGetURLFault.FC_NO_CREDENTIALS, "ildg", LFNS);

        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        X500Name name = new X500Name("CN=expired");
        File expired = new File(proxyFile());
        expired.getParentFile().mkdirs();
        JcaPEMWriter pem = new JcaPEMWriter(new FileWriter(expired));
        // A self-signed certificate valid only from the epoch to one second later, written where
        // the proxy belongs, must also give FC_NO_CREDENTIALS.
        pem.writeObject(new JcaX509CertificateConverter().getCertificate(new JcaX509v1CertificateBuilder(name, BigInteger.ONE,
                new Date(0), new Date(1000), name, pair.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate()))));
        pem.close();
        assertFault(TGetURLFault.FC_NO_CREDENTIALS, "ildg", LFNS);
    }

    @Test
    public void delegatedProxyIsPassedToTheScript() throws Exception {
        // The next lines load the proxy at proxyFile and check that it is currently valid, so this
        // run must leave one there.
        org.obrinia.ildg.fc.test.Client.main(new String[0]);
        clientChain = userChain();
        String proxy = proxyFile();
        GrDPX509Util.loadCertificate(new FileInputStream(proxy)).checkValidity();

        // The script echoes each of its arguments as an L= line, which exposes its command line as
        // records: the first is "-p" followed by the proxy path, and then come the LFNs.
        configure(true, script("for a; do echo \"L=$a\"; done"));
        TSURLInfo[] results = fc().getURL("ildg", new String[] { LFNS[0] }).getResultList();
        assertEquals("-p" + proxy, results[0].getLfn());
        assertEquals(LFNS[0], results[1].getLfn());

        File other = new File(tmp.getRoot(), "proxies/other/ildg/userproxy.pem");
        other.getParentFile().mkdirs();
        java.nio.file.Files.copy(new File(proxy).toPath(), other.toPath());
        // A copy of the proxy under another DN folder must stay out of reach of a delegation ID
        // that climbs out of the user's own folder.
        assertFault(TGetURLFault.FC_NO_CREDENTIALS, "../other/ildg", LFNS);
    }

    /** Where the service looks for the proxy of the user's DN for the delegation ID ildg. */
    private String proxyFile() throws Exception {
        // The DN is URL-encoded and each % becomes _. For example, "CN=a b" encodes to "CN%3Da+b"
        // and becomes "CN_3Da+b", the same mapping stubs' Delegation uses when storing.
        return tmp.getRoot() + "/proxies/" + URLEncoder.encode(clientChain[0].getSubjectX500Principal().getName(), "UTF-8")
                .replaceAll("%", "_") + "/ildg/userproxy.pem";
    }

    private FCInterface fc() throws Exception {
        // Passing the local transport handler lets java.net.URL accept the local: scheme.
        FCInterface fc = new FCServiceLocator().getILDG_FC(new URL(null, "local:///ILDG_FC", new org.apache.axis.transport.local.Handler()));
        ((Stub) fc)._setProperty(LocalTransport.LOCAL_SERVER, server);
        return fc;
    }

    /**
     * Returns the fault so callers can check it further. Getting no fault fails with an
     * AssertionError; any other exception propagates.
     */
    private GetURLFault assertFault(TGetURLFault expected, String delegationID, String[] lfns) throws Exception {
        try {
            fc().getURL(delegationID, lfns);
        } catch (GetURLFault fault) {
            assertEquals(expected, fault.getGetURLFault());
            return fault;
        }
        throw new AssertionError("no fault");
    }

    private void configure(boolean authn, String script) throws Exception {
        File file = tmp.newFile();
        write(file, "fc.group.name=Test Group\nfc.group.url=http://group.example/\nfc.requires.authn=" + authn
                + "\nfc.script.geturl=" + script + "\n");
        // Each call writes a new temporary file, so a properties cache keyed by file name, like
        // the ConfProperties in stubs, never serves an earlier configuration.
        System.setProperty(FcSoapBindingImpl.JVM_ARG_FC_PROPERTIES, file.getPath());
    }

    private String script(String body) throws Exception {
        File file = tmp.newFile();
        // The shebang line and the executable bit let the service run the file directly as the
        // site script.
        write(file, "#!/bin/sh\n" + body + "\n");
        file.setExecutable(true);
        return file.getPath();
    }

    private static X509Certificate[] userChain() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(new FileInputStream("certs/user.p12"), "changeit".toCharArray());
        Certificate[] chain = store.getCertificateChain("user");
        // Retypes the Certificate array as X509Certificate[]; copyOf throws ArrayStoreException
        // for any element that is not X.509.
        return java.util.Arrays.copyOf(chain, chain.length, X509Certificate[].class);
    }

    private static void write(File file, String text) throws Exception {
        FileWriter out = new FileWriter(file);
        out.write(text);
        out.close();
    }
}
