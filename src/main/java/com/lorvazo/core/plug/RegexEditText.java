package com.lorvazo.core.plug;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.lorvazo.core.util.StringUtil;
import com.lorvazo.niu.R;

import java.util.regex.Pattern;

/**
 * EditText that refuses any input after which its text no longer matches the regular expression
 * given by the inputRegex attribute. Deleting is always allowed. Without the attribute every
 * input is accepted.
 */
public class RegexEditText extends AppCompatEditText implements InputFilter {

    private Pattern mPattern;

    public RegexEditText(Context context) {
        super(context);
        initialize(context, null);
    }

    public RegexEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public RegexEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    protected void initialize(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RegexEditText);
        String regex = array.getString(R.styleable.RegexEditText_inputRegex);
        array.recycle();
        if (StringUtil.isEmpty(regex)) {
            return;
        }
        mPattern = Pattern.compile(regex);
        // Added to the filters already set (for example android:maxLength).
        InputFilter[] filters = getFilters();
        InputFilter[] all = new InputFilter[filters.length + 1];
        System.arraycopy(filters, 0, all, 0, filters.length);
        all[filters.length] = this;
        setFilters(all);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (start == end) {
            return null;
        }
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        return mPattern.matcher(result).matches() ? null : "";
    }
}
