/*
 * Decides whether a Cobblemon species may be handed out as a challenge target.
 * isLegalChallengeTarget rejects null, unimplemented and restricted species, then accepts babies,
 * species with no pre-evolution, and species whose immediate pre-evolution is a baby. The
 * restriction and baby checks each read the species labels first and fall back to fixed lists of
 * lowercase identifier paths, which ignore the namespace. The class is static-only and keeps no
 * state.
 */
package com.calrelia.cobblemonrandomizer.nuzlocke.encounter;

import com.cobblemon.mod.common.pokemon.Species;

import java.util.Locale;
import java.util.Set;

import net.minecraft.class_2960;

public final class ChallengeSpeciesRules {
    private ChallengeSpeciesRules() {
    }

    /**
     * Allows at most one evolution step past a baby. Pikachu, whose pre-evolution Pichu is a
     * listed baby, is legal; Raichu, whose pre-evolution Pikachu is not a baby, is rejected.
     */
    public static boolean isLegalChallengeTarget(Species species) {
        if (species == null || !species.getImplemented()) {
            return false;
        }

        // Restriction is checked before the baby test, so a restricted species is rejected even if
        // it also carries a baby label.
        if (isRestrictedSpecialSpecies(species)) {
            return false;
        }

        if (isBabySpecies(species)) {
            return true;
        }

        if (species.getPreEvolution() == null) {
            return true;
        }

        // If the pre-evolution resolves to a null species, isBabySpecies returns false and the
        // species is rejected.
        Species immediatePreEvolution = species.getPreEvolution().getSpecies();

        return isBabySpecies(immediatePreEvolution);
    }

    /**
     * Blocks legendary, mythical, ultra beast and paradox species, by label or by known species id.
     */
    private static boolean isRestrictedSpecialSpecies(Species species) {
        if (species == null) {
            return false;
        }

        // Labels are compared after normalizeLabel, so spelling variants of the same label still
        // match.
        Set<String> labels = species.getLabels();

        if (labels != null) {
            for (String label : labels) {
                String normalized = normalizeLabel(label);

                if (normalized.equals("legendary")
                    || normalized.equals("mythical")
                    || normalized.equals("paradox")
                    || normalized.equals("ultrabeast")) {
                    return true;
                }
            }
        }

        class_2960 id = species.getResourceIdentifier();
        // A species without an identifier gets an empty path, which matches none of the lists, so
        // only its labels can restrict it.
        String path = id == null ? "" : id.method_12832().toLowerCase(Locale.ROOT);

        return isKnownLegendary(path)
            || isKnownMythical(path)
            || isKnownUltraBeast(path)
            || isKnownParadox(path);
    }

    /**
     * Unlike the restriction check, the label must equal "baby" apart from case, with no stripping
     * of separators; the path list catches babies that lack the label.
     */
    public static boolean isBabySpecies(Species species) {
        if (species == null) {
            return false;
        }

        Set<String> labels = species.getLabels();

        if (labels != null) {
            for (String label : labels) {
                if ("baby".equalsIgnoreCase(label)) {
                    return true;
                }
            }
        }

        class_2960 id = species.getResourceIdentifier();
        String path = id == null ? "" : id.method_12832().toLowerCase(Locale.ROOT);

        // Only the path is compared, so a species with any of these paths in another namespace
        // also counts as a baby.
        return path.equals("pichu")
            || path.equals("cleffa")
            || path.equals("igglybuff")
            || path.equals("togepi")
            || path.equals("tyrogue")
            || path.equals("smoochum")
            || path.equals("elekid")
            || path.equals("magby")
            || path.equals("azurill")
            || path.equals("wynaut")
            || path.equals("budew")
            || path.equals("chingling")
            || path.equals("bonsly")
            || path.equals("mime_jr")
            || path.equals("happiny")
            || path.equals("munchlax")
            || path.equals("riolu")
            || path.equals("mantyke")
            || path.equals("toxel");
    }

    /**
     * Null becomes an empty string that matches no label; otherwise "Ultra_Beast", "ultra-beast"
     * and "Ultra Beast" all normalize to "ultrabeast".
     */
    private static String normalizeLabel(String label) {
        if (label == null) {
            return "";
        }

        return label
            .toLowerCase(Locale.ROOT)
            .replace("_", "")
            .replace("-", "")
            .replace(" ", "");
    }

