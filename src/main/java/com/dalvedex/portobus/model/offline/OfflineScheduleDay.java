/*
 * Maps the three timetable day types to string codes and picks today's type from the system clock
 * in the default time zone.
 */
package com.dalvedex.portobus.model.offline;

import java.time.DayOfWeek;
import java.time.LocalDate;

public enum OfflineScheduleDay {

    WEEKDAYS("1"), SATURDAY("2"), SUNDAY_AND_HOLIDAYS("3");

    private String val;

    OfflineScheduleDay(String val) {
        this.val = val;
    }

    public String getVal() {
        return val;
    }

    /**
     * Saturday gives SATURDAY and Sunday gives SUNDAY_AND_HOLIDAYS. The other five days give
     * WEEKDAYS, so holidays that fall on a weekday also give WEEKDAYS.
     */
    public static OfflineScheduleDay TODAY() {
        DayOfWeek day = DayOfWeek.from(LocalDate.now());
        switch (day) {
            case SATURDAY: {
                return SATURDAY;
            }

            case SUNDAY: {
                return SUNDAY_AND_HOLIDAYS;
            }

            default: {
                return WEEKDAYS;
            }
        }
    }
}
