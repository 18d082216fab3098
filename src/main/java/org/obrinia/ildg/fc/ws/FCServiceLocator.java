/*
 * Hands out FcSoapBindingStub instances for the single ILDG_FC port. The endpoint address lives in
 * a mutable field that starts as a local Axis URL and can be changed with setEndpointAddress or
 * setILDG_FCEndpointAddress. Every stub created afterwards by getILDG_FC() or getPort uses the new
 * value. The port name given to each stub comes from the WSDD service name field, which can also
 * be replaced.
 */
package org.obrinia.ildg.fc.ws;

import javax.xml.namespace.QName;

public class FCServiceLocator extends org.apache.axis.client.Service implements FCService {

	private static final long serialVersionUID = 777L;

	public FCServiceLocator() {
    }


    public FCServiceLocator(org.apache.axis.EngineConfiguration config) {
        super(config);
    }

    public FCServiceLocator(java.lang.String wsdlLoc, javax.xml.namespace.QName sName) throws javax.xml.rpc.ServiceException {
        super(wsdlLoc, sName);
    }

    // Use to get a proxy class for ILDG_FC
    private java.lang.String ILDG_FC_address = "http://localhost:8080/axis/services/ILDG_FC";

    public java.lang.String getILDG_FCAddress() {
        return ILDG_FC_address;
    }

    // The WSDD service name defaults to the port name.
    private java.lang.String ILDG_FCWSDDServiceName = "ILDG_FC";

    public java.lang.String getILDG_FCWSDDServiceName() {
        return ILDG_FCWSDDServiceName;
    }

    public void setILDG_FCWSDDServiceName(java.lang.String name) {
        ILDG_FCWSDDServiceName = name;
    }

    public FCInterface getILDG_FC() throws javax.xml.rpc.ServiceException {
       java.net.URL endpoint;
        try {
            // A malformed address stored through setILDG_FCEndpointAddress only surfaces here, as
            // a ServiceException, not when it was set.
            endpoint = new java.net.URL(ILDG_FC_address);
        }
        catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getILDG_FC(endpoint);
    }

    /**
     * Unlike the no-argument variant, an AxisFault while building the stub is not rethrown: the
     * caller receives null and must check for it.
     */
    public FCInterface getILDG_FC(java.net.URL
    		portAddress) throws javax.xml.rpc.ServiceException {
        try {
            FcSoapBindingStub _stub = new FcSoapBindingStub(portAddress, this);
            _stub.setPortName(getILDG_FCWSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            return null;
        }
    }

    public void setILDG_FCEndpointAddress(java.lang.String address) {
        ILDG_FC_address = address;
    }


    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
   public java.rmi.Remote getPort(Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        try {
            // Accepts FCInterface itself or any subinterface of it; any other class falls through
            // to the ServiceException below.
            if (FCInterface.class.isAssignableFrom(serviceEndpointInterface)) {
                FcSoapBindingStub _stub = new FcSoapBindingStub(new java.net.URL(ILDG_FC_address), this);
                _stub.setPortName(getILDG_FCWSDDServiceName());
                return _stub;
            }
        }
        catch (java.lang.Throwable t) {
            throw new javax.xml.rpc.ServiceException(t);
        }
        throw new javax.xml.rpc.ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(javax.xml.namespace.QName portName, Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        java.lang.String inputPortName = portName.getLocalPart();
        // Only the local part is compared, so a QName in any namespace with local part ILDG_FC
        // returns the default stub with the WSDD service name.
        if ("ILDG_FC".equals(inputPortName)) {
            return getILDG_FC();
        }
        else  {
            // For other names the stub is still an FcSoapBindingStub when the interface fits, but
            // it is relabelled with the requested QName; an unfit interface throws before the cast
            // is reached.
            java.rmi.Remote _stub = getPort(serviceEndpointInterface);
            ((org.apache.axis.client.Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public javax.xml.namespace.QName getServiceName() {
        return new javax.xml.namespace.QName("urn:fc.ildg.obrinia.org", "FCService");
    }

    private java.util.HashSet<QName> ports = null;

    /**
     * The set is built on the first call and holds exactly one QName, the ILDG_FC port in the
     * catalog's namespace.
     */
    public java.util.Iterator getPorts() {
        if (ports == null) {
            ports = new java.util.HashSet<QName>();
            ports.add(new javax.xml.namespace.QName("urn:fc.ildg.obrinia.org", "ILDG_FC"));
        }
        return ports.iterator();
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(java.lang.String portName, java.lang.String address) throws javax.xml.rpc.ServiceException {

        // Only the plain name ILDG_FC is known; anything else, including null, is rejected with a
        // ServiceException.
        if ("ILDG_FC".equals(portName)) {
            setILDG_FCEndpointAddress(address);
        }
        else
        { // Unknown Port Name
            throw new javax.xml.rpc.ServiceException(" Cannot set Endpoint Address for Unknown Port" + portName);
        }
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(javax.xml.namespace.QName portName, java.lang.String address) throws javax.xml.rpc.ServiceException {
        // Drops the namespace and delegates to the string version; a null QName fails here with a
        // NullPointerException.
        setEndpointAddress(portName.getLocalPart(), address);
    }

}
