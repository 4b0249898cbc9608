/*
 * At the start of ModifierManager.apply, this edits the raw JSON map before apply's own body reads
 * it. It finds the tconstruct netherite entry and appends two stat_boost modules to its modules
 * array. An entry that is absent, is not an object or has no modules array is left untouched.
 */
package teldera.patch.tconstruct.armorex.mixin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import slimeknights.tconstruct.TConstruct;
import slimeknights.tconstruct.library.modifiers.ModifierManager;

@Mixin(value = ModifierManager.class, remap = false)
public abstract class ModifierManagerMixin {

    @Inject(at = @At("HEAD"), method = "apply")
    private void tconarmorex$extendNetheriteModifier(Map<ResourceLocation, JsonElement> map, ResourceManager manager, ProfilerFiller profiler, CallbackInfo ci){
        // The map is keyed by resource location, so only the netherite modifier under the
        // tconstruct namespace is changed.
        JsonElement element = map.get(TConstruct.getResource("netherite"));
        if (element == null || !element.isJsonObject()) {
            return;
        }
        JsonArray modules = element.getAsJsonObject().getAsJsonArray("modules");
        if (modules == null){
            return;
        }
        // Appending changes the JSON held in the map in place, so apply sees the extra modules:
        // armor_strength gets a flat 0.5 and protection a flat 0.05, both with operation add.
        modules.add(makeStatBoost("tconarmorex:armor_strength", 0.5f, "add"));
        modules.add(makeStatBoost("tconarmorex:protection", 0.05f, "add"));
    }

    /**
     * Builds one module object with type, stat, flat and operation properties, storing flat as a
     * JSON number.
     */
    @Unique
    private static JsonObject makeStatBoost(String stat, float flat, String operation){
        JsonObject obj = new JsonObject();
        obj.addProperty("type", "tconstruct:stat_boost");
        obj.addProperty("stat", stat);
        obj.addProperty("flat", flat);
        obj.addProperty("operation", operation);
        return obj;
    }
}
