// Stand-in for Minecraft's EquipmentSlot, written from the mod's calls.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    FEET("feet"), LEGS("legs"), CHEST("chest"), HEAD("head"), MAINHAND("mainhand"), OFFHAND("offhand");

    private final String name;

    EquipmentSlot(String name) {
        this.name = name;
    }

    public boolean isArmor() {
        return ordinal() < 4;
    }
}
