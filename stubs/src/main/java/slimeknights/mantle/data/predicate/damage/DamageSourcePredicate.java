// Stand-in for Mantle's slimeknights.mantle.data.predicate.damage.DamageSourcePredicate, written from the mod's calls.
package slimeknights.mantle.data.predicate.damage;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;

import slimeknights.mantle.data.predicate.IJsonPredicate;
import slimeknights.mantle.data.predicate.PredicateRegistry;

/**
 * Predicates on damage sources. JSON types: "mantle:tag" ({"tag": damage type tag}),
 * "mantle:is_indirect", and the combinators of PredicateRegistry.
 */
public final class DamageSourcePredicate {
    public static final PredicateRegistry<DamageSource> LOADER = new PredicateRegistry<>("damage source predicate");
    /** The direct entity (e.g. a projectile) is not the one that caused the damage. */
    public static final IJsonPredicate<DamageSource> IS_INDIRECT =
            new PredicateRegistry.Simple<>(source -> source.getDirectEntity() != source.getEntity());

    static {
        LOADER.register("mantle:tag", json -> tag(PredicateRegistry.readTag(json, Registries.f_268580_)));
        LOADER.register("mantle:is_indirect", json -> IS_INDIRECT);
    }

    private DamageSourcePredicate() {}

    /** The damage type is in the tag. */
    public static IJsonPredicate<DamageSource> tag(TagKey<DamageType> tag) {
        return new PredicateRegistry.TagPredicate<>(tag, DamageSource::m_269533_);
    }

    @SafeVarargs
    public static IJsonPredicate<DamageSource> and(IJsonPredicate<DamageSource>... predicates) {
        return new PredicateRegistry.And<>(List.of(predicates));
    }

    @SafeVarargs
    public static IJsonPredicate<DamageSource> or(IJsonPredicate<DamageSource>... predicates) {
        return new PredicateRegistry.Or<>(List.of(predicates));
    }
}
