// Stand-in for Mantle's slimeknights.mantle.registration.deferred.AttributeDeferredRegister, written from the mod's calls.
package slimeknights.mantle.registration.deferred;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registers ranged attributes of one mod.
 */
public class AttributeDeferredRegister {
    private final String modId;
    private final DeferredRegister<Attribute> register;

    public AttributeDeferredRegister(String modId) {
        this.modId = modId;
        this.register = DeferredRegister.create(ForgeRegistries.ATTRIBUTES, modId);
    }

    /**
     * An attribute with the description id "attribute.name.&lt;modid&gt;.&lt;name&gt;". sync (send the
     * value to clients) is not kept: there is no network here.
     */
    public RegistryObject<Attribute> register(String name, double defaultValue, double min, double max, boolean sync) {
        String descriptionId = "attribute.name." + modId + "." + name;
        return register.register(name, () -> new Attribute(descriptionId, defaultValue, min, max));
    }

    public void register(IEventBus bus) {
        register.register(bus);
    }
}
