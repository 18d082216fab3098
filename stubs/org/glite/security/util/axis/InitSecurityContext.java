/*
 * Stand-in for org.glite.security.util.axis.InitSecurityContext (X.509 authentication
 * library, not served by a registry): takes the client certificate chain of the
 * current Axis request's servlet request, none over plain http.
 */
package org.glite.security.util.axis;

import java.security.cert.X509Certificate;

import javax.servlet.ServletRequest;

import org.apache.axis.MessageContext;
import org.apache.axis.transport.http.HTTPConstants;
import org.glite.security.SecurityInfo;
import org.glite.security.SecurityInfoContainer;

public class InitSecurityContext {

    public static void init() {
        MessageContext context = MessageContext.getCurrentContext();
        ServletRequest request = context == null ? null
                : (ServletRequest) context.getProperty(HTTPConstants.MC_HTTP_SERVLETREQUEST);
        X509Certificate[] chain = request == null ? null
                : (X509Certificate[]) request.getAttribute("javax.servlet.request.X509Certificate");
        SecurityInfoContainer.setSecurityInfo(new SecurityInfo(chain));
    }
}
