package org.obrinia.ildg.fc.ws;

import java.io.IOException;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.encoding.SerializationContext;

/**
 * An instance of this class represents an object which is used for 
 * the getURLxxx method calls when different kinds of errors occur.
 * 
 */
public class GetURLFault extends AxisFault {
	private static final long serialVersionUID = 777L;
	
	public TGetURLFault getURLFault;

	public TGetURLFault getGetURLFault() {
		return getURLFault;
	}

	public GetURLFault(){        
    }
	
	public GetURLFault(Exception target){
		super(target);
	}
	
    public GetURLFault(String message, Throwable t) {
        super(message, t);
    }
	
    public GetURLFault(TGetURLFault getUrlFault) {
    	this.getURLFault = getUrlFault;
    }
	
    public GetURLFault(Exception target, TGetURLFault getUrlFault) {
        super(target);
        this.getURLFault = getUrlFault;
    }
    
    public void writeDetails(QName qname, SerializationContext context)
        throws IOException {
        context.serialize(qname, null, getURLFault);
    }    
}
