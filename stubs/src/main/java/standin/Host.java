// Part of the stand-in host: does for the mod what Forge does, and no more. It finds the @Mod class
// and the @Mod.EventBusSubscriber classes of every mod on the class path (META-INF/mods.toml),
// registers the subscribers, constructs the mod, posts the registry, attribute, config, setup and
// creative tab events; `data` posts GatherDataEvent, `server` loads the data packs.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.tomlj.Toml;
import org.tomlj.TomlParseResult;

import net.minecraft.advancements.Advancement;
import net.minecraft.client.renderer.block.model.BlockModel;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.DataGenerator;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagKey;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.data.event.GatherDataEvent;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

import slimeknights.tconstruct.TConstruct;
import slimeknights.tconstruct.library.materials.MaterialRegistry;
import slimeknights.tconstruct.library.modifiers.ModifierManager;
import slimeknights.tconstruct.library.tools.definition.ToolDefinitionLoader;
import slimeknights.tconstruct.library.tools.layout.StationSlotLayoutLoader;
import slimeknights.tconstruct.tools.logic.ToolEvents;

public final class Host {
    private static final Logger LOGGER = LoggerFactory.getLogger("standin/Host");
    private static final String MOD_DESC = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER_DESC = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";
    private static Host instance;

    private final Dist side;
    private final EventBus modBus = new EventBus("mod");
    private final Map<String, Object> mods = new LinkedHashMap<>();
    private final List<FMLJavaModLoadingContext> contexts = new ArrayList<>();
    private final Map<ResourceLocation, Map<ItemStack, CreativeModeTab.TabVisibility>> tabEntries = new LinkedHashMap<>();
    private final MinecraftServer server = new MinecraftServer();
    private final RecipeManager recipeManager = new RecipeManager();
    private ModelBakery modelBakery;
    private boolean serverStarted;

    private Host(Dist side) {
        this.side = side;
    }

    /** Starts the mods once per JVM, on the side the system property standin.side names (client by default). */
    public static synchronized Host start() {
        if (instance == null) {
            Dist side = "server".equals(System.getProperty("standin.side")) ? Dist.DEDICATED_SERVER : Dist.CLIENT;
            instance = new Host(side);
            instance.load();
        }
        return instance;
    }

    public EventBus modBus() {
        return modBus;
    }

    public MinecraftServer server() {
        return server;
    }

    public RecipeManager recipeManager() {
        return recipeManager;
    }

    public ModelBakery modelBakery() {
        return modelBakery;
    }

    /** What BuildCreativeModeTabContentsEvent added to each tab. */
    public Map<ItemStack, CreativeModeTab.TabVisibility> tabEntries(ResourceLocation tab) {
        return tabEntries.getOrDefault(tab, Map.of());
    }

    private void load() {
        List<ClassNode> subscribers = new ArrayList<>();
        Map<String, String> modClasses = new LinkedHashMap<>();
        for (Path root : modRoots()) {
            scan(root, modClasses, subscribers);
        }
        // Tinkers' Construct is constructed before the mods that depend on it.
        MinecraftForge.EVENT_BUS.register(ToolEvents.class);
        TConstruct.init(modBus);

        for (ClassNode node : subscribers) {
            AnnotationNode annotation = annotation(node, SUBSCRIBER_DESC);
            if (!sides(annotation).contains(side.name())) continue;
            boolean modBusSubscriber = "MOD".equals(enumValue(annotation, "bus"));
            Class<?> cls = load(node.name);
            (modBusSubscriber ? modBus : (EventBus) MinecraftForge.EVENT_BUS).register(cls);
        }
        // Mods are constructed after Tinkers' Construct in the order the class path scan found
        // them. Forge instead sorts mods by the dependencies their mods.toml declares.
        for (Map.Entry<String, String> mod : modClasses.entrySet()) {
            FMLJavaModLoadingContext context = new FMLJavaModLoadingContext(mod.getKey(), modBus);
            contexts.add(context);
            try {
                mods.put(mod.getKey(), load(mod.getValue()).getConstructor(FMLJavaModLoadingContext.class).newInstance(context));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Failed to construct mod " + mod.getKey(), e);
            }
            LOGGER.info("Constructed mod {} ({})", mod.getKey(), mod.getValue());
        }

        // Vanilla content exists before the registry events.
        Items.AIR.getMaxStackSize();
        EntityType.PLAYER.getId();
        List<Registry<?>> registries = List.of((Registry<?>) ForgeRegistries.BLOCKS,
                BuiltInRegistries.f_257033_, (Registry<?>) ForgeRegistries.ATTRIBUTES, (Registry<?>) ForgeRegistries.MOB_EFFECTS,
                BuiltInRegistries.ENTITY_TYPE, BuiltInRegistries.CREATIVE_MODE_TAB);
        // Only these six registries get a RegisterEvent here, whereas Forge posts one for every
        // registry.
        for (Registry<?> registry : registries) {
            modBus.post(new RegisterEvent((SimpleRegistry<?>) registry));
        }
        modBus.post(new EntityAttributeModificationEvent());

        for (FMLJavaModLoadingContext context : contexts) {
            for (ModConfig config : context.getConfigs()) {
                // Every config type is read from the config folder, and a missing file is not
                // written out. Forge keeps server configs per world and creates a missing file
                // with its default values.
                Path file = Paths.get("config", config.getFileName());
                TomlParseResult toml = null;
                if (Files.isRegularFile(file)) {
                    try {
                        toml = Toml.parse(file);
                    } catch (IOException e) {
                        throw new IllegalStateException("Failed to read " + file, e);
                    }
                    if (toml.hasErrors()) throw new IllegalStateException("Invalid config " + file + ": " + toml.errors());
                    LOGGER.info("Loading config {}", file);
                }
                config.spec().load(toml);
                modBus.post(new ModConfigEvent.Loading(config));
            }
        }

        modBus.post(new FMLCommonSetupEvent());
        if (side == Dist.CLIENT) {
            FMLClientSetupEvent clientSetup = new FMLClientSetupEvent();
            modBus.post(clientSetup);
            clientSetup.runEnqueuedWork();
        }
        // Each tab's contents event is posted once here at startup, on either side. Forge posts it
        // only when the client builds the tab contents.
        for (ResourceLocation tab : BuiltInRegistries.CREATIVE_MODE_TAB.keySet()) {
            tabEvent(tab);
        }
        // Tinkers' own tabs, which the mod's handlers look for.
        tabEvent(TConstruct.getResource("general"));
    }

