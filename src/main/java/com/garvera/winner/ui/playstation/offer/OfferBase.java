/*
 * Abstract base for offer entries that exposes private fields through getters only, and nothing
 * here assigns them beyond their initial values: status starts at 0 and enabled at true.
 * Subclasses override getOfferType to give a fixed tag.
 */
package com.garvera.winner.ui.playstation.offer;

public abstract class OfferBase {
    private String offerType;
    private String title;
    private String description;

    private int status = 0;
    private boolean enabled = true;
    private  int position;
    private int type;
    private int iconRes;
    private boolean completed;

    public String getOfferType() {
        return offerType;
    }
    public String getTitle() {
        return title;
    }
    public String getDescription() {
        return description;
    }

    public int getStatus() {
        return status;
    }

    public boolean isEnabled() {
        return enabled;
    }
    public  int getPosition(){return position;}
    public int getType() {
        return type;
    }
    public int getIconRes() {
        return iconRes;
    }
    public boolean isCompleted() {
        return completed;
    }
}
