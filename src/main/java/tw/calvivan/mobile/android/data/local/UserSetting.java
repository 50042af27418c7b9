/*
 * Keeps the user's account details, tokens, card data, message timestamps and notice flags in one
 * private SharedPreferences file. A single lazily created instance is shared, but every accessor
 * takes a Context and looks up the file on each call, so no preference data is cached in memory.
 * Each setter writes one key with commit(). Each getter falls back to a fixed default when that
 * key has never been written.
 */
package tw.calvivan.mobile.android.data.local;

import android.content.Context;
import android.content.SharedPreferences;

public class UserSetting {

    /**
     * Created on the first getInstance call. There is no explicit constructor, so the default
     * public one still allows other instances, and those reach the same file.
     */
    private static UserSetting instance;
    private SharedPreferences settings;

    /**
     * synchronized so that threads calling this at the same moment cannot each create an instance.
     */
    public static synchronized UserSetting getInstance() {
        if (instance == null) {
            instance = new UserSetting();
        }
        return instance;
    }

    /**
     * ---------- Account setting ---------
     */
    public void setAccount(Context context, String value) {
        // Any Context of this app finds the same file, because the name and the private mode are
        // fixed.
        SharedPreferences settings = context.getSharedPreferences("tw_calvivan", Context.MODE_PRIVATE);
        // commit() writes to disk before it returns, so each setter blocks the calling thread for
        // that write. Its boolean result is not used here.
        settings.edit().putString("account", value).commit();
    }

    public String getAccount(Context context) {
        SharedPreferences settings = context.getSharedPreferences("tw_calvivan", Context.MODE_PRIVATE);
        // Returns "" when no account has been saved.
        return settings.getString("account", "");
    }

    public void setPassword(Context context, String value) {
        SharedPreferences settings = context.getSharedPreferences("tw_calvivan", Context.MODE_PRIVATE);
        settings.edit().putString("password", value).commit();
    }

    public String getPassword(Context context) {
        SharedPreferences settings = context.getSharedPreferences("tw_calvivan", Context.MODE_PRIVATE);
        return settings.getString("password", "");
    }

    public void setMemberID(Context context, String value) {
        SharedPreferences settings = context.getSharedPreferences("tw_calvivan", Context.MODE_PRIVATE);
        settings.edit().putString("member_id", value).commit();
    }

    public String getMemberID(Context context) {
        SharedPreferences settings = context.getSharedPreferences("tw_calvivan", Context.MODE_PRIVATE);
        return settings.getString("member_id", "");
    }

    public void setNECToken(Context context, String value) {
        SharedPreferences settings = context.getSharedPreferences("tw_calvivan", Context.MODE_PRIVATE);
        settings.edit().putString("nec_token", value).commit();
    }

    public String getNECToken(Context context) {
        SharedPreferences settings = context.getSharedPreferences("tw_calvivan", Context.MODE_PRIVATE);
        return settings.getString("nec_token", "");
    }

    /**
     * Stored under "is_device_registered"; the getter reads false until this has been called.
     */
    public void  setIsDeviceRegistered(Context context, boolean value) {
        SharedPreferences settings = context.getSharedPreferences("tw_calvivan", Context.MODE_PRIVATE);
        settings.edit().putBoolean("is_device_registered", value).commit();
    }

    public boolean  getIsDeviceRegistered(Context context) {
        SharedPreferences settings = context.getSharedPreferences("tw_calvivan", Context.MODE_PRIVATE);
        return settings.getBoolean("is_device_registered", false);
    }

    /**
     * The Long is unboxed for putLong, so passing null throws NullPointerException.
     */
    public void setReadMsgDate(Context context, Long value) {
        SharedPreferences settings = context.getSharedPreferences("tw_calvivan", Context.MODE_PRIVATE);
        settings.edit().putLong("read_msg_date", value).commit();
    }

    public Long getReadMsgDate(Context context) {
        SharedPreferences settings = context.getSharedPreferences("tw_calvivan", Context.MODE_PRIVATE);
        // An unset date reads as 0, which is then boxed into the returned Long.
        return settings.getLong("read_msg_date", 0);
    }

    /**
     * Same unboxing rule as setReadMsgDate: a null value throws.
     */
    public void setLastMsgDate(Context context, Long value) {
        SharedPreferences settings = context.getSharedPreferences("tw_calvivan", Context.MODE_PRIVATE);
        settings.edit().putLong("last_msg_date", value).commit();
    }

