/*
 * Turns a stop's arrivals HTML page into StopSchedule objects using Jsoup. It reads each table row
 * after the first and skips any row that does not have exactly three td cells. The first cell
 * gives the line link text and destination, the second the eta, and the third the minutes left.
 * Any exception raised while parsing yields an empty list, the same result as a page without rows.
 */
package com.dalvedex.portobus.model.factory;

import com.dalvedex.portobus.model.StopSchedule;
import com.dalvedex.portobus.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class StopScheduleFactory {

    /**
     * When this text appears in the eta cell, the schedule gets a null eta and an empty minutesLeft.
     */
    private static final String ZERO_MINUTES_LABEL = "a passar";

    public static List<StopSchedule> from(String html) {
        try {
            // :not(:first-child) leaves out the first row of each table.
            Elements schedulesRoot = Jsoup.parse(html)
                    .select("table tr:not(:first-child)");

            if (schedulesRoot.size() == 0) {
                return Collections.emptyList();
            }

            List<StopSchedule> stopSchedules = new ArrayList<>();
            for (Element schedule : schedulesRoot) {
                Elements tds = schedule.select("td");
                if (tds.size() != 3) {
                    continue;
                }
                // This searches all three cells, and Jsoup joins the text of every matching link
                // with spaces.
                String lineNum = tds.select("ul li a").text();
                String stopDescription = StringUtils.formatDestination(cleanAndFormatStopDestination(tds.get(0).text()));
                String eta = tds.get(1).text();
                // For example, "5 min" becomes "5 '".
                String minutesLeft = tds.get(2).text().replace("min", "'");
                // The label can appear anywhere in the cell text, not only as its whole content.
                if (eta.contains(ZERO_MINUTES_LABEL)) {
                    eta = null;
                    minutesLeft = "";
                }

                stopSchedules.add(new StopSchedule(lineNum, stopDescription, eta, minutesLeft));
            }

            return stopSchedules;
        } catch (Exception ex) {
            return Collections.emptyList();
        }
    }

    /**
     * Drops the text up to the first space, then cuts at " - " or, failing that, at " -". For
     * example, "12 Foo - Bar" becomes "Foo - Bar" and then "Foo". A space at index 0 is not
     * dropped.
     */
    private static String cleanAndFormatStopDestination(String stopDescription) {
        int indexOfHifen = stopDescription.indexOf(" ");
        if (indexOfHifen > 0) {
            stopDescription = stopDescription.substring(indexOfHifen + 1);
        }

        indexOfHifen = stopDescription.indexOf(" - ");
        if (indexOfHifen > -1) {
            return StringUtils.formatDestination(stopDescription.substring(0, indexOfHifen));
        }

        // Handles a dash with no space after it, so "Foo -Bar" gives "Foo".
        indexOfHifen = stopDescription.indexOf(" -");
        if (indexOfHifen > -1) {
            return StringUtils.formatDestination(stopDescription.substring(0, indexOfHifen));
        }

        return StringUtils.formatDestination(stopDescription);
    }
}
