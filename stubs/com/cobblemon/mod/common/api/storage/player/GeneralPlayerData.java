// Stand-in for Cobblemon's general player data: whether the player has chosen a starter.
package com.cobblemon.mod.common.api.storage.player;

public final class GeneralPlayerData {
    private boolean starterSelected;

    public boolean getStarterSelected() {
        return starterSelected;
    }

    public void setStarterSelected(boolean starterSelected) {
        this.starterSelected = starterSelected;
    }
}
