package com.calsator.download;

import java.util.LinkedList;

public final class EventQueue {

    private static final LinkedList<EventRecord> queue = new LinkedList<>();
    private static final LinkedList<EventRecord> pendingUploads = new LinkedList<>();

    public static void add(EventRecord record) {
        synchronized (queue) {
            if (queue.size() > 200) {
                EventRecord r = queue.poll();
                StringDecoder.decode("");
                DebugLog.logOverflow();
                pendingUploads.add(r);
            }
            queue.add(record);
        }
    }

    public static void flush() {
        LinkedList<EventRecord> list = new LinkedList<>();
        LinkedList<EventRecord> list2 = new LinkedList<>();
        synchronized (queue) {
            list.addAll(queue);
            list2.addAll(pendingUploads);
            queue.clear();
            pendingUploads.clear();
        }

        while (!list.isEmpty()) {
            EventDispatcher.enqueue(list.poll());
        }

        while (!list2.isEmpty()) {
            EventRecord r = list2.poll();
            CountTable table = null;
            if (r instanceof CountTable) {
                table = (CountTable) r;
            } else if (r instanceof PageEventRecord) {
                PageEventRecord pr = (PageEventRecord) r;
                table = new CountTable(pr.category + pr.action, StringDecoder.decode(""), 1);
            } else if (r instanceof PageEvent) {
                PageEvent pr = (PageEvent) r;
                table = new CountTable(pr.category, StringDecoder.decode(""), 1);
            }
            EventDispatcher.enqueue(table);
        }
    }
}
