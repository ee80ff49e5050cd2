/*
 * Maps biomes and Cobblemon biome spawn conditions onto named habitat categories, so a player's
 * surroundings and a spawn definition can be compared through shared category strings. A static
 * block fills four lookup maps once. The category calls fill the category-to-tag and
 * tag-to-category maps, and the direct calls fill per-biome full and preferred category sets.
 * categoriesForBiome and preferredCategoriesForBiome classify a biome, categoriesForCondition
 * classifies a spawn condition, and hasAnyOverlap and hasPreferredOverlap compare such sets.
 * strongCategories drops dimension, season, density and climate categories, so that a match such
 * as Cold on its own can be set apart from a habitat match.
 */
package com.calrelia.cobblemonrandomizer.nuzlocke.encounter;

import com.cobblemon.mod.common.api.conditional.RegistryLikeCondition;
import com.cobblemon.mod.common.api.conditional.RegistryLikeIdentifierCondition;
import com.cobblemon.mod.common.api.conditional.RegistryLikeTagCondition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1959;
import net.minecraft.class_2960;
import net.minecraft.class_6862;
import net.minecraft.class_6880;
import net.minecraft.class_7924;

/**
 * Holds only static state and helpers; the private constructor prevents instances, and the four
 * maps are written only by category and direct, which only the static block calls.
 */
public final class CobblemonSpawnDefinitionMapper {
    /**
     * Category name to its tag ids; each category gets one tag from the static block, but the list
     * lets category add more, and categoriesForBiome accepts a match on any of them.
     */
    private static final Map<String, List<class_2960>> CATEGORY_TAGS = new HashMap<>();
    /**
     * Reverse of CATEGORY_TAGS used by categoriesForCondition; if one tag were registered under
     * two categories, the later put would win.
     */
    private static final Map<class_2960, String> TAG_TO_CATEGORY = new HashMap<>();
    /**
     * Full category set per biome id, including support-only ones such as Cold or Temperate; used
     * both for biome lookups and for identifier spawn conditions.
     */
    private static final Map<class_2960, Set<String>> DIRECT_BIOME_CATEGORIES = new HashMap<>();
    /**
     * Preferred category set per biome id; a biome registered with preferred() maps to an empty
     * set rather than being absent, which changes what preferredCategoriesForBiome returns.
     */
    private static final Map<class_2960, Set<String>> DIRECT_BIOME_PREFERRED_CATEGORIES = new HashMap<>();

    // Dimension, season, density and climate categories; stripped out by strongCategories
    private static final Set<String> SUPPORT_ONLY_CATEGORIES = Set.of(
            "Overworld",
            "Nether",
            "End",
            "Autumn",
            "Spring",
            "Summer",
            "Winter",
            "Dense",
            "Sparse",
            "Cold",
            "Freezing",
            "Temperate"
    );

