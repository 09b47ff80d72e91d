/*
 * Eagerly created app-wide Observable; callChange calls setChanged first because notifyObservers
 * skips observers unless the object is marked changed.
 */
package com.jalrodex.ad.pigai.util;

import java.util.Observable;

/**
 * 被观察者
 * 
 * 
 */
public class MyObserver extends Observable {
    private static MyObserver instance;

    private MyObserver() {
    }

    static {
        instance = new MyObserver();
    }

    public static MyObserver getInstance() {
        return instance;
    }

    public void callChange() {
        // 标记已经改变了
        setChanged();
        // 通知观察者
        notifyObservers();
    }
}
