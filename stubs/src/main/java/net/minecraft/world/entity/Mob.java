// Part of the stand-in world: a plain living entity of any living type (a horse, a zombie), for
// the host and tests; Minecraft's own mob classes are not rebuilt.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    public Mob(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }
}
