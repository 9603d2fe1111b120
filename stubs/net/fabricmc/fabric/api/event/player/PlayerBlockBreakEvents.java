// Stand-in for Fabric API's block-break event.
package net.fabricmc.fabric.api.event.player;

import java.util.ArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class PlayerBlockBreakEvents {
    /**
     * A plain list, unlike Fabric's Event, which offers register and invoker.
     */
    public static final Event AFTER = new Event();

    public interface After {
        void afterBlockBreak(Level world, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity);
    }

    // The registered listeners, in order.
    public static final class Event extends ArrayList<After> {
        public void register(After listener) {
            add(listener);
        }
    }
}
