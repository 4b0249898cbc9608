// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.tools.definition.ToolDefinitionData, written from the mod's calls.
package slimeknights.tconstruct.library.tools.definition;

import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;

/** The loaded content of one tool definition file. */
public record ToolDefinitionData(List<ToolDefinition.Part> parts, Map<ResourceLocation, Float> baseStats, List<ModifierEntry> traits) {
    public static final ToolDefinitionData EMPTY = new ToolDefinitionData(List.of(), Map.of(), List.of());
}
