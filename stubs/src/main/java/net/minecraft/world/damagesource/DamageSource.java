// Stand-in for Minecraft's DamageSource, written from the mod's calls: a damage type, the entities
// behind it, and the damage type tags it is in (the stand-in world has no vanilla tag contents, so
// a source names its tags when made; tags loaded from the data packs add to them).
package net.minecraft.world.damagesource;

import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final DamageType type;
    private final Entity directEntity;
    private final Entity causingEntity;
    private final Set<TagKey<DamageType>> tags;

    @SafeVarargs
    public DamageSource(DamageType type, @Nullable Entity directEntity, @Nullable Entity causingEntity, TagKey<DamageType>... tags) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.tags = Set.of(tags);
    }

    /** is(TagKey) */
    public boolean m_269533_(TagKey<DamageType> tag) {
        return tag.contains(type.id(), tags);
    }

    @Nullable
    public Entity getDirectEntity() {
        return directEntity;
    }

    @Nullable
    public Entity getEntity() {
        return causingEntity;
    }

    @Override
    public String toString() {
        return "DamageSource[" + type.id() + "]";
    }
}
