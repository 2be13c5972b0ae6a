package org.ow2.petals.registry.client.api;

/**
 * The implementation that the tests' descriptors and property name.
 */
public class DummyPetalsRegistryClientFactory extends PetalsRegistryClientFactory {

    @Override
    public PetalsRegistryClient createClient(final String host, final Integer port, final String group, final String password) {
        return null;
    }
}
