// Stand-in for Minecraft's player.
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

public class Player {
    private final boolean shiftKeyDown;
    private final boolean creative;
    private final ItemStack mainHandItem;

    public Player(boolean shiftKeyDown, boolean creative, ItemStack mainHandItem) {
        this.shiftKeyDown = shiftKeyDown;
        this.creative = creative;
        this.mainHandItem = mainHandItem;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    /**
     * Fixed at construction; Minecraft's follows the player's game mode.
     */
    public boolean isCreative() {
        return creative;
    }

    public ItemStack getMainHandItem() {
        return mainHandItem;
    }
}
