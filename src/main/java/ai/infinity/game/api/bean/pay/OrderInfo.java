/*
 * Serializable holder for one payment order's details, with every field a String except the int
 * checked. The billing activity in this package fills it step by step: the description,
 * environment, SKU, amount and currency before the order is created, the order ID once the server
 * returns one, and the status and order reference when the result is reported. It then passes the
 * object to the pay result callback. Only getters, setters and a debugging toString are present,
 * so no value is checked or converted here.
 */
package ai.infinity.game.api.bean.pay;

import java.io.Serializable;

public class OrderInfo implements Serializable {
    private String orderId;
    /**
     * Set by the billing activity as orderRef + "", so a missing reference is stored as the
     * four-letter text "null" rather than as a null.
     */
    private String orderRef;
    /**
     * Holds TGameSDK.PAY_ENV turned into text by string concatenation, not the raw value sent to
     * the server.
     */
    private String env;
    private String sku;
    /**
     * Kept as text: the billing activity stores the SKU price via concatenation, while the
     * create-order request sends the raw price value.
     */
    private String amount;
    private String createTime;
    private String payTime;
    private String cancelTime;
    /**
     * The billing activity stores the status it reports: "1" after a successful payment result and
     * "2" after any other result.
     */
    private String status;
    private String currency;
    /**
     * Never set by the billing activity, so it stays at the int default of 0 unless other code
     * calls setChecked.
     */
    private int checked;
    private String tokenUrl;
    private String desc;

    public String getAmount() {
        return amount;
    }

    public String getCancelTime() {
        return cancelTime;
    }

    public int getChecked() {
        return checked;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDesc() {
        return desc;
    }

    public String getEnv() {
        return env;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderRef() {
        return orderRef;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getSku() {
        return sku;
    }

    public String getStatus() {
        return status;
    }

    public String getTokenUrl() {
        return tokenUrl;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCancelTime(String cancelTime) {
        this.cancelTime = cancelTime;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderRef(String orderRef) {
        this.orderRef = orderRef;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTokenUrl(String tokenUrl) {
        this.tokenUrl = tokenUrl;
    }

    /**
     * String fields are wrapped in single quotes but checked is not; a null String prints as
     * 'null', the same as the text "null" that a missing orderRef is stored as.
     */
    @Override
    public String toString() {
        return "OrderInfo{" +
                "orderId='" + orderId + '\'' +
                ", orderRef='" + orderRef + '\'' +
                ", env='" + env + '\'' +
                ", sku='" + sku + '\'' +
                ", amount='" + amount + '\'' +
                ", createTime='" + createTime + '\'' +
                ", payTime='" + payTime + '\'' +
                ", cancelTime='" + cancelTime + '\'' +
                ", status='" + status + '\'' +
                ", currency='" + currency + '\'' +
                ", checked=" + checked +
                ", tokenUrl='" + tokenUrl + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }
}
