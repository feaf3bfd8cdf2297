package com.gartaro.crabbazaar.wxapi

/**
 * WeChat delivers pay answers to this activity.
 */
class WXPayEntryActivity : WXEntryActivity()
