/*
 * Stand-in for org.glite.security.SecurityInfoContainer (X.509 authentication
 * library, not served by a registry): the SecurityInfo of the current thread's request.
 */
package org.glite.security;

public class SecurityInfoContainer {

    private static final ThreadLocal<SecurityInfo> current = new ThreadLocal<SecurityInfo>();

    public static SecurityInfo getSecurityInfo() {
        return current.get();
    }

    public static void setSecurityInfo(SecurityInfo info) {
        current.set(info);
    }
}
