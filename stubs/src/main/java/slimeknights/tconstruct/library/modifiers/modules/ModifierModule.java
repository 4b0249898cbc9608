// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.modifiers.modules.ModifierModule, written from the project's calls.
package slimeknights.tconstruct.library.modifiers.modules;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import net.minecraft.resources.ResourceLocation;

import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.modifiers.modules.build.StatBoostModule;
import slimeknights.tconstruct.library.modifiers.modules.build.StatCopyModule;
import slimeknights.tconstruct.library.module.ModuleHook;

/**
 * A piece of a composable modifier: offers the hooks in getDefaultHooks and is read from JSON by its loader.
 */
public interface ModifierModule {
    /** Module loaders by "type". */
    Registry LOADER = new Registry();

    RecordLoadable<? extends ModifierModule> getLoader();

    List<ModuleHook<?>> getDefaultHooks();

    /**
     * Loaders of module types, picked by the "type" key of a module's JSON.
     */
    final class Registry {
        private final Map<ResourceLocation, RecordLoadable<? extends ModifierModule>> loaders = new LinkedHashMap<>();

        /** Tinkers' own module types the stand-in reads are known from the start. */
        private Registry() {
            loaders.put(new ResourceLocation("tconstruct", "stat_boost"), StatBoostModule.LOADER);
            loaders.put(new ResourceLocation("tconstruct", "stat_copy"), StatCopyModule.LOADER);
        }

        public void register(ResourceLocation id, RecordLoadable<? extends ModifierModule> loader) {
            if (loaders.putIfAbsent(id, loader) != null) {
                throw new IllegalArgumentException("Modifier module loader " + id + " registered twice");
            }
        }

        @Nullable
        public RecordLoadable<? extends ModifierModule> getLoader(ResourceLocation id) {
            return loaders.get(id);
        }

        /** Reads a module by its "type"; an unknown or missing type throws. */
        public ModifierModule deserialize(JsonObject json) {
            if (!json.has("type")) {
                throw new JsonSyntaxException("Modifier module without type: " + json);
            }
            ResourceLocation type = new ResourceLocation(json.get("type").getAsString());
            RecordLoadable<? extends ModifierModule> loader = loaders.get(type);
            if (loader == null) {
                throw new JsonSyntaxException("Unknown modifier module type " + type);
            }
            return loader.deserialize(json);
        }
    }
}
