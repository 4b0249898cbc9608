// Stand-in for Minecraft's AttributeModifier, written from the mod's calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

/**
 * As a record it compares all four fields, whereas Minecraft's class compares modifiers by id
 * alone.
 */
public record AttributeModifier(UUID id, String name, double amount, Operation operation) {
    public UUID getId() {
        return id;
    }

    public double getAmount() {
        return amount;
    }

    public Operation getOperation() {
        return operation;
    }

    public enum Operation {
        ADDITION, MULTIPLY_BASE, MULTIPLY_TOTAL
    }
}
