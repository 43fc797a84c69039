/*
 * Drives the config screen through its buttons and seed box, and checks both the saved file and
 * the running game. Save & Close writes the file and closes the screen. Apply & Reload writes and
 * keeps the screen open. Cancel and Escape leave the file untouched. Each test starts a fresh game
 * with an empty config and opens the screen with the chat command.
 */
package galvivo.mods.randomsounds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import galvivo.mods.randomsounds.config.ConfigScreen;
import galvivo.mods.randomsounds.config.ConfigStore;
import galvivo.mods.randomsounds.config.ModConfig;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;

import org.junit.jupiter.api.Test;

/** Job 4: editing settings on the config screen opened by /randomizerconfig. */
class ConfigScreenTest {

    private static Minecraft openScreen() throws Exception {
        Minecraft game = TestGame.start("{}");
        // Typed as chat input, so the screen opens the way a player reaches it.
        game.handleChatInput("/randomizerconfig");
        return game;
    }

    /** The first seed box: the sound seed. */
    private static EditBox soundSeed() {
        // Relies on the sound seed box being the first EditBox among the screen's children;
        // reordering the widgets changes which seed this edits.
        return (EditBox) Minecraft.getInstance().gui.getScreen().children().stream().filter(w -> w instanceof EditBox).findFirst().orElseThrow();
    }

    @Test
    void saveAndCloseWritesTheFileAndTheGameShowsTheChange() throws Exception {
        Minecraft game = openScreen();
        // The unshuffled sounds, recorded before any edit, to show that the saved settings took
        // effect in the game.
        Map<String, List<String>> pack = TestGame.sounds();
        TestGame.widget("Enable Sound Shuffling").onPress();
        soundSeed().setValue("12");
        TestGame.widget("Save & Close").onPress();

        // Save & Close leaves no screen open.
        assertNull(game.gui.getScreen());
        ModConfig saved = ConfigStore.load();
        assertTrue(saved.soundEnabled);
        assertEquals(12, saved.soundSeed);
        // The sounds now differ, so saving also reapplied the sound shuffle.
        assertNotEquals(pack, TestGame.sounds());
    }

    @Test
    void applyKeepsTheScreenOpenAndTextThatIsNotANumberKeepsTheLastSeed() throws Exception {
        Minecraft game = openScreen();
        Map<String, List<String>> pack = TestGame.sounds();
        TestGame.widget("Enable Sound Shuffling").onPress();
        soundSeed().setValue("12");
        // Typing "12x" after "12" checks that text which is not a number is ignored and the last
        // valid seed, 12, is kept.
        soundSeed().setValue("12x");
        TestGame.widget("Apply & Reload").onPress();

        assertInstanceOf(ConfigScreen.class, game.gui.getScreen());
        assertEquals(12, ConfigStore.load().soundSeed);
        assertNotEquals(pack, TestGame.sounds());
    }

    @Test
    void cancelAndEscapeLeaveTheFileAsItWas() throws Exception {
        Minecraft game = openScreen();
        // File text before any edit; it must match exactly at the end, after both Cancel and
        // Escape.
        String file = Files.readString(TestGame.CONFIG);
        TestGame.widget("Enable Sound Shuffling").onPress();
        TestGame.widget("Cancel").onPress();
        assertNull(game.gui.getScreen());

        game.handleChatInput("/randomizerconfig");
        TestGame.widget("Enable Text Shuffling").onPress();
        // Escape is sent to the screen directly, and like Cancel it must discard the toggle.
        game.gui.getScreen().keyPressed(Screen.KEY_ESCAPE);
        assertNull(game.gui.getScreen());
        assertEquals(file, Files.readString(TestGame.CONFIG));
    }
}
