// Stand-in for Minecraft's dedicated server launcher, doing the host's part and no more: it starts a server on
// the world in run/world (kept between runs), puts one player online (the first argument, default "Player"),
// ticks 20 times a second and runs each console line as a command from the server console. End of input
// stops it.
package net.minecraft.server;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws InterruptedException {
        MinecraftServer server = new MinecraftServer(Path.of("run"), 0L, false);
        server.start();
        server.addPlayer(args.length > 0 ? args[0] : "Player");
        System.out.println("Server started. Type a command, such as: cobblemonrandomizer run_status Player");

        // Lines are read on their own thread and run on the tick thread, so the game state has one owner.
        BlockingQueue<Optional<String>> lines = new LinkedBlockingQueue<>();
        Thread console = new Thread(() -> {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    lines.add(Optional.of(line));
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
            lines.add(Optional.empty());
        }, "Server console handler");
        console.setDaemon(true);
        console.start();

        while (true) {
            long nextTick = System.nanoTime() + 50_000_000L;
            server.tick();
            for (Optional<String> line; (line = lines.poll()) != null; ) {
                if (line.isEmpty()) {
                    System.out.println("Stopping the server");
                    return;
                }
                if (!line.get().isBlank()) {
                    try {
                        server.execute(line.get().trim(), server.getConsoleSource());
                    } catch (CommandSyntaxException exception) {
                        System.out.println("Error: " + exception.getMessage());
                    }
                }
            }
            Thread.sleep(Math.max(0L, (nextTick - System.nanoTime()) / 1_000_000L));
        }
    }
}
