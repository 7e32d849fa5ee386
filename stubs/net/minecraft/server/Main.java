// Stand-in for the dedicated server's entry point: loads the mod as NeoForge does, starts the server in the folder
// given as argument (config/, world/, usercache.txt), then reads console lines from standard input until "stop" or
// the end of input, and stops (saving the world). The console lines are listed in the README.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;

public class Main {
    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        System.setProperty("org.slf4j.simpleLogger.showThreadName", "false");
        System.setProperty("org.slf4j.simpleLogger.showShortLogName", "true");
        Path directory = Path.of(args.length > 0 ? args[0] : ".");
        ModLoader.loadMod(directory.resolve("config"));
        MinecraftServer server = new MinecraftServer(directory);
        server.start();
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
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
        if (line.startsWith("/")) {
            server.runCommand(server.createCommandSourceStack(), line.substring(1));
        } else if (words[0].equals("join")) {
            server.join(words[1]);
            System.out.println(words[1] + " joined the game");
        } else if (words[0].equals("op")) {
            server.op(words[1]);
            System.out.println("Made " + words[1] + " a server operator");
        } else {
            ServerPlayer player = server.getPlayer(words[0]);
            if (player == null) throw new IllegalArgumentException("no such console line, or " + words[0] + " has not joined");
            String action = line.substring(words[0].length()).stripLeading();
            if (action.startsWith("/")) {
                server.runCommand(server.createCommandSourceStack(player), action.substring(1));
            } else if (words[1].equals("tp")) {
                player.setPos(new Vec3(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
                System.out.println("Teleported " + words[0] + " to " + player.blockPosition());
            } else if (words[1].equals("complete") && action.startsWith("complete /")) {
                String partial = action.substring("complete /".length());
                System.out.println("Completions: " + String.join(", ", server.getCommands().getCompletions(partial, server.createCommandSourceStack(player))));
            } else {
                throw new IllegalArgumentException("unknown action " + words[1]);
            }
        }
    }
}
