// Stand-in for NeoForge's mod loading: each mod of a neoforge.mods.toml is the @Mod class beside it or on the class path, built with its container.
package net.neoforged.fml;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

public final class ModLoader {
    private static final String TOML = "META-INF/neoforge.mods.toml";

    public static void loadMods() throws IOException, ReflectiveOperationException {
        Pattern modId = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");
        for (URL url : Collections.list(ClassLoader.getSystemResources(TOML))) {
            Matcher matcher = modId.matcher(new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8));
            while (matcher.find()) {
                ModContainer container = new ModContainer(matcher.group(1));
                ModList.get().add(container);
                // The @Mod class needs a public constructor taking only ModContainer here, while
                // NeoForge also accepts constructors taking any of IEventBus, ModContainer and
                // Dist, or none.
                findModClass(url, container.getModId()).getConstructor(ModContainer.class).newInstance(container);
            }
        }
    }

    /** Scans the jar or folder that holds the mods.toml, then the class path's folders (a dev run keeps classes apart from resources), for the class marked @Mod(modId). */
    private static Class<?> findModClass(URL toml, String modId) throws IOException, ClassNotFoundException {
        String url = toml.toString();
        List<URI> roots = new ArrayList<>(List.of(URI.create(url.substring(0, url.length() - TOML.length()))));
        for (URL folder : Collections.list(ClassLoader.getSystemResources(""))) roots.add(URI.create(folder.toString()));
        for (URI root : roots) {
            try (FileSystem jar = root.getScheme().equals("jar") ? FileSystems.newFileSystem(root, Map.of()) : null;
                 Stream<Path> files = Files.walk(jar != null ? jar.getPath("/") : Path.of(root))) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                    ClassNode node = new ClassNode();
                    new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                    if (node.visibleAnnotations == null) continue;
                    for (AnnotationNode annotation : node.visibleAnnotations) {
                        if (annotation.desc.equals("Lnet/neoforged/fml/common/Mod;") && modId.equals(annotation.values.get(1))) {
                            return Class.forName(node.name.replace('/', '.'));
                        }
                    }
                }
            }
        }
        throw new ClassNotFoundException("No @Mod(\"" + modId + "\") beside " + toml);
    }
}
