/*
 * Tests the tree-felling mod by driving it through the host in host.Main. Each test rewrites
 * config/treeharvesterplus.json, reloads the mod, builds a small world and breaks its bottom log.
 * The tests expect each load to append one listener to the static AFTER list. So start must run
 * before tree and fell, and fell fires only the newest listener. Results are read from the world's
 * drop list, its remaining blocks and the tool's damage value.
 */
package com.ralnenia.treeharvesterplus;

import static net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents.AFTER;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import host.Main;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

// Runs in target/ (see the pom), where the mod keeps config/.
class TreeHarvesterPlusTest {
    /**
     * Relative, so it resolves against the working directory; the config test also reads it back
     * to compare with the defaults.
     */
    private static final Path CONFIG = Path.of("config", "treeharvesterplus.json");

    // Loads the mod as the host does, with this config file (none when null).
    private static void start(String json) throws Exception {
        // Deleting first means a null json leaves no file at all, so the mod never sees the
        // previous test's config.
        Files.deleteIfExists(CONFIG);
        if (json != null) {
            Files.createDirectories(CONFIG.getParent());
            Files.writeString(CONFIG, json);
        }
        // Listeners from earlier loads stay in the static AFTER list, because nothing here removes
        // them.
        Main.loadMod();
    }

    private static void set(Level world, int x, int y, int z, String id) {
        // The registry hands out one Block per id, so states built here match the blocks that
        // dropped() and the mod look up.
        world.setBlock(new BlockPos(x, y, z), new BlockState(BuiltInRegistries.BLOCK.get("minecraft:" + id)));
    }

    // An oak trunk at y 0 to 3, a branch log on an upward diagonal, a birch log beside the trunk.
    private static Level tree(boolean clientSide) {
        // The clientSide flag lets one test expect nothing to be felled on the client side.
        Level world = new Level(clientSide);
        for (int y = 0; y < 4; y++) set(world, 0, y, 0, "oak_log");
        set(world, 1, 4, 0, "oak_log");
        set(world, 0, 2, 1, "birch_log");
        return world;
    }

    // Breaks (0, 0, 0) as the host does, firing only the listener of the last start, and counts
    // the other oak logs dropped.
    private static long fell(Level world, ServerPlayer player) {
        BlockPos pos = new BlockPos(0, 0, 0);
        BlockState state = world.getBlockState(pos);
        // The broken log is removed and dropped before the event fires, so the listener finds air
        // at pos and sees the old state only through its argument.
        world.destroyBlock(pos, true, player);
        // Firing only the newest listener keeps listeners left by earlier starts from felling the
        // same tree again.
        AFTER.get(AFTER.size() - 1).afterBlockBreak(world, player, pos, state, null);
        // Subtracts the log the player broke: the full tree drops 5 oak logs (trunk 4, branch 1),
        // giving 4.
        return dropped(world, "oak_log") - 1;
    }

    private static long fellTree(String json, boolean clientSide, ServerPlayer player) throws Exception {
        start(json);
        return fell(tree(clientSide), player);
    }

    private static long dropped(Level world, String id) {
        // Block is a record, so equals compares ids and only drops of exactly that id are counted.
        return world.getDrops().stream().filter(BuiltInRegistries.BLOCK.get("minecraft:" + id)::equals).count();
    }

    private static ServerPlayer sneaking(ItemStack tool) {
        // Sneaking, survival, holding the given item in the main hand.
        return new ServerPlayer(true, false, tool);
    }

    @Test
    void loadingTheModRegistersOneHandler() throws Exception {
        // Read before loading, since AFTER already holds listeners from earlier tests.
        int before = AFTER.size();
        start(null);
        assertEquals(before + 1, AFTER.size());
    }

    @Test
    void configIsWrittenWithDefaultsWhenMissingEmptyOrMalformedAndKeepsDefaultsForMissingFields() throws Exception {
        // A missing file, an empty file and malformed JSON must each end with the defaults written
        // out.
        for (String json : new String[] {null, "", "{not json"}) {
            start(json);
            // Compared as parsed JSON trees, so formatting and field order in the written file do
            // not matter.
            assertEquals(JsonParser.parseString(new Gson().toJson(new TreeHarvesterPlus.TreeHarvesterConfig())),
                    JsonParser.parseString(Files.readString(CONFIG)));
        }
        // A config naming one field still fells all 4 logs, here for a standing player, so the
        // fields it leaves out keep their defaults.
        assertEquals(4, fellTree("{\"requireSneaking\": false}", false, new ServerPlayer(false, false, new ItemStack(0, 250))));
    }

