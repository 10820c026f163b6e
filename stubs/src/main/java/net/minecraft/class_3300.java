// Stand-in for Minecraft's ResourceManager (intermediary class_3300), written from how the mod calls it: the
// resources of one type (assets or data) by id. The stand-in's class_3300.ofClassPath(type, loader, extraRoots)
// indexes <root>/<assets|data>/<namespace>/<path> in every class path directory and jar the loader
// sees (and in the extra roots, e.g. data pack folders); a later root wins for the same id.
package net.minecraft;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public interface class_3300 {
    /** getResource */
    Optional<class_3298> method_14486(class_2960 id);

    /** findResources(startingPath, filter): every resource under namespace:startingPath/ that the filter accepts. */
    Map<class_2960, class_3298> method_14489(String startingPath, Predicate<class_2960> filter);

    /** Stand-in: a manager over the class path of the loader (null: the stand-ins' own) plus extra root folders or jars. */
    static class_3300 ofClassPath(class_3264 type, ClassLoader loader, List<Path> extraRoots) {
        Set<Path> roots = new LinkedHashSet<>();
        try {
            ClassLoader from = loader != null ? loader : class_3300.class.getClassLoader();
            for (URL url : Collections.list(from.getResources(type.method_14413()))) {
                String text = url.toString();
                if (text.startsWith("file:")) roots.add(Paths.get(url.toURI()).getParent());
                else if (text.startsWith("jar:file:")) roots.add(Paths.get(new URL(text.substring(4, text.indexOf("!/"))).toURI()));
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot list the class path resources", e);
        }
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!entry.isEmpty()) roots.add(Paths.get(entry).toAbsolutePath());
        }
        roots.addAll(extraRoots);
        Map<class_2960, class_3298> index = new LinkedHashMap<>();
        String prefix = type.method_14413() + "/";
        for (Path root : roots) {
            try {
                if (Files.isDirectory(root.resolve(type.method_14413()))) {
                    Path base = root.resolve(type.method_14413());
                    try (Stream<Path> files = Files.walk(base)) {
                        for (Path file : files.filter(Files::isRegularFile).toList()) {
                            put(index, base.relativize(file).toString().replace(File.separatorChar, '/'), file.toUri().toURL());
                        }
                    }
                } else if (Files.isRegularFile(root) && root.toString().endsWith(".jar")) {
                    try (JarFile jar = new JarFile(root.toFile())) {
                        String jarUrl = "jar:" + root.toUri() + "!/";
                        for (var entry : Collections.list(jar.entries())) {
                            if (!entry.isDirectory() && entry.getName().startsWith(prefix)) {
                                put(index, entry.getName().substring(prefix.length()), new URL(jarUrl + entry.getName()));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("Cannot read resources from " + root, e);
            }
        }
        return new class_3300() {
            @Override
            public Optional<class_3298> method_14486(class_2960 id) {
                return Optional.ofNullable(index.get(id));
            }

            @Override
            public Map<class_2960, class_3298> method_14489(String startingPath, Predicate<class_2960> filter) {
                Map<class_2960, class_3298> found = new LinkedHashMap<>();
                index.forEach((id, resource) -> {
                    if (id.method_12832().startsWith(startingPath + "/") && filter.test(id)) found.put(id, resource);
                });
                return found;
            }
        };
    }

    private static void put(Map<class_2960, class_3298> index, String relative, URL location) {
        int slash = relative.indexOf('/');
        if (slash <= 0) return;
        class_2960 id = class_2960.method_12829(relative.substring(0, slash) + ":" + relative.substring(slash + 1));
        if (id != null) index.put(id, new class_3298(location));
    }

}
