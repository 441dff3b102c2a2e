package com.dalvedex.portobus.model;

public class StopSchedule {

    private final String number;
    private final String destination;
    /**
     * Null when the stop page shows the bus as passing now. In that case minutesLeft is empty.
     */
    private final String eta;
    private final String minutesLeft;

    public StopSchedule(String number, String destination, String eta, String minutesLeft) {
        this.number = number;
        this.destination = destination;
        this.eta = eta;
        this.minutesLeft = minutesLeft;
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

    public String getMinutesLeft() {
        return minutesLeft;
    }
}
