/*
 * Holds one order's fields and carries them between components as a Parcelable. The sender builds
 * an order with the empty constructor and setters, then puts it in an Intent. Android rebuilds it
 * on the receiving side through CREATOR and the Parcel constructor. Parcel values carry no tags,
 * so the write order and the read order are the whole contract between the two sides.
 */
package com.tt.hwsdk.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One order for the pay page. It travels to PayWebViewActivity and its fragment as the "params"
 * extra, so every field is written to and read from the parcel in the same order.
 */
public class ChituPayParams implements Parcelable {
    /**
     * Nothing is checked on set: unset strings stay null and unset ints stay 0, and both travel
     * through the parcel that way.
     */
    private String productId;
    private String productName;
    private String productDesc;
    private String price;
    private int ratio;
    private int buyNum;
    private int coinNum;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String payNotifyUrl;
    private String vip;
    private String googleID;
    private String orderID;
    private String extension;
    private String sid;

    /**
     * Used on the sending side; every field starts null or 0 until its setter is called.
     */
    public ChituPayParams() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: productId, productName, productDesc, price,
     * ratio, buyNum, coinNum, serverId, serverName, roleId, roleName, roleLevel, payNotifyUrl,
     * vip, googleID, orderID, extension, sid. Adding, removing or reordering a field in only one
     * of the two places shifts every later read into the wrong slot, or mixes ints and strings.
     */
    protected ChituPayParams(Parcel in) {
        productId = in.readString();
        productName = in.readString();
        productDesc = in.readString();
        price = in.readString();
        ratio = in.readInt();
        buyNum = in.readInt();
        coinNum = in.readInt();
        serverId = in.readString();
        serverName = in.readString();
        roleId = in.readString();
        roleName = in.readString();
        roleLevel = in.readInt();
        payNotifyUrl = in.readString();
        vip = in.readString();
        googleID = in.readString();
        orderID = in.readString();
        extension = in.readString();
        sid = in.readString();
    }

    /**
     * Android finds this public static field by its name CREATOR when it unparcels the extra;
     * without it the object cannot be rebuilt.
     */
    public static final Creator<ChituPayParams> CREATOR = new Creator<ChituPayParams>() {
        @Override
        public ChituPayParams createFromParcel(Parcel in) {
            return new ChituPayParams(in);
        }

        @Override
        public ChituPayParams[] newArray(int size) {
            // Used for typed-array unparceling; the elements start as null.
            return new ChituPayParams[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString also writes null, so an unset string field is read back as null, not as
        // empty text.
        dest.writeString(productId);
        dest.writeString(productName);
        dest.writeString(productDesc);
        dest.writeString(price);
        dest.writeInt(ratio);
        dest.writeInt(buyNum);
        dest.writeInt(coinNum);
        dest.writeString(serverId);
        dest.writeString(serverName);
        dest.writeString(roleId);
        dest.writeString(roleName);
        dest.writeInt(roleLevel);
        dest.writeString(payNotifyUrl);
        dest.writeString(vip);
        dest.writeString(googleID);
        dest.writeString(orderID);
        dest.writeString(extension);
        dest.writeString(sid);
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getGoogleID() {
        return googleID;
    }

    public void setGoogleID(String googleID) {
        this.googleID = googleID;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
