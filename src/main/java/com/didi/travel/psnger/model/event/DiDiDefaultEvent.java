package com.didi.travel.psnger.model.event;

/**
 * An event that carries nothing but its key.
 */
public class DiDiDefaultEvent {
}
