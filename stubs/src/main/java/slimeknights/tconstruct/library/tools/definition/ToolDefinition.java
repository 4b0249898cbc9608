// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.tools.definition.ToolDefinition, written from the mod's calls.
package slimeknights.tconstruct.library.tools.definition;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;

/**
 * What a tool is made of: its parts (stat type and weight), base stats and traits. One instance per id; the data comes from
 * {@link ToolDefinitionLoader} and is empty until a file with this id is loaded.
 */
public class ToolDefinition {
    private static final Map<ResourceLocation, ToolDefinition> DEFINITIONS = new ConcurrentHashMap<>();

    /** One part of a tool: the material stat type it takes and the weight its stats get. */
    public record Part(MaterialStatsId statType, float scale) {}

    private final ResourceLocation id;

    private ToolDefinition(ResourceLocation id) {
        this.id = id;
    }

    /** The definition with that id, made on first call. */
    public static ToolDefinition create(ResourceLocation id) {
        return DEFINITIONS.computeIfAbsent(id, ToolDefinition::new);
    }

    public ResourceLocation getId() {
        return id;
    }

    private ToolDefinitionData getData() {
        return ToolDefinitionLoader.getInstance().getData(id);
    }

    public List<Part> getParts() {
        return getData().parts();
    }

    /** Base stat values by tool stat id. */
    public Map<ResourceLocation, Float> getBaseStats() {
        return getData().baseStats();
    }

    public List<ModifierEntry> getTraits() {
        return getData().traits();
    }

    @Override
    public String toString() {
        return "ToolDefinition{" + id + "}";
    }
}
