/*
 * Holds a frequency id and name, fixed at construction, and an order number that setOrder can
 * change to move the frequency in the list.
 */
package com.alsania.models;

/** A fee frequency (instalment) with its position in the list. */
public class Frequency {

    private String frequencyId;
    private String frequencyName;
    /**
     * Position in the list, as given to the constructor or to setOrder.
     */
    private int order;

    public Frequency(String frequencyId, String frequencyName, int order) {
        this.frequencyId = frequencyId;
        this.frequencyName = frequencyName;
        this.order = order;
    }

    public String getFrequencyId() {
        return frequencyId;
    }

    public String getFrequencyName() {
        return frequencyName;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
