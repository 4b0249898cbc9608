/*
 * Defines four living-entity attributes in a deferred register under the tconarmorex namespace and
 * adds them to entity types during attribute modification. registry() must be called with the mod
 * event bus: it attaches the deferred register and subscribes the listener that grants the
 * attributes.
 */
package teldera.patch.tconstruct.armorex.register;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.RegistryObject;

import slimeknights.mantle.registration.deferred.AttributeDeferredRegister;

public class AttributeRegister
{
    private static final AttributeDeferredRegister ATTRIBUTES = new AttributeDeferredRegister("tconarmorex");

    /**
     * Arguments after the name are default, minimum, maximum and a flag. Three attributes default
     * to 0 within 0 to 1024, while PROTECTION defaults to 1 and is bounded to 0 to 1.
     */
    public static final RegistryObject<Attribute>
    ARMOR_STRENGTH = ATTRIBUTES.register("generic.armor_strength", 0.0f, 0.0f, 1024f, true),
    PRE_REDUCTION = ATTRIBUTES.register("generic.pre_reduction", 0.0f, 0.0f, 1024f, true),
    POST_REDUCTION = ATTRIBUTES.register("generic.post_reduction", 0.0f, 0.0f, 1024f, true),
    PROTECTION = ATTRIBUTES.register("generic.protection", 1.0f, 0.0f, 1.0f, true);

    public static void registry(IEventBus bus)
    {
        ATTRIBUTES.register(bus);

        bus.addListener(AttributeRegister::onEntityAttributeModification);
    }

    private static void onEntityAttributeModification(EntityAttributeModificationEvent event)
    {
        // Only entity types that already have Attributes.f_22284_ receive the four attributes;
        // every other type is skipped, so their get() calls rely on the deferred register having
        // been filled before this event fires.
        for (EntityType<? extends LivingEntity> living: event.getTypes())
        {
            if (!event.has(living, Attributes.f_22284_)) continue;

            event.add(living, ARMOR_STRENGTH.get());
            event.add(living, PRE_REDUCTION.get());
            event.add(living, POST_REDUCTION.get());
            event.add(living, PROTECTION.get());
        }
    }

}
