/*
 * Checks how StopScheduleFactory and OfflineScheduleFactory turn HTML tables into model objects,
 * and what they give for rows or pages that don't fit.
 */
package com.dalvedex.portobus.model.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvedex.portobus.model.StopSchedule;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FactoriesTest {

    @Test
    public void stopScheduleRowsOfThreeCellsBecomeSchedules() {
        // The header row of th cells and the row with only two cells give no schedule.
        List<StopSchedule> schedules = StopScheduleFactory.from("<table>"
                + "<tr><th>Linha</th><th>Hora</th><th>Espera</th></tr>"
                + "<tr><td><ul><li><a>200</a></li></ul> CAST. QUEIJO - VIA BOAVISTA</td><td>08:05</td><td>5min</td></tr>"
                + "<tr><td>two cells</td><td>08:10</td></tr>"
                + "<tr><td><ul><li><a>500</a></li></ul> MATOSINHOS -MERCADO</td><td>a passar</td><td>0min</td></tr>"
                + "</table>");
        List<String> rows = new ArrayList<>();
        for (StopSchedule s : schedules) {
            rows.add(s.getNumber() + "|" + s.getDestination() + "|" + s.getEta() + "|" + s.getMinutesLeft());
        }
        // "5min" becomes 5', while "a passar" gives a null ETA and empty minutes; destinations
        // come out mapped and title-cased.
        assertEquals(Arrays.asList("200|Castelo do Queijo|08:05|5'", "500|Matosinhos|null|"), rows);
        assertTrue(StopScheduleFactory.from("<p>no table</p>").isEmpty());
    }

    @Test
    public void offlineScheduleHasTheHeaderStopsThenARowOfTimesPerTrip() {
        String html = "<table><tr><th> BOLHÃO </th><th>TRINDADE</th></tr>"
                + "<tr><td>06:00</td><td> 06:03 </td></tr><tr><td>06:20</td><td>06:23</td></tr></table>";
        // Header names and cells are trimmed; names join with spaces, a trip's times join with " |
        // ", and rows join with the platform line separator.
        assertEquals(String.join(System.lineSeparator(), "BOLHÃO TRINDADE", "06:00 | 06:03", "06:20 | 06:23"),
                OfflineScheduleFactory.from(html).toString());
    }
}
