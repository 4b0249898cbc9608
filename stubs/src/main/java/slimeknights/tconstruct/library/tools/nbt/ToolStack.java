// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.tools.nbt.ToolStack, written from the project's calls.
package slimeknights.tconstruct.library.tools.nbt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import slimeknights.tconstruct.library.materials.IMaterialRegistry;
import slimeknights.tconstruct.library.materials.MaterialRegistry;
import slimeknights.tconstruct.library.materials.definition.MaterialVariantId;
import slimeknights.tconstruct.library.materials.stats.IMaterialStats;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierHooks;
import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.tools.definition.ToolDefinition;
import slimeknights.tconstruct.library.tools.item.IModifiable;
import slimeknights.tconstruct.library.tools.stat.FloatToolStat;
import slimeknights.tconstruct.library.tools.stat.IToolStat;
import slimeknights.tconstruct.library.tools.stat.ModifierStatsBuilder;
import slimeknights.tconstruct.library.tools.stat.ToolStats;

/**
 * A tool backed by an item stack: every read and write goes to the stack's tag, so changes stay on the stack.
 */
public class ToolStack implements IToolStackView {
    private static final Logger LOGGER = LoggerFactory.getLogger("tconstruct/ToolStack");

    public static final String TAG_MATERIALS = "tic_materials";
    public static final String TAG_UPGRADES = "tic_upgrades";
    public static final String TAG_MODIFIERS = "tic_modifiers";
    public static final String TAG_STATS = "tic_stats";
    public static final String TAG_PERSISTENT = "tic_persistent_data";
    public static final String TAG_DAMAGE = "tic_damage";
    public static final String TAG_BROKEN = "tic_broken";

    private final ItemStack stack;
    private final CompoundTag tag;
    @Nullable
    private StatsNBT stats;
    @Nullable
    private List<ModifierEntry> modifiers;

    protected ToolStack(ItemStack stack) {
        this.stack = stack;
        this.tag = stack.getOrCreateTag();
    }

    public static ToolStack from(ItemStack stack) {
        return new ToolStack(stack);
    }

    /** A new tool of the item with the given materials (one per part), stats built. */
    public static ToolStack createTool(Item item, List<MaterialVariantId> materials) {
        ToolStack tool = new ToolStack(new ItemStack(item));
        tool.setMaterials(materials);
        return tool;
    }

    /** The stack this tool writes to. */
    public ItemStack createStack() {
        // In this stub the tool's own backing stack is returned, so later writes through this tool
        // keep changing it. Tinkers' Construct's ToolStack instead builds a new stack here from a
        // copy of the tool's data.
        return stack;
    }

    @Override
    public Item getItem() {
        return stack.m_41720_();
    }

    @Nullable
    @Override
    public ToolDefinition getDefinition() {
        return getItem() instanceof IModifiable modifiable ? modifiable.getToolDefinition() : null;
    }

    // materials

    @Override
    public List<MaterialVariantId> getMaterials() {
        List<MaterialVariantId> materials = new ArrayList<>();
        for (Tag element : tag.getList(TAG_MATERIALS)) {
            materials.add(MaterialVariantId.parse(((StringTag) element).getAsString()));
        }
        return materials;
    }

    public void setMaterials(List<MaterialVariantId> materials) {
        ListTag list = new ListTag();
        for (MaterialVariantId material : materials) {
            list.add(StringTag.m_129297_(material.toString()));
        }
        tag.m_128365_(TAG_MATERIALS, list);
        rebuildStats();
    }

    // modifiers

    private static List<ModifierEntry> readModifiers(ListTag list) {
        List<ModifierEntry> entries = new ArrayList<>();
        for (Tag element : list) {
            CompoundTag entry = (CompoundTag) element;
            entries.add(new ModifierEntry(new ModifierId(new ResourceLocation(entry.getString("name"))), entry.getInt("level")));
        }
        return entries;
    }

    private static ListTag writeModifiers(Map<ModifierId, Integer> levels) {
        ListTag list = new ListTag();
        levels.forEach((id, level) -> {
            CompoundTag entry = new CompoundTag();
            entry.putString("name", id.toString());
            entry.m_128405_("level", level);
            list.add(entry);
        });
        return list;
    }

    @Override
    public List<ModifierEntry> getModifierList() {
        if (modifiers == null) {
            modifiers = Collections.unmodifiableList(readModifiers(tag.getList(TAG_MODIFIERS)));
        }
        return modifiers;
    }

    @Override
    public List<ModifierEntry> getUpgrades() {
        return Collections.unmodifiableList(readModifiers(tag.getList(TAG_UPGRADES)));
    }

