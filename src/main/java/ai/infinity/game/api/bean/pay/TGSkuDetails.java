/*
 * Plain mutable description of one purchasable product that the game fills in and passes to the
 * payment flow; every field is null or 0 until set.
 */
package ai.infinity.game.api.bean.pay;

import java.io.Serializable;

public class TGSkuDetails implements Serializable {
    private String sku;
    private String description;
    /**
     * In major units, e.g. 0.99 for a 0.99 USD product.
     */
    private double price;
    private String currency;

    public String getSku() {
        return sku;
    }

    public String getDescription() {
        return description;
    }

    public double getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
