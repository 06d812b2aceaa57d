package com.didi.onecar.component.evaluate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.base.ComponentTestPage;
import com.didi.onecar.component.evaluate.model.EvaluateInfo;
import com.didi.onecar.component.evaluate.model.EvaluateTag;
import com.didi.onecar.component.evaluate.model.RateLevelTags;
import com.didi.onecar.component.evaluate.model.SimpleEvaluateTag;
import com.didi.onecar.component.evaluate.presenter.EvaluatePresenter;
import com.didi.onecar.component.evaluate.view.IEvaluateView;
import com.garmetro.guarana.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EvaluateComponent2Test {

    private static RateLevelTags level(final int level, final String negative, final EvaluateTag... tags) {
        return new RateLevelTags() {
            public int getLevel() {
                return level;
            }

            public String getNegativeText() {
                return negative;
            }

            public List<EvaluateTag> getTags() {
                return Arrays.asList(tags);
            }

            public int getType() {
                return 0;
            }
        };
    }

    @Test
    public void aLowRateShowsItsTagsAndTheRatingIsSubmitted() {
        final List<Object> submitted = new ArrayList<Object>();
        final EvaluateTag dirty = new SimpleEvaluateTag(7, "Dirty car");
        EvaluateComponent2 component = new EvaluateComponent2() {
            @Override
            protected EvaluatePresenter onCreatePresenter(ComponentArgs args) {
                return new TestEvaluatePresenter(args) {
                    @Override
                    protected void onAdd(Bundle arguments) {
                        super.onAdd(arguments);
                        mView.setRateConfig(3);
                        mView.setRateRange(4, 5);
                        mView.setMode(IEvaluateView.Mode.Rating);
                        mView.setRateTags(Arrays.asList(
                                level(2, "What went wrong?", dirty, new SimpleEvaluateTag(8, "Late")),
                                level(5, "", new SimpleEvaluateTag(9, "Friendly"))));
                        mView.hideLoading();
                    }

                    @Override
                    public void onSubmit(int rateLevel, List<EvaluateTag> selectedTags, String comment) {
                        submitted.add(rateLevel);
                        submitted.add(selectedTags);
                    }
                };
            }
        };
        ComponentTestPage.open(component, "evaluate", 1015);
        View card = component.getView().getView();
        RatingBar stars = (RatingBar) card.findViewById(R.id.oc_evaluate_rating_bar);
        View submit = card.findViewById(R.id.oc_evaluate_submit);
        assertFalse(submit.isEnabled());

        stars.setRating(2);
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, 2, true);
        assertEquals("Bad", ((TextView) card.findViewById(R.id.oc_evaluate_level_text)).getText().toString());
        ViewGroup tags = (ViewGroup) card.findViewById(R.id.oc_evaluate_tags);
        assertEquals("What went wrong?", ((TextView) tags.getChildAt(0)).getText().toString());
        View dirtyTag = ((ViewGroup) tags.getChildAt(1)).getChildAt(0);
        dirtyTag.performClick();
        assertTrue(dirtyTag.isSelected());
        submit.performClick();

        assertEquals(Arrays.<Object>asList(2, Collections.singletonList(dirty)), submitted);
    }

    /**
     * A business's evaluation presenter that only takes the rating.
     */
    private abstract static class TestEvaluatePresenter extends EvaluatePresenter {
        TestEvaluatePresenter(ComponentArgs args) {
            super(args.businessContext.getContext());
        }

        public void onRateChange(int rate) {
        }

        public void onEvaluateTagSelectChange(int rateLevel, EvaluateTag tag, boolean isSelected) {
        }

        public void onToRatingClick(int rateLevel) {
        }

        public void onShowTips(View attachedView) {
        }

        public void onSwitchToEvaluate() {
        }

        public void onLoadData() {
        }

        public boolean hasEvaluateData() {
            return false;
        }

        public void onClose() {
        }

        public void onQuestionAnswered(EvaluateInfo info, int option) {
        }
    }
}
