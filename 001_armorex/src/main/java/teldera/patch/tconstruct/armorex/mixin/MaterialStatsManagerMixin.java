package teldera.patch.tconstruct.armorex.mixin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;

import teldera.patch.tconstruct.armorex.TCAE;
import teldera.patch.tconstruct.armorex.Util;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import slimeknights.tconstruct.library.materials.stats.MaterialStatsManager;

/**
 * Joins the armorpatch stats files into their target materials before the stats are read. A file
 * at data/tconarmorex/tinkering/materials/stats/armorpatch/tconstruct/iron.json patches the
 * material tconstruct:iron.
 */
@Mixin(value = MaterialStatsManager.class, remap = false)
public abstract class MaterialStatsManagerMixin {

    /**
     * Runs at HEAD so the original apply sees the merged JSON. Each patch entry is first filled
     * from the patch's tconarmorex:default entry by Util.processJsonWithDefault, then put into the
     * target's "stats" object, replacing an entry of the same stat type. Entries still empty after
     * the fill (the patch had no default) are left out, so they give the target no stats. Patches
     * are always removed from the map, so none loads as a material of its own; a patch whose target
     * is not loaded is dropped.
     */
    @Inject(method = "apply", at = @At("HEAD"))
    private void tconarmorex$joinArmorPatches(Map<ResourceLocation, JsonElement> map, ResourceManager manager, ProfilerFiller profiler, CallbackInfo ci) {
        // Collected first, since the map changes below.
        List<ResourceLocation> patches = new ArrayList<>();
        for (var id : map.keySet()) {
            if (Util.tryParseAsPatch(id.m_135815_()) != null) patches.add(id);
        }

        for (var patch : patches) {
            var target = Util.tryParseAsPatch(patch.m_135815_());
            var patchJson = map.remove(patch);
            var targetJson = map.get(target);

            if (patchJson == null || !patchJson.isJsonObject()) continue;
            if (targetJson == null || !targetJson.isJsonObject()) {
                TCAE.LOGGER.debug("Armor patch {} skipped, material {} has no stats", patch, target);
                continue;
            }

            var patchStats = patchJson.getAsJsonObject().getAsJsonObject("stats");
            if (patchStats == null) continue;

            // Keys that are not valid ids, or values that are not objects, are left out.
            Map<ResourceLocation, JsonObject> entries = new LinkedHashMap<>();
            for (var entry : patchStats.entrySet()) {
                var key = ResourceLocation.m_135820_(entry.getKey());
                if (key == null || !entry.getValue().isJsonObject()) continue;
                entries.put(key, entry.getValue().getAsJsonObject());
            }

            // Removes the default entry and fills the tconarmorex entries in place.
            Util.processJsonWithDefault(entries);

            var targetObject = targetJson.getAsJsonObject();
            var targetStats = targetObject.getAsJsonObject("stats");
            if (targetStats == null) {
                targetStats = new JsonObject();
                targetObject.add("stats", targetStats);
            }

            for (var entry : entries.entrySet()) {
                if (entry.getValue().size() == 0) continue;
                targetStats.add(entry.getKey().toString(), entry.getValue());
            }
        }
    }
}
