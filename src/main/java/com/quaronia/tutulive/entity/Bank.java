/*
 * Immutable pair of a bank name and its SWIFT code, both fixed by the constructor.
 */
package com.quaronia.tutulive.entity;

public class Bank {
    private String name;
    private String swift;
    public Bank(String name, String swift) {
        this.name = name;
        this.swift = swift;
    }
    public String getName() {
        return name;
    }
    public String getSwift() {
        return swift;
    }
}
