package org.ow2.petals.registry.client.api;

import java.util.Iterator;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

import org.ow2.petals.registry.client.api.exception.DuplicatedServiceException;
import org.ow2.petals.registry.client.api.exception.MissingServiceException;

/**
 * Creates Petals registry clients. Callers get the implementation with {@link #newInstance()}, without knowing which
 * one it is.
 */
public abstract class PetalsRegistryClientFactory {

    /**
     * The system property that names the implementation class to use.
     */
    public static final String PROPERTY_NAME = PetalsRegistryClientFactory.class.getName();

    /**
     * Creates a client of the registry.
     * 
     * @param host the registry's host
     * @param port the registry's port
     * @param group the group to join
     * @param password the group's password
     * @return the new client
     */
    public abstract PetalsRegistryClient createClient(final String host, final Integer port, final String group,
            final String password);

    /**
     * Finds the implementation: the class named by the system property {@link #PROPERTY_NAME}, or else the only one
     * declared in {@code META-INF/services/} through the thread's context class loader.
     * 
     * @return a new instance of the implementation
     * @throws DuplicatedServiceException if more than one implementation is declared
     * @throws MissingServiceException if no implementation is declared, or it cannot be loaded or created
     */
    public static PetalsRegistryClientFactory newInstance() throws DuplicatedServiceException, MissingServiceException {
        final String className = System.getProperty(PROPERTY_NAME);
        if (className != null) {
            try {
                return Class.forName(className, true, Thread.currentThread().getContextClassLoader())
                        .asSubclass(PetalsRegistryClientFactory.class).getDeclaredConstructor().newInstance();
            } catch (final ReflectiveOperationException | ClassCastException e) {
                throw new MissingServiceException("Cannot create the implementation " + className, e);
            }
        }

        try {
            final Iterator<PetalsRegistryClientFactory> factories = ServiceLoader
                    .load(PetalsRegistryClientFactory.class).iterator();
            if (!factories.hasNext()) {
                throw new MissingServiceException("No implementation of " + PROPERTY_NAME + " is declared");
            }
            final PetalsRegistryClientFactory factory = factories.next();
            if (factories.hasNext()) {
                throw new DuplicatedServiceException("More than one implementation of " + PROPERTY_NAME
                        + " is declared");
            }
            return factory;
        } catch (final ServiceConfigurationError e) {
            throw new MissingServiceException("Cannot load the implementation of " + PROPERTY_NAME, e);
        }
    }
}
