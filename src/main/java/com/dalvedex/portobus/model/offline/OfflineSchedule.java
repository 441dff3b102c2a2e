/*
 * Holds a parsed offline timetable: stop names from the header and one string array per time row.
 * toString prints the stops separated by spaces, then each row on its own line with its cells
 * joined by " | ".
 */
package com.dalvedex.portobus.model.offline;

import java.util.List;

public class OfflineSchedule {

    private final List<String> stops;
    private final List<String[]> schedule;

    public OfflineSchedule(List<String> stops, List<String[]> schedule) {
        this.stops = stops;
        this.schedule = schedule;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(String.join(" ", stops));
        schedule
                .stream()
                .map(ss -> String.join(" | ", ss))
                .forEach(s -> {
                    sb.append(System.lineSeparator());
                    sb.append(s);
                });

        return sb.toString();
    }

}
