/*
 * Holds one shared payment request that resolve fills from a JSON string, for later reads through
 * getBean. resolve creates the shared instance on first use, overwrites only the fields whose keys
 * are present and returns that same instance. Values from an earlier call therefore stay wherever
 * a later JSON omits them.
 */
package com.zero.base;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PayBeans {
    /**
     * Null until resolve or setBean runs; setBean swaps in the instance that later resolve calls
     * fill.
     */
    private static PayBeans bean;

    private String type = "";
    private String cpOrderId = "";
    /**
     * Stays 1.0 until some JSON carries an amount key.
     */
    private float price = 1.0f;
    private String productIndex = "";
    private String productName = "";
    private String productId = "";
    private String productDesc = "";

    private static PayBeans init() {
        if (bean == null) bean = new PayBeans();
        return bean;
    }

    public static PayBeans getBean() {
        return bean;
    }

    public static void setBean(PayBeans bean) {
        PayBeans.bean = bean;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOrderId() {
        return cpOrderId;
    }

    public void setOrderId(String orderId) {
        this.cpOrderId = orderId;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getProductIndex() {
        return productIndex;
    }

    public void setProductIndex(String productIndex) {
        this.productIndex = productIndex;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public static PayBeans resolve(String json) {
        PayBeans that = PayBeans.init();
        Log.e("Unity", json);
        try {
            JSONObject jo = new JSONObject(json);
            if (jo.has("pay_type")) that.type = jo.getString("pay_type");
            if (jo.has("orderId")) that.cpOrderId = jo.getString("orderId");
            // Example: {"orderId":"A1","ammount":6} sets the order ID to A1 and the price to 6.0,
            // leaving type and product fields as before.
            if (jo.has("ammount")) that.price = (float) jo.getDouble("ammount");
            if (jo.has("pro_id")) that.productIndex = jo.getString("pro_id");
            if (jo.has("pro_name")) {
                that.productName = jo.getString("pro_name");
                // The product name also fills the description; nothing else sets it from JSON.
                that.productDesc = jo.getString("pro_name");
            }
            // The only place productId is set, since it has no setter.
            if (jo.has("sdkProId")) that.productId = jo.getString("sdkProId");
        } catch (JSONException e) {
            e.printStackTrace();
            // Fields parsed before the failure stay written to the shared instance even though
            // null is returned; a malformed string or an unconvertible value such as an amount of
            // "abc" ends up here.
            return null;
        }
        return that;
    }
}
