/*
 * Shuffles which sound files each sound event plays by rewriting the weighted lists inside the
 * events held in the sound manager's registry. Events are grouped by the configured scope. Each
 * group's lists are pooled and shuffled with a seeded random, and each event gets back as many
 * entries as it had before. originalSounds keeps copies of the unshuffled lists, so rehash can
 * return every event to its original sounds before shuffling again or when randomizing is switched
 * off. Every registry value is cast to WeighedSoundEventsAccessor, so each must implement that
 * accessor or the cast throws.
 */
package galvivo.mods.randomsounds.randomizer;

import galvivo.mods.randomsounds.config.ShuffleScope;
import galvivo.mods.randomsounds.mixin.SoundManagerAccessor;
import galvivo.mods.randomsounds.mixin.WeighedSoundEventsAccessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.Weighted;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;

public class SoundRandomizer {

    /**
     * Copies of each event's weighted list taken just before a shuffle, keyed by event id; null
     * means no backup is held, and then restoreBackup does nothing.
     */
    private static Map<Identifier, List<Weighted<net.minecraft.client.resources.sounds.Sound>>> originalSounds = null;

    public static void shuffle(SoundManager soundManager) {
        if (!SeedManager.shouldRandomize(SeedManager.RandomizerType.SOUNDS)) return;
        final var scope = SeedManager.getShuffleScope(SeedManager.RandomizerType.SOUNDS);
        Map<Identifier, ?> registry = ((SoundManagerAccessor) soundManager).getRegistry();
        if (registry == null || registry.isEmpty()) return;

        // The backup is taken before any list is changed, so it holds the lists as they stood when
        // this shuffle began.
        saveBackup(registry);

        // A LinkedHashMap keeps groups in the order their first member appears in the registry,
        // and each group lists its entries in registry order.
        Map<String, List<Map.Entry<Identifier, ?>>> groups = new LinkedHashMap<>();
        for (Map.Entry<Identifier, ?> entry : registry.entrySet()) {
            groups.computeIfAbsent(groupKey(entry.getKey(), scope), k -> new ArrayList<>()).add(entry);
        }

        for (List<Map.Entry<Identifier, ?>> groupEntries : groups.values()) {
            shuffleGroup(groupEntries, scope);
        }
    }

    public static void rehash(SoundManager soundManager) {
        final var scope = SeedManager.getShuffleScope(SeedManager.RandomizerType.SOUNDS);
        Map<Identifier, ?> registry = ((SoundManagerAccessor) soundManager).getRegistry();
        if (registry == null || registry.isEmpty()) return;

        // Restoring first makes every reshuffle start from the original lists instead of shuffling
        // the previous result again.
        restoreBackup(registry);
        // With randomizing off, the events keep their restored lists and the backup is dropped, so
        // a later shuffle call takes a fresh one.
        if (!SeedManager.shouldRandomize(SeedManager.RandomizerType.SOUNDS)) {
            originalSounds = null;
            return;
        }
        // The backup is taken again after restoring, so events that entered the registry since the
        // last backup are covered too.
        saveBackup(registry);

        Map<String, List<Map.Entry<Identifier, ?>>> groups = new LinkedHashMap<>();
        for (Map.Entry<Identifier, ?> entry : registry.entrySet()) {
            groups.computeIfAbsent(groupKey(entry.getKey(), scope), k -> new ArrayList<>()).add(entry);
        }

        for (List<Map.Entry<Identifier, ?>> groupEntries : groups.values()) {
            shuffleGroup(groupEntries, scope);
        }
    }

    /**
     * Entries whose list is null are left out of the backup, so restoreBackup skips them.
     */
    private static void saveBackup(Map<Identifier, ?> registry) {
        Map<Identifier, List<Weighted<net.minecraft.client.resources.sounds.Sound>>> backup = new HashMap<>();
        for (Map.Entry<Identifier, ?> entry : registry.entrySet()) {
            WeighedSoundEventsAccessor accessor = (WeighedSoundEventsAccessor) entry.getValue();
            List<Weighted<net.minecraft.client.resources.sounds.Sound>> list = accessor.getList();
            if (list != null) {
                // A new ArrayList is stored because the shuffle clears and refills the event's own
                // list in place; holding that same list object would make the backup change along
                // with it.
                backup.put(entry.getKey(), new ArrayList<>(list));
            }
        }
        originalSounds = backup;
    }

