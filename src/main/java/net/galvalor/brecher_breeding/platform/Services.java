/*
 * Resolves one implementation for each platform service through ServiceLoader, with a holder class
 * each for the platform helper, the network service and the automation service. Each holder calls
 * load with the service interface's own class loader. load lists the providers, requires exactly
 * one, instantiates it and logs it. Discovery, absence, duplication and construction failures all
 * become an IllegalStateException with a diagnostic message.
 */
package net.galvalor.brecher_breeding.platform;

import java.util.List;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;
import java.util.stream.Collectors;

import net.galvalor.brecher_breeding.Constants;

/** Lazy ServiceLoader registry for loader helpers. */
public final class Services {
    private Services() {
    }

    public static IPlatformHelper platform() {
        return PlatformHolder.INSTANCE;
    }

    /**
     * The JVM initializes this nested class, and so runs load, only when platform() first reads
     * INSTANCE. If load throws, the holder stays unusable and later reads fail with
     * NoClassDefFoundError.
     */
    private static final class PlatformHolder {
        static final IPlatformHelper INSTANCE = load(IPlatformHelper.class);
    }

    public static INetworkService network() {
        return NetworkHolder.INSTANCE;
    }

    private static final class NetworkHolder {
        static final INetworkService INSTANCE = load(INetworkService.class);
    }

    public static IAutomationService automation() {
        return AutomationHolder.INSTANCE;
    }

    private static final class AutomationHolder {
        static final IAutomationService INSTANCE = load(IAutomationService.class);
    }

    private static <T> T load(Class<T> clazz) {
        return load(clazz, clazz.getClassLoader());
    }

    /**
     * This package-private overload takes the class loader explicitly. stream() lists providers
     * without instantiating them, so the count checks happen before any constructor runs.
     */
    static <T> T load(Class<T> clazz, ClassLoader classLoader) {
        List<ServiceLoader.Provider<T>> providers;
        try {
            providers = ServiceLoader.load(clazz, classLoader).stream().toList();
        } catch (ServiceConfigurationError | LinkageError error) {
            throw providerFailure(clazz, "discover", error);
        }

        if (providers.isEmpty()) {
            throw new IllegalStateException("No implementation found for platform service "
                    + clazz.getName()
                    + ". Verify that the installed loader artifact contains META-INF/services/"
                    + clazz.getName() + ".");
        }
        if (providers.size() > 1) {
            // Sorting the provider class names keeps the message the same whatever order discovery
            // returns.
            String names = providers.stream()
                    .map(provider -> provider.type().getName())
                    .sorted()
                    .collect(Collectors.joining(", "));
            throw new IllegalStateException("Multiple implementations found for platform service "
                    + clazz.getName()
                    + ": [" + names + "]. Install exactly one loader artifact and do not merge "
                    + "Fabric and NeoForge service descriptors.");
        }

        T service;
        try {
            service = providers.getFirst().get();
        } catch (ServiceConfigurationError | LinkageError | RuntimeException error) {
            throw providerFailure(clazz, "instantiate", error);
        }
        Constants.LOG.debug("Loaded {} for service {}", service, clazz);
        return service;
    }

    private static IllegalStateException providerFailure(Class<?> serviceType,
                                                         String operation,
                                                         Throwable cause) {
        return new IllegalStateException("Failed to " + operation + " implementation for platform service "
                + serviceType.getName() + ". Verify the active loader artifact and its "
                + "META-INF/services descriptor.", cause);
    }
}
