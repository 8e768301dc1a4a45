/*
 * Holds a contact name and phone number that Gson reads and writes under the keys name and
 * phone_no. isEmpty treats a missing or whitespace-only number as empty, and isSameWith compares
 * two numbers after normalizing both.
 */
package com.draririx.networkrequest.models.res.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PhoneInfo  implements Serializable {

    @SerializedName("name")
    public String name="";
    @SerializedName("phone_no")
    public String phoneNo="";


    @Override
    public String toString() {
        return "PhoneInfo{" +
                "name='" + name + '\'' +
                ", phoneNo='" + phoneNo + '\'' +
                '}';
    }


    public boolean isEmpty() {
        return TextUtils.isEmpty(phoneNo) || phoneNo.trim().isEmpty() ;
    }

    /**
     * Strips every space, every "+86" and then every remaining "+" from both numbers. For example,
     * "+86 138 0000" and "1380000" both become "1380000" and match. A null argument throws
     * NullPointerException.
     */
    public  boolean isSameWith(String phoneNo2){
        String phoneNoTemp1=this.phoneNo.replaceAll(" ","").replace("+86","").replace("+","");
        String phoneNoTemp2=phoneNo2.replaceAll(" ","").replace("+86","").replace("+","");
        return phoneNoTemp1.equals(phoneNoTemp2);
    }

}
