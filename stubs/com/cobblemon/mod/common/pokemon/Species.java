// Stand-in for Cobblemon's Species: an identifier, a name, labels and the pre-evolution.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.pokemon.evolution.PreEvolution;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_2960;
import net.minecraft.class_5250;
import net.minecraft.class_2561;

public final class Species {
    private final class_2960 resourceIdentifier;
    private final String name;
    private boolean implemented = true;
    private Set<String> labels = new HashSet<>();
    private PreEvolution preEvolution;

    public Species(class_2960 resourceIdentifier, String name) {
        this.resourceIdentifier = resourceIdentifier;
        this.name = name;
    }

    public class_2960 getResourceIdentifier() {
        return resourceIdentifier;
    }

    /** The English name; the stand-in has no translations for species. */
    public class_5250 getTranslatedName() {
        return class_2561.method_43470(name);
    }

    public boolean getImplemented() {
        return implemented;
    }

    public void setImplemented(boolean implemented) {
        this.implemented = implemented;
    }

    public Set<String> getLabels() {
        return labels;
    }

    public void setLabels(Set<String> labels) {
        this.labels = labels;
    }

    public PreEvolution getPreEvolution() {
        return preEvolution;
    }

    public void setPreEvolution(PreEvolution preEvolution) {
        this.preEvolution = preEvolution;
    }
}
