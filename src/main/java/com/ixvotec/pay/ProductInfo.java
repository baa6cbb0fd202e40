/*
 * A product record filled through the nested Builder and written out by toJsonObject. build
 * returns the Builder's one instance rather than a copy, so setters called after build change the
 * product already returned.
 */
package com.ixvotec.pay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of the product table.
 */
public class ProductInfo implements IProduct {
    private String productId;
    private String priceInfo;
    private String title;
    private String description;
    private String priceAmount;
    /**
     * Kept for getRawProductId but not written by toJsonObject.
     */
    private String rawProductId;

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getPriceAmount() {
        return priceAmount;
    }

    public String getRawProductId() {
        return rawProductId;
    }

    /**
     * Writes five fields and leaves out rawProductId. org.json's put drops the key when the value
     * is null, so an unset field is absent from the output rather than written as null.
     */
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("productId", productId);
            json.put("priceInfo", priceInfo);
            json.put("title", title);
            json.put("description", description);
            json.put("priceAmount", priceAmount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static class Builder {
        /**
         * Created once per Builder, and every setter writes into this same object.
         */
        private final ProductInfo info = new ProductInfo();

        public Builder setProductId(String productId) {
            info.productId = productId;
            return this;
        }

        public Builder setPriceInfo(String priceInfo) {
            info.priceInfo = priceInfo;
            return this;
        }

        public Builder setTitle(String title) {
            info.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            info.description = description;
            return this;
        }

        public Builder setPriceAmount(String priceAmount) {
            info.priceAmount = priceAmount;
            return this;
        }

        public Builder setRawProductId(String rawProductId) {
            info.rawProductId = rawProductId;
            return this;
        }

        public ProductInfo build() {
            return info;
        }
    }
}
