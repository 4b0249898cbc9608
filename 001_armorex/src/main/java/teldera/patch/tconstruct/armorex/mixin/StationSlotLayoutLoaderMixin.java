/*
 * At the start of StationSlotLayoutLoader.apply, this removes one of two sets of layout entries
 * depending on TC_ARMOR_PATCH, so only one plate-armor layout style reaches the loader.
 */
package teldera.patch.tconstruct.armorex.mixin;

import com.google.gson.JsonElement;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;

import teldera.patch.tconstruct.armorex.Config;
import teldera.patch.tconstruct.armorex.TCAE;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import slimeknights.tconstruct.TConstruct;
import slimeknights.tconstruct.library.tools.layout.StationSlotLayoutLoader;

@Mixin(value = StationSlotLayoutLoader.class, remap = false)
public abstract class StationSlotLayoutLoaderMixin {
    @Inject(method = "apply", at = @At("HEAD"))
    private void tconarmorex$overrideLayouts(Map<ResourceLocation, JsonElement> map, ResourceManager manager, ProfilerFiller profiler, CallbackInfo ci) {
        // With the flag on, the tconstruct plate_armor layout is dropped and the TCAE plate_small
        // and plate_large layouts stay. With the flag off, those two are dropped and the
        // tconstruct layout stays.
        if (Config.TC_ARMOR_PATCH()) {
            map.remove(TConstruct.getResource("plate_armor"));
        } else {
            map.remove(TCAE.get("plate_small"));
            map.remove(TCAE.get("plate_large"));
        }
    }
}
