// Stand-in for Minecraft's server-side player.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ServerPlayer extends Player {
    /**
     * Minecraft's ServerPlayer is built from server, level and profile instead.
     */
    public ServerPlayer(boolean shiftKeyDown, boolean creative, ItemStack mainHandItem) {
        super(shiftKeyDown, creative, mainHandItem);
    }
}
