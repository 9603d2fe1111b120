// Stand-in for the game and its mod loader: loads the mod, then a player breaks one block.
package host;

import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.TreeMap;
import java.util.stream.Collectors;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

// Arguments: WORLD_FILE X Y Z [standing] [creative] [tool=DAMAGE/MAX]
public class Main {
    // Creates and initializes the main entrypoint that fabric.mod.json names.
    public static void loadMod() throws Exception {
        // Creates only the first main entrypoint and reads it as a plain string, while Fabric
        // Loader runs every listed one and also accepts object entries.
        String entrypoint = JsonParser.parseReader(new InputStreamReader(Main.class.getResourceAsStream("/fabric.mod.json")))
                .getAsJsonObject().getAsJsonObject("entrypoints").getAsJsonArray("main").get(0).getAsString();
        ((ModInitializer) Class.forName(entrypoint).getDeclaredConstructor().newInstance()).onInitialize();
    }

    public static void main(String[] args) throws Exception {
        loadMod();
        Level world = new Level(false);
        for (String line : Files.readAllLines(Path.of(args[0]))) {
            String[] f = line.split(" ");
            world.setBlock(position(f, 0), new BlockState(BuiltInRegistries.BLOCK.get(f[3])));
        }
        boolean sneaking = true, creative = false;
        ItemStack tool = new ItemStack(0, 250);
        for (int i = 4; i < args.length; i++) {
            if (args[i].equals("standing")) sneaking = false;
            else if (args[i].equals("creative")) creative = true;
            else {
                String[] d = args[i].substring("tool=".length()).split("/");
                tool = new ItemStack(Integer.parseInt(d[0]), Integer.parseInt(d[1]));
            }
        }
        ServerPlayer player = new ServerPlayer(sneaking, creative, tool);

        BlockPos pos = position(args, 1);
        BlockState state = world.getBlockState(pos);
        world.destroyBlock(pos, true, player);
        for (PlayerBlockBreakEvents.After listener : PlayerBlockBreakEvents.AFTER) {
            // Passes null as the block entity, whereas Fabric API passes the broken block's entity
            // when it had one.
            listener.afterBlockBreak(world, player, pos, state, null);
        }

        world.getBlocks().forEach((p, s) -> System.out.println(
                p.x() + " " + p.y() + " " + p.z() + " " + BuiltInRegistries.BLOCK.getKey(s.getBlock())));
        world.getDrops().stream()
                .collect(Collectors.groupingBy(BuiltInRegistries.BLOCK::getKey, TreeMap::new, Collectors.counting()))
                .forEach((id, count) -> System.out.println("dropped " + id + " x" + count));
        System.out.println("tool " + tool.getDamageValue() + "/" + tool.getMaxDamage());
    }

    private static BlockPos position(String[] f, int i) {
        return new BlockPos(Integer.parseInt(f[i]), Integer.parseInt(f[i + 1]), Integer.parseInt(f[i + 2]));
    }
}
