// Stand-in for Minecraft's block registry.
package net.minecraft.core.registries;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    public static final BlockRegistry BLOCK = new BlockRegistry();

    public static final class BlockRegistry {
        private final Map<String, Block> blocks = new HashMap<>();

        /** One Block per id, such as minecraft:oak_log. */
        public Block get(String id) {
            return blocks.computeIfAbsent(id, Block::new);
        }

        public String getKey(Block block) {
            return block.id();
        }
    }
}
