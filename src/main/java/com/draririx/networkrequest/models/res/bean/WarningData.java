/*
 * Wraps a list of WarningBean under the JSON key warnings. It also builds one shared static
 * instance, FAKUAN, holding a single rule with two preset SMS fragments.
 */
package com.draririx.networkrequest.models.res.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class WarningData {


    public static WarningData FAKUAN = new WarningData();
    static {
        WarningBean fakuan = new WarningBean();
        // The two fragments take now and now+1 as ids, so their ids differ even though both are
        // created within the same millisecond.
        long now = System.currentTimeMillis();
        fakuan.smsFragmentsAnd.add(new SmsFragment(now,"被交通技术监控设备记录了"));
        fakuan.smsFragmentsAnd.add(new SmsFragment(now+1,"不按规定停车"));
        FAKUAN.warnings.add(fakuan);
    }

    @SerializedName("warnings")
    public List<WarningBean> warnings =new ArrayList<>();

}
