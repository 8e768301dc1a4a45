/*
 * Decides whether an incoming SMS or app notification matches a configured warning rule. Each rule
 * is tested with three fragment lists: every And fragment must appear, no Neg fragment may appear,
 * and at least one Or fragment must appear. A null or empty list passes its test. Both matching
 * entry points return null when the warning service is off. Otherwise they scan either the
 * server's bean list or the locally stored list and return the first rule that passes both the
 * sender check and the text checks.
 */
package com.draririx.basic.util

import android.content.Context
import com.draririx.networkrequest.models.res.bean.WarningBean
import com.draririx.networkrequest.models.res.bean.WarningData
import java.util.Locale

// 判断是否是罚款短信
fun checkBeFakuan(phoneNo: String, content: String): Boolean {
    // Stays false when WarningData.FAKUAN has no rules; the loop stops at the first rule that
    // matches.
    var matchWarning = false
    for (bean in WarningData.FAKUAN.warnings) {
        // 判断是不是罚款提醒  smsFragmentsAnd， smsFragmentsNeg ， smsFragmentsOr都要满足或为空才行
        var flag1 =
            bean.smsFragmentsAnd == null || bean.smsFragmentsAnd != null && bean.smsFragmentsAnd.size == 0 ||
                bean.smsFragmentsAnd != null && bean.smsFragmentsAnd.size > 0 && !bean.smsFragmentsAnd.any {
                // The And and Or tests in this function compare case-sensitively; only the Neg
                // test lowercases both sides with Locale.ROOT.
                !content.contains(it.content)
            }
        flag1 = flag1 && (bean.smsFragmentsNeg == null || bean.smsFragmentsNeg != null && bean.smsFragmentsNeg.size == 0 ||
            bean.smsFragmentsNeg != null && bean.smsFragmentsNeg.size > 0 && !bean.smsFragmentsNeg.any {
            content.lowercase(
                Locale.ROOT
            ).contains(it.content.lowercase(Locale.ROOT))
        })
        flag1 = flag1 && (bean.smsFragmentsOr == null || bean.smsFragmentsOr != null && bean.smsFragmentsOr.size == 0 ||
            bean.smsFragmentsOr != null && bean.smsFragmentsOr.size > 0 && bean.smsFragmentsOr.any {
            content.contains(it.content)
        })
        matchWarning = flag1
        if (matchWarning) {
            break
        }
    }
    return matchWarning
}

fun tryMatchWarningForNotificationMessage(
    prefs: Preferences,
    context: Context,
    notifyTitle: String,
    notifyMsg: String,
    from12123: Boolean,
    ignoreLocalBean: Boolean = false
): WarningBean? {
    // A disabled warning service short-circuits before any rule or contact lookup.
    val enable = prefs.warningServiceEnable.get()
    if (!enable) {
        return null
    }
    //是否被告警中心的短信所匹配
    val allWarnings = prefs.warnings.get().warnings
    // With ignoreLocalBean the server's warningBeans are scanned instead of the local list, and a
    // rule's own enable flag is then not required before it is returned.
    for (sms in if (ignoreLocalBean) prefs.serverConfig.get().warningBeans else allWarnings) {
        // 来源  短信来源   或者 12123来源
        val flag2 = sms.for12123 && from12123
        // The sender passes when the rule is for 12123 and the notification came from there, or
        // when the rule has no source phone. Only otherwise is the trailing lambda invoked, so the
        // contact lookup runs only when needed. It passes if any contact entry found for the
        // rule's number matches the notification title.
        val flag9 =
            flag2 || sms.sourcePhone == null || sms.sourcePhone != null && sms.sourcePhone.isEmpty() || sms.sourcePhone != null && !sms.sourcePhone.isEmpty()
                    && {
                val sourcePhones = ContactUtil.getPhoneNoNameFromPhone(context, sms.sourcePhone.phoneNo)
                sourcePhones.any {
                    ALog.print("联系人名字：$it")// 电话姓名
                    if (it.first) {// name在系统通讯录，不进行处理
                        tryMatchTitle(prefs, notifyTitle, it.second)
                    } else {
                        // Entries whose first flag is false are compared after removing spaces,
                        // then "+86", then "+". For example, "+86 138 0000" becomes "+861380000"
                        // and then "1380000".
                        tryMatchTitle(
                            prefs,
                            notifyTitle.replace(" ", "").replace("+86", "").replace("+", ""),
                            it.second.replace(" ", "").replace("+86", "").replace("+", "")
                        )
                    }
                }
            }()// 有来源电话
        var flag = flag9
        // 判断是不是告警文本  smsFragmentsAnd， smsFragmentsNeg ， smsFragmentsOr都要满足或为空才行
        flag = flag && (sms.smsFragmentsAnd == null || sms.smsFragmentsAnd != null && sms.smsFragmentsAnd.size == 0 ||
            sms.smsFragmentsAnd != null && sms.smsFragmentsAnd.size > 0 && !sms.smsFragmentsAnd.any {
            // All three text tests here lowercase both the message and the fragment, so they
            // ignore case.
            !notifyMsg.lowercase(
                Locale.ROOT
            ).contains(it.content.lowercase(Locale.ROOT))
        })
        flag = flag && (sms.smsFragmentsNeg == null || sms.smsFragmentsNeg != null && sms.smsFragmentsNeg.size == 0 ||
            sms.smsFragmentsNeg != null && sms.smsFragmentsNeg.size > 0 && !sms.smsFragmentsNeg.any {
            notifyMsg.lowercase(
                Locale.ROOT
            ).contains(it.content.lowercase(Locale.ROOT))
        })
        flag = flag && (sms.smsFragmentsOr == null || sms.smsFragmentsOr != null && sms.smsFragmentsOr.size == 0 ||
            sms.smsFragmentsOr != null && sms.smsFragmentsOr.size > 0 && sms.smsFragmentsOr.any {
            notifyMsg.lowercase(
                Locale.getDefault()
            ).contains(it.content.lowercase(Locale.ROOT))
        })
        // Rules are checked in list order, so the earliest matching rule wins.
        if (flag && (sms.enable || ignoreLocalBean)) {
            return sms
        }
    }
    return null
}