    static {
        // Each call registers the tag in both tag maps; HashMap order is not kept, so the order of
        // these calls has no effect on results.
        category("Arid", "cobblemon:is_arid");
        category("Badlands", "cobblemon:is_badlands");
        category("Bamboo", "cobblemon:is_bamboo");
        category("Beach", "cobblemon:is_beach");
        category("Cave", "cobblemon:is_cave");
        category("Coast", "cobblemon:is_coast");
        category("Cold", "cobblemon:is_cold");
        category("Cold Ocean", "cobblemon:is_cold_ocean");
        category("Deep Dark", "cobblemon:is_deep_dark");
        category("Deep Ocean", "cobblemon:is_deep_ocean");
        category("Desert", "cobblemon:is_desert");
        category("Dripstone", "cobblemon:is_dripstone");
        category("End", "cobblemon:is_end");
        category("Floral", "cobblemon:is_floral");
        category("Forest", "cobblemon:is_forest");
        category("Freezing", "cobblemon:is_freezing");
        category("Freshwater", "cobblemon:is_freshwater");
        category("Frozen Ocean", "cobblemon:is_frozen_ocean");
        category("Glacial", "cobblemon:is_glacial");
        category("Grassland", "cobblemon:is_grassland");
        category("Highlands", "cobblemon:is_highlands");
        category("Hills", "cobblemon:is_hills");
        category("Island", "cobblemon:is_island");
        category("Jungle", "cobblemon:is_jungle");
        category("Lukewarm Ocean", "cobblemon:is_lukewarm_ocean");
        category("Lush", "cobblemon:is_lush");
        category("Magical", "cobblemon:is_magical");
        category("Mountain", "cobblemon:is_mountain");
        category("Mushroom", "cobblemon:is_mushroom");
        category("Ocean", "cobblemon:is_ocean");
        category("Overworld", "cobblemon:is_overworld");
        category("Peak", "cobblemon:is_peak");
        category("Plains", "cobblemon:is_plains");
        category("Plateau", "cobblemon:is_plateau");
        category("River", "cobblemon:is_river");
        category("Sandy", "cobblemon:is_sandy");
        category("Savanna", "cobblemon:is_savanna");
        category("Sky", "cobblemon:is_sky");
        category("Snowy Forest", "cobblemon:is_snowy_forest");
        category("Snowy Taiga", "cobblemon:is_snowy_taiga");
        category("Spooky", "cobblemon:is_spooky");
        category("Swamp", "cobblemon:is_swamp");
        category("Taiga", "cobblemon:is_taiga");
        category("Temperate", "cobblemon:is_temperate");
        category("Thermal", "cobblemon:is_thermal");
        category("Tropical Island", "cobblemon:is_tropical_island");
        category("Tundra", "cobblemon:is_tundra");
        category("Volcanic", "cobblemon:is_volcanic");
        category("Warm Ocean", "cobblemon:is_warm_ocean");
        // Season and density tags use the has_ prefix and all map to support-only categories, so
        // strongCategories removes them.
        category("Autumn", "cobblemon:has_season/autumn");
        category("Spring", "cobblemon:has_season/spring");
        category("Summer", "cobblemon:has_season/summer");
        category("Winter", "cobblemon:has_season/winter");
        category("Dense", "cobblemon:has_density/dense");
        category("Sparse", "cobblemon:has_density/sparse");
        // Nether tags live under a nether/ path and get Nether-prefixed names, which keeps them
        // distinct from the overworld Desert, Forest and Mountain categories.
        category("Nether Basalt", "cobblemon:nether/is_basalt");
        category("Nether Crimson", "cobblemon:nether/is_crimson");
        category("Nether Desert", "cobblemon:nether/is_desert");
        category("Nether Forest", "cobblemon:nether/is_forest");
        category("Nether Frozen", "cobblemon:nether/is_frozen");
        category("Nether Fungus", "cobblemon:nether/is_fungus");
        category("Nether Mountain", "cobblemon:nether/is_mountain");
        category("Nether Overgrowth", "cobblemon:nether/is_overgrowth");
        category("Nether Quartz", "cobblemon:nether/is_quartz");
        category("Nether Soul Fire", "cobblemon:nether/is_soul_fire");
        category("Nether Soul Sand", "cobblemon:nether/is_soul_sand");
        category("Nether Toxic", "cobblemon:nether/is_toxic");
        category("Nether Warped", "cobblemon:nether/is_warped");
        category("Nether Wasteland", "cobblemon:nether/is_wasteland");

        // Biomes listed here skip tag checks entirely; for example minecraft:snowy_beach always
        // yields Beach, Coast, Freezing and Cold, whatever tags the biome holder carries.
        direct("minecraft:badlands", categories("Badlands", "Arid", "Sandy"), preferred("Badlands", "Arid"));
        direct("minecraft:eroded_badlands", categories("Badlands", "Arid", "Sandy"), preferred("Badlands", "Arid"));
        direct("minecraft:wooded_badlands", categories("Badlands", "Arid", "Sandy"), preferred("Badlands", "Arid"));

        direct("minecraft:beach", categories("Beach", "Coast", "Ocean"), preferred("Beach", "Coast", "Ocean"));
        // The preferred set leaves out the climate categories, so for this biome Freezing and Cold
        // count as plain overlaps but not as preferred ones.
        direct("minecraft:snowy_beach", categories("Beach", "Coast", "Freezing", "Cold"), preferred("Beach", "Coast"));
        direct("minecraft:stony_shore", categories("Coast", "Ocean"), preferred("Coast", "Ocean"));

        direct("minecraft:ocean", categories("Ocean"), preferred("Ocean"));
        direct("minecraft:cold_ocean", categories("Cold Ocean", "Ocean", "Cold"), preferred("Cold Ocean", "Ocean"));
        direct("minecraft:deep_cold_ocean", categories("Cold Ocean", "Deep Ocean", "Ocean", "Cold"), preferred("Cold Ocean", "Deep Ocean", "Ocean"));
        direct("minecraft:frozen_ocean", categories("Frozen Ocean", "Ocean", "Cold", "Freezing"), preferred("Frozen Ocean", "Ocean"));
        direct("minecraft:deep_frozen_ocean", categories("Frozen Ocean", "Deep Ocean", "Ocean", "Cold", "Freezing"), preferred("Frozen Ocean", "Deep Ocean", "Ocean"));
        direct("minecraft:deep_ocean", categories("Deep Ocean", "Ocean"), preferred("Deep Ocean", "Ocean"));
        direct("minecraft:lukewarm_ocean", categories("Lukewarm Ocean", "Ocean"), preferred("Lukewarm Ocean", "Ocean"));
        direct("minecraft:deep_lukewarm_ocean", categories("Lukewarm Ocean", "Deep Ocean", "Ocean"), preferred("Lukewarm Ocean", "Deep Ocean", "Ocean"));
        direct("minecraft:warm_ocean", categories("Warm Ocean", "Ocean"), preferred("Warm Ocean", "Ocean"));

        direct("minecraft:desert", categories("Desert", "Arid", "Sandy"), preferred("Desert", "Arid"));

        direct("minecraft:deep_dark", categories("Deep Dark", "Cave"), preferred("Deep Dark", "Cave"));
        direct("minecraft:dripstone_caves", categories("Cave", "Dripstone"), preferred("Dripstone", "Cave"));
        direct("minecraft:lush_caves", categories("Cave", "Lush"), preferred("Lush", "Cave"));

        direct("minecraft:flower_forest", categories("Forest", "Floral", "Temperate"), preferred("Forest", "Floral"));
        direct("minecraft:forest", categories("Forest", "Temperate"), preferred("Forest"));
        direct("minecraft:birch_forest", categories("Forest", "Temperate"), preferred("Forest"));
        direct("minecraft:old_growth_birch_forest", categories("Forest", "Temperate"), preferred("Forest"));
        direct("minecraft:dark_forest", categories("Forest", "Magical", "Mushroom", "Spooky", "Temperate"), preferred("Forest", "Magical", "Mushroom", "Spooky"));
        direct("minecraft:cherry_grove", categories("Forest", "Floral", "Temperate"), preferred("Forest", "Floral"));

        direct("minecraft:frozen_peaks", categories("Peak", "Mountain", "Cold", "Freezing", "Glacial"), preferred("Peak", "Mountain", "Glacial"));
        direct("minecraft:jagged_peaks", categories("Peak", "Mountain", "Cold", "Freezing"), preferred("Peak", "Mountain"));
        direct("minecraft:stony_peaks", categories("Peak", "Mountain"), preferred("Peak", "Mountain"));
        direct("minecraft:snowy_slopes", categories("Peak", "Mountain", "Cold", "Freezing"), preferred("Peak", "Mountain"));
        direct("minecraft:windswept_gravelly_hills", categories("Hills", "Mountain"), preferred("Hills", "Mountain"));
        direct("minecraft:windswept_hills", categories("Hills", "Mountain"), preferred("Hills", "Mountain"));
        direct("minecraft:windswept_forest", categories("Forest", "Hills", "Temperate"), preferred("Forest", "Hills"));

        direct("minecraft:frozen_river", categories("River", "Freshwater", "Cold", "Freezing"), preferred("River", "Freshwater"));
        direct("minecraft:river", categories("River", "Freshwater"), preferred("River", "Freshwater"));

        // Grove gets several forest and taiga categories, so a spawn tagged with any of Snowy
        // Forest, Snowy Taiga or Taiga counts as a preferred match here.
        direct("minecraft:grove", categories("Snowy Forest", "Snowy Taiga", "Taiga", "Forest", "Cold", "Freezing"), preferred("Snowy Forest", "Snowy Taiga", "Taiga"));
        direct("minecraft:ice_spikes", categories("Glacial", "Tundra", "Cold", "Freezing"), preferred("Glacial", "Tundra"));
        direct("minecraft:snowy_plains", categories("Tundra", "Cold", "Freezing", "Plains"), preferred("Tundra", "Plains"));
        direct("minecraft:snowy_taiga", categories("Snowy Taiga", "Snowy Forest", "Taiga", "Forest", "Cold", "Freezing"), preferred("Snowy Taiga", "Snowy Forest", "Taiga"));

        direct("minecraft:jungle", categories("Jungle"), preferred("Jungle"));
        direct("minecraft:bamboo_jungle", categories("Jungle", "Bamboo"), preferred("Jungle", "Bamboo"));
        direct("minecraft:sparse_jungle", categories("Jungle", "Sparse"), preferred("Jungle"));
        direct("minecraft:mangrove_swamp", categories("Swamp", "Freshwater", "Dense"), preferred("Swamp", "Freshwater"));
        direct("minecraft:swamp", categories("Swamp", "Freshwater"), preferred("Swamp", "Freshwater"));

        direct("minecraft:meadow", categories("Floral", "Highlands", "Plains", "Grassland"), preferred("Floral", "Highlands", "Plains", "Grassland"));
        direct("minecraft:mushroom_fields", categories("Mushroom", "Island"), preferred("Mushroom", "Island"));
        direct("minecraft:plains", categories("Plains", "Grassland", "Temperate"), preferred("Plains", "Grassland"));
        direct("minecraft:sunflower_plains", categories("Plains", "Grassland", "Floral", "Temperate"), preferred("Plains", "Grassland", "Floral"));

        direct("minecraft:old_growth_pine_taiga", categories("Taiga", "Forest", "Cold"), preferred("Taiga"));
        direct("minecraft:old_growth_spruce_taiga", categories("Taiga", "Forest", "Cold"), preferred("Taiga"));
        direct("minecraft:taiga", categories("Taiga", "Forest", "Cold"), preferred("Taiga"));

        direct("minecraft:savanna", categories("Savanna", "Grassland", "Arid"), preferred("Savanna", "Grassland", "Arid"));
        direct("minecraft:savanna_plateau", categories("Savanna", "Grassland", "Arid", "Plateau"), preferred("Savanna", "Grassland", "Arid", "Plateau"));
        direct("minecraft:windswept_savanna", categories("Savanna", "Grassland", "Arid", "Hills"), preferred("Savanna", "Grassland", "Arid", "Hills"));

        direct("minecraft:basalt_deltas", categories("Nether Basalt", "Nether Mountain"), preferred("Nether Basalt", "Nether Mountain"));
        direct("minecraft:crimson_forest", categories("Nether Crimson", "Nether Fungus", "Nether Forest"), preferred("Nether Crimson", "Nether Fungus", "Nether Forest"));
        direct("minecraft:nether_wastes", categories("Nether Wasteland"), preferred("Nether Wasteland"));
        direct("minecraft:soul_sand_valley", categories("Nether Desert", "Nether Soul Fire", "Nether Soul Sand"), preferred("Nether Desert", "Nether Soul Fire", "Nether Soul Sand"));
        direct("minecraft:warped_forest", categories("Nether Warped", "Nether Fungus"), preferred("Nether Warped", "Nether Fungus"));

        // End biomes pass an empty preferred() so an entry exists; preferredCategoriesForBiome
        // then returns an empty set instead of falling back, and hasPreferredOverlap returns false
        // for them.
        direct("minecraft:the_end", categories("End"), preferred());
        direct("minecraft:end_barrens", categories("End"), preferred());
        direct("minecraft:end_highlands", categories("End"), preferred());
        direct("minecraft:end_midlands", categories("End"), preferred());
        direct("minecraft:small_end_islands", categories("End"), preferred());
    }

