package com.sec.general.expr.bean;

/**
 * One entry of the What's New list. WhatIsNewAdapter shows an entry only when visible equals "1",
 * and it uses the name to choose the icon and texts.
 */
public class WhatIsNewItem {

    /**
     * These key names are public, non-final, per-instance fields. "image" and "id" are lowercase,
     * while the other keys are capitalized.
     */
    public String NAME_JSON_KEY = "Name";
    public String DESCRIPTION_JSON_KEY = "Description";
    public String ORDER_JSON_KEY = "Order";
    public String INTENT_JSON_KEY = "Intent";
    public String VISIBLE_JSON_KEY = "Visible";
    public String IMAGE_JSON_KEY = "image";
    public String ID_JSON_KEY = "id";

    private String name;
    private String description;
    private String order;
    private String intent;
    private String visible;
    private String img;
    private String id;

    /**
     * WhatIsNewItem Constructor
     *
     * @param _name The name of each item.
     * @param _description The description of each item.
     * @param _order The order of each item.
     * @param _intent The intent of each item.
     * @param _visible The visibility flag of each item ("1" means visible).
     * @param _imgPath The image path of each item.
     * @param _id The id of each item.
     */
    public WhatIsNewItem(String _name, String _description, String _order, String _intent, String _visible, String _imgPath, String _id) {
        this.name = _name;
        this.description = _description;
        this.order = _order;
        this.intent = _intent;
        this.visible = _visible;
        this.img = _imgPath;
        this.id = _id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The adapter compares this name exactly against fixed strings such as "SPEN". Any other value
     * gets no icon, title or description from it.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getIntent() {
        return intent;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    /**
     * The adapter calls equals on this value, so a null here throws during adapter construction.
     */
    public String getVisible() {
        return visible;
    }

    public void setVisible(String visible) {
        this.visible = visible;
    }

    /**
     * The adapter passes this value to AppUtil.setLocalImageCheck to load the row's banner.
     */
    public String getImagePath() {
        return this.img;
    }

    public void setImagePath(String imagePath) {
        this.img = imagePath;
    }
}
