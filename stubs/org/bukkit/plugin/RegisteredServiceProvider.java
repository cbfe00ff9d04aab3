package org.bukkit.plugin;

/**
 * Stand-in for the Bukkit API's registration of a service provider.
 */
public class RegisteredServiceProvider<T> {
    private final T provider;

    RegisteredServiceProvider(T provider) {
        this.provider = provider;
    }

    public T getProvider() {
        return provider;
    }
}
