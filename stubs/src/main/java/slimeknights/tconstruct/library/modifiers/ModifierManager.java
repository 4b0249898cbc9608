// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.modifiers.ModifierManager, written from the project's calls.
package slimeknights.tconstruct.library.modifiers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import slimeknights.tconstruct.library.modifiers.impl.BasicModifier;
import slimeknights.tconstruct.library.modifiers.impl.ComposableModifier;
import slimeknights.tconstruct.library.modifiers.modules.ModifierModule;
import slimeknights.tconstruct.library.modifiers.util.ModifierLevelDisplay;

/**
 * Every modifier by id: static ones registered in code, and dynamic ones built from the modifier JSON of the data packs
 * (data/&lt;ns&gt;/tinkering/modifiers/&lt;path&gt;.json, keyed &lt;ns&gt;:&lt;path&gt;).
 */
public class ModifierManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("tconstruct/ModifierManager");
    private static final ResourceLocation COMPOSABLE = new ResourceLocation("tconstruct", "composable");

    public static final ModifierManager INSTANCE = new ModifierManager();
    /** What an unknown id resolves to: a modifier offering only default hooks. */
    public static final Modifier EMPTY = new Modifier();

    static {
        EMPTY.setId(new ModifierId("tconstruct", "empty"));
    }

    private static final Map<ModifierId, Modifier> STATIC_MODIFIERS = new LinkedHashMap<>();
    private static Map<ModifierId, Modifier> dynamicModifiers = Map.of();

    /** Adds a modifier built in code. */
    public static void registerStatic(ModifierId id, Modifier modifier) {
        if (STATIC_MODIFIERS.putIfAbsent(id, modifier) != null) {
            throw new IllegalArgumentException("Static modifier " + id + " registered twice");
        }
    }

    /** The modifier with the id, EMPTY if there is none. */
    public static Modifier getModifier(ModifierId id) {
        Modifier modifier = STATIC_MODIFIERS.get(id);
        if (modifier == null) modifier = dynamicModifiers.get(id);
        return modifier == null ? EMPTY : modifier;
    }

    /** Ids of every known modifier, static ones first. */
    public static Set<ModifierId> getAllIds() {
        Set<ModifierId> ids = new LinkedHashSet<>(STATIC_MODIFIERS.keySet());
        ids.addAll(dynamicModifiers.keySet());
        return ids;
    }

    /**
     * Builds the dynamic modifiers from their JSON, replacing the ones loaded before. Each is a composable modifier:
     * {"level_display", "tooltip_display", "modules": [{"type": ...}]}; modules of unknown type are skipped with a log
     * line, a modifier whose JSON fails is left out.
     */
    public void apply(Map<ResourceLocation, JsonElement> map, ResourceManager manager, ProfilerFiller profiler) {
        Map<ModifierId, Modifier> loaded = new LinkedHashMap<>();
        for (Map.Entry<ResourceLocation, JsonElement> entry : map.entrySet()) {
            ModifierId id = new ModifierId(entry.getKey());
            if (STATIC_MODIFIERS.containsKey(id)) {
                LOGGER.warn("Modifier {} is registered in code, its JSON is ignored", id);
                continue;
            }
            try {
                Modifier modifier = read(id, entry.getValue());
                if (modifier != null) {
                    modifier.setId(id);
                    loaded.put(id, modifier);
                }
            } catch (RuntimeException e) {
                LOGGER.error("Failed to load modifier {}", id, e);
            }
        }
        dynamicModifiers = Collections.unmodifiableMap(loaded);
        LOGGER.info("Loaded {} modifiers", loaded.size());
    }

    private static Modifier read(ModifierId id, JsonElement element) {
        if (!element.isJsonObject()) {
            throw new IllegalArgumentException("Modifier JSON must be an object");
        }
        JsonObject json = element.getAsJsonObject();
        if (json.has("type") && !COMPOSABLE.equals(new ResourceLocation(json.get("type").getAsString()))) {
            LOGGER.info("Modifier {} has type {}, which the stand-in does not build; skipped", id, json.get("type").getAsString());
            return null;
        }
        ComposableModifier.Builder builder = ComposableModifier.builder();
        if (json.has("level_display")) {
            String name = json.get("level_display").getAsString();
            ModifierLevelDisplay display = ModifierLevelDisplay.byName(name);
            if (display == null) throw new IllegalArgumentException("Unknown level_display " + name);
            builder.levelDisplay(display);
        }
        if (json.has("tooltip_display")) {
            builder.tooltipDisplay(BasicModifier.TooltipDisplay.byName(json.get("tooltip_display").getAsString()));
        }
        List<String> skipped = new ArrayList<>();
        if (json.has("modules")) {
            for (JsonElement moduleJson : json.getAsJsonArray("modules")) {
                JsonObject module = moduleJson.getAsJsonObject();
                ResourceLocation type = new ResourceLocation(module.get("type").getAsString());
                if (ModifierModule.LOADER.getLoader(type) == null) {
                    skipped.add(type.toString());
                    continue;
                }
                builder.addModule(ModifierModule.LOADER.deserialize(module));
            }
        }
        if (!skipped.isEmpty()) {
            LOGGER.info("Modifier {}: skipped module types the stand-in does not read: {}", id, skipped);
        }
        return builder.build();
    }
}
