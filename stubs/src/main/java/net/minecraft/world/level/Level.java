// Stand-in for Minecraft's Level, written from the mod's calls: the entities of a world, and the
// items dropped in it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

public class Level {
    /** isClientSide */
    public final boolean f_46443_;
    private final List<Entity> entities = new ArrayList<>();
    private final List<ItemStack> dropped = new ArrayList<>();

    public Level(boolean clientSide) {
        this.f_46443_ = clientSide;
    }

    public <T extends Entity> T addFreshEntity(T entity) {
        entities.add(entity);
        return entity;
    }

    /** getEntitiesOfClass: the living ones whose box meets the area and that pass the filter. */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && entity.m_20191_().intersects(area)) {
                T t = type.cast(entity);
                if (filter.test(t)) found.add(t);
            }
        }
        return found;
    }

    /** getNearestPlayer: the nearest player that is not a spectator, within distance (any when negative). */
    public Player m_45930_(Entity entity, double distance) {
        Player nearest = null;
        for (Entity e : entities) {
            if (e instanceof Player player && !player.m_5833_()
                    && (distance < 0 || entity.m_20270_(player) <= distance)
                    && (nearest == null || entity.m_20270_(player) < entity.m_20270_(nearest))) {
                nearest = player;
            }
        }
        return nearest;
    }

    public void drop(ItemStack stack) {
        dropped.add(stack);
    }

    public List<ItemStack> getDroppedItems() {
        return Collections.unmodifiableList(dropped);
    }
}
