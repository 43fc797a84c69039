/*
 * Starts the game through the Fabric loader instead of TestGame.start and checks the result. The
 * config must be read into SeedManager and the Fabric config helper chosen. /randomizerconfig must
 * be registered and open the screen locally, while other commands still go to the server. Mod Menu
 * must be able to open the config screen and return from it.
 */
package galvivo.mods.randomsounds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.terraformersmc.modmenu.gui.ModsScreen;

import galvivo.mods.randomsounds.config.ConfigScreen;
import galvivo.mods.randomsounds.fabric.FabricConfigHelper;
import galvivo.mods.randomsounds.platform.PlatformHelper;
import galvivo.mods.randomsounds.randomizer.SeedManager;

import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

/** Jobs 2 and 3 the Fabric way (run under the agent with the Fabric metadata): entrypoints, the intercepted command, Mod Menu. */
class FabricLoadTest {

    /**
     * Same order as TestGame.start, but FabricLoader.load stands where ModLoader.loadMods does
     * there; the config is written first so loading reads it.
     */
    private static Minecraft start(String config) throws Exception {
        TestGame.writeConfig(config);
        Minecraft game = TestGame.newGame();
        FabricLoader.getInstance().load();
        game.reloadResourcePacks();
        game.joinWorld();
        return game;
    }

    @Test
    void loadingReadsConfigAndCommandIsInterceptedToOpenScreen() throws Exception {
        Minecraft game = start("{\"configVersion\": 2, \"translationEnabled\": true, \"translationScope\": \"GLOBAL\", \"translationSeed\": 5}");
        assertTrue(SeedManager.shouldRandomize(SeedManager.RandomizerType.TRANSLATIONS));
        assertEquals(5, SeedManager.getSeed(SeedManager.RandomizerType.TRANSLATIONS));
        assertInstanceOf(FabricConfigHelper.class, PlatformHelper.getConfigHelper());
        // The command has to be registered on the connection's command tree, not only handled when
        // typed.
        assertTrue(game.getConnection().getCommands().hasCommand("randomizerconfig"));

        game.handleChatInput("/randomizerconfig");
        assertInstanceOf(ConfigScreen.class, game.gui.getScreen());
        // Only the config command is kept back: the sent list holds just "time set day", without
        // its slash, and nothing for /randomizerconfig.
        game.handleChatInput("/time set day");
        assertEquals(List.of("time set day"), game.getConnection().getSentCommands());
    }

    @Test
    void modMenuOpensScreenAndCancelReturns() throws Exception {
        Minecraft game = start("{}");
        ModsScreen mods = new ModsScreen();
        game.gui.setScreen(mods);
        // openConfig returns true when this mod's id has a config screen to show.
        assertTrue(mods.openConfig(RandomSounds.MOD_ID));
        assertInstanceOf(ConfigScreen.class, game.gui.getScreen());

        TestGame.widget("Cancel").onPress();
        // Cancel returns to the very Mod Menu screen it came from.
        assertSame(mods, game.gui.getScreen());
    }
}
