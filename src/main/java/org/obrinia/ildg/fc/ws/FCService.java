/*
 * Service contract giving the default endpoint address and FCInterface stubs for it or a given
 * URL.
 */
package org.obrinia.ildg.fc.ws;

public interface FCService extends javax.xml.rpc.Service {
    public String getILDG_FCAddress();

    public FCInterface getILDG_FC() throws javax.xml.rpc.ServiceException;

    public FCInterface getILDG_FC(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
