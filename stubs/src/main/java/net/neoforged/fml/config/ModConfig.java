// Stand-in for FML's ModConfig: a config file a mod registered, with its spec; load() reads it into the spec.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.ParsingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.nio.file.Path;
import java.util.LinkedHashMap;

import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class ModConfig {
    private final ModConfigSpec spec;
    private final String fileName;

    public ModConfig(ModConfigSpec spec, String fileName) {
        this.spec = spec;
        this.fileName = fileName;
    }

    public ModConfigSpec getSpec() { return spec; }

    public String getFileName() { return fileName; }

    /** Loader hook: reads the TOML file under FMLPaths.CONFIGDIR (missing: empty) into the spec, in file order, and
     *  saves it when the spec corrected it; the loader then posts ModConfigEvent.Loading (Reloading on a reload). */
    public void load() {
        Path file = FMLPaths.CONFIGDIR.get().resolve(fileName);
        CommentedConfig config = CommentedConfig.of(LinkedHashMap::new, TomlFormat.instance());
        TomlFormat.instance().createParser().parse(file, config, ParsingMode.REPLACE, FileNotFoundAction.READ_NOTHING);
        if (spec.acceptConfig(config, file)) spec.save();
    }

    public enum Type {
        COMMON
    }
}
