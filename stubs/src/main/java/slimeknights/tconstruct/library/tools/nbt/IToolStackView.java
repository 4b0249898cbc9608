// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.tools.nbt.IToolStackView, written from the project's calls.
package slimeknights.tconstruct.library.tools.nbt;

import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

import slimeknights.tconstruct.library.materials.definition.MaterialVariantId;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.definition.ToolDefinition;

/**
 * A view of a tool: its item, materials, modifiers, stats, damage and persistent data.
 */
public interface IToolStackView {
    Item getItem();

    /** The tool definition of the item, or null if the item is not modifiable. */
    @Nullable
    ToolDefinition getDefinition();

    List<MaterialVariantId> getMaterials();

    /** Every modifier on the tool: traits and upgrades, merged by id. */
    List<ModifierEntry> getModifierList();

    /** Modifiers added to the tool, without traits. */
    List<ModifierEntry> getUpgrades();

    StatsNBT getStats();

    int getDamage();

    /** Sets the damage, clamped to 0..max durability; the tool breaks when the damage reaches max durability. */
    void setDamage(int damage);

    /** Durability left, 0 when broken. */
    int getCurrentDurability();

    boolean isBroken();

    ModDataNBT getPersistentData();

    default boolean hasTag(TagKey<Item> tag) {
        return tag.contains(BuiltInRegistries.f_257033_.m_7981_(getItem()), Set.of());
    }
}
