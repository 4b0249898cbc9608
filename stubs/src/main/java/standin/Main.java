// Part of the stand-in host: the command line. `data <output folder>` generates the mod's data;
// `server [pack folder...]` starts the mod, loads the data packs and prints what was registered and
// loaded.
package standin;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

import slimeknights.tconstruct.library.materials.MaterialRegistry;
import slimeknights.tconstruct.library.modifiers.ModifierManager;
import slimeknights.tconstruct.library.tools.layout.StationSlotLayoutLoader;

public class Main {
    public static void main(String[] args) {
        if (args.length == 0 || !List.of("data", "server").contains(args[0]) || (args[0].equals("data") && args.length != 2)) {
            System.err.println("usage: standin.Main data <output folder> | server [pack folder...]");
            System.exit(2);
        }
        Host host = Host.start();
        if (args[0].equals("data")) {
            host.gatherData(Paths.get(args[1]));
            System.out.println("Data written to " + args[1]);
            return;
        }
        List<Path> packs = new ArrayList<>();
        for (int i = 1; i < args.length; i++) packs.add(Paths.get(args[i]));
        host.startServer(packs);
        String mod = "tconarmorex";
        System.out.println("Registered items: " + count(BuiltInRegistries.f_257033_.keySet(), mod));
        System.out.println("Registered attributes: " + count(((standin.SimpleRegistry<?>) ForgeRegistries.ATTRIBUTES).keySet(), mod));
        System.out.println("Registered effects: " + count(((standin.SimpleRegistry<?>) ForgeRegistries.MOB_EFFECTS).keySet(), mod));
        System.out.println("Creative tabs: " + BuiltInRegistries.CREATIVE_MODE_TAB.keySet());
        System.out.println("Modifiers loaded: " + ModifierManager.getAllIds().size());
        System.out.println("Materials with stats: " + MaterialRegistry.getInstance().getStatsManager().getAllMaterials().size());
        System.out.println("Station layouts: " + StationSlotLayoutLoader.getInstance().getSortedLayouts().size());
        System.out.println("Recipes: " + host.recipeManager().getRecipes().size());
        System.out.println("Advancements: " + host.server().m_129889_().getAll().size());
        if (host.modelBakery() != null) System.out.println("Item models: " + host.modelBakery().getModels().size());
    }

    private static String count(java.util.Set<ResourceLocation> ids, String namespace) {
        long n = ids.stream().filter(id -> id.m_135827_().equals(namespace)).count();
        return n + " of " + namespace;
    }
}
