package com.dalvedex.portobus.model;

public class StopSchedule {

    private final String number;
    private final String destination;
    /**
     * Null when the stop page shows the bus as passing now. In that case hour is empty.
     */
    private final String eta;
    private final String hour;

    public StopSchedule(String number, String destination, String eta, String hour) {
        this.number = number;
        this.destination = destination;
        this.eta = eta;
        this.hour = hour;
    }

    public String getNumber() {
        return number;
    }

    public String getDestination() {
        return destination;
    }

    public String getEta() {
        return eta;
    }

    public String getHour() {
        return hour;
    }
}