    /**
     * Blocks instantiation; all members are static.
     */
    private CobblemonSpawnDefinitionMapper() {
    }

    /**
     * Returns the biome's categories, using the direct table when the id is listed and tag
     * membership on the holder otherwise; biomeHolder is only read in the tag path.
     */
    public static Set<String> categoriesForBiome(class_2960 biomeId, class_6880<class_1959> biomeHolder) {
        Set<String> directCategories = DIRECT_BIOME_CATEGORIES.get(biomeId);

        // A new HashSet is returned so callers can change the result without altering the shared
        // static map.
        if (directCategories != null) {
            return new HashSet<>(directCategories);
        }

        // Biomes without a direct mapping are classified by their biome tags
        Set<String> categories = new HashSet<>();

        // A category is added when the holder matches any one of its tags; a biome matching no
        // registered tag gets an empty set.
        for (Map.Entry<String, List<class_2960>> entry : CATEGORY_TAGS.entrySet()) {
            for (class_2960 tagId : entry.getValue()) {
                // The tag key is rebuilt from the stored id on each check, pairing it with the
                // registry key field_41236.
                class_6862<class_1959> tagKey = class_6862.method_40092(class_7924.field_41236, tagId);

                if (biomeHolder.method_40220(tagKey)) {
                    categories.add(entry.getKey());
                    // Stops checking further tags of this category once one matches, since the
                    // category is already added.
                    break;
                }
            }
        }

        return categories;
    }

