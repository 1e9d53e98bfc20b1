/*
 * Keeps a list of listeners for each key and hands a dispatched result to every listener
 * registered under that same key. Listeners are inserted at the front of their key's list, so the
 * one added most recently is called first. removeListener takes a listener out of every key's list
 * at once.
 */
package com.belsalix.liveapp.notification;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NotifyDispatcher<T, K> {
    private Map<T, List<IDataSourceListener<T, K>>> listeners = new ConcurrentHashMap<>();

    /**
     * A null listener is ignored. Adding the same listener twice under one key makes dispatch call
     * it twice.
     */
    public void addListener(T target,IDataSourceListener<T, K> listener) {
        if (listener == null) return;
        List<IDataSourceListener<T, K>> ls = listeners.get(target);
        if (ls == null) {
            List<IDataSourceListener<T, K>> tempLs = new ArrayList<>();
            tempLs.add(0,listener);
            listeners.put(target,tempLs);
        }else {
            ls.add(0,listener);
        }
    }

    public void removeListener(IDataSourceListener<T, K> listener) {
        for (Map.Entry<T, List<IDataSourceListener<T, K>>> entry : listeners.entrySet()) {
            List<IDataSourceListener<T, K>> ls = entry.getValue();
            ls.remove(listener);
        }
    }

    /**
     * A key with no registered list returns without calling anything.
     */
    public void dispatch(T method, K result) {
        List<IDataSourceListener<T, K>> ls = listeners.get(method);
        if (ls == null) return;
        for (IDataSourceListener<T, K> listener : ls) {
            if (listener != null) listener.onData(method, result);
        }
    }

    public interface IDataSourceListener<T, K> {
        void onData(T target, K data);
    }
}
