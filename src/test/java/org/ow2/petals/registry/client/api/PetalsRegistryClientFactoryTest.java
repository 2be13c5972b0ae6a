/*
 * Checks how PetalsRegistryClientFactory.newInstance() picks its implementation: from a system
 * property, or from a service file read through the thread context class loader. The class-loader
 * tests install a loader that answers the request for the standard service file with a test
 * resource from a chosen directory. The previous loader is always put back in a finally block, so
 * a failed assertion cannot leave the redirect active for later tests. The property tests run
 * inside SystemLambda.restoreSystemProperties, so the property never leaks into tests that expect
 * the default lookup.
 */
package org.ow2.petals.registry.client.api;

import com.github.stefanbirkner.systemlambda.SystemLambda;

import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;
import org.ow2.petals.registry.client.api.exception.DuplicatedServiceException;
import org.ow2.petals.registry.client.api.exception.MissingServiceException;

public class PetalsRegistryClientFactoryTest {
        
    public class PetalsRegistryClientFactoryDummy extends PetalsRegistryClientFactory {

        @Override
        public PetalsRegistryClient createClient(final String host, final Integer port, final String group, final String password) {
            return null;
        }
    }


    @Test
    public void onlyOneImplAvailableOnClasspath() throws DuplicatedServiceException, MissingServiceException {
        
        // Kept so the finally block can restore it; the new loader also delegates to it as parent.
        final ClassLoader oldClassloader = Thread.currentThread().getContextClassLoader();
                
        Thread.currentThread().setContextClassLoader(new ClassLoader(oldClassloader) {
            @Override
            public Enumeration<URL> getResources(final String name) throws IOException {
                // Only the exact service file name for this factory is redirected; every other
                // resource lookup goes to the parent unchanged.
                if (name.equals("META-INF/services/" + PetalsRegistryClientFactory.class.getName())) {
                    // The mock-impl resource is expected to name DummyPetalsRegistryClientFactory,
                    // which is what the assertion below checks for.
                    return super.getResources("services/mock-impl/" + PetalsRegistryClientFactory.class.getName());
                }
                
                return super.getResources(name);
            }
        });
        
        try {
            final PetalsRegistryClientFactory petalsRegistryClientFactory =  PetalsRegistryClientFactory.newInstance();
            Assertions.assertTrue(petalsRegistryClientFactory instanceof DummyPetalsRegistryClientFactory);
        } finally {
            // Restoring here matters because the context class loader belongs to the thread and
            // would otherwise affect other tests run on it.
            Thread.currentThread().setContextClassLoader(oldClassloader);
        }

    }

    @Test
    public void noImplAvailable() throws DuplicatedServiceException, MissingServiceException {
        
        // With no property set and no redirect, the default lookup must find no implementation, so
        // the test class path must not register one.
        Assertions.assertThrows(MissingServiceException.class,
                () -> PetalsRegistryClientFactory.newInstance(),
                "Exception " + MissingServiceException.class.getName() + " is not thrown !");

    }

    @Test
    public void implSetUsingProperty() throws Exception {
        
        // The property set inside this block is undone when it ends, so noImplAvailable still sees
        // no implementation.
        SystemLambda.restoreSystemProperties(() -> {
            System.setProperty(PetalsRegistryClientFactory.PROPERTY_NAME, DummyPetalsRegistryClientFactory.class.getName());
            PetalsRegistryClientFactory petalsRegistryClientFactory =  PetalsRegistryClientFactory.newInstance();
            Assertions.assertInstanceOf(DummyPetalsRegistryClientFactory.class, petalsRegistryClientFactory);
        });
    }

    @Test
    public void implSetUsingPropertyButClassIsMissing() throws Exception {

        SystemLambda.restoreSystemProperties(() -> {
            // A property naming a class that cannot be loaded is reported as
            // MissingServiceException rather than a class-loading error.
            System.setProperty(PetalsRegistryClientFactory.PROPERTY_NAME, "org.ow2.petals.registry.client.api.DoesNotExist");
            Assertions.assertThrows(MissingServiceException.class, () -> PetalsRegistryClientFactory.newInstance());
        });
    }

    @Test
    public void implDuplicatedOnClassPath() throws DuplicatedServiceException, MissingServiceException {
        
        final ClassLoader oldClassloader = Thread.currentThread().getContextClassLoader();
        
        Thread.currentThread().setContextClassLoader(new ClassLoader(oldClassloader) {
            @Override
            public Enumeration<URL> getResources(final String name) throws IOException {
                if (name.equals("META-INF/services/" + PetalsRegistryClientFactory.class.getName())) {
                    // The duplicated resource is expected to yield more than one implementation,
                    // which newInstance rejects with DuplicatedServiceException.
                    return super.getResources("services/duplicated/" + PetalsRegistryClientFactory.class.getName());
                }
                
                return super.getResources(name);
            }
        });
        
        try {

            Assertions.assertThrows(DuplicatedServiceException.class,
                    () -> PetalsRegistryClientFactory.newInstance(),
                    "Exception " + DuplicatedServiceException.class.getName() + " is not thrown !");
            
        } finally {
            Thread.currentThread().setContextClassLoader(oldClassloader);
        }

    }
    
    @Test
    public void implDefinedOnClassPathButClassIsMissing() throws DuplicatedServiceException, MissingServiceException {
        
        final ClassLoader oldClassloader = Thread.currentThread().getContextClassLoader();
        
        Thread.currentThread().setContextClassLoader(new ClassLoader(oldClassloader) {
            @Override
            public Enumeration<URL> getResources(final String name) throws IOException {
                if (name.equals("META-INF/services/" + PetalsRegistryClientFactory.class.getName())) {
                    // Here the service file exists but names a class that is absent, so the
                    // expected failure is MissingServiceException, the same as having no service
                    // file at all.
                    return super.getResources("services/class-doesnot-exist/" + PetalsRegistryClientFactory.class.getName());
                }
                
                return super.getResources(name);
            }
        });
        
        try {

            Assertions.assertThrows(MissingServiceException.class,
                    () -> PetalsRegistryClientFactory.newInstance(),
                    "Exception " + MissingServiceException.class.getName() + " is not thrown !");
            
        } finally {
            Thread.currentThread().setContextClassLoader(oldClassloader);
        }

    }

}
