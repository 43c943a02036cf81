/*
 * Parses one product's JSON once, in the constructor, into final fields that the getters return
 * unchanged; nothing is recomputed later. The raw text is kept only for toString. Keys missing
 * from the JSON become "" for text fields and 0 for the micros amount, so callers cannot tell a
 * missing key from an empty value.
 */
package com.quaronia.tutulive.pay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The store listing of one product as the billing API describes it: productId, type, the price
 * text shown to the user (e.g. "$0.99"), its amount in micros and currency, title and
 * description.
 */
public class SkuDetails {

    private final String itemType;
    private final String json;
    private final String sku;
    private final String type;
    private final String price;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;
    private final String title;
    private final String description;

    /**
     * Throws JSONException when the text is not a JSON object. itemType comes from the caller,
     * while type is read from the JSON; the two are stored side by side and never compared.
     */
    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        this.itemType = itemType;
        this.json = jsonSkuDetails;
        JSONObject o = new JSONObject(jsonSkuDetails);
        sku = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        // Millionths of the currency unit, so a price of 0.99 gives 990000.
        priceAmountMicros = o.optLong("price_amount_micros");
        priceCurrencyCode = o.optString("price_currency_code");
        title = o.optString("title");
        description = o.optString("description");
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
