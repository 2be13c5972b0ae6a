package org.ow2.petals.registry.client.api.exception;

/**
 * More than one implementation of the registry client factory is declared.
 */
public class DuplicatedServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param message which service is declared more than once
     */
    public DuplicatedServiceException(final String message) {
        super(message);
    }
}
