/*
 * Holds a fixed table of five star levels, with values 1 to 5, each tied to a description string
 * resource, and looks a level up by its value. There are two StarLevel implementations. One
 * identifies its description by resource id and returns null text. The other carries literal text
 * and returns 0 as its resource id, so a caller must check which of the two a level supplies.
 */
package com.didi.onecar.component.evaluate.model;

import android.support.annotation.StringRes;

import com.didi.hotpatch.Hack;
import com.garmetro.guarana.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价等级
 */
public class StarLevels {

    /**
     * Public and mutable, filled once by the static block below; the bounds check in findLevel
     * depends on its size.
     */
    public static final List<StarLevel> levels = new ArrayList<>(5);

    static {
        levels.add(new ResStarLevel(1, R.string.oc_evaluate_star_description_1));
        levels.add(new ResStarLevel(2, R.string.oc_evaluate_star_description_2));
        levels.add(new ResStarLevel(3, R.string.oc_evaluate_star_description_3));
        levels.add(new ResStarLevel(4, R.string.oc_evaluate_star_description_4));
        levels.add(new ResStarLevel(5, R.string.oc_evaluate_star_description_5));
    }

    public StarLevels() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static StarLevel findLevel(int value) {
        // A value below 0 or above the list size returns null at once; otherwise a linear scan
        // matches on value. With the five default levels, findLevel(3) returns the third entry,
        // while findLevel(0) passes the bounds check but matches nothing and returns null.
        if (value < 0 || value > levels.size()) {
            return null;
        }
        for (StarLevel level : levels) {
            if (level.getValue() == value) {
                return level;
            }
        }
        return null;
    }

    public static class ResStarLevel implements StarLevel {

        private int value;

        private int descriptionRes;

        public ResStarLevel(int value, int descriptionRes) {
            this.value = value;
            this.descriptionRes = descriptionRes;
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public int getValue() {
            return this.value;
        }

        @Override
        public String getText() {
            return null;
        }

        @Override
        @StringRes
        public int getDescriptionRes() {
            return this.descriptionRes;
        }
    }

    public static class TextStarLevel implements StarLevel {

        private int value;

        private String text;

        public TextStarLevel(int value, String text) {
            this.text = text;
            this.value = value;
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public int getValue() {
            return this.value;
        }

        @Override
        public String getText() {
            return this.text;
        }

        @Override
        public int getDescriptionRes() {
            return 0;
        }
    }
}