    /**
     * Direct-table biomes get their fixed preferred set; other biomes fall back to the strong
     * subset of playerCategories, which is expected to be the set categoriesForBiome produced.
     */
    public static Set<String> preferredCategoriesForBiome(class_2960 biomeId, Set<String> playerCategories) {
        Set<String> directPreferred = DIRECT_BIOME_PREFERRED_CATEGORIES.get(biomeId);

        if (directPreferred != null) {
            return new HashSet<>(directPreferred);
        }

        // Example: playerCategories {Forest, Cold, Winter} gives {Forest}, because Cold and Winter
        // are support-only.
        return strongCategories(playerCategories);
    }

    /**
     * Collects categories for one spawn condition; a condition that is neither a tag nor an
     * identifier condition yields an empty set.
     */
    public static Set<String> categoriesForCondition(RegistryLikeCondition<class_1959> condition) {
        Set<String> categories = new HashSet<>();

        // A tag condition maps to at most one category; tags not registered through category are
        // ignored rather than causing an error.
        if (condition instanceof RegistryLikeTagCondition<class_1959> tagCondition) {
            String category = TAG_TO_CATEGORY.get(tagCondition.getTag().comp_327());

            if (category != null) {
                categories.add(category);
            }
        }

        // Checked separately from the tag case, so an identifier condition naming a listed vanilla
        // biome contributes that biome's full set, support-only categories included; unlisted
        // biome ids add nothing.
        if (condition instanceof RegistryLikeIdentifierCondition<class_1959> identifierCondition) {
            Set<String> directCategories = DIRECT_BIOME_CATEGORIES.get(identifierCondition.getIdentifier());

            if (directCategories != null) {
                categories.addAll(directCategories);
            }
        }

        return categories;
    }

