// Stand-in for Minecraft's world.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class Level {
    private static final BlockState AIR = new BlockState(BuiltInRegistries.BLOCK.get("minecraft:air"));

    private final boolean clientSide;
    private final Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();
    private final List<Block> drops = new ArrayList<>();

    public Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, AIR);
    }

    public void setBlock(BlockPos pos, BlockState state) {
        blocks.put(pos, state);
    }

    /**
     * Records the removed block itself as its drop; Minecraft drops loot-table items and returns
     * whether a block was removed.
     */
    public void destroyBlock(BlockPos pos, boolean drop, Player breaker) {
        BlockState state = blocks.remove(pos);
        if (state != null && drop) {
            drops.add(state.getBlock());
        }
    }

    public Map<BlockPos, BlockState> getBlocks() {
        return blocks;
    }

    public List<Block> getDrops() {
        return drops;
    }
}
