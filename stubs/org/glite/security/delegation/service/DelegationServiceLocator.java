/*
 * Stand-in for org.glite.security.delegation.service.DelegationServiceLocator (delegation
 * library, not served by a registry): hands out the local stand-in of the delegation
 * server instead of calling the address it is given.
 */
package org.glite.security.delegation.service;

import java.net.URL;

import javax.xml.namespace.QName;

public class DelegationServiceLocator {

    public Delegation getDelegation(URL portAddress) {
        return new Delegation();
    }

    public QName getServiceName() {
        return new QName("DelegationService");
    }
}
