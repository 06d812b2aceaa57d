/*
 * Converts rating data from the ride-service response into the view-side interfaces the evaluation
 * screen consumes. createRateDescription and createEvaluateRateTags both read the same list of
 * per-level entries. The first yields one star description per level. The second yields one tag
 * group per level, each with its selectable tags. parseEvaluateTags wraps the plain tag texts of
 * an already submitted rating, and the three nested classes are value holders implementing those
 * interfaces.
 */
package com.garmetro.guarana.component.evaluate.model;

import com.didi.onecar.component.evaluate.model.EvaluateTag;
import com.didi.onecar.component.evaluate.model.RateLevelTags;
import com.didi.onecar.component.evaluate.model.StarLevel;
import com.didi.travel.psnger.model.response.CarNoEvaluateData;

import java.util.ArrayList;
import java.util.List;

public class EvaluateDataModel {
    /**
     * Input order is kept, with one entry per level; a null list yields an empty list, never null.
     */
    public static List<StarLevel> createRateDescription(List<CarNoEvaluateData.CarEvaluateTag> carEvaluateTags) {
        List<StarLevel> evaluateDescriptions = new ArrayList<>();
        if (carEvaluateTags != null) {
            for (int i = 0, size = carEvaluateTags.size(); i < size; i++) {
                CarNoEvaluateData.CarEvaluateTag carEvaluateTag = carEvaluateTags.get(i);
                evaluateDescriptions.add(new RateDescription(carEvaluateTag.level, carEvaluateTag.level_text));
            }
        }
        return evaluateDescriptions;
    }

    /**
     * Each level becomes one group holding its level, negative text and tags in their original
     * order; a null list yields an empty result.
     */
    public static List<RateLevelTags> createEvaluateRateTags(List<CarNoEvaluateData.CarEvaluateTag> carEvaluateTags) {
        List<RateLevelTags> evaluateRateTags = new ArrayList<>();

        if (carEvaluateTags != null) {
            for (int i = 0, size = carEvaluateTags.size(); i < size; i++) {
                CarNoEvaluateData.CarEvaluateTag carEvaluateTag = carEvaluateTags.get(i);
                List<EvaluateTag> evaluateTags = new ArrayList<>();
                for (int j = 0; j < carEvaluateTag.tag_list.size(); j++) {
                    CarNoEvaluateData.EvaluateTagImpl evaluateTag = carEvaluateTag.tag_list.get(j);
                    evaluateTags.add(new EvaluateTagItem(evaluateTag.getId(), evaluateTag.getText()));
                }
                evaluateRateTags.add(new EvaluateRateTag(carEvaluateTag.level, carEvaluateTag.negative_text, evaluateTags));
            }
        }

        return evaluateRateTags;
    }

    /**
     * Unlike the two builders above, a null list returns null rather than an empty list. Each tag
     * reads its text from the given list on every call, so later changes to that list show
     * through.
     */
    public static List<EvaluateTag> parseEvaluateTags(final List<String> tags) {
        if (tags == null)
            return null;
        List<EvaluateTag> evaluateTags = new ArrayList<>();
        for (int i = 0, size = tags.size(); i < size; i++) {
            final int index = i;
            evaluateTags.add(new EvaluateTag() {
                @Override
                public String getText() {
                    return tags.get(index);
                }

                @Override
                public long getId() {
                    // Every tag built here reports the same id, 1; only its text tells it apart.
                    return 1;
                }
            });
        }
        return evaluateTags;
    }

    static class EvaluateTagItem implements EvaluateTag {
        long id;
        String text;

        EvaluateTagItem(long id, String text) {
            this.id = id;
            this.text = text;
        }

        @Override
        public String getText() {
            return text;
        }

        @Override
        public long getId() {
            return id;
        }
    }

    /**
     * Text comes straight from the response; getDescriptionRes returns 0 rather than a resource
     * id.
     */
    private static class RateDescription implements StarLevel {
        private int level;
        private String text;

        RateDescription(int level, String text) {
            this.level = level;
            this.text = text;
        }

        @Override
        public int getValue() {
            return level;
        }

        @Override
        public String getText() {
            return text;
        }

        @Override
        public int getDescriptionRes() {
            return 0;
        }
    }

    /**
     * Holds the list it is given as is, not a copy; getType returns 0 for every group.
     */
    private static class EvaluateRateTag implements RateLevelTags {
        int level;
        String negativeText;
        List<EvaluateTag> tags;

        EvaluateRateTag(int level, String negativeText, List<EvaluateTag> tags) {
            this.level = level;
            this.negativeText = negativeText;
            this.tags = tags;
        }

        @Override
        public int getLevel() {
            return level;
        }

        @Override
        public String getNegativeText() {
            return negativeText;
        }

        @Override
        public List<EvaluateTag> getTags() {
            return tags;
        }

        @Override
        public int getType() {
            return 0;
        }
    }
}
