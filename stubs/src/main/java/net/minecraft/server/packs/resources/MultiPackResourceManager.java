// Stand-in for Minecraft's MultiPackResourceManager: the class path (game and mods) then pack folders; not the game.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;

public class MultiPackResourceManager implements ResourceManager {
    private record Pack(String id, Path root) {
    }

    /** Bottom first: the class path roots ("vanilla", mod jars), then each pack folder given. */
    private final List<Pack> packs = new ArrayList<>();

    /**
     * @param packDirs pack folders in load order (later wins), each holding {@code assets/} or {@code data/}:
     *                 {@code saves/<world>/datapacks/<pack>}, {@code resourcepacks/<pack>}
     */
    public MultiPackResourceManager(PackType type, List<Path> packDirs) {
        try {
            // Minecraft is handed its packs, but this stub finds them itself: each class path root
            // that holds the type's directory, with duplicate roots dropped, then the given
            // folders.
            var urls = Collections.list(MultiPackResourceManager.class.getClassLoader().getResources(type.getDirectory()));
            for (URL url : urls) {
                Path root = toPath(url.toURI());
                if (root != null && packs.stream().noneMatch(p -> p.root.equals(root))) packs.add(new Pack(url.toString(), root));
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Cannot scan the class path for " + type.getDirectory(), e);
        }
        for (Path dir : packDirs) {
            Path root = dir.resolve(type.getDirectory());
            if (Files.isDirectory(root)) packs.add(new Pack("file/" + dir.getFileName(), root));
        }
    }

    /** The pack folders inside a folder such as {@code saves/<world>/datapacks} or {@code resourcepacks}, by name. */
    public static List<Path> packFolders(Path folder) {
        if (!Files.isDirectory(folder)) return List.of();
        try (Stream<Path> list = Files.list(folder)) {
            return list.filter(Files::isDirectory).sorted().toList();
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    private static Path toPath(URI uri) throws IOException {
        if ("jar".equals(uri.getScheme())) {
            try {
                FileSystems.newFileSystem(uri, Map.of());
            } catch (FileSystemAlreadyExistsException ignored) {
                // already open
            }
        } else if (!"file".equals(uri.getScheme())) {
            return null;
        }
        return Path.of(uri);
    }

    @Override
    public Map<Identifier, Resource> listResources(String folder, Predicate<Identifier> filter) {
        Map<Identifier, Resource> out = new TreeMap<>();
        for (Pack pack : packs) {
            try (Stream<Path> namespaces = Files.list(pack.root)) {
                for (Path nsDir : namespaces.toList()) {
                    String ns = nsDir.getFileName().toString().replace("/", "");
                    Path base = nsDir.resolve(folder);
                    if (!Files.isDirectory(base)) continue;
                    try (Stream<Path> files = Files.walk(base)) {
                        for (Path file : files.filter(Files::isRegularFile).toList()) {
                            String rel = nsDir.relativize(file).toString().replace('\\', '/');
                            Identifier id = Identifier.tryBuild(ns, rel);
                            if (id != null && filter.test(id)) out.put(id, new Resource(file));
                        }
                    }
                }
            } catch (IOException e) {
                System.out.println("[resources] cannot read pack " + pack.id + ": " + e);
            }
        }
        return out;
    }
}
