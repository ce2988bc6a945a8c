/*
 * Holds one entry's seven string fields: name, description, order, intent, visible flag, image
 * path and id. The fields are filled by the constructor and changed through plain getters and
 * setters. It has the same shape as WhatIsNewItem.
 */
package com.sec.general.expr.bean;

public class PhonePlusItem {

    /**
     * These key names are public, non-final fields on each instance, and nothing in this class
     * reads them.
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
     * Stores every argument exactly as passed, with no parsing or checks, so order and visible
     * stay strings.
     */
    public PhonePlusItem(String _name, String _description, String _order, String _intent, String _visible, String _imgPath, String _id) {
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
     * The flag stays a string, so callers compare it as text, for example to "1".
     */
    public String getVisible() {
        return visible;
    }

    public void setVisible(String visible) {
        this.visible = visible;
    }

    public String getImagePath() {
        return this.img;
    }

    public void setImagePath(String imagePath) {
        this.img = imagePath;
    }

}
