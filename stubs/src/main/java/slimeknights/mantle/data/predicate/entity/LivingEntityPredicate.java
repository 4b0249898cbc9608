// Stand-in for Mantle's slimeknights.mantle.data.predicate.entity.LivingEntityPredicate, written from the mod's calls.
package slimeknights.mantle.data.predicate.entity;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import slimeknights.mantle.data.predicate.IJsonPredicate;
import slimeknights.mantle.data.predicate.PredicateRegistry;

/**
 * Predicates on living entities. JSON types: "mantle:tag" ({"tag": entity type tag}) and the
 * combinators of PredicateRegistry.
 */
public final class LivingEntityPredicate {
    public static final PredicateRegistry<LivingEntity> LOADER = new PredicateRegistry<>("living entity predicate");

    static {
        LOADER.register("mantle:tag", json -> tag(PredicateRegistry.readTag(json, Registries.f_256939_)));
    }

    private LivingEntityPredicate() {}

    /** The entity's type is in the tag. */
    public static IJsonPredicate<LivingEntity> tag(TagKey<EntityType<?>> tag) {
        return new PredicateRegistry.TagPredicate<>(tag, (entity, t) -> entity.getType().is(t));
    }
}
