package com.dalnonix.appszoomsdk.animation;

import java.util.ArrayList;

/**
 * The properties that one animator moves, with their bits or-ed into mask.
 */
class PropertyBundle {
    int mask;
    ArrayList<PropertyHolder> holders;

    PropertyBundle(int mask, ArrayList<PropertyHolder> holders) {
        this.mask = mask;
        this.holders = holders;
    }
}
