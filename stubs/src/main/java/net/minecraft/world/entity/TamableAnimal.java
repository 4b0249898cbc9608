// Stand-in for Minecraft's TamableAnimal, written from the mod's calls: an animal with an owner.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.world.level.Level;

public class TamableAnimal extends LivingEntity {
    private LivingEntity owner;

    public TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    public void setOwner(@Nullable LivingEntity owner) {
        this.owner = owner;
    }

    /** getOwner */
    @Nullable
    public LivingEntity m_269323_() {
        return owner;
    }
}
