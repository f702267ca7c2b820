/*
 * Keeps the app's small persisted settings in the default SharedPreferences through one shared
 * instance. Plain values go through the typed put and get helpers at the end. Each of those
 * helpers writes with its own editor and apply. Beans such as the lotto numbers, rule data and
 * frequently played games are stored as Gson JSON strings and parsed back on read. Most bean
 * readers catch any parse failure and return null, so callers must handle a null result.
 */
package com.garvera.winner.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.garvera.winner.common.AppGlobals;
import com.garvera.winner.common.bean.LottoRuleBean;
import com.garvera.winner.common.bean.OffenPlayGamesBean;
import com.garvera.winner.common.bean.PickNumberBean;
import com.garvera.winner.common.bean.StatusBean;
import com.garvera.winner.common.bean.TokenBean;

public class AppPreferences {
    private Context context;
    private SharedPreferences preferences;

    /**
     * The JVM initialises the holder class only on the first call, so the instance is built lazily
     * and only once. AppGlobals.getApplication() must already return the application by then.
     */
    public static AppPreferences getInstance() {
        return InstanceHolder.instance;
    }
    private static class InstanceHolder {
        private static AppPreferences instance = new AppPreferences(AppGlobals.getApplication());
    }

    private AppPreferences(Context context) {
        this(context, PreferenceManager.getDefaultSharedPreferences(context));
    }
    private AppPreferences(Context context, SharedPreferences preferences) {
        this.context = context.getApplicationContext();
        this.preferences = preferences;
    }

    public TokenBean getToken(){
        // This read has no guard like the other bean readers have. Text that Gson cannot parse as
        // a TokenBean throws to the caller instead of giving null.
        String tokeninfo = getString("token","");
        TokenBean opbean =new Gson().fromJson(tokeninfo,TokenBean.class);
        return opbean;
    }

    public String getStatus(){
        return getString("status","");
    }
    public void setStatus(String status){
        putString("status",status); }

    /**
     * Parses the JSON that setStatus stored. Any Throwable from Gson is swallowed and null is
     * returned.
     */
    public StatusBean getStatusBean(){
        StatusBean bean = null;
        try {
            bean = new Gson().fromJson(getStatus(),StatusBean.class);
        }catch (Throwable e){
        }
        return bean;
    }

    /**
     * Stores the text as given. getToken later parses it as TokenBean JSON.
     */
    public void setToken(String token){
        putString("token",token);
    }
    public void setServerTime(long time){
        putLong("server_time",time);
    }
    public long getServerTime(){
        return getLong("server_time",0L);
    }


    public void setLottoNumbers(PickNumberBean numbers){
        // Gson serialises the bean's fields into one JSON string under lotto_numbers, and
        // getLottoNumbers reverses this.
        String json=new Gson().toJson(numbers);
        putString("lotto_numbers", json);
    }

    public PickNumberBean getLottoNumbers(){
        PickNumberBean bean = null;
        try {
           String json= getString("lotto_numbers", "");
           bean =new Gson().fromJson(json,PickNumberBean.class);
        }catch (Throwable e){
            // Only the message is logged and null is returned, so a corrupt entry leaves the
            // caller with null.
            LogUtils.error("getLottoNumber error "+e.getMessage());
        }
        return bean;
    }
    public void setLottoEndTime(long endtime){
        putLong("lotton_end_time", endtime);
    }

/**
 * The Boolean is unboxed for putBoolean, so passing null throws NullPointerException.
 */
public void setLottoRule(Boolean isfirst){
    putBoolean("lotto_rule", isfirst);
}
    public Boolean getLottoRule(){
        // Returns true until setLottoRule has stored a value. The Boolean return is boxed from the
        // primitive getBoolean.
        return getBoolean("lotto_rule", true);
    }

    public void setScratcherRuleData(Boolean isfirst){
        putBoolean("scratcher_rule_data", isfirst);
    }

