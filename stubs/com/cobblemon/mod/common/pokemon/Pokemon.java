// Stand-in for Cobblemon's Pokemon: its species, health, owner, wild flag and its own persistent data.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.healing.PokemonHealedEvent;

import java.util.UUID;

import net.minecraft.class_2487;
import net.minecraft.class_3222;
import net.minecraft.class_5250;

public final class Pokemon {
    private final UUID uuid = UUID.randomUUID();
    private final Species species;
    private final int maxHealth;
    private final class_2487 persistentData = new class_2487();
    private int currentHealth;
    private class_3222 ownerPlayer;
    private boolean wild;

    public Pokemon(Species species, int maxHealth) {
        this.species = species;
        this.maxHealth = maxHealth;
        this.currentHealth = maxHealth;
    }

    public UUID getUuid() {
        return uuid;
    }

    public Species getSpecies() {
        return species;
    }

    /**
     * showTitle is ignored and there are no nicknames; Cobblemon's Pokemon shows a set nickname
     * instead of the species name.
     */
    public class_5250 getDisplayName(boolean showTitle) {
        return species.getTranslatedName();
    }

    public class_2487 getPersistentData() {
        return persistentData;
    }

    public int getCurrentHealth() {
        return currentHealth;
    }

    public void setCurrentHealth(int currentHealth) {
        this.currentHealth = Math.max(0, Math.min(maxHealth, currentHealth));
    }

    /** Restores full health, unless a subscriber to POKEMON_HEALED cancels it. */
    public void heal() {
        // Only health is restored; Cobblemon's heal also restores move PP and clears status.
        PokemonHealedEvent event = new PokemonHealedEvent(this);
        CobblemonEvents.POKEMON_HEALED.emit(event);
        if (!event.isCanceled()) {
            currentHealth = maxHealth;
        }
    }

    public boolean isPlayerOwned() {
        return ownerPlayer != null;
    }

    public class_3222 getOwnerPlayer() {
        return ownerPlayer;
    }

    /** Set when a player's store takes the Pokémon. */
    public void setOwnerPlayer(class_3222 ownerPlayer) {
        this.ownerPlayer = ownerPlayer;
    }

    public boolean isWild() {
        return wild;
    }

    public void setWild(boolean wild) {
        this.wild = wild;
    }
}
