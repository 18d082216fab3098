/*
 * Client proxy for a two-operation RPC/encoded SOAP service, built on Apache Axis 1. A static
 * block builds the operation descriptors once: index 0 is getFCinfo and index 1 is getURL. Each
 * public call gets a new Call from createCall, which copies the stub's endpoint, port name and
 * properties and registers serializers for the five message types. The call then attaches its
 * descriptor, invokes, and converts the response to the declared return class. getURL also unwraps
 * a GetURLFault carried in the detail of an AxisFault.
 */
package org.obrinia.ildg.fc.ws;

import javax.xml.namespace.QName;

public class FcSoapBindingStub extends org.apache.axis.client.Stub implements FCInterface {

    private static final java.lang.String NS = "urn:fc.ildg.obrinia.org";

    /**
     * Filled by the static initializer before any instance exists. The indexes are fixed:
     * getFCinfo reads slot 0 and getURL reads slot 1.
     */
    static org.apache.axis.description.OperationDesc [] _operations;

    static {
        _operations = new org.apache.axis.description.OperationDesc[2];
        _initOperationDesc();
    }

    private static void _initOperationDesc(){
        org.apache.axis.description.OperationDesc oper;
        oper = new org.apache.axis.description.OperationDesc();
        oper.setName("getFCinfo");
        oper.setReturnType(new QName(NS, "TFCinfo"));
        oper.setReturnClass(TFCinfo.class);
        oper.setReturnQName(new QName("", "getFCinfoReturn"));
        oper.setStyle(org.apache.axis.constants.Style.RPC);
        oper.setUse(org.apache.axis.constants.Use.ENCODED);
        _operations[0] = oper;

        oper = new org.apache.axis.description.OperationDesc();
        oper.setName("getURL");
        // The order of the parameters must match the argument array passed to invoke in getURL,
        // which is delegationId first and then LFNList; the list is sent as a SOAP-encoded array.
        oper.addParameter(new QName("", "delegationID"), org.apache.axis.Constants.XSD_STRING, java.lang.String.class, org.apache.axis.description.ParameterDesc.IN, false, false);
        oper.addParameter(new QName("", "lfnList"), org.apache.axis.Constants.SOAP_ARRAY, java.lang.String[].class, org.apache.axis.description.ParameterDesc.IN, false, false);
        oper.setReturnType(new QName(NS, "TGetURL"));
        oper.setReturnClass(TGetURL.class);
        oper.setReturnQName(new QName("", "getURLReturn"));
        oper.setStyle(org.apache.axis.constants.Style.RPC);
        oper.setUse(org.apache.axis.constants.Use.ENCODED);
        // Lets Axis turn a SOAP fault named GetURLFault into a GetURLFault object stored as the
        // AxisFault detail; getURL looks there to rethrow it with its own type.
        oper.addFault(new org.apache.axis.description.FaultDesc(
                      new QName(NS, "GetURLFault"),
                      "org.obrinia.ildg.fc.ws.GetURLFault",
                      new QName(NS, "TGetURLFault"),
                      false
                     ));
        _operations[1] = oper;
    }

    /**
     * A null service is replaced with a default Axis Service. The endpoint is only stored here;
     * createCall applies it to every call.
     */
    public FcSoapBindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        if (service == null) {
            super.service = new org.apache.axis.client.Service();
        } else {
            super.service = service;
        }
        super.cachedEndpoint = endpointURL;
    }

    protected org.apache.axis.client.Call createCall() throws java.rmi.RemoteException {
        try {
            org.apache.axis.client.Call _call = super._createCall();
            if (super.cachedEndpoint != null) {
                _call.setTargetEndpointAddress(super.cachedEndpoint);
            }
            if (super.cachedPortName != null) {
                _call.setPortName(super.cachedPortName);
            }
            // Copies every property set on the stub onto each new call. The test's
            // LocalTransport.LOCAL_SERVER reaches the transport this way; without the copy, the
            // call would not use the test's server.
            java.util.Enumeration keys = super.cachedProperties.keys();
            while (keys.hasMoreElements()) {
                java.lang.String key = (java.lang.String) keys.nextElement();
                _call.setProperty(key, super.cachedProperties.get(key));
            }
            // The type name is the class's simple name in NS, for example TSURLInfo becomes
            // {urn:fc.ildg.obrinia.org}TSURLInfo. The two enums, TAccessCode and TGetURLFault, get
            // enum serializer factories and the other three get bean factories.
            java.lang.Class[] types = {TFCinfo.class, TGetURL.class, TSURLInfo.class, TAccessCode.class, TGetURLFault.class};
            for (java.lang.Class cls : types) {
                _call.registerTypeMapping(cls, new QName(NS, cls.getSimpleName()),
                        cls.isEnum() ? org.apache.axis.encoding.ser.EnumSerializerFactory.class
                                : org.apache.axis.encoding.ser.BeanSerializerFactory.class,
                        cls.isEnum() ? org.apache.axis.encoding.ser.EnumDeserializerFactory.class
                                : org.apache.axis.encoding.ser.BeanDeserializerFactory.class, false);
            }
            return _call;
        }
        catch (java.lang.Throwable _t) {
            // Any failure while preparing the call is wrapped in an AxisFault, which is a
            // RemoteException, so callers see only the declared exception type.
            throw new org.apache.axis.AxisFault("Failure trying to get the Call object", _t);
        }
    }

    public TFCinfo getFCinfo() throws java.rmi.RemoteException {
        org.apache.axis.client.Call _call = createCall();
        _call.setOperation(_operations[0]);
        _call.setOperationName(new QName(NS, "getFCinfo"));
        // getFCinfo takes no parameters, so the argument array is empty.
        java.lang.Object _resp = _call.invoke(new java.lang.Object[] {});
        // Axis can return the remote exception as the response value instead of throwing it, so
        // the code checks for that and rethrows it.
        if (_resp instanceof java.rmi.RemoteException) {
            throw (java.rmi.RemoteException)_resp;
        }
        return (TFCinfo) org.apache.axis.utils.JavaUtils.convert(_resp, TFCinfo.class);
    }

    public TGetURL getURL(java.lang.String delegationId, java.lang.String[] LFNList) throws java.rmi.RemoteException, GetURLFault {
        org.apache.axis.client.Call _call = createCall();
        _call.setOperation(_operations[1]);
        _call.setOperationName(new QName(NS, "getURL"));
        try {
            java.lang.Object _resp = _call.invoke(new java.lang.Object[] {delegationId, LFNList});
            if (_resp instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException)_resp;
            }
            // JavaUtils.convert adapts the deserialized value to TGetURL when Axis hands back
            // another compatible form.
            return (TGetURL) org.apache.axis.utils.JavaUtils.convert(_resp, TGetURL.class);
        } catch (org.apache.axis.AxisFault axisFaultException) {
            // A fault with a GetURLFault detail is rethrown as the checked GetURLFault; any other
            // AxisFault propagates unchanged as a RemoteException.
            if (axisFaultException.detail instanceof GetURLFault) {
                throw (GetURLFault) axisFaultException.detail;
            }
            throw axisFaultException;
        }
    }
}
