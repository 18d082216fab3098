/*
 * Bean holding a catalog's group name, group URL, interface version and whether getURL requires
 * authentication. The SOAP stub registers it with Axis bean serializers, which build it through
 * the no-argument constructor and fill it through the getter and setter pairs. Renaming a property
 * therefore changes how it maps on the wire.
 */
package org.obrinia.ildg.fc.ws;

/**
 * File Catalog info: the group running the catalog, its URL, the
 * interface version and whether getURL requires authentication.
 * 
 */
public class TFCinfo implements java.io.Serializable {
	private static final long serialVersionUID = 777L;

	private String groupName;
	private String groupURL;
	private String version;
	private boolean requiresAuthN;

	/**
	 * Needed by the bean deserializer, which creates an empty instance and then calls the setters.
	 */
	public TFCinfo() {
	}

	public TFCinfo(String groupName, String groupURL, String version, boolean requiresAuthN) {
		this.groupName = groupName;
		this.groupURL = groupURL;
		this.version = version;
		this.requiresAuthN = requiresAuthN;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupURL() {
		return groupURL;
	}

	public void setGroupURL(String groupURL) {
		this.groupURL = groupURL;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * The "is" prefix makes this the bean getter of the boolean property requiresAuthN.
	 */
	public boolean isRequiresAuthN() {
		return requiresAuthN;
	}

	public void setRequiresAuthN(boolean requiresAuthN) {
		this.requiresAuthN = requiresAuthN;
	}
}
