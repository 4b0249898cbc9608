/*
 * Lets material trait files carry extra keys that patch another material's traits. At the head of
 * parse, the three custom keys are read into static maps keyed by the file's id and stripped from
 * the JSON, and the id of each object-shaped file is queued. At the head of finishLoad, each
 * queued id whose path names a patch of a loaded material has its own builder removed from the
 * load. Its overrides, default and per-stat traits, copy rules and additions are then applied to
 * the target, in that order. Both hooks share the static maps, so a file's patch data only takes
 * effect if its parse runs before finishLoad, which clears them.
 */
package teldera.patch.tconstruct.armorex.mixin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

import teldera.patch.tconstruct.armorex.Util;
import teldera.patch.tconstruct.armorex.data.MaterialTraitsProvider;

import org.jetbrains.annotations.NotNull;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.materials.traits.MaterialTraits;
import slimeknights.tconstruct.library.materials.traits.MaterialTraitsManager;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierId;

@Mixin(value = MaterialTraitsManager.class, remap = false)
public abstract class MaterialTraitsManagerMixin {
    /**
     * The manager's own Gson, used here to read trait copy rules and trait records.
     */
    @Shadow @Final public static Gson GSON;
    /**
     * Ids of every object-shaped file seen by parse, in parse order; finishLoad decides which of
     * them are patches.
     */
    @Unique
    private static final List<ResourceLocation> PATCHABLE = new ArrayList<>();
    /**
     * Copy rules per file id, read from the file's copy_traits array.
     */
    @Unique
    private static final Map<ResourceLocation, List<MaterialTraitsProvider.TraitCopyRule>> COPY_TRAITS = new HashMap<>();
    /**
     * Traits to append per stat, read from add_traits; each key of that JSON object becomes a
     * stats id.
     */
    @Unique
    private static final Map<ResourceLocation, Map<MaterialStatsId, List<MaterialTraitsProvider.TraitRecord>>> ADD_TRAITS = new HashMap<>();
    /**
     * Per-stat trait lists that replace the target's lists outright, read from overrides.
     */
    @Unique
    private static final Map<ResourceLocation, Map<MaterialStatsId, List<MaterialTraitsProvider.TraitRecord>>> OVERRIDES = new HashMap<>();

    /**
     * Runs before the manager parses a file; non-object JSON is left alone and is not queued.
     */
    @Inject(method = "parse", at = @At("HEAD"))
    private void tconarmorex$extractCopyTraits(MaterialTraits.Builder builder, ResourceLocation id, JsonElement json, CallbackInfo ci) {
        if (!json.isJsonObject()) return;

        var obj = json.getAsJsonObject();

        if (obj.has("tconarmorex:copy_traits")) {
            var arr = obj.getAsJsonArray("tconarmorex:copy_traits");

            COPY_TRAITS.put(id, tconarmorex$getCopyRules(arr));
            // The key is removed from the same object the manager goes on to parse, so its own
            // parse only sees its usual fields.
            obj.remove("tconarmorex:copy_traits");
        }

        if (obj.has("tconarmorex:add_traits")) {
            var entry = obj.getAsJsonObject("tconarmorex:add_traits");

            ADD_TRAITS.put(id, tconarmorex$getTraits(entry));
            obj.remove("tconarmorex:add_traits");
        }

        if (obj.has("tconarmorex:overrides")) {
            var entry = obj.getAsJsonObject("tconarmorex:overrides");

            OVERRIDES.put(id, tconarmorex$getTraits(entry));
            obj.remove("tconarmorex:overrides");
        }

        // Queued even when the file has none of the custom keys; finishLoad still merges such a
        // file's builder into a target if its path parses as a patch.
        PATCHABLE.add(id);
    }

    @Unique @NotNull
    private static List<MaterialTraitsProvider.TraitCopyRule> tconarmorex$getCopyRules(JsonArray arr) {
        List<MaterialTraitsProvider.TraitCopyRule> rules = new ArrayList<>();
        arr.forEach(elm -> {
            try {
                rules.add(GSON.fromJson(elm, MaterialTraitsProvider.TraitCopyRule.class));
            } catch (JsonSyntaxException e) {
                throw new JsonSyntaxException("TCAE: Invalid TraitCopyRule");
            }
        });
        return rules;
    }

    @Unique @NotNull
    private static Map<MaterialStatsId, List<MaterialTraitsProvider.TraitRecord>> tconarmorex$getTraits(JsonObject jsonMap) {
        Map<MaterialStatsId, List<MaterialTraitsProvider.TraitRecord>> result = new HashMap<>();

        for (var entry : jsonMap.entrySet()) {
            List<MaterialTraitsProvider.TraitRecord> traits = new ArrayList<>();
            entry.getValue().getAsJsonArray().forEach(
                e -> {
                    try {
                        traits.add(GSON.fromJson(e, MaterialTraitsProvider.TraitRecord.class));
                    } catch (Exception err) {
                        throw new JsonSyntaxException("TCAE: Invalid TraitRecord");
                    }
                }
            );

            // A stat key that yields null throws NullPointerException here rather than being
            // skipped.
            MaterialStatsId id = new MaterialStatsId(Objects.requireNonNull(ResourceLocation.m_135820_(entry.getKey())));
            result.put(id, traits);
        }

        return result;
    }