/**
 * 将通知的标题与手机名字匹配
 */
fun tryMatchTitle(
    prefs: Preferences,
    notifyTitle: String,
    name: String
): Boolean {
    // The title first matches when it equals the name, ignoring case.
    var flag = notifyTitle.equals(name, ignoreCase = true)
    // 检测是不是针对服务器配置的提醒姓名的处理
    val isServerWarningName =
        prefs.serverConfig.get().displayNamePostfixes?.let {
            // When the server lists display-name postfixes, a title that starts with the name plus
            // any postfix also matches, and this prefix test keeps case. For example, name "Ann"
            // with postfix "-W" matches the title "Ann-W phone". A null postfix list leaves only
            // the equality result; an empty list adds nothing.
            var flag2 = false
            for (postfix in it) {
                flag2 = flag || notifyTitle.startsWith(name + postfix)
                if (flag2) {
                    break
                }
            }
            return@let flag2
        }
    if (isServerWarningName != null)
        flag = flag || isServerWarningName

    return flag
}

fun tryMatchWarningForMessage(
    prefs: Preferences,
    phoneNo: String,
    content: String,
    ignoreLocalBean: Boolean = false
): WarningBean? {
    val enable = prefs.warningServiceEnable.get()
    if (!enable) {
        return null
    }
    // 是否被短信所匹配
    val allWarnings = prefs.warnings.get().warnings
    for (sms in if (ignoreLocalBean) prefs.serverConfig.get().warningBeans else allWarnings) {
        // 来源
        val flag9 = !(sms.sourcePhone != null && !sms.sourcePhone.isEmpty()
                && !sms.sourcePhone.isSameWith(
            phoneNo
        ))

        var flag = flag9
        // 判断是不是告警文本  smsFragmentsAnd， smsFragmentsNeg ， smsFragmentsOr都要满足或为空才行
        flag = flag && (sms.smsFragmentsAnd == null || sms.smsFragmentsAnd != null && sms.smsFragmentsAnd.size == 0 ||
            sms.smsFragmentsAnd != null && sms.smsFragmentsAnd.size > 0 && !sms.smsFragmentsAnd.any {
            !content.lowercase(Locale.ROOT).contains(it.content.lowercase(Locale.ROOT))
        })
        flag = flag && (sms.smsFragmentsNeg == null || sms.smsFragmentsNeg != null && sms.smsFragmentsNeg.size == 0 ||
            sms.smsFragmentsNeg != null && sms.smsFragmentsNeg.size > 0 && !sms.smsFragmentsNeg.any {
            content.lowercase(
                Locale.ROOT
            ).contains(it.content.lowercase(Locale.ROOT))
        })
        flag = flag && (sms.smsFragmentsOr == null || sms.smsFragmentsOr != null && sms.smsFragmentsOr.size == 0 ||
            sms.smsFragmentsOr != null && sms.smsFragmentsOr.size > 0 && sms.smsFragmentsOr.any {
            content.lowercase(
                Locale.getDefault()
            ).contains(it.content.lowercase(Locale.ROOT))
        })
        // Returns the first rule that passes; null means no rule matched.
        if (flag && (sms.enable || ignoreLocalBean)) {
            return sms
        }
    }
    return null
}
