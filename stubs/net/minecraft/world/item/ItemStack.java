// Stand-in for Minecraft's item stack.
package net.minecraft.world.item;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(0, 0);

    private int damageValue;
    private final int maxDamage;
    private boolean broken;

    public ItemStack(int damageValue, int maxDamage) {
        this.damageValue = damageValue;
        this.maxDamage = maxDamage;
    }

    public boolean isEmpty() {
        return this == EMPTY || broken;
    }

    public int getDamageValue() {
        return damageValue;
    }

    public int getMaxDamage() {
        return maxDamage;
    }

    /**
     * Ignores player and slot; Minecraft skips damage for creative players and undamageable items.
     */
    public void hurtAndBreak(int amount, ServerPlayer player, EquipmentSlot slot) {
        damageValue += amount;
        broken = damageValue >= maxDamage;
    }
}
