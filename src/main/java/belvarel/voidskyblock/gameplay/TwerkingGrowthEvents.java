/*
 * Lets server players speed up nearby plants by starting to sneak. A growth attempt starts on the
 * tick where sneaking begins, provided the per-player cooldown has run out and the config gates
 * pass. onPlayerTick drives this using two static maps, one for the last sneak state and one for
 * cooldown ticks. These entries are cleared on logout and on any tick where the feature is off.
 * tryGrowNearby first rolls the growth chance, then collects matching blocks in a box around the
 * player and tries random ones. Each tried block must pass the island build check, then gets a
 * bonemeal attempt, an "age" bump, or grass spreading. Every success spawns purple dust, and
 * hunger is charged only when something grew.
 */
package belvarel.voidskyblock.gameplay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import belvarel.voidskyblock.config.VoidConfig;
import belvarel.voidskyblock.island.Island;
import belvarel.voidskyblock.protection.IslandProtection;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.joml.Vector3f;

public final class TwerkingGrowthEvents {
    private static final DustParticleOptions PURPLE_DUST =
            new DustParticleOptions(new Vector3f(0.55F, 0.05F, 0.95F), 1.0F);

    /**
     * Last tick's sneak state per player, used to detect the moment sneaking starts.
     */
    private static final Map<UUID, Boolean> LAST_SNEAKING = new HashMap<>();
    /**
     * Remaining cooldown ticks per player, counted down by one each tick.
     */
    private static final Map<UUID, Integer> COOLDOWNS = new HashMap<>();

    private TwerkingGrowthEvents() {
    }

