package com.calsator.download;

import com.bytedance.tea.crash.c;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CallbackRegistry {
    public Map<c, List<ParamProvider>> providers = new HashMap<>();

    public Map<String, String> stringExtras = new HashMap<>();

    private final List<Object> pendingCallbacks = new CopyOnWriteArrayList<>();

    public final List<Object> callbacks = new CopyOnWriteArrayList<>();

    private final List<Object> pendingObservers = new CopyOnWriteArrayList<>();

    public final List<Object> observers = new CopyOnWriteArrayList<>();

    public CrashHandler reporter = null;
}
