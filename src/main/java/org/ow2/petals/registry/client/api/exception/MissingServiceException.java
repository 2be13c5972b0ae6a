package org.ow2.petals.registry.client.api.exception;

/**
 * No implementation of the registry client factory can be found or created.
 */
public class MissingServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param message what is missing
     */
    public MissingServiceException(final String message) {
        super(message);
    }

    /**
     * @param message what is missing
     * @param cause why it cannot be loaded or created
     */
    public MissingServiceException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
