// Stand-in for Minecraft's MinecraftServer: the host's steps (load the mods once, start a server in a game folder, tick, stop) and the server the mod talks to.
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.MapCodec;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;

public class MinecraftServer {
    private static final Logger LOGGER = LogUtils.getLogger();

    /** The mods the host can load: the mod itself, and the stand-ins of the optional mods it links to. */
    public static final Map<String, String> MOD_CLASSES = new LinkedHashMap<>();

    static {
        MOD_CLASSES.put("sbc_voidskyblock", "belvarel.voidskyblock.VoidSkyblock");
        MOD_CLASSES.put("ftbteams", "dev.ftb.mods.ftbteams.FTBTeams");
        MOD_CLASSES.put("ftbchunks", "dev.ftb.mods.ftbchunks.FTBChunks");
        MOD_CLASSES.put("ftbranks", "dev.ftb.mods.ftbranks.FTBRanks");
        MOD_CLASSES.put("extraquests", "dev.extraquests.ExtraQuests");
        MOD_CLASSES.put("ftbessentials", "dev.ftb.mods.ftbessentials.FTBEssentials");
    }

    private static IEventBus modBus;

    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final StructureTemplateManager structureManager = new StructureTemplateManager();
    private final GameProfileCache profileCache;
    private final List<TickTask> tasks = new ArrayList<>();
    private int tickCount;

    private MinecraftServer(Path gameDir) {
        this.worldDir = gameDir.toAbsolutePath().normalize().resolve("world");
        this.profileCache = new GameProfileCache(gameDir.toAbsolutePath().normalize().resolve("usercache.json"));
    }

    /**
     * Starts a server in gameDir with the mod loaded, as a client with its own server (single player).
     * The first start in a JVM launches the game: it loads the mod and the named stand-in mods, runs the
     * registration and the mod bus's setup events. Each start then makes the levels (the overworld and one
     * per dimension file of the data packs) and posts RegisterCommandsEvent, ServerStartingEvent and ServerStartedEvent.
     */
    public static MinecraftServer start(Path gameDir, Collection<String> standInMods) throws IOException {
        // Minecraft itself has no such start method; here the mods load only on the first call in
        // a JVM, and the mod bus is kept in a static field, so later starts reuse those mods and
        // their registrations, and any standInMods passed then are ignored.
        if (modBus == null) loadMods(gameDir, standInMods);
        MinecraftServer server = new MinecraftServer(gameDir);
        ServerLifecycleHooks.setCurrentServer(server);
        server.createLevels();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.commands.getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        return server;
    }

    private static void loadMods(Path gameDir, Collection<String> standInMods) {
        FMLPaths.loadAbsolutePaths(gameDir);
        List<String> ids = new ArrayList<>(List.of("minecraft", "neoforge", "sbc_voidskyblock"));
        for (String id : standInMods) {
            if (!MOD_CLASSES.containsKey(id)) throw new IllegalArgumentException("No stand-in for mod " + id);
            if (!ids.contains(id)) ids.add(id);
        }
        ModList.get().load(ids);
        Bootstrap.bootStrap();
        LOGGER.info("Loading mods {}", ids);
        IEventBus bus = BusBuilder.builder().build();
        for (String id : ids) {
            String className = MOD_CLASSES.get(id);
            if (className == null) continue;
            try {
                Class.forName(className).getConstructor(IEventBus.class).newInstance(bus);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Could not construct mod " + id, e);
            }
        }
        bus.post(new RegisterEvent(Registries.BLOCK, BuiltInRegistries.BLOCK));
        bus.post(new RegisterEvent(Registries.ITEM, BuiltInRegistries.ITEM));
        bus.post(new RegisterEvent(Registries.CREATIVE_MODE_TAB, BuiltInRegistries.CREATIVE_MODE_TAB));
        bus.post(new RegisterEvent(Registries.CHUNK_GENERATOR, BuiltInRegistries.CHUNK_GENERATOR));
        bus.post(new FMLCommonSetupEvent());
        if (FMLEnvironment.dist == Dist.CLIENT) bus.post(new FMLClientSetupEvent());
        bus.post(new RegisterPayloadHandlersEvent());
        modBus = bus;
    }

    /** The overworld is an empty void; each data pack dimension file gives a level on its registered generator. */
    private void createLevels() throws IOException {
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, null, worldDir));
        Enumeration<URL> roots = MinecraftServer.class.getClassLoader().getResources("data");
        while (roots.hasMoreElements()) {
            URL root = roots.nextElement();
            if (!"file".equals(root.getProtocol())) continue;
            try (Stream<Path> files = Files.walk(Path.of(root.toURI()), 3)) {
                for (Path file : files.filter(f -> f.getParent().getFileName().toString().equals("dimension") && f.toString().endsWith(".json")).toList()) {
                    String namespace = file.getParent().getParent().getFileName().toString();
                    String name = file.getFileName().toString().replace(".json", "");
                    ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath(namespace, name));
                    JsonObject generatorJson = JsonParser.parseString(Files.readString(file)).getAsJsonObject().getAsJsonObject("generator");
                    MapCodec<? extends ChunkGenerator> codec = BuiltInRegistries.CHUNK_GENERATOR.get(ResourceLocation.parse(generatorJson.get("type").getAsString()));
                    if (codec == null) throw new IllegalStateException("Unknown chunk generator " + generatorJson.get("type") + " in " + file);
                    levels.put(key, new ServerLevel(this, key, codec.decode(generatorJson), worldDir.resolve("dimensions").resolve(namespace).resolve(name)));
                }
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
        }
    }

    /** One game tick: due tasks, each player's tick and the blocks they stand in, the server tick event, then the client's frame. */
    public void tickServer() {
        tickCount++;
        for (TickTask task : new ArrayList<>(tasks)) {
            if (task.getTick() <= tickCount) {
                tasks.remove(task);
                task.run();
            }
        }
        // Only the feet and head blocks get entityInside here, while Minecraft checks every block
        // the player's bounding box overlaps. Posts only PlayerTickEvent.Post and
        // ServerTickEvent.Post, whereas NeoForge also posts the Pre events before each player's
        // tick and before the server tick.
        for (ServerPlayer player : new ArrayList<>(playerList.getPlayers())) {
            player.tick();
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
            Level level = player.level();
            List<BlockPos> inside = List.of(player.blockPosition(), player.blockPosition().above());
            for (BlockPos pos : inside) {
                level.getBlockState(pos).entityInside(level, pos, player);
            }
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
        if (FMLEnvironment.dist == Dist.CLIENT) Minecraft.getInstance().runTick();
    }

    /** Stops the server: the stopping event, every player logged out, then the levels and their data saved. */
    public void stop() {
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        playerList.removeAll();
        try {
            for (ServerLevel level : levels.values()) level.save();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ServerLifecycleHooks.setCurrentServer(null);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public StructureTemplateManager getStructureManager() {
        return structureManager;
    }

    public GameProfileCache getProfileCache() {
        return profileCache;
    }

    public int getTickCount() {
        return tickCount;
    }

    public void tell(TickTask task) {
        tasks.add(task);
    }

    public Path getWorldPath(LevelResource resource) {
        return worldDir.resolve(resource.id()).normalize();
    }

    public CommandSourceStack createCommandSourceStack() {
        // The console source sits at Vec3.ZERO with a null source and entity here, while Minecraft
        // places it at the overworld spawn and names it "Server".
        return new CommandSourceStack(null, Vec3.ZERO, overworld(), 4, this, null);
    }
}
