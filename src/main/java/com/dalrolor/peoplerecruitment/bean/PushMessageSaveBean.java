/*
 * Keeps one process-wide, lazily created list of PushMessageBean entries, read and extended
 * through getInstance().getList().
 */
package com.dalrolor.peoplerecruitment.bean;

import java.util.ArrayList;
import java.util.List;

public class PushMessageSaveBean {

    public List<PushMessageBean> list;
    private static PushMessageSaveBean instance;

    public List<PushMessageBean> getList() {
        // Creates the list on first read. Callers always get a non-null list, even after
        // setList(null).
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public void setList(List<PushMessageBean> list) {
        this.list = list;
    }

    public static PushMessageSaveBean getInstance() {
        if (instance == null) {
            synchronized (PushMessageSaveBean.class) {
                // The second check inside the class lock stops a thread that waited for the lock
                // from replacing an instance that another thread just created.
                if (instance == null) {
                    instance = new PushMessageSaveBean();
                }
            }
        }
        return instance;
    }
}
