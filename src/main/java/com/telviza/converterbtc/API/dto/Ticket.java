/*
 * Holds the ticker's last price as text, which Gson fills.
 */
package com.telviza.converterbtc.API.dto;

public class Ticket {
    private String last;

    public String getLast() {
        return last;
    }
}
