package com.dalnonix.appszoomsdk.animation;

/**
 * One animated property: its bit, the value it starts from and how far it moves.
 */
class PropertyHolder {
    int property;
    float startValue;
    float deltaValue;

    PropertyHolder(int property, float startValue, float deltaValue) {
        this.property = property;
        this.startValue = startValue;
        this.deltaValue = deltaValue;
    }
}
