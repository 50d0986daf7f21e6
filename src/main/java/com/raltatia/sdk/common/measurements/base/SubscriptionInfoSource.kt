/*
 * Contract over per-subscription SIM details keyed by subscription id. Lookups that can be unknown
 * return null, while the default, data, SMS and voice id getters, the id list and the MCC/MNC JSON
 * are never null.
 */
package com.raltatia.sdk.common.measurements.base

/**
 * SIM subscription details by subscription id. null means unknown (missing permission, API level
 * or subscription).
 */
interface SubscriptionInfoSource {
    /**
     * The is* checks answer null, not false, when the answer is unknown.
     */
    fun isDefaultSubscription(subscriptionId: Int): Boolean?
    fun getDataRoaming(subscriptionId: Int): Int?
    fun getDefaultSmsSubscriptionId(): Int
    fun getDefaultSubscriptionId(): Int
    fun getCarrierName(subscriptionId: Int): String?
    fun getValidMccMnc(subscriptionId: Int): String?
    fun getDefaultVoiceSubscriptionId(): Int
    fun getDisplayName(subscriptionId: Int): String?
    fun getActiveDataSubscriptionId(): Int?
    fun getDataSubscriptionId(): Int
    fun getSimSlotIndex(subscriptionId: Int): Int?
    fun getActiveSubscriptionInfoCount(): Int?
    fun isDefaultSmsSubscription(subscriptionId: Int): Boolean?
    fun isDefaultVoiceSubscription(subscriptionId: Int): Boolean?
    fun getDefaultDataSubscriptionId(): Int
    fun getMccMnc(subscriptionId: Int): String?
    fun isEmbedded(subscriptionId: Int): Boolean?
    fun isDataSubscription(subscriptionId: Int): Boolean?
    fun getSubscriptionId(subscriptionId: Int): Int?
    fun getMccMncJson(): String
    /**
     * The id list is never null, so having no known subscriptions has to come back as an empty
     * list.
     */
    fun getSubscriptionIds(): List<Int>
    fun getCardId(subscriptionId: Int): Int?
    fun isActiveDataSubscription(subscriptionId: Int): Boolean?
}