    @Inject(method = "finishLoad", at = @At("HEAD"))
    private void tconarmorex$injectTraits(Map<ResourceLocation, MaterialTraits.Builder> map, ResourceManager manager, CallbackInfo ci) {
        for (var patch : PATCHABLE) {
            // The patch's path decides the target material; ids whose path yields no target are
            // skipped and keep their own builder.
            var target = Util.tryParseAsPatch(patch.m_135815_());
            if (target == null) continue;

            var builderTarget = map.get(target);
            // A patch whose target was not loaded is left in the map untouched.
            if (builderTarget == null) continue;

            // Removing the patch's builder stops the patch file from becoming a material of its
            // own; the result is null if the patch file produced no builder.
            var builderPatch = map.remove(patch);
            // The target builder's per-stat map. The merge, copy and add steps below read from it.
            Map<MaterialStatsId, List<ModifierEntry>> builderTargetTraitsPerStats
                    = ((MaterialTraitsBuilderAccessor)builderTarget).getTraitsPerStats();

            var ovp = OVERRIDES.remove(patch);
            if (ovp != null) {
                for (var o : ovp.entrySet()) {
                    List<ModifierEntry> traits = new ArrayList<>();
                    for (var entry : o.getValue()) {
                        var id = ResourceLocation.m_135820_(entry.name());
                        if (id != null) traits.add(new ModifierEntry(new ModifierId(id), entry.level()));
                    }
                    // Each listed stat's traits are replaced outright; records whose name yields
                    // null are dropped, and if all are dropped the stat is set to an empty list.
                    builderTarget.setTraits(o.getKey(), traits);
                }
            }

            // default traits
            if (builderPatch != null) {
                var builderDefaultTraitsPatch = builderPatch.getDefaultTraits();

                // Target defaults come first, then the patch's; duplicates are kept.
                if (builderDefaultTraitsPatch != null && !builderDefaultTraitsPatch.isEmpty()) {
                    var builderDefaultTraitsTarget = builderTarget.getDefaultTraits();
                    List<ModifierEntry> list = new ArrayList<>();

                    list.addAll(builderDefaultTraitsTarget);
                    list.addAll(builderDefaultTraitsPatch);

                    builderTarget.setDefaultTraits(list);
                }

                var builderTraitsPerStatsToMerge = ((MaterialTraitsBuilderAccessor) builderPatch).getTraitsPerStats();

                for (var e : builderTraitsPerStatsToMerge.entrySet()) {
                    var stat = e.getKey();
                    var traitsPatch = e.getValue();
                    // A stat the target does not list simply receives the patch's list.
                    var traitsTarget = builderTargetTraitsPerStats.get(stat);

                    List<ModifierEntry> list = new ArrayList<>();

                    if (traitsTarget != null) list.addAll(traitsTarget);
                    list.addAll(traitsPatch);

                    builderTarget.setTraits(stat, list);
                }
            }

            var copyRules = COPY_TRAITS.remove(patch);
            if (copyRules != null) {
                for (var entry : copyRules) {
                    MaterialStatsId idTarget = new MaterialStatsId(entry.target());
                    MaterialStatsId idFrom = new MaterialStatsId(entry.source());

                    var traitsOfFrom = builderTargetTraitsPerStats.get(idFrom);
                    // Falls back to the target's default traits when the source stat has none; if
                    // those are empty too, the rule does nothing.
                    if (traitsOfFrom == null || traitsOfFrom.isEmpty()) traitsOfFrom = builderTarget.getDefaultTraits();
                    if (traitsOfFrom.isEmpty()) continue;

                    List<ModifierEntry> traits = new ArrayList<>();
                    for (var traitEntry : traitsOfFrom) {
                        // Levels are scaled and truncated: level 3 with scale 0.5 gives 1, and
                        // level 1 with scale 0.5 gives 0.
                        traits.add(new ModifierEntry(traitEntry.getId(), (int) (traitEntry.getLevel() * entry.scale())));
                    }
                    builderTarget.setTraits(idTarget, traits);
                }
            }

            var addTraits = ADD_TRAITS.remove(patch);
            if (addTraits != null) {
                for (var e : addTraits.entrySet()) {
                    List<ModifierEntry> traits = new ArrayList<>();

                    for (var entry : e.getValue()) {
                        var id = ResourceLocation.m_135820_(entry.name());
                        if (id != null) traits.add(new ModifierEntry(new ModifierId(id), entry.level()));
                    }

                    // An add entry with no usable records leaves the stat untouched.
                    if (!traits.isEmpty()) {
                        var traitsSrc = builderTargetTraitsPerStats.get(e.getKey());
                        // as it is 'add'
                        if (traitsSrc != null) traits.addAll(0, traitsSrc);
                        builderTarget.setTraits(e.getKey(), traits);
                    }
                }
            }
        }
        // Each load parses its own patches, so nothing is kept for the next one.
        PATCHABLE.clear();
        COPY_TRAITS.clear();
        ADD_TRAITS.clear();
        OVERRIDES.clear();
    }
}
