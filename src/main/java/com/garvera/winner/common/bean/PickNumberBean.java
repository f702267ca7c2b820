/*
 * Holds a map from Integer keys to NumberBean entries. The map stays null until setHashMap is
 * called.
 */
package com.garvera.winner.common.bean;

import java.util.Map;

public class PickNumberBean{
    Map<Integer,NumberBean> hashMap;

    public Map<Integer, NumberBean> getHashMap() {
        return hashMap;
    }

    public void setHashMap(Map<Integer, NumberBean> hashMap) {
        this.hashMap = hashMap;
    }

}