    /** Adds levels of a modifier to the upgrades and rebuilds. */
    public void addModifier(ModifierId id, int level) {
        Map<ModifierId, Integer> levels = new LinkedHashMap<>();
        for (ModifierEntry entry : getUpgrades()) levels.merge(entry.getId(), entry.getLevel(), Integer::sum);
        levels.merge(id, level, Integer::sum);
        tag.m_128365_(TAG_UPGRADES, writeModifiers(levels));
        rebuildStats();
    }

    // stats

    @Override
    public StatsNBT getStats() {
        if (stats == null) {
            stats = StatsNBT.read(tag.getCompound(TAG_STATS));
        }
        return stats;
    }

    /**
     * Rebuilds modifiers and stats: the definition's traits, each part's material traits and the upgrades make the
     * modifier list; the definition's base stats, each part's material stats at the part's scale and the modifiers'
     * stat hooks make the stats.
     */
    public void rebuildStats() {
        ModifierStatsBuilder builder = ModifierStatsBuilder.builder();
        Map<ModifierId, Integer> levels = new LinkedHashMap<>();
        ToolDefinition definition = getDefinition();
        if (definition != null) {
            definition.getBaseStats().forEach((id, value) -> {
                IToolStat<?> stat = ToolStats.getToolStat(id);
                if (stat instanceof FloatToolStat floatStat) {
                    floatStat.add(builder, value);
                } else {
                    LOGGER.warn("Tool definition {} names unknown stat {}, skipped", definition.getId(), id);
                }
            });
            for (ModifierEntry trait : definition.getTraits()) levels.merge(trait.getId(), trait.getLevel(), Integer::sum);

            IMaterialRegistry registry = MaterialRegistry.getInstance();
            List<ToolDefinition.Part> parts = definition.getParts();
            List<MaterialVariantId> materials = getMaterials();
            for (int i = 0; i < parts.size(); i++) {
                ToolDefinition.Part part = parts.get(i);
                IMaterialStats partStats = null;
                if (i < materials.size()) {
                    ResourceLocation material = materials.get(i).getId();
                    Optional<IMaterialStats> found = registry.getMaterialStats(material, part.statType());
                    partStats = found.orElse(null);
                    for (ModifierEntry trait : registry.getTraits(material, part.statType())) {
                        levels.merge(trait.getId(), trait.getLevel(), Integer::sum);
                    }
                }
                if (partStats == null) {
                    partStats = registry.getDefaultStats(part.statType());
                }
                if (partStats != null) {
                    partStats.apply(builder, part.scale());
                }
            }
        }
        for (ModifierEntry upgrade : getUpgrades()) levels.merge(upgrade.getId(), upgrade.getLevel(), Integer::sum);
        tag.m_128365_(TAG_MODIFIERS, writeModifiers(levels));
        modifiers = null;

        for (ModifierEntry entry : getModifierList()) {
            entry.getHook(ModifierHooks.TOOL_STATS).addToolStats(this, entry, builder);
        }
        stats = builder.build();
        tag.m_128365_(TAG_STATS, stats.serialize());
        setDamage(getDamage());
    }

    // damage

    @Override
    public int getDamage() {
        return tag.getInt(TAG_DAMAGE);
    }

    @Override
    public void setDamage(int damage) {
        int max = getStats().getInt(ToolStats.DURABILITY);
        damage = Math.max(0, Math.min(max, damage));
        tag.m_128405_(TAG_DAMAGE, damage);
        tag.m_128379_(TAG_BROKEN, damage >= max);
    }

    @Override
    public int getCurrentDurability() {
        if (isBroken()) return 0;
        return getStats().getInt(ToolStats.DURABILITY) - getDamage();
    }

    @Override
    public boolean isBroken() {
        return tag.getBoolean(TAG_BROKEN);
    }

    /**
     * Damages the tool: each modifier's tool damage hook changes the amount in turn, then the rest is added to the
     * damage. Returns true if the tool is broken afterwards.
     */
    public boolean damage(int amount, @Nullable LivingEntity holder) {
        if (isBroken()) return true;
        for (ModifierEntry entry : getModifierList()) {
            if (amount <= 0) break;
            amount = entry.getHook(ModifierHooks.TOOL_DAMAGE).onDamageTool(this, entry, amount, holder);
        }
        if (amount > 0) {
            setDamage(getDamage() + amount);
        }
        return isBroken();
    }

    // persistent data

    @Override
    public ModDataNBT getPersistentData() {
        if (!tag.contains(TAG_PERSISTENT)) {
            tag.m_128365_(TAG_PERSISTENT, new CompoundTag());
        }
        return new ModDataNBT(tag.getCompound(TAG_PERSISTENT));
    }

    @Override
    public String toString() {
        return "ToolStack{" + getItem() + ", " + getModifierList() + ", " + getStats() + ", damage " + getDamage() + "}";
    }
}
