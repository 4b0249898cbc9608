// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.modifiers.util.DynamicModifier, written from the project's calls.
package slimeknights.tconstruct.library.modifiers.util;

import java.util.function.Supplier;

import slimeknights.tconstruct.library.modifiers.Modifier;
import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.modifiers.ModifierManager;

/**
 * A modifier known by id only; it is defined by JSON and looked up when needed.
 */
public class DynamicModifier implements Supplier<Modifier> {
    private final ModifierId id;

    public DynamicModifier(ModifierId id) {
        this.id = id;
    }

    public ModifierId getId() {
        return id;
    }

    /** The loaded modifier, an empty one while it is not loaded. */
    @Override
    public Modifier get() {
        return ModifierManager.getModifier(id);
    }

    @Override
    public String toString() {
        return "DynamicModifier{" + id + "}";
    }
}
