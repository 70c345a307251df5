/*
 * Keeps subtitle beans ordered by re-sorting after each single add, and indexes them by a create
 * time stamped on insertion. Views and renderers tagged with that time can then be mapped back to
 * their bean. The neighbour queries rely on that sorted order.
 */
package cn.galvevan.videomaker.bean;

import android.os.Handler;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import app.util.ToastUtils;

/**
 * 按开始时间排序的字幕列表，并按创建时间索引
 */

public class SubTitleArrayList<T extends SubTitleEntityBean> extends ArrayList<T> {
    /**
     * Keys are the boxed long create times, so findByTag matches only Long tags.
     */
    private HashMap<Object, T> mTag = new HashMap<>();
    private Handler mHandler = new Handler();

    /**
     * Example: with three items, the bean at index 2 yields defaultTime, and so does a bean that
     * is not in the list.
     */
    public long findNextStartTime(ITimeSort bean, long defaultTime) {
        int index = indexOf(bean);
        if (index > -1) {
            index++;
            if (index >= size()) {
                return defaultTime;
            } else {
                return get(index).getStartTime();
            }
        }
        return defaultTime;
    }

    /**
     * Returns -1 when bean is first or not in the list.
     */
    public long findPreEndTime(ITimeSort bean) {
        int index = indexOf(bean);
        if (index > -1) {
            index--;
            if (index == -1) {
                return -1;
            } else {
                return get(index).getEndTime();
            }
        }
        return -1;
    }

    public boolean isBetweenTime(long position) {
        T entity;
        for (int i = 0; i < size(); i++) {
            entity = get(i);
            // Both bounds are inclusive: a subtitle spanning 1000–2000 matches position 2000. The
            // first hit also shows a toast.
            if (position >= entity.getStartTime() && position <= entity.getEndTime()) {
                ToastUtils.showRepeatingToast("当前位置已有字幕", 1000);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean remove(Object o) {
        boolean result = super.remove(o);
        if (result) {
            T entity = (T) o;
            mTag.remove(entity.getCreateTime());
        }
        return result;
    }

    @Override
    public boolean add(T t) {
        boolean result = super.add(t);
        if (result) {
            // Stamps a new key on every add, replacing any earlier create time and retagging
            // attached views. Only this add also sorts.
            t.setCreateTime(SystemClock.elapsedRealtime() + t.hashCode());
            mTag.put(t.getCreateTime(), t);
        }
        // The list is re-sorted after every insertion, so an item's index can shift.
        Collections.sort(this);

        return result;
    }

    public SubTitleEntityBean findByTag(Object tag) {
        return mTag.get(tag);
    }

    public boolean isInEntity(T entity, long pos, int nearValue) {
        if (entity == null) {
            return false;
        }
        // Bounds shrink by nearValue on each side: 1000–5000 with nearValue 200 accepts 1200–4800.
        return pos >= entity.getStartTime() + nearValue && pos <= entity.getEndTime() - nearValue;
    }
}
