/*
 * Wraps a list of maps in a Serializable bean; the list is stored and returned by reference.
 */
package com.calvilia.pro.shop.activity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ListMapEntity implements Serializable {
    private List<Map> lisMap;
    public List<Map> getLisMap() {
        return lisMap;
    }

    public void setLisMap(List<Map> lisMap) {
        this.lisMap = lisMap;
    }
}
