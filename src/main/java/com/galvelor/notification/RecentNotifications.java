/*
 * Keeps the most recent notifications as a JSON array in a file at a fixed path, newest first.
 * load returns an empty list when the file is missing or cannot be parsed, since it catches
 * IOException. add reads, prepends and rewrites the whole file, keeping at most five entries.
 */
package com.galvelor.notification;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

public class RecentNotifications {

    private static final String FILE_PATH = "/data/data/com.galvelor/notifications.json";

    public static List<NotificationData> load() {
        List<NotificationData> items = new ArrayList<NotificationData>();
        File ser = new File(FILE_PATH);
        ObjectMapper mapper = new ObjectMapper();
        try {
            items = mapper.readValue(ser, mapper.getTypeFactory().constructCollectionType(List.class, NotificationData.class));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return items;
    }

    public static void add(NotificationData item) {
        List<NotificationData> items = load();
        // Index 0 is the newest; with five saved already the list grows to six, and subList(0, 5)
        // drops the oldest.
        items.add(0, item);
        // Keep only the five most recent notifications
        set(items.subList(0, Math.min(5, items.size())));
    }

    /**
     * Replaces the file's whole contents with the given list.
     */
    public static void set(List<NotificationData> items) {
        ObjectMapper mapper = new ObjectMapper();
        try {
            File ser = new File(FILE_PATH);
            mapper.writeValue(ser, items);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
