package belvarel.voidskyblock.network;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import belvarel.voidskyblock.client.ClientPacketHandler;
import belvarel.voidskyblock.config.VoidConfig;
import belvarel.voidskyblock.data.IslandDataManager;
import belvarel.voidskyblock.data.TeamDataManager;
import belvarel.voidskyblock.integration.FTBTeamsIntegration;
import belvarel.voidskyblock.island.Island;
import belvarel.voidskyblock.item.StructureWandItem;
import belvarel.voidskyblock.protection.IslandProtection;
import belvarel.voidskyblock.team.SkyblockTeam;
import belvarel.voidskyblock.world.StructureExporter;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class NetworkHandler {

    public static void register() {
    }

    public static void onRegisterPayloads(RegisterPayloadHandlersEvent evt) {
        // The namespace here matches the one in every payload TYPE. Client-bound payloads open
        // screens or update client state, and server-bound ones change the wand selection or
        // export files.
        PayloadRegistrar reg = evt.registrar("sbc_voidskyblock");
        reg.playToClient(IslandOverviewPayload.TYPE, IslandOverviewPayload.STREAM_CODEC, NetworkHandler::handleIslandOverview);
        reg.playToClient(AdminOverviewPayload.TYPE, AdminOverviewPayload.STREAM_CODEC, NetworkHandler::handleAdminOverview);
        reg.playToClient(OpenStructureExportScreenPacket.TYPE, OpenStructureExportScreenPacket.STREAM_CODEC, NetworkHandler::handleOpenStructureExportScreen);
        reg.playToServer(ExportStructurePacket.TYPE, ExportStructurePacket.STREAM_CODEC, NetworkHandler::handleExportStructure);
        reg.playToServer(UpdateSelectionPacket.TYPE, UpdateSelectionPacket.STREAM_CODEC, NetworkHandler::handleUpdateSelection);
        reg.playToClient(SyncSelectionPacket.TYPE, SyncSelectionPacket.STREAM_CODEC, NetworkHandler::handleSyncSelection);
        reg.playToClient(BorderSyncPacket.TYPE, BorderSyncPacket.STREAM_CODEC, NetworkHandler::handleBorderSync);
    }

    /**
     * With no island the client still gets a payload (hasIsland false, empty arrays), so the
     * screen can show the no-island state instead of receiving nothing.
     */
    public static void sendIslandOverview(ServerPlayer player) {
        Island island = getPlayerIsland(player);
        if (island == null) {
            PacketDistributor.sendToPlayer(player, IslandOverviewPayload.empty());
            return;
        }

        // The preview is always scanned in the overworld, whatever dimension the player is in.
        IslandPreview preview = buildIslandPreview(player.server.overworld(), island);
        MemberPreview members = buildMemberPreview(player, island);
        PacketDistributor.sendToPlayer(player, new IslandOverviewPayload(
                true,
                isIslandOwner(player, island),
                island.isLocked(),
                safeString(island.getIslandName()),
                members.ids(),
                members.names(),
                members.owners(),
                members.kickable(),
                preview.x(),
                preview.y(),
                preview.z(),
                preview.stateIds()
        ));
    }

    public static void sendAdminOverview(ServerPlayer player) {
        VoidConfig config = VoidConfig.get();
        PacketDistributor.sendToPlayer(player, new AdminOverviewPayload(
                IslandDataManager.getIslandCount(),
                config.islandSpacing,
                config.islandBorderRadius,
                config.islandClaimRadius,
                config.maxTeamSize,
                config.islandTemplates.size(),
                FTBTeamsIntegration.isEnabled(),
                config.useFTBChunks,
                config.enableProceduralLobbyFallback,
                config.enableProceduralIslandFallback,
                config.forceVoidSkyblockWorldType
        ));
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        PacketDistributor.sendToPlayer(player, payload);
    }

    public static void sendToServer(CustomPacketPayload payload) {
        PacketDistributor.sendToServer(payload);
    }

    /**
     * Payload handlers hand their work to enqueueWork so screens and game state are touched on the
     * main thread, not on the network thread.
     */
    private static void handleIslandOverview(IslandOverviewPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> ClientPacketHandler.openIslandOverviewScreen(payload));
    }

    private static void handleAdminOverview(AdminOverviewPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> ClientPacketHandler.openAdminOverviewScreen(payload));
    }

    private static void handleOpenStructureExportScreen(OpenStructureExportScreenPacket payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> ClientPacketHandler.openStructureExportScreen(payload));
    }

    /**
     * Runs only for server players with permission level 2, and it reads the selection the server
     * stored, not coordinates from this packet.
     */
    private static void handleExportStructure(ExportStructurePacket payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            if (!player.hasPermissions(2)) {
                player.sendSystemMessage(Component.literal("You do not have permission to do this.").withStyle(ChatFormatting.RED));
                return;
            }

            BlockPos pos1 = StructureWandItem.getPos1(player.getUUID());
            BlockPos pos2 = StructureWandItem.getPos2(player.getUUID());
            if (pos1 == null || pos2 == null) {
                player.sendSystemMessage(Component.literal("No structure wand selection found.").withStyle(ChatFormatting.RED));
                return;
            }

            String name = payload.name();
            // Only letters, digits, underscore and hyphen pass, so the name cannot carry path
            // separators or dots into the exported file name.
            if (!name.matches("^[a-zA-Z0-9_-]+$")) {
                player.sendSystemMessage(Component.literal("Invalid structure name.").withStyle(ChatFormatting.RED));
                return;
            }

            // Corners are inclusive and may be in any order. For example, x 10 and x 4 give a size
            // of 7.
            int sizeX = Math.abs(pos2.getX() - pos1.getX()) + 1;
            int sizeY = Math.abs(pos2.getY() - pos1.getY()) + 1;
            int sizeZ = Math.abs(pos2.getZ() - pos1.getZ()) + 1;

            boolean success;
            String extension;
            if (payload.useNbt()) {
                success = StructureExporter.exportToNbt(player.serverLevel(), pos1, pos2, name);
                extension = ".nbt";
            } else {
                success = StructureExporter.exportToSchematic(player.serverLevel(), pos1, pos2, name);
                extension = ".schem";
            }

            if (success) {
                player.sendSystemMessage(Component.literal("Structure exported.").withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD));
                player.sendSystemMessage(Component.literal("File: config/sbc_voidskyblock/exported/" + name + extension).withStyle(ChatFormatting.GRAY));
                player.sendSystemMessage(Component.literal("Size: " + sizeX + "x" + sizeY + "x" + sizeZ).withStyle(ChatFormatting.GRAY));
                player.sendSystemMessage(Component.literal("Copy it to config/sbc_voidskyblock/islands/ to use it.").withStyle(ChatFormatting.GRAY));
                // The selection is cleared only on success, and the client is told right away so
                // it stops drawing the old outline. On failure the selection stays for a retry.
                StructureWandItem.clearSelection(player.getUUID());
                syncSelectionToClient(player);
            } else {
                player.sendSystemMessage(Component.literal("Failed to export. Check console for errors.").withStyle(ChatFormatting.RED));
            }
        });
    }

    private static void handleUpdateSelection(UpdateSelectionPacket payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            // Players without permission are ignored silently, and both corners are replaced
            // together.
            if (!player.hasPermissions(2)) return;
            StructureWandItem.setPos1(player.getUUID(), new BlockPos(payload.pos1X(), payload.pos1Y(), payload.pos1Z()));
            StructureWandItem.setPos2(player.getUUID(), new BlockPos(payload.pos2X(), payload.pos2Y(), payload.pos2Z()));
        });
    }

    private static void handleSyncSelection(SyncSelectionPacket payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> ClientPacketHandler.handleSyncSelection(payload));
    }

    private static void handleBorderSync(BorderSyncPacket payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> ClientPacketHandler.handleBorderSync(payload));
    }

    /**
     * Sends current island border info to a player client-side.
     */
    public static void sendBorderSync(ServerPlayer player, Island island, boolean isBanned, boolean isLocked) {
        // A null island sends the same inactive packet as clearBorderSync. The zeros mean nothing
        // while the first flag is false.
        if (island == null) {
            PacketDistributor.sendToPlayer(player, new BorderSyncPacket(false, 0, 0, 0, false, false));
            return;
        }
        PacketDistributor.sendToPlayer(player, new BorderSyncPacket(
                true,
                island.getCenterX(),
                island.getCenterZ(),
                IslandProtection.getBorderRadius(),
                isBanned,
                isLocked
        ));
    }

    /**
     * Clears the client-side border display.
     */
    public static void clearBorderSync(ServerPlayer player) {
        PacketDistributor.sendToPlayer(player, new BorderSyncPacket(false, 0, 0, 0, false, false));
    }

    /**
     * Each corner has its own flag. When a corner is unset its coordinates are sent as 0, so the
     * client must check the flag before using them.
     */
    public static void syncSelectionToClient(ServerPlayer player) {
        BlockPos pos1 = StructureWandItem.getPos1(player.getUUID());
        BlockPos pos2 = StructureWandItem.getPos2(player.getUUID());
        sendToPlayer(player, new SyncSelectionPacket(
                pos1 != null,
                pos1 != null ? pos1.getX() : 0,
                pos1 != null ? pos1.getY() : 0,
                pos1 != null ? pos1.getZ() : 0,
                pos2 != null,
                pos2 != null ? pos2.getX() : 0,
                pos2 != null ? pos2.getY() : 0,
                pos2 != null ? pos2.getZ() : 0
        ));
    }

    private static Island getPlayerIsland(ServerPlayer player) {
        // With FTB Teams, the player's FTB team id is matched first. If that finds no island, an
        // island keyed by the player's own UUID is tried (a solo island). Without FTB, lookup goes
        // through the player's team and its island id.
        if (FTBTeamsIntegration.isEnabled()) {
            UUID ftbTeamId = FTBTeamsIntegration.getPlayerTeamId(player);
            if (ftbTeamId != null) {
                for (Island island : IslandDataManager.getAllIslands()) {
                    if (island.getTeamId().equals(ftbTeamId)) {
                        return island;
                    }
                }
            }
            for (Island island : IslandDataManager.getAllIslands()) {
                if (island.getTeamId().equals(player.getUUID())) {
                    return island;
                }
            }
            return null;
        }

        SkyblockTeam team = TeamDataManager.getTeamByPlayer(player.getUUID());
        return team == null ? null : IslandDataManager.getIsland(team.getIslandId());
    }

    private static boolean isIslandOwner(ServerPlayer player, Island island) {
        if (FTBTeamsIntegration.isEnabled()) {
            UUID ftbTeamId = FTBTeamsIntegration.getPlayerTeamId(player);
            // The player counts as owner if the island is keyed by their own UUID, or if it
            // belongs to their FTB team and they own that team.
            return island.getTeamId().equals(player.getUUID()) ||
                    (ftbTeamId != null && island.getTeamId().equals(ftbTeamId) && FTBTeamsIntegration.isTeamOwner(player));
        }

        SkyblockTeam team = TeamDataManager.getTeamByIsland(island.getIslandId());
        return team != null && team.isOwner(player.getUUID());
    }

    private static MemberPreview buildMemberPreview(ServerPlayer player, Island island) {
        Set<UUID> members;
        UUID ownerId;
        if (FTBTeamsIntegration.isEnabled()) {
            members = FTBTeamsIntegration.getTeamMembers(player);
            ownerId = FTBTeamsIntegration.getTeamOwner(player);
        } else {
            SkyblockTeam team = TeamDataManager.getTeamByIsland(island.getIslandId());
            members = team == null ? Set.of(player.getUUID()) : team.getMembers();
            ownerId = team == null ? player.getUUID() : team.getOwnerId();
        }

        // An empty member set is replaced with the viewer alone, so the list always has at least
        // one row.
        if (members.isEmpty()) {
            members = Set.of(player.getUUID());
        }

        List<UUID> sorted = new ArrayList<>(members);
        // The owner sorts first, then the rest by name, ignoring case. Names are looked up again
        // on each comparison.
        sorted.sort(Comparator
                .comparing((UUID id) -> ownerId != null && ownerId.equals(id) ? 0 : 1)
                .thenComparing(id -> getPlayerName(player, id), String.CASE_INSENSITIVE_ORDER));

        String[] ids = new String[sorted.size()];
        String[] names = new String[sorted.size()];
        boolean[] owners = new boolean[sorted.size()];
        boolean[] kickable = new boolean[sorted.size()];
        boolean canManage = isIslandOwner(player, island);
        for (int i = 0; i < sorted.size(); i++) {
            UUID memberId = sorted.get(i);
            boolean owner = ownerId != null && ownerId.equals(memberId);
            ids[i] = memberId.toString();
            names[i] = getPlayerName(player, memberId);
            owners[i] = owner;
            // A row can be kicked only when the viewer manages the island, and never for the
            // owner's row or the viewer's own row.
            kickable[i] = canManage && !owner && !memberId.equals(player.getUUID());
        }
        return new MemberPreview(ids, names, owners, kickable);
    }

    private static String getPlayerName(ServerPlayer viewer, UUID playerId) {
        ServerPlayer online = viewer.server.getPlayerList().getPlayer(playerId);
        if (online != null) {
            return online.getGameProfile().getName();
        }

        Optional<GameProfile> cached = viewer.server.getProfileCache().get(playerId);
        // Falls back from online players to the profile cache, then to the first 8 characters of
        // the UUID. For example, "123e4567-e89b-…" shows as "123e4567".
        return cached.map(GameProfile::getName).orElse(playerId.toString().substring(0, 8));
    }

    // Collects non-air blocks around the island center, relative in x/z, capped at maxBlocks.
    private static IslandPreview buildIslandPreview(ServerLevel level, Island island) {
        // Radius 48 scans 97 × 97 columns on every layer.
        int radius = 48;
        // This must not exceed the 12000 limit the codec uses when reading the preview arrays, or
        // the client fails to decode the payload.
        int maxBlocks = 12000;
        List<Integer> x = new ArrayList<>();
        List<Integer> y = new ArrayList<>();
        List<Integer> z = new ArrayList<>();
        List<Integer> stateIds = new ArrayList<>();

        // The y loop is outermost and y is stored absolute, while x and z are stored relative to
        // the center. When the cap is hit, the upper layers are the ones left out.
        for (int dy = level.getMinBuildHeight(); dy < level.getMaxBuildHeight(); dy++) {
            for (int dz = -radius; dz <= radius; dz++) {
                for (int dx = -radius; dx <= radius; dx++) {
                    int worldX = island.getCenterX() + dx;
                    int worldZ = island.getCenterZ() + dz;
                    // Positions in chunks that are not loaded are skipped, so the scan never pulls
                    // chunks in, and the preview shows only what is already loaded.
                    if (!level.hasChunkAt(new BlockPos(worldX, dy, worldZ))) {
                        continue;
                    }
                    BlockState state = level.getBlockState(new BlockPos(worldX, dy, worldZ));
                    if (state.isAir()) {
                        continue;
                    }
                    x.add(dx);
                    y.add(dy);
                    z.add(dz);
                    // This is the numeric block-state id, which the client maps back to a state.
                    stateIds.add(Block.getId(state));
                    if (x.size() >= maxBlocks) {
                        return new IslandPreview(toIntArray(x), toIntArray(y), toIntArray(z), toIntArray(stateIds));
                    }
                }
            }
        }

        return new IslandPreview(toIntArray(x), toIntArray(y), toIntArray(z), toIntArray(stateIds));
    }

    private static int[] toIntArray(List<Integer> values) {
        int[] result = new int[values.size()];
        for (int i = 0; i < values.size(); i++) {
            result[i] = values.get(i);
        }
        return result;
    }

    /**
     * A null island name is sent as an empty string, since writeUtf needs a non-null value.
     */
    private static String safeString(String value) {
        return value == null ? "" : value;
    }

    /**
     * The arrays are parallel and indexed by member row.
     */
    private record MemberPreview(String[] ids, String[] names, boolean[] owners, boolean[] kickable) {}

    /**
     * The four arrays are parallel, one entry per captured block.
     */
    private record IslandPreview(int[] x, int[] y, int[] z, int[] stateIds) {}

    public record IslandOverviewPayload(
            boolean hasIsland,
            boolean owner,
            boolean locked,
            String islandName,
            String[] memberIds,
            String[] memberNames,
            boolean[] memberOwners,
            boolean[] memberKickable,
            int[] previewX,
            int[] previewY,
            int[] previewZ,
            int[] previewStateIds
    ) implements CustomPacketPayload {

        public static final Type<IslandOverviewPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("sbc_voidskyblock", "island_overview"));

        public static final StreamCodec<FriendlyByteBuf, IslandOverviewPayload> STREAM_CODEC = StreamCodec.of(
                (buf, p) -> {
                    buf.writeBoolean(p.hasIsland);
                    buf.writeBoolean(p.owner);
                    buf.writeBoolean(p.locked);
                    buf.writeUtf(p.islandName);
                    // Member arrays are written by the length of memberIds. Shorter side arrays
                    // are padded with "" or false so the reader always finds four fields per
                    // member.
                    buf.writeVarInt(p.memberIds.length);
                    for (int i = 0; i < p.memberIds.length; i++) {
                        buf.writeUtf(p.memberIds[i]);
                        buf.writeUtf(i < p.memberNames.length ? p.memberNames[i] : "");
                        buf.writeBoolean(i < p.memberOwners.length && p.memberOwners[i]);
                        buf.writeBoolean(i < p.memberKickable.length && p.memberKickable[i]);
                    }
                    // Each array carries its own length, and the reader rejects any longer than
                    // 12000.
                    buf.writeVarIntArray(p.previewX);
                    buf.writeVarIntArray(p.previewY);
                    buf.writeVarIntArray(p.previewZ);
                    buf.writeVarIntArray(p.previewStateIds);
                },
                buf -> {
                    boolean hasIsland = buf.readBoolean();
                    boolean owner = buf.readBoolean();
                    boolean locked = buf.readBoolean();
                    String islandName = buf.readUtf();
                    // The read order must mirror the write order above field for field.
                    int memberCount = buf.readVarInt();
                    String[] ids = new String[memberCount];
                    String[] names = new String[memberCount];
                    boolean[] owners = new boolean[memberCount];
                    boolean[] kickable = new boolean[memberCount];
                    for (int i = 0; i < memberCount; i++) {
                        ids[i] = buf.readUtf();
                        names[i] = buf.readUtf();
                        owners[i] = buf.readBoolean();
                        kickable[i] = buf.readBoolean();
                    }
                    int[] x = buf.readVarIntArray(12000);
                    int[] y = buf.readVarIntArray(12000);
                    int[] z = buf.readVarIntArray(12000);
                    int[] stateIds = buf.readVarIntArray(12000);
                    return new IslandOverviewPayload(hasIsland, owner, locked, islandName, ids, names, owners, kickable, x, y, z, stateIds);
                });

        public static IslandOverviewPayload empty() {
            return new IslandOverviewPayload(false, false, false, "", new String[0], new String[0], new boolean[0], new boolean[0], new int[0], new int[0], new int[0], new int[0]);
        }

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record AdminOverviewPayload(
            int islandCount,
            int islandSpacing,
            int islandBorderRadius,
            int islandClaimRadius,
            int maxTeamSize,
            int templateCount,
            boolean ftbTeams,
            boolean ftbChunks,
            boolean proceduralLobby,
            boolean proceduralIsland,
            boolean forceWorldType
    ) implements CustomPacketPayload {

        public static final Type<AdminOverviewPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("sbc_voidskyblock", "admin_overview"));

        public static final StreamCodec<FriendlyByteBuf, AdminOverviewPayload> STREAM_CODEC = StreamCodec.of(
                (buf, p) -> {
                    // These are fixed-width ints and booleans, read back in exactly this order.
                    // Reordering either side breaks decoding.
                    buf.writeInt(p.islandCount);
                    buf.writeInt(p.islandSpacing);
                    buf.writeInt(p.islandBorderRadius);
                    buf.writeInt(p.islandClaimRadius);
                    buf.writeInt(p.maxTeamSize);
                    buf.writeInt(p.templateCount);
                    buf.writeBoolean(p.ftbTeams);
                    buf.writeBoolean(p.ftbChunks);
                    buf.writeBoolean(p.proceduralLobby);
                    buf.writeBoolean(p.proceduralIsland);
                    buf.writeBoolean(p.forceWorldType);
                },
                buf -> new AdminOverviewPayload(
                        buf.readInt(),
                        buf.readInt(),
                        buf.readInt(),
                        buf.readInt(),
                        buf.readInt(),
                        buf.readInt(),
                        buf.readBoolean(),
                        buf.readBoolean(),
                        buf.readBoolean(),
                        buf.readBoolean(),
                        buf.readBoolean()));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
