/*
 * Shows an in-service map info window with two text lines on the left, two on the right and an
 * arrow, all hidden until data arrives. Data comes either as a QuadLineModel, whose four amount
 * lines are turned into styled text by the buildTextInfo overloads, or as a TextBundleModel, whose
 * four texts are used as they are. Both routes go through the same four setters, which clear the
 * old text and then show or hide their view.
 */
package com.didi.onecar.component.infowindow.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.didi.onecar.component.infowindow.helper.TextBuilder;
import com.didi.onecar.component.infowindow.model.AmountDetailModel;
import com.didi.onecar.component.infowindow.model.QuadLineModel;
import com.didi.onecar.component.infowindow.model.TextBundleModel;
import com.didi.onecar.util.PriceFormatter;
import com.didi.sdk.format.DiDiFormatManager;
import com.garmetro.guarana.R;

public class OnServiceInfoWindow extends FrameLayout {
    private TextView leftFirstView;
    private TextView leftSecondView;
    private TextView rightFirstView;
    private TextView rightSecondView;
    private View arrowView;

    public OnServiceInfoWindow(Context context) {
        this(context, null);
    }

    public OnServiceInfoWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so every instance inflates the layout and starts with
     * all four text views and the arrow hidden.
     */
    public OnServiceInfoWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.gua_map_onservice_infowindow, this);
        this.leftFirstView = (TextView) findViewById(R.id.left_first_tv);
        this.leftFirstView.setVisibility(GONE);
        this.leftSecondView = (TextView) findViewById(R.id.left_second_tv);
        this.leftSecondView.setVisibility(GONE);
        this.rightFirstView = (TextView) findViewById(R.id.right_first_tv);
        this.rightFirstView.setVisibility(GONE);
        this.rightSecondView = (TextView) findViewById(R.id.right_second_tv);
        this.rightSecondView.setVisibility(GONE);
        this.arrowView = findViewById(R.id.arrow);
        this.arrowView.setVisibility(GONE);
    }

    /**
     * Clears the view, then hides it for null or shows it with the new text appended; an empty
     * string leaves the view visible but blank. The other three text setters follow the same
     * pattern.
     */
    public void setRightSecondTxt(CharSequence rightSecondStart) {
        this.rightSecondView.setText("");
        if (rightSecondStart == null) {
            this.rightSecondView.setVisibility(GONE);
        } else {
            this.rightSecondView.setVisibility(VISIBLE);
            this.rightSecondView.append(rightSecondStart);
        }
    }

    public void setRightFirstTxt(CharSequence rightFirstStart) {
        this.rightFirstView.setText("");
        if (rightFirstStart == null) {
            this.rightFirstView.setVisibility(GONE);
        } else {
            this.rightFirstView.setVisibility(VISIBLE);
            this.rightFirstView.append(rightFirstStart);
        }
    }

    public void setArrowVisible(int visibility) {
        this.arrowView.setVisibility(visibility);
    }

    public void setLeftSecondTxt(CharSequence leftSecondStart) {
        this.leftSecondView.setText("");
        if (leftSecondStart == null) {
            this.leftSecondView.setVisibility(GONE);
        } else {
            this.leftSecondView.setVisibility(VISIBLE);
            this.leftSecondView.append(leftSecondStart);
        }
    }

    public void setLeftFirstTxt(CharSequence leftFirstStart) {
        this.leftFirstView.setText("");
        if (leftFirstStart == null) {
            this.leftFirstView.setVisibility(View.GONE);
        } else {
            this.leftFirstView.setVisibility(VISIBLE);
            this.leftFirstView.append(leftFirstStart);
        }
    }

    /**
     * Lines one and two use the three-argument builder, the first with one-decimal amounts and the
     * second with whole-or-raw amounts; lines three and four use the two-argument builder. A null
     * line gives a null builder, so its setter is skipped and that view keeps what it showed
     * before; a null model changes nothing.
     */
    public void setData(QuadLineModel quadLineModel) {
        if (quadLineModel != null) {
            setArrowVisible(quadLineModel.getActive() ? VISIBLE : GONE);

            TextBuilder textBuilder = buildTextInfo(getContext(), quadLineModel.getLineOne(), true);
            if (textBuilder != null) {
                setLeftFirstTxt(textBuilder.build());
            }

            textBuilder = buildTextInfo(getContext(), quadLineModel.getLineTwo(), false);
            if (textBuilder != null) {
                setLeftSecondTxt(textBuilder.build());
            }

            textBuilder = buildTextInfo(getContext(), quadLineModel.getLineThree());
            if (textBuilder != null) {
                setRightFirstTxt(textBuilder.build());
            }

            textBuilder = buildTextInfo(getContext(), quadLineModel.getLineFour());
            if (textBuilder != null) {
                setRightSecondTxt(textBuilder.build());
            }
        }
    }

    /**
     * Unlike the QuadLineModel path, each setter is always called here, so a null text hides its
     * view.
     */
    public void setData(TextBundleModel textBundleModel){
        if (textBundleModel != null) {
            setArrowVisible(textBundleModel.getEnabled() ? VISIBLE : GONE);

            setLeftFirstTxt(textBundleModel.getFirst());
            setLeftSecondTxt(textBundleModel.getSecond());
            setRightFirstTxt(textBundleModel.getThird());
            setRightSecondTxt(textBundleModel.getFourth());
        }
    }

    /**
     * Builds the label, then the code with the amount, then the description, with single space
     * segments between the parts. A non-zero amount shows the code in the highlight color followed
     * by PriceFormatter.formatDefault of the amount. A zero amount with a non-empty code shows the
     * code followed by 0.0 formatted by DiDiFormatManager, and a zero amount with no code shows
     * neither. Returns null only for a null model.
     */
    public TextBuilder buildTextInfo(Context context, AmountDetailModel amountDetailModel) {
        if (amountDetailModel == null) {
            return null;
        } else {
            TextBuilder textBuilder = new TextBuilder(context);
            if (!TextUtils.isEmpty(amountDetailModel.getLabel())) {
                textBuilder.append(amountDetailModel.getLabel(), R.dimen.oc_map_window_text_size_small, R.color.white);
                textBuilder.append(" ", R.dimen.oc_map_window_text_size_middle, R.color.white);
            }

            if (amountDetailModel.getAmount() != 0.0D) {
                // The code already carries a trailing space and another space segment follows it,
                // so code and amount are separated by two spaces.
                textBuilder.append(amountDetailModel.getCode() + " ", R.dimen.oc_map_window_text_size_small, R.color.oc_color_FFDE03);
                textBuilder.append(" ", R.dimen.oc_map_window_text_size_middle, R.color.white);
                textBuilder.append(PriceFormatter.formatDefault(amountDetailModel.getAmount()), R.dimen.oc_map_window_text_size_middle, R.color.oc_color_FFDE03, true);
            } else if (!TextUtils.isEmpty(amountDetailModel.getCode())) {
                textBuilder.append(amountDetailModel.getCode(), R.dimen.oc_map_window_text_size_small, R.color.oc_color_FFDE03);
                textBuilder.append(" ", R.dimen.oc_map_window_text_size_middle, R.color.white);
                textBuilder.append(DiDiFormatManager.getDiDiFormatManager().formatNumber(0.0D), R.dimen.oc_map_window_text_size_middle, R.color.oc_color_FFDE03);
            }

            if (!TextUtils.isEmpty(amountDetailModel.getDescription())) {
                textBuilder.append(" ", R.dimen.oc_map_window_text_size_middle, R.color.white);
                textBuilder.append(amountDetailModel.getDescription(), R.dimen.oc_map_window_text_size_small, R.color.white);
            }

            return textBuilder;
        }
    }

    /**
     * Same order of parts as the two-argument overload, except that every part is white, the
     * amount comes before the code, and isWithOneDecimal chooses how the amount is formatted.
     */
    public TextBuilder buildTextInfo(Context context, AmountDetailModel amountDetailModel, boolean isWithOneDecimal) {
        if (amountDetailModel == null) {
            return null;
        } else {
            TextBuilder textBuilder = new TextBuilder(context);
            if (!TextUtils.isEmpty(amountDetailModel.getLabel())) {
                textBuilder.append(amountDetailModel.getLabel(), R.dimen.oc_map_window_text_size_small, R.color.white);
                textBuilder.append(" ", R.dimen.oc_map_window_text_size_middle, R.color.white);
            }

            if (amountDetailModel.getAmount() != 0.0D) {
                if (isWithOneDecimal) {
                    textBuilder.append(PriceFormatter.formatOneDecimal(amountDetailModel.getAmount()), R.dimen.oc_map_window_text_size_middle, R.color.white, true);
                } else {
                    // A whole amount drops its fraction, so 12.0 becomes "12", while 12.5 stays
                    // "12.5" through String.valueOf.
                    String amount = amountDetailModel.getAmount() - Math.floor(amountDetailModel.getAmount()) == 0.0D?String.valueOf((int)amountDetailModel.getAmount()):String.valueOf(amountDetailModel.getAmount());
                    textBuilder.append("" + amount, R.dimen.oc_map_window_text_size_middle, R.color.white, true);
                }

                textBuilder.append(amountDetailModel.getCode(), R.dimen.oc_map_window_text_size_small, R.color.white, true);
            } else if (!TextUtils.isEmpty(amountDetailModel.getCode())) {
                // A zero amount with a code shows a literal 0 rather than a formatted number.
                textBuilder.append("0", R.dimen.oc_map_window_text_size_middle, R.color.white);
                textBuilder.append(amountDetailModel.getCode(), R.dimen.oc_map_window_text_size_small, R.color.white, true);
            }

            // The description always comes last, after any amount part, and is preceded by a space
            // segment in the middle text size.
            if (!TextUtils.isEmpty(amountDetailModel.getDescription())) {
                textBuilder.append(" ", R.dimen.oc_map_window_text_size_middle, R.color.white);
                textBuilder.append(amountDetailModel.getDescription(), R.dimen.oc_map_window_text_size_small, R.color.white);
            }

            return textBuilder;
        }
    }
}
