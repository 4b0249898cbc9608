// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.modifiers.impl.BasicModifier, written from the project's calls.
package slimeknights.tconstruct.library.modifiers.impl;

import java.util.Locale;

import net.minecraft.network.chat.Component;

import slimeknights.tconstruct.library.modifiers.Modifier;
import slimeknights.tconstruct.library.modifiers.util.ModifierLevelDisplay;

/**
 * A modifier with a level display.
 */
public class BasicModifier extends Modifier {
    private final ModifierLevelDisplay levelDisplay;

    public BasicModifier(ModifierLevelDisplay levelDisplay) {
        this.levelDisplay = levelDisplay;
    }

    @Override
    public Component getDisplayName(int level) {
        return levelDisplay.nameForLevel(this, level);
    }

    /** Where the modifier is listed in tooltips. */
    public enum TooltipDisplay {
        ALWAYS, TINKER_STATION, NEVER;

        /** "always", "tinker_station" or "never". */
        public static TooltipDisplay byName(String name) {
            return valueOf(name.toUpperCase(Locale.ROOT));
        }
    }
}
