// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.modifiers.util.StaticModifier, written from the project's calls.
package slimeknights.tconstruct.library.modifiers.util;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import slimeknights.tconstruct.library.modifiers.Modifier;
import slimeknights.tconstruct.library.modifiers.ModifierId;

/**
 * A modifier defined in code, built when its register runs.
 */
public class StaticModifier<T extends Modifier> implements Supplier<T> {
    private final ModifierId id;
    @Nullable
    private T modifier;

    public StaticModifier(ModifierId id) {
        this.id = id;
    }

    public ModifierId getId() {
        return id;
    }

    /** Filled by the register. */
    void bind(T modifier) {
        this.modifier = modifier;
    }

    @Override
    public T get() {
        if (modifier == null) {
            throw new IllegalStateException("Static modifier " + id + " is not registered yet");
        }
        return modifier;
    }

    @Override
    public String toString() {
        return "StaticModifier{" + id + "}";
    }
}
