/*
 * Parses an HTML timetable page with Jsoup into an OfflineSchedule. The header th cells become the
 * stop names, and each later body row becomes an array of its td texts, with each text trimmed.
 */
package com.dalvedex.portobus.model.factory;

import com.dalvedex.portobus.model.offline.OfflineSchedule;

import java.util.List;
import java.util.stream.Collectors;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class OfflineScheduleFactory {

    /**
     * Jsoup's HTML parser inserts a tbody into tables that lack one, so this matches tables with
     * or without an explicit tbody.
     */
    private static final String STOPS_SELECTOR = "table tbody tr th";
    /**
     * Takes every row except the first in its tbody, so the first row, which holds the header
     * cells, is left out of the times.
     */
    private static final String SCHEDULE_SELECTOR = "table tbody tr:not(:first-child)";

    public static OfflineSchedule from(String html) {
        Document document = Jsoup.parse(html);
        return new OfflineSchedule(parseTableHeader(document), parseScheduleTable(document));
    }

    private static List<String> parseTableHeader(Document document) {
        return document.select(STOPS_SELECTOR)
                .stream()
                .map(element -> element.text())
                .map(s -> s.trim())
                .collect(Collectors.toList());
    }

    private static List<String[]> parseScheduleTable(Document document) {
        return document.select(SCHEDULE_SELECTOR)
                .stream()
                .map(OfflineScheduleFactory::parseScheduleRow)
                .collect(Collectors.toList());
    }

    /**
     * A row with no td cells gives an empty array. Row arrays need not match the header list in
     * length.
     */
    private static String[] parseScheduleRow(Element tr) {
        return tr.select("td")
                .stream()
                .map(element -> element.text())
                .map(s -> s.trim())
                .toArray(i -> new String[i]);
    }
}
