package com.selvalin.sdk.datum.data;

public class ChargeData {

    public static void onChargeRequest(String userID,
                                       String orderID,
                                       String productName,
                                       int count,
                                       int amount,
                                       String payType) {
        SceneData.send("CHARGEREQUEST",
                "USERID", userID,
                "ORDERID", orderID,
                "PRODUCTNAME", productName,
                "COUNT", count,
                "AMOUNT", amount,
                "PAYTYPE", payType);
    }

    public static void onChargeRequest(String userID,
                                       String orderID,
                                       String productID,
                                       String productName,
                                       int count,
                                       int amount,
                                       String payType) {
        SceneData.send("CHARGEREQUEST",
                "USERID", userID,
                "ORDERID", orderID,
                "PRODUCTID", productID,
                "PRODUCTNAME", productName,
                "COUNT", count,
                "AMOUNT", amount,
                "PAYTYPE", payType);
    }

    public static void onChargeSuccess(String userID,
                                       String orderID,
                                       String productName,
                                       int count,
                                       int amount,
                                       String payType) {
        SceneData.send("CHARGESUCCESS",
                "USERID", userID,
                "ORDERID", orderID,
                "PRODUCTNAME", productName,
                "COUNT", count,
                "AMOUNT", amount,
                "PAYTYPE", payType);
    }

    public static void onChargeSuccess(String orderID) {
        SceneData.send("CHARGESUCCESS", "ORDERID", orderID);
    }

    public static void onBuyItem(int consumeCoin,
                                 int remainCoin,
                                 int consumeBindCoin,
                                 int remainBindCoin,
                                 String itemName,
                                 int itemCount,
                                 String itemDesc) {
        SceneData.send("BUYITEM",
                "CONSUMECOIN", consumeCoin,
                "REMAINCOIN", remainCoin,
                "CONSUMEBINDCOIN", consumeBindCoin,
                "REMAINBINDCOIN", remainBindCoin,
                "ITEMNAME", itemName,
                "ITEMCOUNT", itemCount,
                "ITEMDESC", itemDesc);
    }
}
