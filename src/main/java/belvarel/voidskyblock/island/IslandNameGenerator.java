/*
 * Produces two-word island names that are unique, ignoring case, among existing islands, and
 * tidies raw names from elsewhere. generateUniqueName first gathers every non-blank name in use,
 * lowercased, then tries random adjective-noun pairs and, if all attempts collide, falls back to
 * numbered names.
 */
package belvarel.voidskyblock.island;

import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

import belvarel.voidskyblock.data.IslandDataManager;

public final class IslandNameGenerator {
    private static final String[] ADJECTIVES = {
            "Amber", "Azure", "Blooming", "Bright", "Cloudtop", "Cozy", "Dawnlit",
            "Drifting", "Ember", "Fern", "Golden", "Hidden", "Hollow", "Lush",
            "Misty", "Moonlit", "Mossy", "Quiet", "Rainfall", "Rooted", "Silver",
            "Skyward", "Starlit", "Sunlit", "Verdant", "Whispering", "Wildflower",
            "Windborne"
    };

    private static final String[] NOUNS = {
            "Atoll", "Bluff", "Copse", "Crest", "Garden", "Grove", "Haven",
            "Hearth", "Isle", "Meadow", "Orchard", "Overlook", "Perch", "Rise",
            "Sanctum", "Sprout", "Terrace", "Thicket", "Vista", "Woods"
    };

    private IslandNameGenerator() {
    }

    public static String generateUniqueName() {
        Set<String> usedNames = IslandDataManager.getAllIslands().stream()
                .map(Island::getIslandName)
                .filter(Objects::nonNull)
                .filter(name -> !name.isBlank())
                .map(IslandNameGenerator::normalize)
                .collect(Collectors.toSet());

        ThreadLocalRandom random = ThreadLocalRandom.current();
        // 28 adjectives and 20 nouns give 560 pairs, but draws can repeat, so all 80 attempts may
        // collide even while unused pairs remain.
        for (int attempt = 0; attempt < 80; attempt++) {
            String name = ADJECTIVES[random.nextInt(ADJECTIVES.length)]
                    + " "
                    + NOUNS[random.nextInt(NOUNS.length)];
            if (!usedNames.contains(normalize(name))) {
                return name;
            }
        }

        // The numbered fallback starts at island count plus one, so with 12 islands it tries
        // "Skyward Haven 13" and then counts upward until a name is unused.
        int suffix = IslandDataManager.getIslandCount() + 1;
        String fallback;
        do {
            fallback = "Skyward Haven " + suffix++;
        } while (usedNames.contains(normalize(fallback)));
        return fallback;
    }

    /**
     * Returns an empty string for null, and trims and collapses whitespace runs, so "  Sky   Isle
     * " becomes "Sky Isle".
     */
    public static String cleanName(String rawName) {
        if (rawName == null) {
            return "";
        }
        return rawName.trim().replaceAll("\\s+", " ");
    }

    /**
     * Lowercasing with the root locale keeps the uniqueness check independent of the server's
     * default locale.
     */
    private static String normalize(String name) {
        return name.toLowerCase(Locale.ROOT);
    }
}
