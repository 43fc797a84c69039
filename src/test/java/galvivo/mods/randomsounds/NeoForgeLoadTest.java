/*
 * Starts the game through TestGame.start, which loads the mod through the NeoForge loader. It
 * checks that the config reaches SeedManager and that the NeoForge config helper is chosen. It
 * also checks that the chat command opens the screen without reaching the server, and that the
 * mods list can open and leave the config screen.
 */
package galvivo.mods.randomsounds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import galvivo.mods.randomsounds.config.ConfigScreen;
import galvivo.mods.randomsounds.neoforge.NeoForgeConfigHelper;
import galvivo.mods.randomsounds.platform.PlatformHelper;
import galvivo.mods.randomsounds.randomizer.SeedManager;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.client.gui.ModListScreen;

import org.junit.jupiter.api.Test;

/** Jobs 1 and 3 the NeoForge way: the mod loaded from its @Mod class, its client command and its mods-list entry. */
class NeoForgeLoadTest {

    @Test
    void loadingReadsConfigAndCommandOpensScreen() throws Exception {
        Minecraft game = TestGame.start("{\"configVersion\": 2, \"soundEnabled\": true, \"soundScope\": \"GLOBAL\", \"soundSeed\": 99}");
        assertTrue(SeedManager.shouldRandomize(SeedManager.RandomizerType.SOUNDS));
        assertEquals(99, SeedManager.getSeed(SeedManager.RandomizerType.SOUNDS));
        assertInstanceOf(NeoForgeConfigHelper.class, PlatformHelper.getConfigHelper());

        game.handleChatInput("/randomizerconfig");
        assertInstanceOf(ConfigScreen.class, game.gui.getScreen());
        // Nothing is sent to the server; the command is handled on the client.
        assertTrue(game.getConnection().getSentCommands().isEmpty());
    }

    @Test
    void modsListOpensScreenAndCancelReturns() throws Exception {
        Minecraft game = TestGame.start("{}");
        ModListScreen modList = new ModListScreen();
        game.gui.setScreen(modList);
        // openConfig is expected to return true for this mod's id, showing a config screen is
        // registered.
        assertTrue(modList.openConfig(RandomSounds.MOD_ID));
        assertInstanceOf(ConfigScreen.class, game.gui.getScreen());

        TestGame.widget("Cancel").onPress();
        // Cancel returns to the very mods-list screen it was opened from.
        assertSame(modList, game.gui.getScreen());
    }
}
