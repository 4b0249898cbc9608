// Stand-in for Minecraft's Entity, written from the mod's calls: a type, a level, a position, a
// vehicle and passengers.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public abstract class Entity {
    private final EntityType<?> type;
    private final Level level;
    private double x, y, z;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    /** tickCount */
    public int f_19797_;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    /** level */
    public Level m_9236_() {
        return level;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getX */
    public double m_20185_() {
        return x;
    }

    public double getY() {
        return y;
    }

    /** getZ */
    public double m_20189_() {
        return z;
    }

    /** getBoundingBox: 0.6 wide, 1.8 high, standing on its position. */
    public AABB m_20191_() {
        return new AABB(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3);
    }

    /** distanceTo */
    public float m_20270_(Entity other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /** getPassengers */
    public List<Entity> m_20197_() {
        return Collections.unmodifiableList(passengers);
    }

    public boolean startRiding(Entity vehicle) {
        // If the entity is already riding, this gives false here; Minecraft's startRiding instead
        // dismounts it and mounts the new vehicle.
        if (this.vehicle != null || vehicle == this) return false;
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    /**
     * Only tickCount rises here; Minecraft's tick also runs the entity's other per-tick updates.
     */
    public void tick() {
        f_19797_++;
    }
}
