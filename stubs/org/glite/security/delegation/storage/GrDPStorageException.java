/*
 * Stand-in for org.glite.security.delegation.storage.GrDPStorageException
 * (delegation library, not served by a registry).
 */
package org.glite.security.delegation.storage;

public class GrDPStorageException extends Exception {

    private static final long serialVersionUID = 1L;

    public GrDPStorageException(String message) {
        super(message);
    }
}
