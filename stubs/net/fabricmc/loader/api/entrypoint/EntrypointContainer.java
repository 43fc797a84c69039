// Stand-in for Fabric's EntrypointContainer: an entrypoint and the id of the mod that provides it.
package net.fabricmc.loader.api.entrypoint;

public class EntrypointContainer<T> {
    private final String modId;
    private final T entrypoint;

    public EntrypointContainer(String modId, T entrypoint) {
        this.modId = modId;
        this.entrypoint = entrypoint;
    }

    public String getModId() {
        return modId;
    }

    public T getEntrypoint() {
        return entrypoint;
    }
}
