package org.ow2.petals.registry.client.api;

/**
 * A client of the Petals registry, as created by {@link PetalsRegistryClientFactory#createClient}.
 */
public interface PetalsRegistryClient {
}