    @Test
    void sneakingSurvivalPlayerFellsTheConnectedLogsOfTheSameBlock() throws Exception {
        ItemStack tool = new ItemStack(0, 250);
        start(null);
        Level world = tree(false);
        assertEquals(4, fell(world, sneaking(tool)));
        // One damage point per extra log: 4 logs felled take the damage from 0 to 4.
        assertEquals(4, tool.getDamageValue());
        // Only the birch log is left. The branch at (1, 4, 0) falls through its diagonal link to
        // (0, 3, 0), while the birch log touching the trunk is a different block.
        assertEquals(Set.of(new BlockPos(0, 2, 1)), world.getBlocks().keySet());
    }

    @Test
    void nothingMoreIsFelledWhenARuleSaysNo() throws Exception {
        ItemStack tool = new ItemStack(0, 250);
        // A standing player fells nothing under the default config.
        assertEquals(0, fellTree(null, false, new ServerPlayer(false, false, tool)));
        // Oak is no longer a configured log, so breaking it fells nothing.
        assertEquals(0, fellTree("{\"logBlocks\": [\"minecraft:birch_log\"]}", false, sneaking(tool)));
        assertEquals(0, fellTree(null, true, sneaking(tool)));
        assertEquals(0, fellTree("{\"enabled\": false}", false, sneaking(tool)));
        assertEquals(0, fellTree(null, false, sneaking(ItemStack.EMPTY)));
        // The same tool serves every refused case, so none of them may damage it.
        assertEquals(0, tool.getDamageValue());
    }

    @Test
    void toolDurabilityCreativeAndMaxBlocksBoundTheFelling() throws Exception {
        assertEquals(2, fellTree(null, false, sneaking(new ItemStack(0, 3))));
        ItemStack tool = new ItemStack(0, 250);
        // A creative player fells all 4 logs, yet the tool takes no damage.
        assertEquals(4, fellTree(null, false, new ServerPlayer(true, true, tool)));
        assertEquals(0, tool.getDamageValue());
        assertEquals(2, fellTree("{\"maxBlocks\": 2}", false, sneaking(tool)));
    }

    // Oak leaves on the trunk and above them, a birch leaf on the trunk, an oak leaf apart.
    private static Level fellLeafyTree(String fields) throws Exception {
        // The fields text is placed inside the JSON object, so callers must begin it with a comma.
        start("{\"leafBlocks\": [\"minecraft:oak_leaves\"]" + fields + "}");
        Level world = tree(false);
        set(world, 0, 4, 0, "oak_leaves");
        set(world, 0, 5, 0, "oak_leaves");
        set(world, -1, 3, 0, "birch_leaves");
        set(world, 0, 7, 0, "oak_leaves");
        fell(world, sneaking(new ItemStack(0, 250)));
        return world;
    }

    @Test
    void connectedConfiguredLeavesTouchingTheTreeAreDestroyedUpToMaxLeaves() throws Exception {
        Level world = fellLeafyTree("");
        // Only the oak leaves at y 4 and 5 touch the tree; air at y 6 separates the one at y 7.
        assertEquals(2, dropped(world, "oak_leaves"));
        // Left behind are the birch log, the birch leaf, which is not configured, and the detached
        // oak leaf.
        assertEquals(Set.of(new BlockPos(0, 2, 1), new BlockPos(-1, 3, 0), new BlockPos(0, 7, 0)), world.getBlocks().keySet());
        // The cap of 1 stops after one of the two connected oak leaves.
        assertEquals(1, dropped(fellLeafyTree(", \"maxLeaves\": 1"), "oak_leaves"));
        assertEquals(0, dropped(fellLeafyTree(", \"breakLeaves\": false"), "oak_leaves"));
    }
}
