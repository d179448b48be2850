// Replacement for the outside library com.darwindeveloper.horizontalscrollmenulibrary (not served by any
// registry), written for this app: one item of a HorizontalScrollMenuView.
package com.darwindeveloper.horizontalscrollmenulibrary.extras;

public class MenuItem {

    private final String text;
    private final int icon;
    private boolean selected;

    public MenuItem(String text, int icon, boolean selected) {
        this.text = text;
        this.icon = icon;
        this.selected = selected;
    }

    public String getText() {
        return text;
    }

    public int getIcon() {
        return icon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
