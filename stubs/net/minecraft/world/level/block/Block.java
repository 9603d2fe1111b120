// Stand-in for Minecraft's block type.
package net.minecraft.world.level.block;

public record Block(String id) {
}