    /**
     * The event's own list object is cleared and refilled rather than replaced, the same way the
     * shuffle writes it; ids missing from the backup and events with a null list keep whatever
     * they hold.
     */
    private static void restoreBackup(Map<Identifier, ?> registry) {
        if (originalSounds == null) return;
        for (Map.Entry<Identifier, ?> entry : registry.entrySet()) {
            List<Weighted<net.minecraft.client.resources.sounds.Sound>> originalList = originalSounds.get(entry.getKey());
            if (originalList == null) continue;
            WeighedSoundEventsAccessor accessor = (WeighedSoundEventsAccessor) entry.getValue();
            List<Weighted<net.minecraft.client.resources.sounds.Sound>> list = accessor.getList();
            if (list != null) {
                list.clear();
                list.addAll(originalList);
            }
        }
    }

    private static void shuffleGroup(List<Map.Entry<Identifier, ?>> entries, ShuffleScope scope) {
        // Chooses between pooling all of a group's sounds together and keeping streamed and
        // non-streamed sounds in separate pools.
        if (SeedManager.isSoundShuffleAcrossTypes()) {
            shuffleMixed(entries, scope);
        } else {
            shuffleSeparated(entries, scope);
        }
    }

    /**
     * Pools every entry of the group's lists, shuffles the pool and deals it back out in group
     * order. Example: lists of sizes 2, 0 and 3 give a pool of five; after the shuffle the first
     * event takes pool items 0 and 1, the second is skipped and the third takes items 2 to 4.
     */
    private static void shuffleMixed(List<Map.Entry<Identifier, ?>> entries, ShuffleScope scope) {
        ArrayList<Weighted<net.minecraft.client.resources.sounds.Sound>> allSounds = new ArrayList<>();
        ArrayList<Integer> counts = new ArrayList<>();

        for (Map.Entry<Identifier, ?> entry : entries) {
            WeighedSoundEventsAccessor accessor = (WeighedSoundEventsAccessor) entry.getValue();
            List<Weighted<net.minecraft.client.resources.sounds.Sound>> list = accessor.getList();
            if (list == null || list.isEmpty()) {
                // A zero count keeps counts aligned with entries by index and marks null or empty
                // lists to be left untouched, which also keeps list.clear from being called on a
                // null list.
                counts.add(0);
                continue;
            }
            counts.add(list.size());
            allSounds.addAll(list);
        }

        // With fewer than two sounds in the whole group a shuffle could not change anything.
        if (allSounds.size() < 2) return;

        // The salt depends only on the scope name, not on the group; PER_NAMESPACE gives the path
        // "sound_shuffle_per_namespace".
        Identifier salt = Identifier.fromNamespaceAndPath("galvivo_randomizer", "sound_shuffle_" + scope.name().toLowerCase());
        var random = SeedManager.getForked(salt, SeedManager.RandomizerType.SOUNDS);
        internalShuffle(allSounds, random);

        // idx walks the shuffled pool once; the counts add up to its size, so every pooled sound
        // is handed out exactly once.
        int idx = 0;
        for (int i = 0; i < entries.size(); i++) {
            int count = counts.get(i);
            if (count == 0) continue;
            WeighedSoundEventsAccessor accessor = (WeighedSoundEventsAccessor) entries.get(i).getValue();
            List<Weighted<net.minecraft.client.resources.sounds.Sound>> list = accessor.getList();
            list.clear();
            for (int j = 0; j < count; j++) {
                list.add(allSounds.get(idx++));
            }
        }
    }

