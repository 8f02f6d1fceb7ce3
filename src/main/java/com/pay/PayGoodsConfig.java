/*
 * Holds a fixed catalogue of purchasable goods and indexes it two ways when the class loads. The
 * first index maps a game product id to a map of its name, description, price, store id and type.
 * The second maps a store id back to the game id. Both are filled once by the static block.
 */
package com.pay;

import java.util.HashMap;

public class PayGoodsConfig {
    // game product id, name, description, price, store product id (cpProductId), price type (0 consumable, 1 non-consumable)
    private static final String[][] GOODS = {
            {"coins_small", "Coin Pack", "500 coins", "6.00", "com.welvevel.unicornsundeaicecream.coins500", "0"},
            {"coins_large", "Coin Chest", "3000 coins", "30.00", "com.welvevel.unicornsundeaicecream.coins3000", "0"},
            {"no_ads", "No Ads", "Removes the ads", "12.00", "com.welvevel.unicornsundeaicecream.noads", "1"},
            {"unlock_all", "Unlock All", "Unlocks every topping and cone", "18.00", "com.welvevel.unicornsundeaicecream.unlockall", "1"},
    };

    /**
     * Keys come from the first column. Values hold the other five columns under the keys put
     * below, all as text, so a price of "6.00" and a type of "0" stay strings.
     */
    private static final HashMap<String, HashMap<String, String>> products = new HashMap<>();

    // store product id (cpProductId) -> game product id
    public static final HashMap<String, String> produc = new HashMap<>();

    static {
        for (String[] goods : GOODS) {
            HashMap<String, String> product = new HashMap<>();
            product.put("productName", goods[1]);
            product.put("productDesc", goods[2]);
            product.put("price", goods[3]);
            product.put("cpProductId", goods[4]);
            product.put("type", goods[5]);
            products.put(goods[0], product);
            // Builds the reverse index, so the coins500 store id maps back to "coins_small". A
            // repeated store id would keep only its last row.
            produc.put(goods[4], goods[0]);
        }
    }

    /**
     * Returns null for an unknown id. The returned map is the stored one, so a caller's changes
     * show up in later lookups.
     */
    public static HashMap<String, String> getProduct(String gameProductId) {
        return products.get(gameProductId);
    }
}