    public void setLottoRuleData(LottoRuleBean data){
        String json=new Gson().toJson(data);
        putString("lotto_rule_data", json);
    }
    /**
     * The type number is appended to the key, so type 3 is stored under lotto_pickcount_3 and each
     * type keeps its own count. getLottoPickCount reads the same key and returns 0 for a type
     * never set.
     */
    public void setLottoPickCount(int type,int count){
        putInt("lotto_pickcount_"+type, count);
    }
    public int getLottoPickCount(int type){
        return getInt("lotto_pickcount_"+type, 0);
    }
    public LottoRuleBean getLottoRuleData(){
        LottoRuleBean bean = null;
        try {
            // Any parse failure is swallowed, giving null.
            bean =new Gson().fromJson(getString("lotto_rule_data",""),LottoRuleBean.class);

        }catch (Throwable e){

        }
        return bean;
    }


    public void setStartSplash(Boolean isfirst){
        putBoolean("start_splash", isfirst);
    }
    public void setStartLotto(Boolean isfirst){
        putBoolean("start_lotto", isfirst);
    }
    public void setStartRegister(long current){
        putLong("start_register", current);
    }
    public long getStartRegister(){
        return getLong("start_register", 0L);
    }

    public void setShowGoogle(Boolean isfirst){
        putBoolean("show_google", isfirst);
    }



    /**
     * All four fields go into one editor and one apply, so they are written together rather than
     * as four separate commits.
     */
    public void saveFacebookUser(long id, String name, String email, String avatar) {
        preferences.edit().putLong("facebookId", id)
                .putString("facebookName", name)
                .putString("facebookEmail", email)
                .putString("facebookAvatar", avatar).apply();
    }
    public long getFacebookId() {
        return getLong("facebookId",0);
    }
    public String getFacebookName() {
        return getString("facebookName","");
    }
    public String getFacebookAvatar() {
        return getString("facebookAvatar","");
    }

    public Boolean getShortCut(){
        return getBoolean("short_cut", false);
    }
    public void setShortCut(Boolean isShow){
        putBoolean("short_cut",isShow);
    }

    public Boolean getPushOpen(){
        return getBoolean("push_open", false);
    }

    public void setPushOpen(Boolean isOpen){
        putBoolean("push_open",isOpen);
    }

    public long getStartLogin(){
        return getLong("start_login", 0L);
    }
    public void setStartLogin(long current){
        putLong("start_login",current);
    }

    public int getTaskToastDay(){
        return getInt("task_toast_day", 0);
    }
    public void setTaskToastDay(int current){
        putInt("task_toast_day",current);
    }

    public int getPushRefToastDay(){
        return getInt("push_reftoast_day", 0);
    }
    public void setPushRefToastDay(int current){
        putInt("push_reftoast_day",current);
    }

    /**
     * The order string itself is the key, with no prefix, so it shares one namespace with the
     * fixed keys in this class. An order equal to one of them would overwrite that setting.
     */
    public void setOffenPlayGames(String order,OffenPlayGamesBean bean){
        String json=new Gson().toJson(bean);
        putString(order, json);
    }
    public OffenPlayGamesBean getOffenPlayGames(String order){
        OffenPlayGamesBean bean = null;
        try {
            // Reads the JSON stored under the same order key. Any failure gives null.
            String json= getString(order, "");
            bean =new Gson().fromJson(json,OffenPlayGamesBean.class);
        }catch (Throwable e){

        }
        return bean;
    }


    /**
     * Each write opens its own editor and uses apply. The new value is visible to the getters at
     * once, while the disk write happens in the background.
     */
    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * The typed getters return the default only when the key is absent. A key that holds another
     * type makes SharedPreferences throw ClassCastException.
     */
    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }
    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }
    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }
    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    /**
     * Reads the int (0 if absent), adds one and writes it back. A new key ends at 1, and a key at
     * 4 ends at 5.
     */
    public void incrementCounter(String key) {
        int value = preferences.getInt(key, 0);
        preferences.edit().putInt(key, ++value).apply();
    }

}
