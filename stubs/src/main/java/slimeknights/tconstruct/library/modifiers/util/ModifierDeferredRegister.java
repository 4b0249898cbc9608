// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.modifiers.util.ModifierDeferredRegister, written from the project's calls.
package slimeknights.tconstruct.library.modifiers.util;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.RegisterEvent;

import slimeknights.tconstruct.library.modifiers.Modifier;
import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.modifiers.ModifierManager;

/**
 * Registers a mod's modifiers: dynamic ones are ids only, static ones are built on the first registry event of the
 * bus and put into the ModifierManager.
 */
public class ModifierDeferredRegister {
    private final String modId;
    private final Map<StaticModifier<?>, Supplier<? extends Modifier>> staticModifiers = new LinkedHashMap<>();
    private boolean registered = false;

    private ModifierDeferredRegister(String modId) {
        this.modId = modId;
    }

    public static ModifierDeferredRegister create(String modId) {
        return new ModifierDeferredRegister(modId);
    }

    public DynamicModifier registerDynamic(String name) {
        return new DynamicModifier(new ModifierId(modId, name));
    }

    public <T extends Modifier> StaticModifier<T> register(String name, Supplier<T> supplier) {
        StaticModifier<T> modifier = new StaticModifier<>(new ModifierId(modId, name));
        staticModifiers.put(modifier, supplier);
        return modifier;
    }

    public void register(IEventBus bus) {
        bus.addListener(this::onRegister);
    }

    private void onRegister(RegisterEvent event) {
        // Static modifiers are built on the first RegisterEvent of any registry, whichever
        // registry it is for; Tinkers' Construct instead builds them when its own modifier
        // registration event fires.
        if (registered) return;
        registered = true;
        staticModifiers.forEach(this::bind);
    }

    @SuppressWarnings("unchecked")
    private <T extends Modifier> void bind(StaticModifier<T> holder, Supplier<? extends Modifier> supplier) {
        T modifier = (T) supplier.get();
        modifier.setId(holder.getId());
        ModifierManager.registerStatic(holder.getId(), modifier);
        holder.bind(modifier);
    }
}
