package com.teamtop3.Defenders;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the game's DeviceHelper: lists the native libraries mapped into this process.
 */
public class DeviceHelper {
    private static final String MAPS = "/proc/self/maps";

    /**
     * The distinct file names of the ".so" files in /proc/self/maps, in the order first seen,
     * joined with ",". Returns "" when there are none or the file cannot be read.
     */
    public static String getCurrentLoadedSo() {
        Set<String> names = new LinkedHashSet<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(MAPS))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int start = line.indexOf('/');
                if (start < 0) {
                    continue;
                }
                String path = line.substring(start).trim();
                if (path.endsWith(" (deleted)")) {
                    path = path.substring(0, path.length() - " (deleted)".length());
                }
                if (path.endsWith(".so")) {
                    names.add(path.substring(path.lastIndexOf('/') + 1));
                }
            }
        } catch (IOException e) {
            return "";
        }
        return String.join(",", names);
    }
}