    /**
     * Exact path matches only: a path with any extra suffix is not caught here and depends on
     * labels instead.
     */
    private static boolean isKnownLegendary(String path) {
        return path.equals("articuno")
            || path.equals("zapdos")
            || path.equals("moltres")
            || path.equals("mewtwo")
            || path.equals("raikou")
            || path.equals("entei")
            || path.equals("suicune")
            || path.equals("lugia")
            || path.equals("ho_oh")
            || path.equals("regirock")
            || path.equals("regice")
            || path.equals("registeel")
            || path.equals("latias")
            || path.equals("latios")
            || path.equals("kyogre")
            || path.equals("groudon")
            || path.equals("rayquaza")
            || path.equals("uxie")
            || path.equals("mesprit")
            || path.equals("azelf")
            || path.equals("dialga")
            || path.equals("palkia")
            || path.equals("heatran")
            || path.equals("regigigas")
            || path.equals("giratina")
            || path.equals("cresselia")
            || path.equals("cobalion")
            || path.equals("terrakion")
            || path.equals("virizion")
            || path.equals("tornadus")
            || path.equals("thundurus")
            || path.equals("reshiram")
            || path.equals("zekrom")
            || path.equals("landorus")
            || path.equals("kyurem")
            || path.equals("xerneas")
            || path.equals("yveltal")
            || path.equals("zygarde")
            || path.equals("type_null")
            || path.equals("silvally")
            || path.equals("tapu_koko")
            || path.equals("tapu_lele")
            || path.equals("tapu_bulu")
            || path.equals("tapu_fini")
            || path.equals("cosmog")
            || path.equals("cosmoem")
            || path.equals("solgaleo")
            || path.equals("lunala")
            || path.equals("necrozma")
            || path.equals("zacian")
            || path.equals("zamazenta")
            || path.equals("eternatus")
            || path.equals("kubfu")
            || path.equals("urshifu")
            || path.equals("regieleki")
            || path.equals("regidrago")
            || path.equals("glastrier")
            || path.equals("spectrier")
            || path.equals("calyrex")
            || path.equals("enamorus")
            || path.equals("wo_chien")
            || path.equals("chien_pao")
            || path.equals("ting_lu")
            || path.equals("chi_yu")
            || path.equals("koraidon")
            || path.equals("miraidon")
            || path.equals("okidogi")
            || path.equals("munkidori")
            || path.equals("fezandipiti")
            || path.equals("ogerpon")
            || path.equals("terapagos");
    }

    /**
     * Same exact-path rule as isKnownLegendary, for species treated as mythical.
     */
    private static boolean isKnownMythical(String path) {
        return path.equals("mew")
            || path.equals("celebi")
            || path.equals("jirachi")
            || path.equals("deoxys")
            || path.equals("phione")
            || path.equals("manaphy")
            || path.equals("darkrai")
            || path.equals("shaymin")
            || path.equals("arceus")
            || path.equals("victini")
            || path.equals("keldeo")
            || path.equals("meloetta")
            || path.equals("genesect")
            || path.equals("diancie")
            || path.equals("hoopa")
            || path.equals("volcanion")
            || path.equals("magearna")
            || path.equals("marshadow")
            || path.equals("zeraora")
            || path.equals("meltan")
            || path.equals("melmetal")
            || path.equals("zarude")
            || path.equals("pecharunt");
    }

    /**
     * Same exact-path rule, for species treated as ultra beasts, including Poipole and Naganadel.
     */
    private static boolean isKnownUltraBeast(String path) {
        return path.equals("nihilego")
            || path.equals("buzzwole")
            || path.equals("pheromosa")
            || path.equals("xurkitree")
            || path.equals("celesteela")
            || path.equals("kartana")
            || path.equals("guzzlord")
            || path.equals("poipole")
            || path.equals("naganadel")
            || path.equals("stakataka")
            || path.equals("blacephalon");
    }

    /**
     * Same exact-path rule, for the paradox species, covering both the ancient and the iron lines.
     */
    private static boolean isKnownParadox(String path) {
        return path.equals("great_tusk")
            || path.equals("scream_tail")
            || path.equals("brute_bonnet")
            || path.equals("flutter_mane")
            || path.equals("slither_wing")
            || path.equals("sandy_shocks")
            || path.equals("roaring_moon")
            || path.equals("walking_wake")
            || path.equals("gouging_fire")
            || path.equals("raging_bolt")
            || path.equals("iron_treads")
            || path.equals("iron_bundle")
            || path.equals("iron_hands")
            || path.equals("iron_jugulis")
            || path.equals("iron_moth")
            || path.equals("iron_thorns")
            || path.equals("iron_valiant")
            || path.equals("iron_leaves")
            || path.equals("iron_boulder")
            || path.equals("iron_crown");
    }
}
