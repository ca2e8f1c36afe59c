package net.privotia.inventoryrestore.lifecycle;

/// Represents a component that is loaded and unloaded together with the plugin.
public interface Lifecycled {

    /**
     * Runs after all bindings exist and before listeners and tasks are registered.
     */
    void load();

    /**
     * Runs after tasks are cancelled and listeners unregistered.
     */
    void unload();
}
