package com.alsania.models;

import java.io.Serializable;

/** A comment on a two-way message. */
public class TwoWayComment implements Serializable {
}
