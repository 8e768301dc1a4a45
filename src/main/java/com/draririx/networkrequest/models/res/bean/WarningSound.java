/*
 * Lists the selectable alert sounds. Each constant pairs a display name with a normal raw resource
 * and a large _18 resource, and WarningBean uses DEFAULT as its initial sound.
 */
package com.draririx.networkrequest.models.res.bean;

import androidx.annotation.RawRes;

import com.draririx.networkrequest.R;

public enum  WarningSound {

    SOUND_WARING_1("太空警报",R.raw.warning_1,R.raw.warning_1_18),
    SOUND_WARING_2("电话铃声",R.raw.classic_bell,R.raw.classic_bell_18),
    SOUND_WARING_3("电梯提醒声",R.raw.warning_3,R.raw.warning_3_18),
    SOUND_WARING_4("苹果手机提示音",R.raw.warning_4,R.raw.warning_4_18),
    SOUND_WARING_5("机械警报",R.raw.warning_5,R.raw.warning_5_18),
    SOUND_WARING_6("综艺警报",R.raw.warning_6,R.raw.warning_6_18),
    SOUND_WARING_7("电脑警报声音",R.raw.warning_2,R.raw.warning_2_18),
    SOUND_WARING_9("一般小注意",R.raw.notes,R.raw.notes_18),
    /**
     * Declaration order, not the number in the name, sets ordinal(): SOUND_WARING_9 comes before
     * SOUND_WARING_8. Gson writes constants by name, so renaming one breaks stored sound values.
     */
    SOUND_WARING_8("快乐弹跳",R.raw.bounce,R.raw.bounce_18),
    SOUND_WARING_10("卡通",R.raw.cartoon,R.raw.cartoon_18),
    SOUND_WARING_12("提神醒脑",R.raw.concentrate,R.raw.concentrate_18),
    SOUND_WARING_14("数字闹钟",R.raw.digital_ringtone,R.raw.digital_ringtone_18),
    SOUND_WARING_19("丛林之声",R.raw.forest_day,R.raw.forest_day_18),
    SOUND_WARING_20("自由飞翔",R.raw.free,R.raw.free_18),
    SOUND_WARING_30("旋转飞舞",R.raw.spin,R.raw.spin_18),

    ;
    public static final  WarningSound DEFAULT =SOUND_WARING_1;

    /**
     * These fields are public and non-final, so assigning one changes that constant for every user
     * in the process.
     */
    public String name ;
    @RawRes public int id ;
    @RawRes public int large ;

    WarningSound(String name,@RawRes int id,@RawRes int largeId) {
        this.name=name;
        this.id=id;
        this.large=largeId;
    }
    /**
     * Reuses id as the large resource. Every constant declared above uses the three-argument form
     * instead.
     */
    WarningSound(String name,@RawRes int id) {
        this.name=name;
        this.id=id;
        this.large=id;
    }

    @Override
    public String toString() {
        return  "Season{" +
                "name='" + name +
                '}';
    }
}
