/*
 * Builds the gift catalogue from three parallel resource arrays (names, prices and icon drawable
 * ids), matched by index. Each Gift's id is its index. findGiftById rebuilds the full list and
 * scans it.
 */
package com.yuntongxun.plugin.live.ui.gift;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.yuntongxun.plugin.live.R;

import java.util.ArrayList;
import java.util.List;

public class GiftManager {

    public static ArrayList<Gift> getGiftList(Context context) {
        ArrayList<Gift> categories = new ArrayList<>();
        // A missing context or resources gives an empty list, which the dialog turns into zero
        // pages.
        if (context == null) {
            return categories;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            return categories;
        }
        String[] names = resources.getStringArray(R.array.category_names);
        String[] prices = resources.getStringArray(R.array.category_prices);
        TypedArray resourceIds = resources.obtainTypedArray(R.array.category_resourceIds);
        // The names array decides the count, so the prices array must have at least that many
        // entries or prices[i] throws; a missing icon entry becomes 0.
        for (int i = 0; i < names.length; i++) {
            Gift gift = new Gift();
            gift.setGiftId(i);
            gift.setGiftName(names[i]);
            gift.setGiftIcon(resourceIds.getResourceId(i, 0));
            gift.setPrice(prices[i]);
            categories.add(gift);
        }
        // A TypedArray must be recycled once it has been read.
        resourceIds.recycle();
        return categories;
    }


    /**
     * Every call reloads the resources; it returns null for an empty catalogue or an id that is
     * not there.
     */
    public static Gift findGiftById(Context context, int giftId) {
        List<Gift> gifts = getGiftList(context);
        if (gifts.isEmpty()) {
            return null;
        }
        for (int i = 0; i < gifts.size(); i++) {
            Gift gift = gifts.get(i);
            if (gift.getGiftId() == giftId) {
                return gift;
            }
        }

        return null;
    }


}
