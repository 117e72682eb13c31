package com.alsania.models;

/** One product of an Atom payment: its running number, product id and amount. */
public class AtomProduct {

    private String no;
    private String productId;
    private String amount;

    public AtomProduct(String no, String productId, String amount) {
        this.no = no;
        this.productId = productId;
        this.amount = amount;
    }

    public String getNo() {
        return no;
    }

    public String getProductId() {
        return productId;
    }

    public String getAmount() {
        return amount;
    }
}
