// Stand-in for Forge's EntityAttributeModificationEvent, written from the mod's calls: lets mods add
// attributes to the living entity types.
package net.minecraftforge.event.entity;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.eventbus.api.Event;

/**
 * Adds straight into each type's attribute set; Forge's event collects additions and applies them
 * after posting.
 */
public class EntityAttributeModificationEvent extends Event {
    @SuppressWarnings("unchecked")
    public List<EntityType<? extends LivingEntity>> getTypes() {
        return BuiltInRegistries.ENTITY_TYPE.entrySet().stream()
                .map(e -> e.getValue())
                .filter(EntityType::isLiving)
                .<EntityType<? extends LivingEntity>>map(t -> (EntityType<? extends LivingEntity>) t)
                .toList();
    }

    public boolean has(EntityType<? extends LivingEntity> type, Attribute attribute) {
        return type.getAttributes().contains(attribute);
    }

    public void add(EntityType<? extends LivingEntity> type, Attribute attribute) {
        type.getAttributes().add(attribute);
    }
}
