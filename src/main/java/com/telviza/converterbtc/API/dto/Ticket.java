package com.telviza.converterbtc.API.dto;

/** The ticker's JSON object; the last price arrives as a string. */
public class Ticket {
    private String last;

    public String getLast() {
        return last;
    }
}
