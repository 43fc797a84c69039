/*
 * Shuffles the client's translation strings among their keys. reload saves a copy of the freshly
 * loaded map and shuffles it. rehash first puts that copy back and then shuffles again. shuffle
 * groups the keys by scope, permutes each group's values with a seeded random, and installs the
 * result as the language's new storage. The saved copy is shared static state, so rehash does
 * nothing until reload has run once.
 */
package galvivo.mods.randomsounds.randomizer;

import galvivo.mods.randomsounds.config.ShuffleScope;
import galvivo.mods.randomsounds.mixin.ClientLanguageAccessor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.resources.language.ClientLanguage;
import net.minecraft.locale.Language;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;

public class TranslationRandomizer {
    /**
     * Unshuffled strings from the last reload, and null before it; shuffle reads only from here,
     * so repeated shuffles never stack.
     */
    private static Map<String, String> originalStrings = null;

    public static void reload() {
        ClientLanguageAccessor language = currentLanguage();
        if (language == null) return;
        originalStrings = new LinkedHashMap<>(language.getStorage());
        shuffle(language);
    }

    public static void rehash() {
        ClientLanguageAccessor language = currentLanguage();
        if (language == null || originalStrings == null) return;
        // The unshuffled copy goes back first, so the game shows the original text when
        // translations are disabled and shuffle returns early.
        language.setStorage(new LinkedHashMap<>(originalStrings));
        shuffle(language);
    }

    private static void shuffle(ClientLanguageAccessor language) {
        // When disabled, storage keeps whatever the caller left there: the loaded map on reload,
        // the restored copy on rehash.
        if (!SeedManager.shouldRandomize(SeedManager.RandomizerType.TRANSLATIONS)) return;
        ShuffleScope scope = SeedManager.getShuffleScope(SeedManager.RandomizerType.TRANSLATIONS);

        Map<String, List<String>> groups = new LinkedHashMap<>();
        for (String key : originalStrings.keySet()) {
            // LinkedHashMap keeps the groups and their keys in the original order, so a given seed
            // always gives the same permutation.
            groups.computeIfAbsent(groupKey(key, scope), k -> new ArrayList<>()).add(key);
        }

        Map<String, String> shuffled = new LinkedHashMap<>(originalStrings);
        for (var group : groups.entrySet()) {
            List<String> keys = group.getValue();
            // The values are listed in key order, so position i starts out holding key i's own
            // string.
            List<String> values = new ArrayList<>(keys.stream().map(originalStrings::get).toList());
            // Each group gets its own forked random. It is named from the group key, lower-cased,
            // with any character outside a-z, 0-9 and /._- turned into an underscore so the path
            // is valid. For example, group "examplemod" gives translation_shuffle_examplemod.
            RandomSource random = SeedManager.getForked(
                    Identifier.fromNamespaceAndPath("galvivo_randomizer",
                            "translation_shuffle_" + group.getKey().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9/._-]", "_")),
                    SeedManager.RandomizerType.TRANSLATIONS);
            // Fisher–Yates: each index from last down to 1 swaps with a random j in 0..i. For
            // [a,b,c]: i=2, j=0 gives [c,b,a]; then i=1, j=1 leaves it. A single-key group is left
            // unchanged.
            for (int i = values.size() - 1; i > 0; i--) {
                int j = random.nextInt(i + 1);
                String temp = values.get(i);
                values.set(i, values.get(j));
                values.set(j, temp);
            }
            // Key i takes the string now at position i, so strings only move between keys of the
            // same group.
            for (int i = 0; i < keys.size(); i++) {
                shuffled.put(keys.get(i), values.get(i));
            }
        }
        // A new map is installed rather than editing the old one, so originalStrings stays
        // unshuffled.
        language.setStorage(shuffled);
    }

    private static ClientLanguageAccessor currentLanguage() {
        // Only a ClientLanguage is cast; any other Language yields null, and then reload and
        // rehash return without effect.
        return Language.getInstance() instanceof ClientLanguage language ? (ClientLanguageAccessor) language : null;
    }

    private static String groupKey(String key, ShuffleScope scope) {
        // Any scope other than PER_NAMESPACE puts every key into the single group "global".
        if (scope != ShuffleScope.PER_NAMESPACE) return "global";
        // The group is the second dot-separated part: "block.minecraft.stone" gives "minecraft",
        // "gui.cancel" gives "cancel", and a key with no dot goes to "other".
        String[] parts = key.split("\\.");
        return parts.length > 1 ? parts[1] : "other";
    }
}
