/*
 * Plain holder for one menu entry: a name, a subtitle, an image resource ID and an arbitrary tag
 * object. The strings start empty, the image ID at 0 and the tag at null.
 */
package com.allevan.controls.menu;

public class MenuItem {
    private String name = "";
    private String subTitile ="";

    private Object tag = null;
    private int imageID = 0;

    public MenuItem() {
    }

    public MenuItem(String name, int imageID, Object tag) {
        this.tag = tag;
        this.name = name;
        this.imageID = imageID;
    }

    /**
     * Leaves imageID at 0, which makes MenuAdapter clear the row's image.
     */
    public MenuItem(String name, Object tag) {
        this.tag = tag;
        this.name = name;
    }

    public String getSubTitile() {
        return subTitile;
    }

    public void setSubTitile(String subTitile) {
        this.subTitile = subTitile;
    }



    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public int getImageID() {
        return imageID;
    }

    public void setImageID(int imageID) {
        this.imageID = imageID;
    }
}
