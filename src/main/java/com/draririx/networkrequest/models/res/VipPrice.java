/*
 * Gson-mapped VIP price option with a type code, title, description, and two float prices,
 * prePrice and price.
 */
package com.draririx.networkrequest.models.res;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VipPrice implements Serializable {
    /**
     * Codes 1 to 4 for type; a missing type key leaves it at 0, which matches none of them.
     */
    public final static int PRICE_TYPE_MONTH = 1;
    public final static int PRICE_TYPE_SEASON = 2;
    public final static int PRICE_TYPE_YEAR = 3;
    public final static int PRICE_TYPE_ONCE = 4;
    @SerializedName("desc")
    public String desc;
    @SerializedName("title")
    public String title;
    @SerializedName("type")
    public int type;
    @SerializedName("prePrice")
    public float prePrice;
    @SerializedName("price")
    public float price;
}
