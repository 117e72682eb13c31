package com.alsania.models;

/** A result entry. */
public class Results {
}
