// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.tools.part.ToolPartItem, written from the mod's calls.
package slimeknights.tconstruct.library.tools.part;

import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import slimeknights.tconstruct.library.materials.MaterialRegistry;
import slimeknights.tconstruct.library.materials.definition.MaterialVariantId;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.tools.helper.ToolBuildHandler;

/** A tool part: takes one material, whose stats of {@link #getStatType()} it gives the tool. */
public class ToolPartItem extends Item {
    /** Stack tag key holding the part's material variant id. */
    public static final String MATERIAL_TAG = "Material";

    private final MaterialStatsId materialStatId;

    public ToolPartItem(Item.Properties properties, MaterialStatsId materialStatId) {
        super(properties);
        this.materialStatId = materialStatId;
    }

    /** The stat type a material must have to make this part. */
    public MaterialStatsId getStatType() {
        return materialStatId;
    }

    /** A stack of this part made of the material. */
    public ItemStack withMaterialForDisplay(MaterialVariantId material) {
        ItemStack stack = new ItemStack(this);
        CompoundTag tag = new CompoundTag();
        tag.putString(MATERIAL_TAG, material.toString());
        stack.m_41751_(tag);
        return stack;
    }

    /**
     * One stack per material that has stats of this part's type (sorted by id), or only the material whose id is showOnlyId
     * when that is not empty. Before materials are loaded, one stack of the first render material.
     */
    public void addVariants(Consumer<ItemStack> items, String showOnlyId) {
        if (!MaterialRegistry.isFullyLoaded()) {
            items.accept(withMaterialForDisplay(ToolBuildHandler.getRenderMaterial(0)));
            return;
        }
        for (ResourceLocation material : MaterialRegistry.getInstance().getStatsManager().getMaterialsWith(materialStatId)) {
            if (showOnlyId.isEmpty() || showOnlyId.equals(material.toString())) {
                items.accept(withMaterialForDisplay(MaterialVariantId.create(material, "")));
            }
        }
    }
}
