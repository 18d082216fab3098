package org.obrinia.ildg.fc.ws;

/**
 * Access code of an LFN, as the site script reports it in its "A=" line.
 * 
 */
public enum TAccessCode {
	FC_SUCCESS,
	FC_LFN_NOT_FOUND;

	public static TAccessCode fromString(String value) {
		return valueOf(value);
	}
}
