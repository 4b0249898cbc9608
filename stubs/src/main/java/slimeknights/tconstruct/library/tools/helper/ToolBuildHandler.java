// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.tools.helper.ToolBuildHandler, written from the mod's calls.
package slimeknights.tconstruct.library.tools.helper;

import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

import slimeknights.tconstruct.library.materials.IMaterialRegistry;
import slimeknights.tconstruct.library.materials.MaterialRegistry;
import slimeknights.tconstruct.library.materials.definition.MaterialVariant;
import slimeknights.tconstruct.library.materials.definition.MaterialVariantId;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.tools.definition.ToolDefinition;
import slimeknights.tconstruct.library.tools.item.IModifiable;
import slimeknights.tconstruct.library.tools.nbt.ToolStack;

/** Builds display tools from materials. */
public class ToolBuildHandler {
    /** Materials shown while none are loaded, picked by index. */
    private static final List<MaterialVariantId> RENDER_MATERIALS = List.of(
            MaterialVariantId.parse("tconstruct:iron"),
            MaterialVariantId.parse("tconstruct:copper"),
            MaterialVariantId.parse("tconstruct:cobalt"),
            MaterialVariantId.parse("tconstruct:manyullyn"));

    /** Picks a random loaded material of a stat type. */
    public static final RandomMaterial RANDOM = new RandomMaterial();

    private ToolBuildHandler() {}

    /** Picks a random material among those with stats of a type. */
    public static final class RandomMaterial {
        private RandomMaterial() {}

        /** A random material with stats of that type; the first render material if there is none. */
        public MaterialVariantId getMaterial(MaterialStatsId statType, RandomSource random) {
            List<ResourceLocation> materials = MaterialRegistry.getInstance().getStatsManager().getMaterialsWith(statType);
            if (materials.isEmpty()) {
                return getRenderMaterial(0);
            }
            return MaterialVariantId.create(materials.get(random.nextInt(materials.size())), "");
        }
    }

    /** A display material by index (wrapping around). */
    public static MaterialVariantId getRenderMaterial(int index) {
        return RENDER_MATERIALS.get(Math.floorMod(index, RENDER_MATERIALS.size()));
    }

    /** A tool of the item with every part made of the material, stats built. */
    public static ItemStack createSingleMaterial(IModifiable item, MaterialVariant material) {
        int parts = item.getToolDefinition().getParts().size();
        return ToolStack.createTool(item.m_5456_(), Collections.nCopies(parts, material.getVariant())).createStack();
    }

    /**
     * One tool per material that has stats for every part of the tool (sorted by id), or only the material whose id is
     * showOnlyId when that is not empty. Before materials are loaded, or for a tool without parts, one tool of the first
     * render material.
     */
    public static void addVariants(Consumer<ItemStack> items, IModifiable item, String showOnlyId) {
        List<ToolDefinition.Part> parts = item.getToolDefinition().getParts();
        if (!MaterialRegistry.isFullyLoaded() || parts.isEmpty()) {
            items.accept(createSingleMaterial(item, MaterialVariant.of(getRenderMaterial(0))));
            return;
        }
        IMaterialRegistry registry = MaterialRegistry.getInstance();
        for (ResourceLocation material : registry.getStatsManager().getAllMaterials().stream().sorted().toList()) {
            if (!showOnlyId.isEmpty() && !showOnlyId.equals(material.toString())) {
                continue;
            }
            if (parts.stream().allMatch(part -> registry.getMaterialStats(material, part.statType()).isPresent())) {
                items.accept(createSingleMaterial(item, MaterialVariant.of(MaterialVariantId.create(material, ""))));
            }
        }
    }
}
