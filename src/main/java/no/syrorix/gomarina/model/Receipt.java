/*
 * Gson-mapped purchase receipt holding the port, boat, amount, currency, masked card and line
 * items, all exposed through read-only getters.
 */
package no.syrorix.gomarina.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Receipt implements Serializable, Comparable<Receipt> {
    @SerializedName("boatName")
    private String boatName;
    @SerializedName("id")
    private int receiptId;
    @SerializedName("portName")
    private String portName;
    @SerializedName("purchaseTime")
    private String purchaseTime;
    @SerializedName("amount")
    private double amount;
    @SerializedName("currency")
    private String currency;
    @SerializedName("items")
    private List<ReceiptItem> receiptItemList;
    @SerializedName("creditcardMask")
    private String creditcardMask;
    @SerializedName("userId")
    private int userId;
    @SerializedName("extraInfo")
    private String extraInfo;
    @SerializedName("extraLinkTitle")
    private String extraLinkTitle;
    @SerializedName("extraLinkText")
    private String extraLinkText;

    public int getReceiptId() {
        return receiptId;
    }

    public List<ReceiptItem> getReceiptItemList() {
        return receiptItemList;
    }

    public String getPortName() {
        return portName;
    }

    public String getCreditcardMask() {
        return creditcardMask;
    }

    public String getBoatName() {
        return boatName;
    }

    public double getAmount() {
        return amount;
    }

    public String getPurchaseTime() {
        return purchaseTime;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getExtraLinkTitle() {
        return extraLinkTitle;
    }

    public String getExtraLinkText() {
        return extraLinkText;
    }

    public String getCurrency() {
        return currency;
    }

    @Override
    public int compareTo(Receipt aReceipt) {
        // Sorts by descending id: comparing id 5 with id 9 gives 9 - 5 = 4, so receipt 9 comes
        // first.
        return aReceipt.receiptId - receiptId;
    }
}
