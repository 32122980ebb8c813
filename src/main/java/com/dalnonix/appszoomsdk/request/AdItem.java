/*
 * Holder of an ad's numeric id and name; the no-argument constructor leaves id 0 and name null.
 */
package com.dalnonix.appszoomsdk.request;

public class AdItem {
    private int id;
    private String name;

    public AdItem() {
    }

    public AdItem(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
