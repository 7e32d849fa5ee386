// Stand-in for the dedicated server's entry point: loads the mod as NeoForge does, starts the server in the folder
// given as argument (config/, world/, usercache.txt), then reads console lines from standard input until "stop" or
// the end of input, and stops (saving the world). Player and world actions are posted as the events a real server
// posts on NeoForge.EVENT_BUS, and their outcome is printed. The console lines are listed in the README.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityMobGriefingEvent;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobSpawnEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

public class Main {
    static {
        // the log and the replies go to one UTF-8 console, set up before anything logs
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        System.setProperty("org.slf4j.simpleLogger.showThreadName", "false");
        System.setProperty("org.slf4j.simpleLogger.showShortLogName", "true");
    }

    private static final int EXPLOSION_RADIUS = 4;
    private static final IEventBus BUS = NeoForge.EVENT_BUS;

    public static void main(String[] args) throws Exception {
        Path directory = Path.of(args.length > 0 ? args[0] : ".");
        ModLoader.loadMod(directory.resolve("config"));
        MinecraftServer server = new MinecraftServer(directory);
        server.start();
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // On a real dedicated server stop is a command, and console lines run as commands even
        // without a slash; here stop only ends this loop, and a line without a leading slash is a
        // console action instead.
        for (String line = console.readLine(); line != null && !line.trim().equals("stop"); line = console.readLine()) {
            try {
                if (!line.isBlank()) handle(server, line.stripLeading());
            } catch (RuntimeException e) {
                System.out.println("Could not run console line '" + line.trim() + "': " + e);
            }
        }
        server.stop();
    }

    private static void handle(MinecraftServer server, String line) {
        String[] words = line.split(" +");
        ServerLevel level = server.overworld();
        if (line.startsWith("/")) {
            server.runCommand(server.createCommandSourceStack(), line.substring(1));
            return;
        }
        switch (words[0]) {
            case "join" -> {
                server.join(words[1]);
                System.out.println(words[1] + " joined the game");
            }
            case "op" -> {
                server.op(words[1]);
                System.out.println("Made " + words[1] + " a server operator");
            }
            case "explode" -> {
                Vec3 center = center(pos(words, 1));
                Explosion explosion = new Explosion(center);
                if (BUS.post(new ExplosionEvent.Start(level, explosion)).isCanceled()) {
                    outcome(line, true);
                    return;
                }
                BlockPos middle = BlockPos.containing(center);
                List<BlockPos> blocks = new ArrayList<>();
                // Vanilla explosions cast rays and weigh blast resistance; this stub offers all
                // 729 blocks of the 9 by 9 by 9 cube around the centre.
                for (int x = -EXPLOSION_RADIUS; x <= EXPLOSION_RADIUS; x++)
                    for (int y = -EXPLOSION_RADIUS; y <= EXPLOSION_RADIUS; y++)
                        for (int z = -EXPLOSION_RADIUS; z <= EXPLOSION_RADIUS; z++)
                            blocks.add(new BlockPos(middle.x() + x, middle.y() + y, middle.z() + z));
                // Vanilla explosions take every entity within twice the radius; here only joined
                // players standing in one of those blocks are offered.
                List<Entity> entities = new ArrayList<>(server.getPlayers().stream().filter(player -> blocks.contains(player.blockPosition())).toList());
                int blockCount = blocks.size();
                int entityCount = entities.size();
                ExplosionEvent.Detonate detonate = BUS.post(new ExplosionEvent.Detonate(level, explosion, blocks, entities));
                System.out.println(line + " -> hits " + detonate.getAffectedBlocks().size() + " of " + blockCount + " blocks, "
                        + detonate.getAffectedEntities().size() + " of " + entityCount + " entities");
            }
            case "grief" -> outcome(line, !BUS.post(new EntityMobGriefingEvent(new Entity(level, center(pos(words, 1))))).canGrief());
            case "spawn" -> {
                BlockPos pos = pos(words, 1);
                MobSpawnType type = words.length > 4 ? MobSpawnType.valueOf(words[4].toUpperCase(Locale.ROOT)) : MobSpawnType.NATURAL;
                boolean refused = BUS.post(new MobSpawnEvent.SpawnPlacementCheck(level, type, pos)).getResult() == MobSpawnEvent.SpawnPlacementCheck.Result.FAIL;
                outcome(line, refused || BUS.post(new FinalizeSpawnEvent(level, new Entity(level, center(pos)), type)).isSpawnCancelled());
            }
            default -> {
                ServerPlayer player = server.getPlayer(words[0]);
                if (player == null) throw new IllegalArgumentException("no such console line, or " + words[0] + " has not joined");
                handlePlayer(server, player, line, words);
            }
        }
    }

    private static void handlePlayer(MinecraftServer server, ServerPlayer player, String line, String[] words) {
        String action = line.substring(words[0].length()).stripLeading();
        ItemStack held = player.getMainHandItem();
        if (action.startsWith("/")) {
            server.runCommand(server.createCommandSourceStack(player), action.substring(1));
            return;
        }
        switch (words[1]) {
            case "tp" -> {
                player.setPos(new Vec3(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
                System.out.println("Teleported " + words[0] + " to " + player.blockPosition());
            }
            case "complete" -> {
                if (!action.startsWith("complete /")) throw new IllegalArgumentException("complete takes a /command");
                String partial = action.substring("complete /".length());
                System.out.println("Completions: " + String.join(", ", server.getCommands().getCompletions(partial, server.createCommandSourceStack(player))));
            }
            case "hold" -> {
                player.setMainHandItem(new ItemStack(switch (words[2]) {
                    case "spawn_egg" -> new SpawnEggItem();
                    case "air" -> new Item();
                    default -> throw new IllegalArgumentException("unknown item " + words[2] + " (spawn_egg or air)");
                }));
                System.out.println(words[0] + " now holds " + words[2]);
            }
            case "break" -> outcome(line, BUS.post(new BlockEvent.BreakEvent(player.level(), pos(words, 2), player)));
            case "place" -> outcome(line, BUS.post(new BlockEvent.EntityPlaceEvent(player.level(), pos(words, 2), player)));
            case "use" -> outcome(line, BUS.post(new PlayerInteractEvent.RightClickBlock(player, pos(words, 2), held)));
            case "useitem" -> outcome(line, BUS.post(new PlayerInteractEvent.RightClickItem(player, held)));
            case "interact" -> outcome(line, BUS.post(new PlayerInteractEvent.EntityInteract(player, new Entity(player.level(), center(pos(words, 2))), held)));
            case "attack", "shoot" -> {
                ServerPlayer target = Objects.requireNonNull(server.getPlayer(words[2]), () -> words[2] + " has not joined");
                if (words[1].equals("attack") && BUS.post(new AttackEntityEvent(player, target)).isCanceled()) {
                    outcome(line, true);
                } else {
                    outcome(line, BUS.post(new LivingIncomingDamageEvent(target, new DamageSource(player))));
                }
            }
            default -> throw new IllegalArgumentException("unknown action " + words[1]);
        }
    }

    private static BlockPos pos(String[] words, int first) {
        return new BlockPos(Integer.parseInt(words[first]), Integer.parseInt(words[first + 1]), Integer.parseInt(words[first + 2]));
    }

    private static Vec3 center(BlockPos pos) {
        return new Vec3(pos.x() + 0.5, pos.y(), pos.z() + 0.5);
    }

    private static void outcome(String line, ICancellableEvent event) {
        outcome(line, event.isCanceled());
    }

    private static void outcome(String line, boolean cancelled) {
        System.out.println(line + " -> " + (cancelled ? "cancelled" : "allowed"));
    }
}
