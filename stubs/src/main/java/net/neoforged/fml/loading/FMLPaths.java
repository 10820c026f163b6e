// Stand-in for FML's FMLPaths: the folders under the game directory.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR("config");

    private static volatile Path root = Path.of(".");
    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    /** Loader hook: sets the game directory (the working directory until set). */
    public static void setGameDir(Path gameDir) { root = gameDir.toAbsolutePath(); }

    public Path get() { return root.resolve(relative); }
}
