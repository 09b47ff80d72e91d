/*
 * Inherits all behavior from Umeng's WXCallbackActivity, declaring nothing itself.
 */
package com.jalrodex.ad.pigai.wxapi;

import com.umeng.socialize.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity
{
}
