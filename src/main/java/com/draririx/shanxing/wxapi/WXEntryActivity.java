/*
 * Takes all of its WeChat callback handling from Umeng's WXCallbackActivity and adds nothing of
 * its own.
 */
package com.draririx.shanxing.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