    private void tabEvent(ResourceLocation tab) {
        BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(ResourceKey.create(Registries.f_279569_, tab));
        modBus.post(event);
        tabEntries.put(tab, Collections.unmodifiableMap(event.getEntries()));
    }

    /** `data <output>`: posts GatherDataEvent with server and client data on and runs every provider added. */
    public void gatherData(Path output) {
        DataGenerator generator = new DataGenerator(output);
        modBus.post(new GatherDataEvent(generator, true, true,
                CompletableFuture.completedFuture(new HolderLookup.Provider() {}), new ExistingFileHelper()));
        generator.run();
    }

    /**
     * `server`: posts ServerStartingEvent, then loads the data packs on the class path (and any extra
     * pack folders) into the recipe manager, Tinkers' loaders and managers, the advancements, the
     * tags and, on the client, the model bakery.
     */
    public synchronized void startServer(List<Path> extraPacks) {
        if (serverStarted) return;
        serverStarted = true;
        // ServerStartingEvent is posted before any data pack is read, whereas in the game the data
        // packs are already loaded when it fires.
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        Packs packs = new Packs(extraPacks);
        packs.forEach("data", "tags", (id, json) -> {
            String path = id.m_135815_();
            int slash = path.indexOf('/');
            // Only damage type, item and entity type tags are read, and any other tag folder is
            // skipped. The game loads tags for every registry.
            ResourceKey<? extends Registry<?>> registry = switch (path.substring(0, slash)) {
                case "damage_type" -> Registries.f_268580_;
                case "items", "item" -> Registries.ITEM;
                case "entity_types", "entity_type" -> Registries.f_256939_;
                default -> null;
            };
            if (registry == null) return;
            List<String> values = new ArrayList<>();
            json.getAsJsonObject().getAsJsonArray("values").forEach(v -> values.add(v.getAsString()));
            boolean replace = json.getAsJsonObject().has("replace") && json.getAsJsonObject().get("replace").getAsBoolean();
            ResourceLocation tag = new ResourceLocation(id.m_135827_(), path.substring(slash + 1));
            Tags.add(new TagKey<>(cast(registry), tag), values, replace);
        });
        recipeManager.apply(packs.collect("data", "recipes"), ResourceManager.EMPTY, ProfilerFiller.EMPTY);
        MaterialRegistry.getInstance().getStatsManager().apply(packs.collect("data", "tinkering/materials/stats"), ResourceManager.EMPTY, ProfilerFiller.EMPTY);
        MaterialRegistry.getInstance().getTraitsManager().apply(packs.collect("data", "tinkering/materials/traits"), ResourceManager.EMPTY, ProfilerFiller.EMPTY);
        ToolDefinitionLoader.getInstance().apply(packs.collect("data", "tinkering/tool_definitions"), ResourceManager.EMPTY, ProfilerFiller.EMPTY);
        StationSlotLayoutLoader.getInstance().apply(packs.collect("data", "tinkering/station_layouts"), ResourceManager.EMPTY, ProfilerFiller.EMPTY);
        ModifierManager.INSTANCE.apply(packs.collect("data", "tinkering/modifiers"), ResourceManager.EMPTY, ProfilerFiller.EMPTY);
        packs.collect("data", "advancements").forEach((id, json) -> server.m_129889_().add(Advancement.fromJson(id, json.getAsJsonObject())));
        if (side == Dist.CLIENT) {
            Map<ResourceLocation, BlockModel> models = new TreeMap<>();
            // Only files under models/item go into the bakery, while the game also loads block
            // models.
            packs.forEach("assets", "models/item", (id, json) -> models.put(
                    new ResourceLocation(id.m_135827_(), "models/item/" + id.m_135815_() + ".json"),
                    BlockModel.m_111461_(new StringReader(json.toString()))));
            modelBakery = new ModelBakery(models);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T cast(Object o) {
        return (T) o;
    }

    /** The folders and jars that hold a META-INF/mods.toml. */
    private static List<Path> modRoots() {
        List<Path> roots = new ArrayList<>();
        try {
            for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("META-INF/mods.toml"))) {
                roots.add(rootOf(url, "META-INF/mods.toml"));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return roots;
    }

    private static Path rootOf(URL url, String resource) {
        try {
            URI uri = url.toURI();
            if ("jar".equals(uri.getScheme())) {
                FileSystem fs;
                try {
                    fs = FileSystems.newFileSystem(uri, Map.of());
                } catch (java.nio.file.FileSystemAlreadyExistsException e) {
                    fs = FileSystems.getFileSystem(uri);
                }
                return fs.getPath("/");
            }
            Path path = Paths.get(uri);
            for (int i = resource.split("/").length; i > 0; i--) path = path.getParent();
            return path;
        } catch (Exception e) {
            throw new IllegalStateException("Cannot open " + url, e);
        }
    }

    /** Finds the @Mod class and the subscriber classes under root without loading any class. */
    private static void scan(Path root, Map<String, String> modClasses, List<ClassNode> subscribers) {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                ClassNode node = new ClassNode();
                try (InputStream in = Files.newInputStream(file)) {
                    new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
                }
                AnnotationNode mod = annotation(node, MOD_DESC);
                if (mod != null) modClasses.put((String) value(mod, "value"), node.name.replace('/', '.'));
                if (annotation(node, SUBSCRIBER_DESC) != null) subscribers.add(node);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot scan " + root, e);
        }
    }

    private static AnnotationNode annotation(ClassNode node, String desc) {
        if (node.visibleAnnotations == null) return null;
        return node.visibleAnnotations.stream().filter(a -> a.desc.equals(desc)).findFirst().orElse(null);
    }

    private static Object value(AnnotationNode annotation, String name) {
        if (annotation.values == null) return null;
        for (int i = 0; i < annotation.values.size(); i += 2) {
            if (annotation.values.get(i).equals(name)) return annotation.values.get(i + 1);
        }
        return null;
    }

    private static String enumValue(AnnotationNode annotation, String name) {
        Object v = value(annotation, name);
        return v == null ? "FORGE" : ((String[]) v)[1];
    }

    /** The sides a subscriber names; both when it names none. */
    private static List<String> sides(AnnotationNode annotation) {
        Object v = value(annotation, "value");
        if (v == null) return List.of(Dist.CLIENT.name(), Dist.DEDICATED_SERVER.name());
        List<String> sides = new ArrayList<>();
        for (Object e : (List<?>) v) sides.add(((String[]) e)[1]);
        return sides;
    }

    private static Class<?> load(String internalName) {
        try {
            return Class.forName(Type.getObjectType(internalName).getClassName(), true, ClassLoader.getSystemClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The data packs: every class path root that holds a pack.mcmeta, then the extra folders. */
    private static final class Packs {
        private final List<Path> roots = new ArrayList<>();

        Packs(List<Path> extra) {
            try {
                for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("pack.mcmeta"))) {
                    roots.add(rootOf(url, "pack.mcmeta"));
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            roots.addAll(extra);
        }

        /** Each <kind>/<namespace>/<folder>/<path>.json as namespace:path, in pack order. */
        void forEach(String kind, String folder, BiConsumer<ResourceLocation, JsonElement> action) {
            for (Path root : roots) {
                Path base = root.resolve(kind);
                if (!Files.isDirectory(base)) continue;
                try (Stream<Path> namespaces = Files.list(base)) {
                    for (Path ns : (Iterable<Path>) namespaces::iterator) {
                        Path dir = ns.resolve(folder);
                        if (!Files.isDirectory(dir)) continue;
                        try (Stream<Path> files = Files.walk(dir)) {
                            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".json")).sorted()::iterator) {
                                String rel = dir.relativize(file).toString().replace('\\', '/');
                                ResourceLocation id = new ResourceLocation(ns.getFileName().toString().replace("/", ""), rel.substring(0, rel.length() - 5));
                                try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                                    action.accept(id, JsonParser.parseReader(reader));
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    throw new IllegalStateException("Cannot read " + base, e);
                }
            }
        }

        Map<ResourceLocation, JsonElement> collect(String kind, String folder) {
            Map<ResourceLocation, JsonElement> map = new LinkedHashMap<>();
            forEach(kind, folder, map::put);
            return map;
        }
    }
}
