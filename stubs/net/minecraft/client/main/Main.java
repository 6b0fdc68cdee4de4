// Plain stand-in for the game's launcher, not the game: it does what Minecraft and NeoForge do to
// load this mod, opens the title screen, then takes commands from standard input, one a line, and
// prints the current screen as text after each.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforgespi.language.IModFileInfo;
import net.neoforged.neoforgespi.language.IModInfo;

/**
 * Loads the mods on its own class path and in mods/, opens the title screen, then runs each
 * non-blank input line as a command and prints the screen, until quit or end of input. The game's
 * entry point opens a window and runs a render loop instead.
 */
public class Main {
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");

    private record LoadedMod(String getModId, IModFileInfo getOwningFile) implements IModInfo {}

    private final Minecraft minecraft;
    private final Map<String, ModContainer> containers = new LinkedHashMap<>();
    private final List<Class<?>> classes = new ArrayList<>();
    private int mouseX;
    private int mouseY;

    private Main(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public static void main(String[] args) throws Exception {
        FMLPaths.loadAbsolutePaths(Path.of(argument(args, "--gameDir", "run")));
        Main game = new Main(new Minecraft(FMLPaths.GAMEDIR.get(), new User(argument(args, "--username", "Player"))));
        game.load();
        game.minecraft.setScreen(new TitleScreen());
        game.printScreen();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while (game.minecraft.isRunning() && (line = input.readLine()) != null) {
            if (!line.isBlank()) {
                game.run(line.trim().split("\\s+"));
                game.printScreen();
            }
        }
    }

    private static String argument(String[] args, String name, String fallback) {
        int index = Arrays.asList(args).indexOf(name);
        return index >= 0 && index + 1 < args.length ? args[index + 1] : fallback;
    }

    /**
     * Lists the mods, constructs the @Mod classes, common ones first, registers the
     * @EventBusSubscriber classes and posts client setup, as NeoForge does at load.
     */
    private void load() throws Exception {
        Path codeSource = Path.of(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Path root = Files.isDirectory(codeSource) ? codeSource : FileSystems.newFileSystem(codeSource).getPath("/");
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace(root.getFileSystem().getSeparator(), ".");
                classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, Main.class.getClassLoader()));
            }
        }

        List<IModInfo> mods = new ArrayList<>();
        List<Class<?>> modClasses = classes.stream().filter(type -> type.isAnnotationPresent(Mod.class))
            .sorted(Comparator.comparingInt(type -> -type.getAnnotation(Mod.class).dist().length)).toList();
        for (Class<?> modClass : modClasses) {
            String modId = modClass.getAnnotation(Mod.class).value();
            if (!containers.containsKey(modId)) {
                containers.put(modId, new ModContainer(modId, BusBuilder.builder().build()));
                mods.add(new LoadedMod(modId, () -> () -> codeSource));
            }
        }
        mods.addAll(modsInFolder());
        ModList.of(mods);

        for (Class<?> modClass : modClasses) {
            if (Arrays.asList(modClass.getAnnotation(Mod.class).dist()).contains(Dist.CLIENT)) {
                construct(modClass, containers.get(modClass.getAnnotation(Mod.class).value()));
            }
        }
        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                busFor(type, containers.get(subscriber.modid())).register(type);
            }
        }
        // NeoForge posts FMLCommonSetupEvent and other lifecycle events before client setup. Here
        // only client setup is posted, so a mod's common setup listeners never run.
        for (ModContainer container : containers.values()) {
            container.getEventBus().post(new FMLClientSetupEvent());
        }
    }

    /** Each jar in mods/ whose META-INF/neoforge.mods.toml names mods under [[mods]]. */
    private static List<IModInfo> modsInFolder() throws IOException {
        List<IModInfo> mods = new ArrayList<>();
        List<Path> jars;
        try (Stream<Path> files = Files.list(FMLPaths.MODSDIR.get())) {
            jars = files.filter(path -> path.toString().endsWith(".jar")).sorted().toList();
        }
        for (Path jar : jars) {
            try (FileSystem zip = FileSystems.newFileSystem(jar)) {
                Path toml = zip.getPath("META-INF", "neoforge.mods.toml");
                String section = "";
                // NeoForge parses the whole TOML file. This reads only lines of the form modId =
                // "x" after a line that is exactly [[mods]], so a single-quoted id or a header
                // written with inner spaces is missed.
                for (String raw : Files.exists(toml) ? Files.readAllLines(toml) : List.<String>of()) {
                    String line = raw.strip();
                    Matcher modId = MOD_ID.matcher(line);
                    if (line.startsWith("[")) {
                        section = line;
                    } else if (section.equals("[[mods]]") && modId.matches()) {
                        mods.add(new LoadedMod(modId.group(1), () -> () -> jar));
                    }
                }
            } catch (IOException e) {
                System.err.println("Not a mod jar: " + jar.getFileName() + " (" + e.getMessage() + ")");
            }
        }
        return mods;
    }

    /**
     * NeoForge throws when a mod's constructor takes a type it cannot supply; here any such
     * parameter gets null instead.
     */
    private static void construct(Class<?> modClass, ModContainer container) throws Exception {
        Constructor<?> constructor = modClass.getConstructors()[0];
        Object[] arguments = Arrays.stream(constructor.getParameterTypes())
            .map(type -> type == ModContainer.class ? container
                : type == IEventBus.class ? container.getEventBus()
                : type == Dist.class ? Dist.CLIENT : null)
            .toArray();
        constructor.newInstance(arguments);
    }

    /** Mod-bus events (lifecycle) go to the mod's own bus; screen and server events to the game bus. */
    private static IEventBus busFor(Class<?> subscriber, ModContainer container) {
        boolean modBus = Arrays.stream(subscriber.getDeclaredMethods())
            .filter(method -> method.isAnnotationPresent(SubscribeEvent.class))
            .anyMatch(method -> IModBusEvent.class.isAssignableFrom(method.getParameterTypes()[0]));
        return modBus ? container.getEventBus() : NeoForge.EVENT_BUS;
    }

    private void run(String[] command) throws Exception {
        switch (command[0]) {
            case "click" -> {
                moveMouse(command);
                minecraft.screen.mouseClicked(mouseX, mouseY, 0);
            }
            case "move" -> moveMouse(command);
            case "scroll" -> {
                moveMouse(command);
                minecraft.screen.mouseScrolled(mouseX, mouseY, 0, Double.parseDouble(command[3]));
            }
            case "esc" -> minecraft.screen.onClose();
            case "config" -> {
                for (ModContainer container : containers.values()) {
                    container.getCustomExtension(IConfigScreenFactory.class)
                        .ifPresent(factory -> minecraft.setScreen(factory.createScreen(container, minecraft.screen)));
                }
            }
            case "server" -> {
                if (minecraft.getSingleplayerServer() == null) {
                    minecraft.setSingleplayerServer(new IntegratedServer());
                    NeoForge.EVENT_BUS.post(new ServerStartingEvent(minecraft.getSingleplayerServer()));
                }
            }
            case "gametest" -> runGameTests();
            case "quit" -> minecraft.stop();
            default -> System.out.println("Commands: click X Y, move X Y, scroll X Y AMOUNT, esc, config, server, gametest, quit");
        }
    }

    private void moveMouse(String[] command) {
        mouseX = Integer.parseInt(command[1]);
        mouseY = Integer.parseInt(command[2]);
    }

    private void runGameTests() throws IllegalAccessException {
        for (Class<?> holder : classes) {
            if (!holder.isAnnotationPresent(GameTestHolder.class)) {
                continue;
            }
            for (Method test : holder.getDeclaredMethods()) {
                if (test.isAnnotationPresent(GameTest.class)) {
                    GameTestHelper helper = new GameTestHelper();
                    String result;
                    try {
                        // The game runs each test in a world over ticks with a timeout. This calls
                        // it once with no world, so a test that succeeds only on a later tick is
                        // reported as failed.
                        test.invoke(null, helper);
                        result = helper.hasSucceeded() ? "passed" : "failed: did not succeed";
                    } catch (InvocationTargetException e) {
                        result = "failed: " + e.getCause().getMessage();
                    }
                    System.out.println("GameTest " + test.getName() + " " + result);
                }
            }
        }
    }

    private void printScreen() {
        if (!minecraft.isRunning()) {
            System.out.println("(the game has stopped)");
            return;
        }
        GuiGraphics graphics = new GuiGraphics();
        minecraft.screen.render(graphics, mouseX, mouseY, 0);
        System.out.println("== " + minecraft.screen.getTitle().getString() + " == (mouse " + mouseX + "," + mouseY + ")");
        for (GuiGraphics.Drawn drawn : graphics.drawn()) {
            System.out.println(drawn.x() + "," + drawn.y() + " " + drawn.text());
        }
        System.out.flush();
    }
}
