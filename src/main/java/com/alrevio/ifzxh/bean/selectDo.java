package com.alrevio.ifzxh.bean;

/**
 * “我的”页面的功能格子：图标和名称
 */
public class selectDo {

    private int image;
    private String title;

    /**
     * Immutable cell for PersonAdapter. image goes to setImageResource and title to setText.
     */
    public selectDo(int image, String title) {
        this.image = image;
        this.title = title;
    }

    public int getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }
}