    /**
     * Deals sounds back the same way as shuffleMixed, but streamed and non-streamed sounds are
     * shuffled in separate pools, so a streamed sound only takes the place of another streamed
     * one. Each event gets back its own number of each kind, streamed ones first, so within a list
     * the two kinds lose their former interleaving.
     */
    private static void shuffleSeparated(List<Map.Entry<Identifier, ?>> entries, ShuffleScope scope) {
        ArrayList<Weighted<net.minecraft.client.resources.sounds.Sound>> allStreamed = new ArrayList<>();
        ArrayList<Weighted<net.minecraft.client.resources.sounds.Sound>> allNonStreamed = new ArrayList<>();
        ArrayList<Integer> streamedCounts = new ArrayList<>();
        ArrayList<Integer> nonStreamedCounts = new ArrayList<>();

        for (Map.Entry<Identifier, ?> entry : entries) {
            WeighedSoundEventsAccessor accessor = (WeighedSoundEventsAccessor) entry.getValue();
            List<Weighted<net.minecraft.client.resources.sounds.Sound>> list = accessor.getList();
            int sc = 0, nsc = 0;
            if (list != null) {
                for (Weighted<net.minecraft.client.resources.sounds.Sound> weighted : list) {
                    boolean streamed;
                    if (weighted instanceof net.minecraft.client.resources.sounds.Sound s) {
                        streamed = s.shouldStream();
                    } else {
                        // An entry that is not a plain Sound is asked for a sound with a
                        // fixed-seed random, so the streaming check gives the same answer each
                        // time it runs.
                        streamed = weighted.getSound(RandomSource.create(0L)).shouldStream();
                    }
                    if (streamed) {
                        allStreamed.add(weighted);
                        sc++;
                    } else {
                        allNonStreamed.add(weighted);
                        nsc++;
                    }
                }
            }
            streamedCounts.add(sc);
            nonStreamedCounts.add(nsc);
        }

        Identifier salt = Identifier.fromNamespaceAndPath("galvivo_randomizer", "sound_shuffle_" + scope.name().toLowerCase());
        var random = SeedManager.getForked(salt, SeedManager.RandomizerType.SOUNDS);

        // Each pool is shuffled only when it holds at least two sounds, and each uses its own fork
        // of the salted random.
        if (allStreamed.size() >= 2) {
            RandomSource streamedRandom = random.fork();
            internalShuffle(allStreamed, streamedRandom);
        }
        if (allNonStreamed.size() >= 2) {
            RandomSource nonStreamedRandom = random.fork();
            internalShuffle(allNonStreamed, nonStreamedRandom);
        }

        int si = 0, nsi = 0;
        for (int i = 0; i < entries.size(); i++) {
            int sc = streamedCounts.get(i);
            int nsc = nonStreamedCounts.get(i);
            // Events with no sounds of either kind, including those with a null list, are skipped
            // and keep their list.
            if (sc == 0 && nsc == 0) continue;

            WeighedSoundEventsAccessor accessor = (WeighedSoundEventsAccessor) entries.get(i).getValue();
            List<Weighted<net.minecraft.client.resources.sounds.Sound>> list = accessor.getList();
            list.clear();
            for (int j = 0; j < sc; j++) {
                list.add(allStreamed.get(si++));
            }
            for (int j = 0; j < nsc; j++) {
                list.add(allNonStreamed.get(nsi++));
            }
        }
    }

    /**
     * Fisher–Yates shuffle in place: position i swaps with a random j in 0..i, so every ordering
     * is equally likely for a uniform random. With three items, i=2 picks j from 0..2, then i=1
     * picks j from 0..1.
     */
    private static void internalShuffle(ArrayList<Weighted<net.minecraft.client.resources.sounds.Sound>> list, RandomSource random) {
        for (int i = list.size() - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            Weighted<net.minecraft.client.resources.sounds.Sound> temp = list.get(i);
            list.set(i, list.get(j));
            list.set(j, temp);
        }
    }

    /**
     * PER_CATEGORY groups by the text before the first dot of the path, so "block.stone.break"
     * falls in "block", and a path with no dot forms its own group; any other scope puts every
     * event in one "global" group.
     */
    private static String groupKey(Identifier id, ShuffleScope scope) {
        return switch (scope) {
            case PER_NAMESPACE -> id.getNamespace();
            case PER_CATEGORY -> {
                String path = id.getPath();
                int dot = path.indexOf('.');
                yield dot >= 0 ? path.substring(0, dot) : path;
            }
            default -> "global";
        };
    }
}
