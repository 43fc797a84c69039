// Stand-in for Minecraft's ResourceManager: reads a resource pack folder (assets/<namespace>/...).
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;

/**
 * Reads a single pack folder, whereas Minecraft's ResourceManager merges several packs and lets
 * later ones override earlier ones.
 */
public class ResourceManager {
    private final Path assets;

    public ResourceManager(Path packDir) {
        this.assets = packDir.resolve("assets");
    }

    /** Every file under assets/<namespace>/<folder>/ whose id passes the filter, sorted by id. */
    public Map<Identifier, Resource> listResources(String folder, Predicate<Identifier> filter) {
        Map<Identifier, Resource> found = new TreeMap<>();
        try (Stream<Path> namespaces = Files.list(assets)) {
            for (Path namespace : namespaces.toList()) {
                Path dir = namespace.resolve(folder);
                if (!Files.isDirectory(dir)) continue;
                try (Stream<Path> files = Files.walk(dir)) {
                    files.filter(Files::isRegularFile).forEach(file -> {
                        String path = namespace.relativize(file).toString().replace('\\', '/');
                        Identifier id = Identifier.fromNamespaceAndPath(namespace.getFileName().toString(), path);
                        if (filter.test(id)) found.put(id, new Resource(file));
                    });
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return found;
    }

    public Optional<Resource> getResource(Identifier id) {
        Path file = assets.resolve(id.getNamespace()).resolve(id.getPath());
        return Files.isRegularFile(file) ? Optional.of(new Resource(file)) : Optional.empty();
    }
}
