package com.calvilia.pro.person.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 活动消息适配器: title, content and time of each message, in the rows of the system messages; a row
 * opens nothing, as no listener is set.
 */
public class Person_MsgCenterListAdapter_hd extends Person_MsgCenterListAdapter_sys {

    public Person_MsgCenterListAdapter_hd(Context context, List<Map> list) {
        super(context, list);
    }
}
