/*
 * Turns each payment or purchase call into one event for SceneData.send, passing keys and values
 * in alternating positions so that each key sits right before its value. Both request forms and
 * the six-argument success form go through sendOrder and share one key set, while the one-argument
 * success form sends only ORDERID. A receiver therefore gets CHARGESUCCESS in two shapes. The int
 * arguments are boxed into the varargs array and keep their numeric type in DATA.
 */
package com.selvalin.sdk.datum.data;

public class ChargeData {

    /**
     * Passes null as productID, so this form's event has no PRODUCTID key.
     */
    public static void onChargeRequest(String userID,
                                       String orderID,
                                       String productName,
                                       int count,
                                       int amount,
                                       String payType) {
        sendOrder("CHARGEREQUEST", userID, orderID, null, productName, count, amount, payType);
    }

    public static void onChargeRequest(String userID,
                                       String orderID,
                                       String productID,
                                       String productName,
                                       int count,
                                       int amount,
                                       String payType) {
        sendOrder("CHARGEREQUEST", userID, orderID, productID, productName, count, amount, payType);
    }

    /**
     * Under the same CHARGESUCCESS tag, this form carries the whole order, not just its id.
     */
    public static void onChargeSuccess(String userID,
                                       String orderID,
                                       String productName,
                                       int count,
                                       int amount,
                                       String payType) {
        sendOrder("CHARGESUCCESS", userID, orderID, null, productName, count, amount, payType);
    }

    /**
     * Sends only ORDERID, with no USERID or amount. Whatever pairs it with its request has to go
     * by orderID, as "order-b" does in DatumInterfaceTest.
     */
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
        // Seven pairs, fourteen arguments: dropping or reordering one shifts every later value
        // under the wrong key.
        SceneData.send("BUYITEM",
                "CONSUMECOIN", consumeCoin,
                "REMAINCOIN", remainCoin,
                "CONSUMEBINDCOIN", consumeBindCoin,
                "REMAINBINDCOIN", remainBindCoin,
                "ITEMNAME", itemName,
                "ITEMCOUNT", itemCount,
                "ITEMDESC", itemDesc);
    }

    /**
     * A null productID (the deprecated forms have none) leaves PRODUCTID out.
     */
    private static void sendOrder(String eventTag,
                                  String userID,
                                  String orderID,
                                  String productID,
                                  String productName,
                                  int count,
                                  int amount,
                                  String payType) {
        // The key order here is only the order of the pairs. The DATA object does not depend on
        // it.
        SceneData.send(eventTag,
                "USERID", userID,
                "ORDERID", orderID,
                "PRODUCTID", productID,
                "PRODUCTNAME", productName,
                "COUNT", count,
                "AMOUNT", amount,
                "PAYTYPE", payType);
    }
}
