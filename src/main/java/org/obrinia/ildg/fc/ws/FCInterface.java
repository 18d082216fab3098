package org.obrinia.ildg.fc.ws;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Interface to the File Catalog.
 * 
 */
public interface FCInterface extends Remote {

	/**
	 * Returns File Catalog Info.
	 * 
	 * 
	 * @return An instance of the FCInfo object
	 * 
	 * @throws RemoteException if glue exception is thrown
	 */
    public TFCinfo getFCinfo() throws RemoteException;

	/**
	 * A list of one or more LFNs is sent to the File Catalog and the
	 * method returns an object containing a list of SURLs / access  
	 * codes for each of the specified LFNs.
	 * 
	 * @param delegationId A delegationID.
	 * @param LFNList List of the Logical File Names to the file(s)
	 * 
	 * @return A TGetURL object.
	 * 
	 * @throws GetURLFault if the operation fails.
	 */
	public TGetURL getURL(String delegationId, String[] LFNList)
		throws RemoteException, GetURLFault;
}
