// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.modifiers.modules.util.ModifierCondition, written from the project's calls.
package slimeknights.tconstruct.library.modifiers.modules.util;

import slimeknights.mantle.data.loadable.field.LoadableField;
import slimeknights.mantle.data.loadable.primitive.IntLoadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

/**
 * When a module acts: the modifier's level must lie in min_level..max_level. T is the kind of tool checked.
 */
public record ModifierCondition<T>(int minLevel, int maxLevel) {
    /** Any level. */
    public static final ModifierCondition<IToolStackView> ANY_TOOL = new ModifierCondition<>(0, Short.MAX_VALUE);

    /** {"min_level": n, "max_level": n}, both optional. */
    public static final RecordLoadable<ModifierCondition<IToolStackView>> TOOL_LOADABLE = RecordLoadable.create(
            IntLoadable.ANY_SHORT.defaultField("min_level", 0, ModifierCondition<IToolStackView>::minLevel),
            IntLoadable.ANY_SHORT.defaultField("max_level", (int) Short.MAX_VALUE, ModifierCondition<IToolStackView>::maxLevel),
            ModifierCondition::new);

    /** The "condition" field of a conditional module. */
    public static final LoadableField<ModifierCondition<IToolStackView>, ConditionalModule<IToolStackView>> TOOL_FIELD =
            TOOL_LOADABLE.defaultField("condition", ANY_TOOL, ConditionalModule::condition);

    public boolean matches(T tool, ModifierEntry modifier) {
        return modifier.getLevel() >= minLevel && modifier.getLevel() <= maxLevel;
    }

    /** A module with a condition. */
    public interface ConditionalModule<T> {
        ModifierCondition<T> condition();
    }
}
