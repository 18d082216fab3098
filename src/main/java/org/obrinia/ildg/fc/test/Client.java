/*
 * Command-line check of the delegation round trip. It builds a Delegation stub for a fixed
 * endpoint URL and asks the service for a certificate request under delegation ID "ildg". It signs
 * that request locally with DelegationHandler, using the delegator property file, and uploads the
 * resulting PEM proxy with putProxy. Any exception reaches main, which logs its message and prints
 * the stack trace.
 */
package org.obrinia.ildg.fc.test;

import java.net.URL;

import org.apache.log4j.Logger;
import org.glite.security.delegation.DelegationHandler;
import org.glite.security.delegation.GrDPX509Util;
import org.glite.security.delegation.service.Delegation;
import org.glite.security.delegation.service.DelegationServiceLocator;

public class Client {

    protected final Logger logger = Logger.getLogger(Client.class);

    public static void main(String[] args) {
        Client app = new Client();

        try {
            app.run(args);
        } catch (Exception e) {
            app.logger.error(e.getMessage());
            e.printStackTrace();
        }
    }

    private void run(String[] args) throws Exception {
        String address = "https://delegation.example:6443/axis/services/Delegation";
        logger.debug("Service address : " + address);

        // The same ID reaches FcSoapBindingImpl.getURL as delegationId, which uses it as the
        // folder name holding userproxy.pem under the caller's DN folder.
        String delegationID = "ildg";

        URL addressURL = new URL(address);
        DelegationServiceLocator locator = new DelegationServiceLocator();
        Delegation dlg = locator.getDelegation(addressURL);

        logger.debug("Service Name : " + locator.getServiceName());
        logger.debug("Delegation ID: " + delegationID);

        String pkc10ReqCert = dlg.getProxyReq(delegationID);
        if (pkc10ReqCert != null) {
            logger.debug("Proxy Request:\n" + pkc10ReqCert);

            String dlgorProperties = GrDPX509Util.getDlgorPropertyFile();
            logger.debug("dlgorProperties:\n" + dlgorProperties);
            DelegationHandler dlgHandler = new DelegationHandler(pkc10ReqCert,
                    delegationID, dlgorProperties);
            String proxyCert = dlgHandler.getPEMProxyCertificate();
            logger.debug("proxyCert:\n" + proxyCert);

            dlg.putProxy(delegationID, proxyCert);
        } else {
            logger.error(GrDPX509Util.errorResponse("50 Server internal Error"));
        }
    }
}
