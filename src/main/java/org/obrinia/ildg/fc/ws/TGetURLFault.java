package org.obrinia.ildg.fc.ws;

/**
 * The reason of a GetURLFault.
 * 
 */
public enum TGetURLFault {
	FC_FAILURE,
	FC_NO_CREDENTIALS,
	FC_INVALID_REQUEST;

	public static TGetURLFault fromString(String value) {
		return valueOf(value);
	}
}