    /**
     * True as soon as one spawn category is also a player category; an empty spawnCategories
     * always gives false.
     */
    public static boolean hasAnyOverlap(Set<String> playerCategories, Set<String> spawnCategories) {
        for (String category : spawnCategories) {
            if (playerCategories.contains(category)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same test against the preferred set; the early return makes an empty preferred set, as for
     * End biomes, never match.
     */
    public static boolean hasPreferredOverlap(Set<String> preferredCategories, Set<String> spawnCategories) {
        if (preferredCategories.isEmpty()) {
            return false;
        }

        for (String category : spawnCategories) {
            if (preferredCategories.contains(category)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Works on a copy, so the caller's set is left as it was; example {Desert, Arid, Summer,
     * Overworld} becomes {Desert, Arid}.
     */
    public static Set<String> strongCategories(Set<String> categories) {
        Set<String> strong = new HashSet<>(categories);
        strong.removeIf(CobblemonSpawnDefinitionMapper::isSupportOnlyCategory);
        return strong;
    }

    /**
     * Same result as strongCategories; kept as a second public name for the same filter.
     */
    public static Set<String> meaningfulCategories(Set<String> categories) {
        return strongCategories(categories);
    }

    /**
     * Exact, case-sensitive string match against SUPPORT_ONLY_CATEGORIES.
     */
    public static boolean isSupportOnlyCategory(String category) {
        return SUPPORT_ONLY_CATEGORIES.contains(category);
    }

    /**
     * Set.of throws on a duplicate or null argument, so a repeated category in one direct call
     * fails class initialization.
     */
    private static Set<String> categories(String... categories) {
        return Set.of(categories);
    }

    /**
     * Same as categories; the separate name only marks which argument of direct is the preferred
     * set.
     */
    private static Set<String> preferred(String... categories) {
        return Set.of(categories);
    }

    /**
     * Parses the tag string into a class_2960 with method_60654, then records the tag under its
     * category and the category under its tag.
     */
    private static void category(String category, String tagId) {
        class_2960 id = class_2960.method_60654(tagId);
        // computeIfAbsent creates the list on first use, so a later call with the same category
        // appends a tag instead of replacing the earlier one.
        CATEGORY_TAGS.computeIfAbsent(category, ignored -> new ArrayList<>()).add(id);
        TAG_TO_CATEGORY.put(id, category);
    }

    /**
     * Parses the biome id and merges both sets into its entries; repeated calls for one biome
     * would union their categories rather than overwrite them.
     */
    private static void direct(String biomeId, Set<String> categories, Set<String> preferredCategories) {
        class_2960 id = class_2960.method_60654(biomeId);
        DIRECT_BIOME_CATEGORIES.computeIfAbsent(id, ignored -> new HashSet<>()).addAll(categories);
        // The entry is created even when preferredCategories is empty, which is what makes
        // preferredCategoriesForBiome skip its fallback for End biomes.
        DIRECT_BIOME_PREFERRED_CATEGORIES.computeIfAbsent(id, ignored -> new HashSet<>()).addAll(preferredCategories);
    }
}
