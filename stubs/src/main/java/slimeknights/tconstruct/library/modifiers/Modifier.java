// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.modifiers.Modifier, written from the project's calls.
package slimeknights.tconstruct.library.modifiers;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextColor;

import slimeknights.tconstruct.library.modifiers.util.ModifierLevelDisplay;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

/**
 * A modifier: an id, a name and the hooks it offers. This base offers only the hooks' default instances.
 */
public class Modifier {
    /** Text colors of modifiers, by id (the host may fill them from the mantle colors files). */
    private static final Map<ModifierId, TextColor> TEXT_COLORS = new HashMap<>();

    @Nullable
    private ModifierId id;

    /** Sets the id once, when the modifier is registered or loaded. */
    public void setId(ModifierId id) {
        if (this.id != null && !this.id.equals(id)) {
            throw new IllegalStateException("Modifier " + this.id + " cannot be renamed to " + id);
        }
        this.id = id;
    }

    public ModifierId getId() {
        if (id == null) {
            throw new IllegalStateException("Modifier has no id yet");
        }
        return id;
    }

    public String getTranslationKey() {
        ModifierId id = getId();
        return "modifier." + id.m_135827_() + "." + id.m_135815_();
    }

    /** Colors the text with the modifier's color, if one is known. */
    public Component applyStyle(MutableComponent component) {
        TextColor color = id == null ? null : TEXT_COLORS.get(id);
        return color == null ? component : component.m_130938_(style -> style.m_131148_(color));
    }

    public Component getDisplayName() {
        return applyStyle(Component.m_237115_(getTranslationKey()));
    }

    /** The name with the level, e.g. "Plating II". */
    public Component getDisplayName(int level) {
        return ModifierLevelDisplay.DEFAULT.nameForLevel(this, level);
    }

    /** The name shown on a tool: the leveled name, changed by the display name hooks. */
    public Component getDisplayName(IToolStackView tool, ModifierEntry entry, @Nullable RegistryAccess access) {
        return getHook(ModifierHooks.DISPLAY_NAME).getDisplayName(tool, entry, getDisplayName(entry.getLevel()), access);
    }

    public <T> T getHook(ModuleHook<T> hook) {
        return hook.getDefaultInstance();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + id + "}";
    }
}