    public static void onPlayerTick(PlayerTickEvent.Post evt) {
        if (!(evt.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        UUID playerId = player.getUUID();
        VoidConfig.TwerkingSettings config = VoidConfig.get().twerking;
        // Clears the player's state whenever the feature is off or the level is not a ServerLevel,
        // so re-enabling starts fresh.
        if (config == null || !config.enabled || !(player.level() instanceof ServerLevel level)) {
            clearPlayer(playerId);
            return;
        }

        // The gate below uses this value from before the decrement. With cooldownTicks 10 set at
        // tick T, tick T+10 reads 1 and is blocked, so the earliest next twerk is at T+11.
        int cooldown = COOLDOWNS.getOrDefault(playerId, 0);
        if (cooldown > 0) {
            COOLDOWNS.put(playerId, cooldown - 1);
        }

        boolean sneaking = player.isShiftKeyDown();
        boolean wasSneaking = LAST_SNEAKING.getOrDefault(playerId, false);
        // Stored before any gate, so holding sneak never triggers again; the player must release
        // and press again.
        LAST_SNEAKING.put(playerId, sneaking);

        if (!sneaking || wasSneaking || cooldown > 0 || !canPlayerTwerk(player, config)) {
            return;
        }

        // The cooldown starts even when the growth roll fails or nothing grows.
        COOLDOWNS.put(playerId, config.cooldownTicks);
        if (tryGrowNearby(level, player, config) && config.consumesHunger && config.hungerExhaustionPerTwerk > 0.0F) {
            player.causeFoodExhaustion(config.hungerExhaustionPerTwerk);
        }
    }

    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent evt) {
        clearPlayer(evt.getEntity().getUUID());
    }

    private static void clearPlayer(UUID playerId) {
        LAST_SNEAKING.remove(playerId);
        COOLDOWNS.remove(playerId);
    }

    private static boolean canPlayerTwerk(ServerPlayer player, VoidConfig.TwerkingSettings config) {
        // With survivalOnly set, creative, adventure and spectator modes are all refused.
        if (config.survivalOnly && player.gameMode.getGameModeForPlayer() != GameType.SURVIVAL) {
            return false;
        }
        // Players with the instabuild ability skip the food check even when it is required.
        if (config.requireFoodToTwerk && !player.getAbilities().instabuild && player.getFoodData().getFoodLevel()
                < config.minimumFoodLevel) {
            return false;
        }
        return true;
    }

    private static boolean tryGrowNearby(ServerLevel level, ServerPlayer player, VoidConfig.TwerkingSettings config) {
        RandomSource random = level.random;
        // nextDouble is in [0,1). A growthChance of 0.3 passes about 30% of the time, and 1.0 or
        // more always passes.
        if (random.nextDouble() > config.growthChance) {
            return false;
        }

        // The box is scanned once per twerk. Growth inside the loop does not add new candidates.
        List<BlockPos> candidates = findCandidates(level, player.blockPosition(), config);
        if (candidates.isEmpty()) {
            return false;
        }

        int successes = 0;
        // Stops at whichever limit comes first. With 5 attempts and a maximum of 2 successes, the
        // loop ends after the second success even if attempts remain.
        for (int attempt = 0; attempt < config.attemptsPerTwerk
                && successes < config.maxSuccessfulGrowthsPerTwerk
                && !candidates.isEmpty(); attempt++) {
            // Removing the chosen candidate means no position is tried twice in one twerk.
            BlockPos pos = candidates.remove(random.nextInt(candidates.size()));
            // A denied position still uses up an attempt.
            if (!canAffectPosition(player, pos, config)) {
                continue;
            }

            BlockState state = level.getBlockState(pos);
            boolean grew = growBlock(level, pos, state, config);
            // Grass blocks fail isPotentialTarget, so they always fall through to here. Crops
            // reach this point only when their growth failed.
            if (!grew && config.spreadsGrass) {
                grew = spreadGrass(level, pos, state, config);
            }

            if (grew) {
                successes++;
                // For grass spreading this is a second burst: spreadGrass has already spawned one
                // at the converted dirt.
                spawnPurpleParticles(level, pos, config.particleCount);
            }
        }

        return successes > 0;
    }

    private static List<BlockPos> findCandidates(
            ServerLevel level,
            BlockPos center,
            VoidConfig.TwerkingSettings config
    ) {
        List<BlockPos> candidates = new ArrayList<>();

        // The box is centred on the player's block position. With horizontalRadius 3 and
        // verticalRadius 1, it reads 7 × 3 × 7 = 147 block states per twerk.
        for (int x = -config.horizontalRadius; x <= config.horizontalRadius; x++) {
            for (int y = -config.verticalRadius; y <= config.verticalRadius; y++) {
                for (int z = -config.horizontalRadius; z <= config.horizontalRadius; z++) {
                    BlockPos pos = center.offset(x, y, z);
                    BlockState state = level.getBlockState(pos);
                    if (isPotentialTarget(state, config)
                            || (config.spreadsGrass && canSpreadFrom(state, config))) {
                        candidates.add(pos.immutable());
                    }
                }
            }
        }

        return candidates;
    }

    private static boolean canAffectPosition(ServerPlayer player, BlockPos pos, VoidConfig.TwerkingSettings config) {
        // Skips the island check when it is not required, or when the player has permission level
        // 2 or more, or is in creative mode.
        if (!config.requireIslandBuildPermission || player.hasPermissions(2) || player.isCreative()) {
            return true;
        }

        Island island = IslandProtection.getIslandAt(player.level(), pos);
        return IslandProtection.canBuild(player, island);
    }

    private static boolean growBlock(
            ServerLevel level,
            BlockPos pos,
            BlockState state,
            VoidConfig.TwerkingSettings config
    ) {
        Block block = state.getBlock();
        if (!isPotentialTarget(state, config)) {
            return false;
        }

        // If the block is not a valid bonemeal target, or its success roll fails, growth falls
        // back to the age bump below.
        if (block instanceof BonemealableBlock bonemealable) {
            if (bonemealable.isValidBonemealTarget(level, pos, state)
                    && bonemealable.isBonemealSuccess(level, level.random, pos, state)) {
                bonemealable.performBonemeal(level, level.random, pos, state);
                return true;
            }
        }

        return growAgeProperty(level, pos, state);
    }

    private static boolean growAgeProperty(ServerLevel level, BlockPos pos, BlockState state) {
        IntegerProperty ageProperty = findAgeProperty(state);
        if (ageProperty == null) {
            return false;
        }

        int currentAge = state.getValue(ageProperty);
        // Compared against the highest allowed value, so a crop already at full age reports no
        // growth.
        int maxAge = getMaxValue(ageProperty);
        if (currentAge >= maxAge) {
            return false;
        }

        // Adds 1 or 2 and caps at the maximum. At age 5 of 7 the result is 6 or 7; at age 6 it is
        // always 7.
        int growth = Math.min(maxAge, currentAge + 1 + level.random.nextInt(2));
        // UPDATE_CLIENTS sends the change to clients without notifying neighbouring blocks.
        level.setBlock(pos, state.setValue(ageProperty, growth), Block.UPDATE_CLIENTS);
        return true;
    }

    private static IntegerProperty findAgeProperty(BlockState state) {
        // Returns the first integer property named "age", or null for blocks without one.
        for (Property<?> property : state.getProperties()) {
            if (property instanceof IntegerProperty integerProperty
                    && "age".equals(integerProperty.getName())) {
                return integerProperty;
            }
        }
        return null;
    }

    /**
     * Takes the largest possible value, for example 7 for an age range of 0 to 7.
     */
    private static int getMaxValue(IntegerProperty property) {
        int max = 0;
        for (Integer value : property.getPossibleValues()) {
            max = Math.max(max, value);
        }
        return max;
    }

    private static boolean spreadGrass(
            ServerLevel level,
            BlockPos sourcePos,
            BlockState sourceState,
            VoidConfig.TwerkingSettings config
    ) {
        if (!canSpreadFrom(sourceState, config)) {
            return false;
        }

        List<BlockPos> targets = new ArrayList<>();
        // Checks the four horizontal neighbours at the same height, one block below and one block
        // above, giving up to 12 targets.
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockPos target = sourcePos.relative(direction);
            if (canBecomeGrass(level, target)) {
                targets.add(target);
            }

            BlockPos lowerTarget = target.below();
            if (canBecomeGrass(level, lowerTarget)) {
                targets.add(lowerTarget);
            }

            BlockPos upperTarget = target.above();
            if (canBecomeGrass(level, upperTarget)) {
                targets.add(upperTarget);
            }
        }

        if (targets.isEmpty()) {
            return false;
        }

        // One random target is converted per call.
        BlockPos target = targets.get(level.random.nextInt(targets.size()));
        // UPDATE_ALL notifies neighbouring blocks as well as clients.
        level.setBlock(target, Blocks.GRASS_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        spawnPurpleParticles(level, target, config.particleCount);
        return true;
    }

    private static boolean canBecomeGrass(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // Only dirt or coarse dirt qualifies, and only when the block above has a light-block
        // value under 15, that is, it is not fully opaque.
        return (state.is(Blocks.DIRT) || state.is(Blocks.COARSE_DIRT))
                && level.getBlockState(pos.above()).getLightBlock(level, pos.above()) < 15;
    }

    private static boolean isPotentialTarget(BlockState state, VoidConfig.TwerkingSettings config) {
        // The whitelist is checked before any block-type rule.
        if (!isAllowedByWhitelist(state, config)) {
            return false;
        }

        Block block = state.getBlock();
        if (config.worksOnSaplings && block instanceof SaplingBlock) {
            return true;
        }
        if (config.worksOnCrops && block instanceof CropBlock) {
            return true;
        }
        if (config.worksOnMysticalAgricultureCrops && isMysticalAgricultureBlock(block)) {
            return true;
        }

        return false;
    }

    private static boolean canSpreadFrom(BlockState state, VoidConfig.TwerkingSettings config) {
        // Only the source grass block is whitelist-checked; the dirt it converts is not.
        return state.is(Blocks.GRASS_BLOCK) && isAllowedByWhitelist(state, config);
    }

    private static boolean isAllowedByWhitelist(BlockState state, VoidConfig.TwerkingSettings config) {
        if (!config.useWhitelist) {
            return true;
        }

        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        // Whitelist entries must be full block IDs in the form namespace:path, because that is
        // what ResourceLocation.toString produces.
        return config.whitelist.contains(id.toString());
    }

    private static boolean isMysticalAgricultureBlock(Block block) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
        // Matches any block in that namespace, whatever its type.
        return "mysticalagriculture".equals(id.getNamespace());
    }

    private static void spawnPurpleParticles(ServerLevel level, BlockPos pos, int count) {
        if (count <= 0) {
            return;
        }

        // Centred in the block, 0.65 above its base, spread 0.35 on each axis, with speed 0.02.
        level.sendParticles(
                PURPLE_DUST,
                pos.getX() + 0.5D,
                pos.getY() + 0.65D,
                pos.getZ() + 0.5D,
                count,
                0.35D,
                0.35D,
                0.35D,
                0.02D
        );
    }
}
