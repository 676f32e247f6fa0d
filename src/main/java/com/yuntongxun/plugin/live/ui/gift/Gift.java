/*
 * Plain data holder for one gift: a numeric id, a drawable resource id used as the icon image, a
 * display price and a display name. It is filled by GiftManager and read by GiftGridViewAdapter
 * and the send callback.
 */
package com.yuntongxun.plugin.live.ui.gift;

/**
 * Gift info
 */
public class Gift {
    private int giftId;
    /**
     * Android drawable resource id; GiftGridViewAdapter passes it straight to
     * ImageView.setImageResource, so 0 shows no image.
     */
    private int giftIcon;
    /**
     * Kept as text, so it is shown exactly as given, with no number parsing.
     */
    private String price;
    private String giftName;


    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public int getGiftIcon() {
        return giftIcon;
    }

    public void setGiftIcon(int giftIcon) {
        this.giftIcon = giftIcon;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    @Override
    public String toString() {
        return "Gift{" +
                "giftId=" + giftId +
                ", giftIcon=" + giftIcon +
                ", price='" + price + '\'' +
                ", giftName='" + giftName + '\'' +
                '}';
    }
}
