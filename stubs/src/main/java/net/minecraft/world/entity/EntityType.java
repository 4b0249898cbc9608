// Stand-in for Minecraft's EntityType, written from the mod's calls: a kind of entity with the
// attributes its entities get. Registered in BuiltInRegistries.ENTITY_TYPE.
package net.minecraft.world.entity;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class EntityType<T extends Entity> {
    public static final EntityType<net.minecraft.world.entity.player.Player> PLAYER = living("player");
    public static final EntityType<TamableAnimal> WOLF = living("wolf");
    public static final EntityType<LivingEntity> HORSE = living("horse");

    private final ResourceLocation id;
    private final boolean living;
    private final Set<Attribute> attributes = new LinkedHashSet<>();

    private EntityType(ResourceLocation id, boolean living) {
        this.id = id;
        this.living = living;
        BuiltInRegistries.ENTITY_TYPE.register(id, this);
    }

    /**
     * Every living type made here gets the same five attributes with no type-specific defaults,
     * whereas in Minecraft each living type's attributes come from DefaultAttributes and differ by
     * type.
     */
    private static <T extends Entity> EntityType<T> living(String name) {
        EntityType<T> type = new EntityType<>(new ResourceLocation("minecraft", name), true);
        type.attributes.add(Attributes.MAX_HEALTH);
        type.attributes.add(Attributes.f_22284_);
        type.attributes.add(Attributes.f_22285_);
        type.attributes.add(Attributes.f_22278_);
        type.attributes.add(Attributes.f_22279_);
        return type;
    }

    public ResourceLocation getId() {
        return id;
    }

    public boolean isLiving() {
        return living;
    }

    /** The attributes its entities get; EntityAttributeModificationEvent adds to them. */
    public Set<Attribute> getAttributes() {
        return attributes;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public boolean is(TagKey<EntityType<?>> tag) {
        return tag.contains(id, (Set) Set.of());
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
