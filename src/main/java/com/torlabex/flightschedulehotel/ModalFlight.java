/*
 * Holds one flight's display values as seven strings, all set by the one constructor and read
 * through public fields.
 */
package com.torlabex.flightschedulehotel;

public class ModalFlight {
    public String airline, flight, status, arrival, departure, pos, type;

    public ModalFlight(String airline, String flight, String status, String arrival, String departure, String pos, String type) {
        this.airline = airline;
        this.flight = flight;
        this.status = status;
        this.arrival = arrival;
        this.departure = departure;
        this.pos = pos;
        this.type = type;
    }
}
