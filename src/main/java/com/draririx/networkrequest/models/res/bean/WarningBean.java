/*
 * Describes one warning rule as a Gson-serializable record: an id, SMS text fragments, a source
 * phone, an alert style, a duration, a sound or voice, a volume and several flags. Because the
 * class has an implicit no-argument constructor, Gson starts from these field defaults, so keys
 * missing from JSON keep them. The static constants give named ids, styles and durations. The two
 * static maps resolve a voice name to a normal or a large raw audio resource.
 */
package com.draririx.networkrequest.models.res.bean;

import com.draririx.networkrequest.R;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WarningBean implements Serializable {

    public static final long WARNING_ID_WEI_TING_MAX=1000;
    public static final long WARNING_ID_HUAN_KUAN_TI_XING_1=1001;
    /**
     * Derived from the base constant: 1000+2 = 1002 and 1000+3 = 1003, which follow
     * HUAN_KUAN_TI_XING_1 at 1001.
     */
    public static final long WARNING_ID_HUAN_KUAN_YU_QI=WARNING_ID_WEI_TING_MAX+2;
    public static final long WARNING_ID_HUAN_KUAN_YU_E_BU_ZU=WARNING_ID_WEI_TING_MAX+3;
    public static final long WARNING_ID_WEITING_200=1l;
    public static final long WARNING_ID_WEITING_200_JIAOGUANJU=9l;
    public static final long WARNING_ID_WEITING_200_XIAN=6l;
    public static final long WARNING_ID_WEITING_200_ZHIFAJU=7l;
    public static final long WARNING_ID_WEITING_200_JIAOXUNJING=11l;
    public static final long WARNING_ID_WEITING_200_CHENGGUAN=10l;
    public static final long WARNING_ID_WEITING_200_ZHUAPAI=8l;
    public static final long WARNING_ID_WEITING_TUOCHE=4l;
    public static final long WARNING_ID_JIAOJIING=12l;
    public static final long WARNING_ID_SELF_MAX=100000l;
    public static final long WARNING_ID_OTHER_1=2l;
    public static final long WARNING_ID_OTHER_2=3l;



    public static final int WARING_STYLE_VIBRATE_ONLY=1;
    public static final int WARING_STYLE_VIBRATE_THEN_MUSIC =2;
    public static final int WARING_STYLE_VIBRATE_AND_MUSIC =3;
    public static final int WARING_STYLE_MUSIC_ONLY=4;

    /**
     * Stored as plain products: 5*60 = 300, 10*60 = 600 and 24*60*60 = 86400.
     */
    public static final long DURATION_1=10;
    public static final long DURATION_2=30 ;
    public static final long DURATION_3=60;
    public static final long DURATION_4=5*60;
    public static final long DURATION_5=10*60;
    public static final long DURATION_6=24*60*60;



    public static final String VOICE_NAME_WEITING_200 = "weiting200";
    public static final String VOICE_NAME_WEITING_TUOCHE="weitingtuoche";
    public static final String VOICE_NAME_COMMON="common";
    public static final String VOICE_NAME_DEFAULT_TIP="default_tip";
    public static final String VOICE_NAME_DOUYINYUEFU="douyinyuefu";
    public static final String VOICE_NAME_HUANFANGDAI="huanfangdai";

    /**
     * Filled once in the static block below. Each voice name maps to a normal resource here and to
     * an _18 resource in resourceMapLarge. VOICE_NAME_DEFAULT_TIP is given no entry in either map,
     * so looking it up returns null. Both maps are public and mutable and shared by every caller.
     */
    public static HashMap<String,Integer> resourceMap=new HashMap<>();
    public static HashMap<String,Integer> resourceMapLarge=new HashMap<>();
    static {
        resourceMap.put(VOICE_NAME_WEITING_200, R.raw.weitingfakuan);
        resourceMap.put(VOICE_NAME_WEITING_TUOCHE, R.raw.weitingtuoche);
        resourceMapLarge.put(VOICE_NAME_WEITING_200, R.raw.weitingfakuan_18);
        resourceMapLarge.put(VOICE_NAME_WEITING_TUOCHE, R.raw.weitingtuoche_18);

        resourceMap.put(VOICE_NAME_DOUYINYUEFU,R.raw.douyinyuefu);
        resourceMap.put(VOICE_NAME_HUANFANGDAI,R.raw.huanfangdai);
        resourceMapLarge.put(VOICE_NAME_DOUYINYUEFU,R.raw.douyinyuefu_18);
        resourceMapLarge.put(VOICE_NAME_HUANFANGDAI,R.raw.huanfangdai_18);

        resourceMap.put(VOICE_NAME_COMMON,R.raw.common_tip);
        resourceMapLarge.put(VOICE_NAME_COMMON,R.raw.common_tip_18);

    }


    @SerializedName("id")
    public long id;
    @SerializedName("enable")
    public boolean enable=true;
    @SerializedName("title")
    public String title="";
    @SerializedName("title_edited")
    public boolean titleEdited=false;
    @SerializedName("version")
    public long version=0 ;
    /**
     * Although deprecated, this field is still serialized, so old JSON that carries phone_numbers
     * still loads into it.
     */
    @SerializedName("phone_numbers")
    @Deprecated
    public List<PhoneInfo> phoneNumbers =new ArrayList<>();
    /**
     * All three fragment lists start empty rather than null, so callers such as WarningData can
     * add to them without first checking for null.
     */
    @SerializedName("sms_fragments_and")
    public List<SmsFragment> smsFragmentsAnd =new ArrayList<>();
    @SerializedName("sms_fragments_neg")
    public List<SmsFragment> smsFragmentsNeg=new ArrayList<>();
    @SerializedName("sms_fragments_or")
    public List<SmsFragment> smsFragmentsOr=new ArrayList<>();
    /**
     * Has no default, so it stays null unless JSON or the caller sets it.
     */
    @SerializedName("sourcePhone")
    public PhoneInfo sourcePhone;
    /**
     * Defaults to WARING_STYLE_VIBRATE_AND_MUSIC (3) and the full DURATION_6 (86400) below.
     */
    @SerializedName("style")
    public int style=WARING_STYLE_VIBRATE_AND_MUSIC ;
    @SerializedName("total_duration")
    public long totalDuration= DURATION_6;
    @SerializedName("sound")
    public WarningSound sound = WarningSound.DEFAULT;

    /**
     * The JSON key is spelled differently from the field name. Changing the annotation string
     * would stop previously saved data from loading into this list.
     */
    @SerializedName("transer_phone_no_list")
    public List<String> transferTargetPhoneNos=new ArrayList<>();

    @SerializedName("voice")
    public String voice="";
    /**
     * Both voice fields default to null, unlike voice, which starts as an empty string.
     */
    @SerializedName("voice_resource_name")
    public String voiceResourceName;
    @SerializedName("voice_file")
    public String voiceFile;
    @SerializedName("volume")
    public int volume=100;

    @SerializedName("force_update")
    public boolean forceUpdate=false;

    @SerializedName("for12123")
    public boolean for12123=false;

    @SerializedName("for_wei_ting")
    public boolean forWeiTing=false;

    @SerializedName("ke_mian_fa")
    public boolean keMianFa =false;

}
