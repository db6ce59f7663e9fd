/*
 * Keeps the ids of scheduled notifications in one text file under the app's files directory, as
 * comma-separated decimal numbers such as "12,345". Each public method reads the whole file,
 * changes the list in memory, and writes it back or deletes it. A missing or unreadable file reads
 * as an empty list.
 */
package jp.co.evrinia.libtlcore.notification;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.Arrays;

public class LocalNotificationUtils {

    /**
     * Adds a separator only when the list is non-empty: "" becomes "12", then "12,345".
     */
    public static void saveNotification(Context context, int notificationId) {
        String contents = loadNotificationListFile(context);
        contents = contents.equals("") ? contents : contents + ",";
        contents += notificationId;
        saveNotificationListFile(context, contents);
    }

    public static int[] loadNotifications(Context context) {
        String contents = loadNotificationListFile(context);
        if (contents.equals("")) {
            return new int[0];
        }

        // Limit 0 drops trailing empty strings; entries that don't parse are skipped and copyOf
        // trims the spare slots, so "12,x,345" yields [12, 345].
        String[] parts = contents.split(",", 0);
        int[] notificationIds = new int[parts.length];
        int count = 0;
        for (String e : parts) {
            try {
                notificationIds[count] = Integer.parseInt(e);
                count++;
            } catch (NumberFormatException ex) {
                // Ignore
            }
        }
        return Arrays.copyOf(notificationIds, count);
    }

    /**
     * Drops every copy of the id: removing 12 from [12, 345] builds "345,", trimmed to "345". An
     * empty result deletes the file instead of writing an empty one.
     */
    public static void removeNotification(Context context, int notificationId) {
        int[] notificationIds = loadNotifications(context);
        String newContents = "";
        for (int i = 0; i < notificationIds.length; i++) {
            if (notificationIds[i] != notificationId) {
                newContents += notificationIds[i] + ",";
            }
        }
        if (newContents.endsWith(",")) {
            newContents = newContents.substring(0, newContents.length() - ",".length());
        }
        if (newContents.equals("")) {
            removeAllNotifications(context);
        }
        else {
            saveNotificationListFile(context, newContents);
        }
    }

    public static void removeAllNotifications(Context context) {
        new File(context.getFilesDir(), "tlcore/notification/list.txt").delete();
    }

    private static String loadNotificationListFile(Context context) {
        File file = new File(context.getFilesDir(), "tlcore/notification/list.txt");
        if (file.exists()) {
            BufferedReader br = null;
            try {
                // Reads one character at a time with the platform default charset; any error falls
                // through to the empty result.
                br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                StringBuffer sb = new StringBuffer();
                int read;
                while ((read = br.read()) != -1) {
                    sb.append((char)read);
                }
                return sb.toString();
            } catch (Exception ex) {
                // nop
            } finally {
                if (br != null) { try { br.close(); } catch (Exception ex) { } }
            }
        }
        return "";
    }

    private static void saveNotificationListFile(Context context, String contents) {
        File file = new File(context.getFilesDir(), "tlcore/notification/list.txt");
        FileWriter fw = null;
        try {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            // FileWriter truncates, so the whole list is replaced; any error ends the method
            // without notice.
            fw = new FileWriter(file);
            fw.write(contents);
            fw.flush();
        } catch (Exception e) {
            // nop
        } finally {
            if (fw != null) { try { fw.close(); } catch (Exception e) { } }
        }
    }
}
