package com.didi.sdk.map.mappoiselect.recommend.entity;

/**
 * A label's box on the screen, for laying out labels that must not overlap: left edge x, top y,
 * size, and the side of its point it is drawn on (0 left, 1 right). handler records a new side,
 * apply redraws the label on it.
 */
public interface Square extends Comparable<Square> {

    double getX();

    double getY();

    float getWidth();

    float getHeight();

    int getDirection();

    void setDirection(int direction);

    void handler(int direction);

    void apply();
}
