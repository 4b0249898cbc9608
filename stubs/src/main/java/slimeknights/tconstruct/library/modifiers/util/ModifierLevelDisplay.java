// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.modifiers.util.ModifierLevelDisplay, written from the project's calls.
package slimeknights.tconstruct.library.modifiers.util;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;

import slimeknights.tconstruct.library.modifiers.Modifier;

/**
 * How a modifier shows its level in its name.
 */
public interface ModifierLevelDisplay {
    /** Name followed by the level. */
    ModifierLevelDisplay DEFAULT = (modifier, level) -> modifier.applyStyle(Component.m_237115_(modifier.getTranslationKey())
            .m_7220_(Component.m_237113_(" ")).m_7220_(Component.m_237115_("enchantment.level." + level)));
    /** Name alone. */
    ModifierLevelDisplay NO_LEVELS = (modifier, level) -> modifier.getDisplayName();

    Component nameForLevel(Modifier modifier, int level);

    /** "tconstruct:default" or "tconstruct:no_levels"; null for anything else. */
    @Nullable
    static ModifierLevelDisplay byName(String name) {
        return switch (name) {
            case "tconstruct:default" -> DEFAULT;
            case "tconstruct:no_levels" -> NO_LEVELS;
            default -> null;
        };
    }
}
