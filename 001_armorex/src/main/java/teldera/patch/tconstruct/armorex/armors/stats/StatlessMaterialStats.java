package teldera.patch.tconstruct.armorex.armors.stats;

import java.util.List;

import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;

import slimeknights.mantle.data.loadable.record.SingletonLoader;
import slimeknights.tconstruct.library.materials.stats.IMaterialStats;
import slimeknights.tconstruct.library.materials.stats.MaterialStatType;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.tools.stat.ModifierStatsBuilder;

/**
 * Parts that carry no values. A material only needs the stat entry, written as an empty object,
 * to be usable for the part; the part then adds nothing to the tool.
 */
public enum StatlessMaterialStats implements IMaterialStats {
    LINEAR("linear");

    private final MaterialStatsId identifier;
    /**
     * The constant is its own default and the only value its loader gives.
     */
    private final MaterialStatType<StatlessMaterialStats> type;

    StatlessMaterialStats(String name) {
        this.identifier = new MaterialStatsId("tconarmorex", name);
        this.type = new MaterialStatType<>(identifier, this, new SingletonLoader<>(this));
    }

    @Override
    public MaterialStatsId getIdentifier() {
        return identifier;
    }

    @Override
    @NotNull
    public MaterialStatType<?> getType() {
        return type;
    }

    @Override
    public @NotNull List<Component> getLocalizedInfo() {
        return List.of();
    }

    @Override
    public @NotNull List<Component> getLocalizedDescriptions() {
        return List.of();
    }

    @Override
    public void apply(@NotNull ModifierStatsBuilder builder, float scale) {}
}
