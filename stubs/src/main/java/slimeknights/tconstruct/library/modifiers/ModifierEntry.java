// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.modifiers.ModifierEntry, written from the project's calls.
package slimeknights.tconstruct.library.modifiers;

import java.util.Objects;

import slimeknights.tconstruct.library.module.ModuleHook;

/**
 * A modifier id with a level, as a tool or a material trait holds it.
 */
public class ModifierEntry {
    private final ModifierId id;
    private final int level;

    public ModifierEntry(ModifierId id, int level) {
        this.id = id;
        this.level = level;
    }

    public ModifierId getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public float getEffectiveLevel() {
        return level;
    }

    /** The modifier behind the id, an empty modifier if the id is unknown. */
    public Modifier getModifier() {
        return ModifierManager.getModifier(id);
    }

    public <T> T getHook(ModuleHook<T> hook) {
        return getModifier().getHook(hook);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ModifierEntry other && level == other.level && id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, level);
    }

    @Override
    public String toString() {
        return "ModifierEntry{" + id + " " + level + "}";
    }
}
