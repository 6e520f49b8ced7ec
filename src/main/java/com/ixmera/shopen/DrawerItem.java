/*
 * An immutable value read by CustomDrawerAdapter: both fields are set once in the constructor and
 * have only getters.
 */
package com.ixmera.shopen;

/**
 * One entry of the navigation drawer: a name and an image resource (0 for none).
 */
public class DrawerItem {
    private String itemName;
    private int imgResID;

    public DrawerItem(String itemName, int imgResID) {
        this.itemName = itemName;
        this.imgResID = imgResID;
    }

    public String getItemName() {
        return itemName;
    }

    public int getImgResID() {
        return imgResID;
    }
}
