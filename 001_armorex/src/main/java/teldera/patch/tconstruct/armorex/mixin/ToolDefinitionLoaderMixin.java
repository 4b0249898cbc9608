/*
 * When TC_ARMOR_PATCH is on, this rewrites the tool definition JSON map at the start of
 * ToolDefinitionLoader.apply. Each listed plate or travelers definition found under a TCAE.get key
 * replaces the tconstruct definition with the same path. The TCAE copies are then removed, so each
 * definition is loaded once under the tconstruct id.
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
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import slimeknights.tconstruct.TConstruct;
import slimeknights.tconstruct.library.tools.definition.ToolDefinitionLoader;

@Mixin(value = ToolDefinitionLoader.class, remap = false)
public abstract class ToolDefinitionLoaderMixin {

    /**
     * Each entry serves as both the TCAE path and the tconstruct path; for example, plate_shield
     * moves the data at TCAE.get of plate_shield onto tconstruct:plate_shield.
     */
    @Unique
    private static final String[] OVERRIDE_PATH = {
            "plate_chestplate",
            "plate_leggings",
            "plate_shield",
            "travelers_helmet",
            "travelers_chestplate",
            "travelers_leggings",
            "travelers_boots"
    };

    /**
     * The array is empty, so the removal loop below runs zero times. Any name added here is
     * removed from the tconstruct namespace before the overrides run.
     */
    @Unique
    private static final String[] DEPRIVED_PATH = {};

    @Inject(method = "apply", at = @At("HEAD"))
    private void tconarmorex$overrideDefinitions(Map<ResourceLocation, JsonElement> map, ResourceManager manager, ProfilerFiller profiler, CallbackInfo ci) {
        if (!Config.TC_ARMOR_PATCH()){
            return;
        }

        for (String name : DEPRIVED_PATH) {
            map.remove(TConstruct.getResource(name));
        }

        for (String path : OVERRIDE_PATH) {
            ResourceLocation ourKey = TCAE.get(path);
            ResourceLocation tcKey = TConstruct.getResource(path);
            JsonElement ourData = map.get(ourKey);
            // When there is no TCAE data for this path, the tconstruct definition is left
            // unchanged.
            if (ourData != null) {
                map.put(tcKey, ourData);
            }
            // The key is removed unconditionally, and removing an absent key has no effect.
            map.remove(ourKey);
        }
    }

}
