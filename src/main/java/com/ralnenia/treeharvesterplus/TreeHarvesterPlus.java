/*
 * Fabric mod logic that, after a player breaks a configured log block on the server, finds
 * connected blocks of the same type and destroys them with drops while spending tool durability,
 * then optionally clears nearby leaves. onInitialize loads the config into a static field once,
 * then registers a block-break callback that reads it on every break. Logs are found by a
 * breadth-first walk over getTreeAdjacentPositions capped by maxBlocks. Leaves are found by a
 * second walk seeded from the six neighbours of each found log and of the broken position, capped
 * by maxLeaves.
 */
package com.ralnenia.treeharvesterplus;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TreeHarvesterPlus implements ModInitializer {
    public static final String MOD_ID = "treeharvesterplus";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Assigned in onInitialize before the callback is registered, so the callback never reads it
     * unset.
     */
    private static TreeHarvesterConfig config;

    @Override
    public void onInitialize() {
        config = loadConfig();
        LOGGER.info("Tree Harvester Plus loaded! Max blocks: {}", config.maxBlocks);

        // AFTER runs once the original block is already gone, so the walk starts from pos but
        // never adds pos itself to toBreak.
        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
            if (world.isClientSide()) return;
            if (!config.enabled) return;
            if (config.requireSneaking && !player.isShiftKeyDown()) return;

            // Registry keys take the form "minecraft:oak_log", matching the strings in logBlocks
            // and leafBlocks.
            String blockId = BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString();
            if (!config.logBlocks.contains(blockId)) return;

            // hurtAndBreak below needs a ServerPlayer.
            if (!(player instanceof ServerPlayer serverPlayer)) return;

            ItemStack tool = player.getMainHandItem();
            // Only this exact block is followed, so breaking an oak log never spreads into a
            // touching spruce log even though both are in logBlocks.
            Block targetBlock = state.getBlock();

            // Positions that do not match are marked visited too, so each position's block state
            // is read at most once.
            Set<BlockPos> visited = new HashSet<>();
            Queue<BlockPos> queue = new LinkedList<>();
            List<BlockPos> toBreak = new ArrayList<>();

            // Log pass: includes upward diagonals so canopy branches are reachable
            visited.add(pos);
            queue.add(pos);

            // The cap is checked both here and before each add, so with maxBlocks 128 the list
            // stops at exactly 128 extra logs.
            while (!queue.isEmpty() && toBreak.size() < config.maxBlocks) {
                BlockPos current = queue.poll();

                for (BlockPos adj : getTreeAdjacentPositions(current)) {
                    if (visited.contains(adj)) continue;
                    visited.add(adj);

                    BlockState adjState = world.getBlockState(adj);
                    if (adjState.getBlock() == targetBlock && toBreak.size() < config.maxBlocks) {
                        toBreak.add(adj);
                        queue.add(adj);
                    }
                }
            }

            for (BlockPos breakPos : toBreak) {
                // Stops one point before the tool would break: with max damage 250 it stops once
                // damage reaches 249. A non-damageable item has max damage 0, and 0 >= -1, so it
                // chops nothing extra.
                if (tool.isEmpty() || tool.getDamageValue() >= tool.getMaxDamage() - 1) break;
                world.destroyBlock(breakPos, true, player);
                if (!player.isCreative()) {
                    // The stack is changed in place, so the durability check on the next loop pass
                    // sees the new damage.
                    tool.hurtAndBreak(1, serverPlayer, EquipmentSlot.MAINHAND);
                }
            }

            // Leaf pass: starts from log neighbors (+ the original break pos) and
            // spreads through connected leaf blocks
            if (config.breakLeaves) {
                // Found log positions are seeded as visited so the leaf walk never queues them.
                Set<BlockPos> leafVisited = new HashSet<>(toBreak);
                Queue<BlockPos> leafQueue = new LinkedList<>();

                for (BlockPos logPos : toBreak) {
                    for (BlockPos adj : getSixAdjacentPositions(logPos)) {
                        if (!leafVisited.contains(adj)) {
                            leafVisited.add(adj);
                            leafQueue.add(adj);
                        }
                    }
                }
                // pos is not in toBreak, so its neighbours are seeded here to clear leaves even
                // when no extra logs were found.
                for (BlockPos adj : getSixAdjacentPositions(pos)) {
                    if (!leafVisited.contains(adj)) {
                        leafVisited.add(adj);
                        leafQueue.add(adj);
                    }
                }

                int leavesRemoved = 0;
                // maxLeaves counts only destroyed leaves; dequeued non-leaf positions are neither
                // counted nor expanded.
                while (!leafQueue.isEmpty() && leavesRemoved < config.maxLeaves) {
                    BlockPos current = leafQueue.poll();
                    BlockState currentState = world.getBlockState(current);
                    String currentId = BuiltInRegistries.BLOCK.getKey(currentState.getBlock()).toString();

                    // Any configured leaf type matches, so touching leaves of a different tree can
                    // be removed as well.
                    if (config.leafBlocks.contains(currentId)) {
                        // Leaf removal spends no tool durability and runs even when the log loop
                        // stopped early.
                        world.destroyBlock(current, true, player);
                        leavesRemoved++;

                        for (BlockPos adj : getSixAdjacentPositions(current)) {
                            if (!leafVisited.contains(adj)) {
                                leafVisited.add(adj);
                                leafQueue.add(adj);
                            }
                        }
                    }
                }
            }
        });
    }

    // Used for logs: six-side adjacency plus the 4 diagonal above-sideways spots,
    // which covers canopy branching.
    private List<BlockPos> getTreeAdjacentPositions(BlockPos pos) {
        // The order of this list sets the order in which neighbours are visited and queued.
        return List.of(
                pos.above(),
                pos.below(),
                pos.north(), pos.south(), pos.east(), pos.west(),
                pos.above().north(), pos.above().south(), pos.above().east(), pos.above().west()
        );
    }

    private List<BlockPos> getSixAdjacentPositions(BlockPos pos) {
        return List.of(pos.above(), pos.below(), pos.north(), pos.south(), pos.east(), pos.west());
    }

    /**
     * The path is relative to the working directory. An empty file parses to null and unreadable
     * JSON is logged; both fall through, so the defaults overwrite the file.
     */
    private TreeHarvesterConfig loadConfig() {
        Path configDir = Paths.get("config");
        Path configFile = configDir.resolve(MOD_ID + ".json");

        Gson gson = new GsonBuilder().setPrettyPrinting().create();

        if (Files.exists(configFile)) {
            try {
                String json = Files.readString(configFile);
                TreeHarvesterConfig loaded = gson.fromJson(json, TreeHarvesterConfig.class);
                if (loaded != null) {
                    return loaded;
                }
            } catch (Exception e) {
                LOGGER.error("Failed to load config", e);
            }
        }

        TreeHarvesterConfig defaults = new TreeHarvesterConfig();
        try {
            Files.createDirectories(configDir);
            Files.writeString(configFile, gson.toJson(defaults));
        } catch (IOException e) {
            LOGGER.error("Failed to save default config", e);
        }
        return defaults;
    }

    /**
     * Gson maps these public fields by name to JSON keys, and fields missing from the file keep
     * the initial values shown here.
     */
    public static class TreeHarvesterConfig {
        public boolean enabled = true;
        /**
         * Counts extra logs beyond the one the player broke.
         */
        public int maxBlocks = 128;
        public int maxLeaves = 256;
        public boolean requireSneaking = true;

        // Whether leaf blocks should be auto-broken too
        public boolean breakLeaves = true;

        // Log block ids the mod triggers chopping on
        public Set<String> logBlocks = new HashSet<>(Arrays.asList(
                "minecraft:oak_log",
                "minecraft:spruce_log",
                "minecraft:birch_log",
                "minecraft:jungle_log",
                "minecraft:acacia_log",
                "minecraft:dark_oak_log",
                "minecraft:mangrove_log",
                "minecraft:cherry_log",
                "minecraft:crimson_stem",
                "minecraft:warped_stem",
                "minecraft:pale_oak_log"
        ));

        /**
         * Also lists the two wart blocks, so stem trees can have their wart canopy removed.
         */
        public Set<String> leafBlocks = new HashSet<>(Arrays.asList(
                "minecraft:oak_leaves",
                "minecraft:spruce_leaves",
                "minecraft:birch_leaves",
                "minecraft:jungle_leaves",
                "minecraft:acacia_leaves",
                "minecraft:dark_oak_leaves",
                "minecraft:mangrove_leaves",
                "minecraft:cherry_leaves",
                "minecraft:azalea_leaves",
                "minecraft:flowering_azalea_leaves",
                "minecraft:pale_oak_leaves",
                "minecraft:nether_wart_block",
                "minecraft:warped_wart_block"
        ));
    }
}
