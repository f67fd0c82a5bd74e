/*
 * Lists the supported payment platforms, each paired with a numeric string code from "1" to "5".
 * getPaymentPlatform finds a constant by a linear search over those codes and returns null when
 * none matches.
 */
package ai.infinity.game.sdk.pay;

public enum TGPaymentPlatform {
    GOOGLE_PAY("1"),
    TTK_PAY("2"),
    HUAWEI_PAY("3"),
    PAY_BY("4"),
    XSOLLA_PAY("5");


    private String paymentType;

    TGPaymentPlatform(String type){
        this.paymentType=type;
    }

    public String getPaymentType() {
        return paymentType;
    }

    /**
     * Changes the code on a shared enum constant for the whole process, which also changes what
     * getPaymentPlatform matches.
     */
    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public static TGPaymentPlatform getPaymentPlatform(String platform){
        for (TGPaymentPlatform paymentPlatform : TGPaymentPlatform.values()) {
            if (paymentPlatform.getPaymentType().equals(platform)){
                return paymentPlatform;
            }
        }
        return null;
    }
}
