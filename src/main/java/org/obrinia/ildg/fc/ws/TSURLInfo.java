/*
 * Bean holding the result of getURL for a single LFN. numberOfSURL is stored apart from surlList,
 * and nothing here keeps the two in step.
 */
package org.obrinia.ildg.fc.ws;

/**
 * An LFN with its SURLs and the access code the site script reported for it.
 * 
 */
public class TSURLInfo implements java.io.Serializable {
	private static final long serialVersionUID = 777L;

	private String lfn;
	private int numberOfSURL;
	private String[] surlList;
	private TAccessCode accessCode;

	public TSURLInfo() {
	}

	/**
	 * Sets only the LFN: the SURL count stays 0 and the list and access code stay null until they
	 * are set. The test expects exactly this for an LFN that got no S= or A= lines.
	 */
	public TSURLInfo(String lfn) {
		this.lfn = lfn;
	}

	public String getLfn() {
		return lfn;
	}

	public void setLfn(String lfn) {
		this.lfn = lfn;
	}

	public int getNumberOfSURL() {
		return numberOfSURL;
	}

	public void setNumberOfSURL(int numberOfSURL) {
		this.numberOfSURL = numberOfSURL;
	}

	public String[] getSurlList() {
		return surlList;
	}

	public void setSurlList(String[] surlList) {
		this.surlList = surlList;
	}

	public TAccessCode getAccessCode() {
		return accessCode;
	}

	public void setAccessCode(TAccessCode accessCode) {
		this.accessCode = accessCode;
	}
}