    public Long getLastMsgDate(Context context) {
        SharedPreferences settings = context.getSharedPreferences("tw_calvivan", Context.MODE_PRIVATE);
        // Like the read date, this reads 0 before anything has been stored.
        return settings.getLong("last_msg_date", 0);
    }

    public void setCouponNotice(Context context, boolean value) {
        SharedPreferences settings = context.getSharedPreferences("tw_calvivan", Context.MODE_PRIVATE);
        settings.edit().putBoolean("coupon_notice", value).commit();
    }

    public boolean getCouponNotice(Context context) {
        SharedPreferences settings = context.getSharedPreferences("tw_calvivan", Context.MODE_PRIVATE);
        // Coupon notices read as off until they are enabled.
        return settings.getBoolean("coupon_notice", false);
    }

    public void setDmNotice(Context context, boolean value) {
        SharedPreferences settings = context.getSharedPreferences("tw_calvivan", Context.MODE_PRIVATE);
        settings.edit().putBoolean("dm_notice", value).commit();
    }

    public boolean getDmNotice(Context context) {
        SharedPreferences settings = context.getSharedPreferences("tw_calvivan", Context.MODE_PRIVATE);
        // DM notices also default to off.
        return settings.getBoolean("dm_notice", false);
    }

    public void setPushToken(Context context, String value) {
        SharedPreferences settings = context.getSharedPreferences("tw_calvivan", Context.MODE_PRIVATE);
        settings.edit().putString("push_token", value).commit();
    }

    public String getPushToken(Context context) {
        SharedPreferences settings = context.getSharedPreferences("tw_calvivan", Context.MODE_PRIVATE);
        // Returns "" until a push token has been stored.
        return settings.getString("push_token", "");
    }

    public void setPushAvailable(Context context, boolean value) {
        SharedPreferences settings = context.getSharedPreferences("tw_calvivan", Context.MODE_PRIVATE);
        settings.edit().putBoolean("push_available", value).commit();
    }

    public boolean getPushAvailable(Context context) {
        SharedPreferences settings = context.getSharedPreferences("tw_calvivan", Context.MODE_PRIVATE);
        // Unlike the other flags, this defaults to true, so push counts as available until it is
        // set to false.
        return settings.getBoolean("push_available", true);
    }

    public void setIsFirstTime(Context context, boolean value) {
        SharedPreferences settings = context.getSharedPreferences("tw_calvivan", Context.MODE_PRIVATE);
        settings.edit().putBoolean("is_first_time", value).commit();
    }

    public boolean getIsFirstTime(Context context) {
        SharedPreferences settings = context.getSharedPreferences("tw_calvivan", Context.MODE_PRIVATE);
        // Defaults to true, so the first read on a fresh install sees true until
        // setIsFirstTime(false) is written.
        return settings.getBoolean("is_first_time", true);
    }

    public void setCardPoints(Context context, int value) {
        SharedPreferences settings = context.getSharedPreferences("tw_calvivan", Context.MODE_PRIVATE);
        settings.edit().putInt("card_points", value).commit();
    }

    public int getCardPoints(Context context) {
        SharedPreferences settings = context.getSharedPreferences("tw_calvivan", Context.MODE_PRIVATE);
        // Card points read as 0 when none have been stored.
        return settings.getInt("card_points", 0);
    }

    public void setCardDT(Context context, String value) {
        SharedPreferences settings = context.getSharedPreferences("tw_calvivan", Context.MODE_PRIVATE);
        settings.edit().putString("card_dt", value).commit();
    }

    public String getCardDT(Context context) {
        SharedPreferences settings = context.getSharedPreferences("tw_calvivan", Context.MODE_PRIVATE);
        return settings.getString("card_dt", "");
    }

    public void setCardNumber(Context context, String value) {
        SharedPreferences settings = context.getSharedPreferences("tw_calvivan", Context.MODE_PRIVATE);
        settings.edit().putString("card_number", value).commit();
    }

    public String getCardNumber(Context context) {
        SharedPreferences settings = context.getSharedPreferences("tw_calvivan", Context.MODE_PRIVATE);
        return settings.getString("card_number", "");
    }

    /**
     * The key is "event_id", not "eid", which matters when reading this file outside this class.
     */
    public void setEid(Context context, String value) {
        SharedPreferences settings = context.getSharedPreferences("tw_calvivan", Context.MODE_PRIVATE);
        settings.edit().putString("event_id", value).commit();
    }

    public String getEid(Context context) {
        SharedPreferences settings = context.getSharedPreferences("tw_calvivan", Context.MODE_PRIVATE);
        return settings.getString("event_id", "");
    }
}
