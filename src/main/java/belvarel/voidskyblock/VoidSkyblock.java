/*
 * Mod entry point that wires the whole mod together at load time. The constructor loads the
 * config, registers game objects through ModRegistries, and attaches listeners to the mod bus and
 * the NeoForge bus. Server lifecycle hooks share the data managers: team and island data are
 * loaded on server starting, the lobby and overworld spawn are set up on server started, and both
 * managers are saved on server stopping. ModEvents relies on this order, since its island lookups
 * and lobby teleports need loaded data and an existing lobby dimension.
 */
package belvarel.voidskyblock;

import com.mojang.logging.LogUtils;

import belvarel.voidskyblock.client.BorderRenderer;
import belvarel.voidskyblock.command.SkyblockCommands;
import belvarel.voidskyblock.config.VoidConfig;
import belvarel.voidskyblock.data.IslandDataManager;
import belvarel.voidskyblock.data.TeamDataManager;
import belvarel.voidskyblock.gameplay.TwerkingGrowthEvents;
import belvarel.voidskyblock.integration.FTBTeamsIntegration;
import belvarel.voidskyblock.network.NetworkHandler;
import belvarel.voidskyblock.protection.ProtectionEvents;
import belvarel.voidskyblock.world.VoidDimensions;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

import org.slf4j.Logger;

@Mod(VoidSkyblock.MOD_ID)
public class VoidSkyblock {

    /**
     * Also prefixes keys persisted in player NBT, such as the first-join flag in ModEvents, so
     * changing it makes every player look new on their next join.
     */
    public static final String MOD_ID = "sbc_voidskyblock";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Config is loaded before anything else, so VoidConfig.get() already has values when island
     * teleports later read templates from it.
     */
    public VoidSkyblock(IEventBus modBus) {
        // Load config
        VoidConfig.loadOrCreate();

        // Register all game objects (generators, blocks, creative tabs)
        ModRegistries.init(modBus);

        // Lifecycle listeners (common)
        modBus.addListener(this::commonSetup);
        // Payload registration is a mod-bus event, so it goes on modBus rather than
        // NeoForge.EVENT_BUS.
        modBus.addListener(NetworkHandler::onRegisterPayloads);

        // Client-only setup — split so renderer classes never load server-side
        if (FMLEnvironment.dist == Dist.CLIENT) {
            // Both client listeners sit inside the dist check, so BorderRenderer is referenced
            // only on a client.
            modBus.addListener(this::clientSetup);
            NeoForge.EVENT_BUS.addListener(BorderRenderer::onRenderLevel);
        }

        // Forge events
        NeoForge.EVENT_BUS.addListener(SkyblockCommands::onRegisterCommands);
        NeoForge.EVENT_BUS.addListener(this::onServerStarting);
        NeoForge.EVENT_BUS.addListener(this::onServerStarted);
        NeoForge.EVENT_BUS.addListener(this::onServerStopping);
        // Join, respawn and dimension-change handlers decide between lobby and island and set
        // Adventure or Survival mode accordingly.
        NeoForge.EVENT_BUS.addListener(ModEvents::onPlayerJoin);
        NeoForge.EVENT_BUS.addListener(ModEvents::onPlayerRespawn);
        NeoForge.EVENT_BUS.addListener(ModEvents::onDimensionChange);
        NeoForge.EVENT_BUS.addListener(ModEvents::onServerTick);

        // Gameplay events
        NeoForge.EVENT_BUS.addListener(TwerkingGrowthEvents::onPlayerTick);
        NeoForge.EVENT_BUS.addListener(TwerkingGrowthEvents::onPlayerLogout);

        // Protection / void mechanics
        NeoForge.EVENT_BUS.addListener(ProtectionEvents::onBlockBreak);
        NeoForge.EVENT_BUS.addListener(ProtectionEvents::onBlockPlace);
        NeoForge.EVENT_BUS.addListener(ProtectionEvents::onBlockInteract);
        NeoForge.EVENT_BUS.addListener(ProtectionEvents::onPlayerTick);
        NeoForge.EVENT_BUS.addListener(ProtectionEvents::onPlayerLogout);

    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        LOGGER.info("VoidSkyblock common setup complete");
    }

    private void clientSetup(final FMLClientSetupEvent event) {
        LOGGER.info("VoidSkyblock client setup complete");
    }

    private void onServerStarting(final ServerStartingEvent event) {
        // Load data managers
        IslandDataManager.load(event.getServer());
        // Loading here, before any player can log in, lets getPlayerIsland find existing teams and
        // islands on the first join.
        TeamDataManager.load(event.getServer());

        LOGGER.info("VoidSkyblock data loaded");
    }

    private void onServerStarted(final ServerStartedEvent event) {
        // Register FTB Teams integration once the server has fully started.
        FTBTeamsIntegration.registerTeamNameSync();

        // Runs before any player joins; teleportToLobby only messages the player and returns if
        // the lobby dimension is absent.
        VoidDimensions.ensureLobbyExists(event.getServer());

        // Set overworld world spawn to (0, -60, 0).
        ServerLevel overworld = event.getServer().overworld();
        // Y=-60 stays above the -64 threshold that onPlayerJoin treats as below the world.
        overworld.setDefaultSpawnPos(new BlockPos(0, -60, 0), 0f);

        LOGGER.info("VoidSkyblock lobby initialized");
    }

    private void onServerStopping(final ServerStoppingEvent event) {
        // Both managers are saved on stop so in-memory changes persist across restarts.
        IslandDataManager.save();
        TeamDataManager.save();

        LOGGER.info("VoidSkyblock data saved");
    }
}
