/*
 * BaseAdapter for a list of JSONObject options. optionId and optionName name the JSON keys that
 * supply each row's id and label. getView reuses rows by storing a ViewHolder in the view's tag.
 * setOption highlights the row whose id matches selectedId, using the check image and the selected
 * colour. The styling fields are read at bind time, so setter changes affect only rows bound
 * afterwards.
 */
package com.lorvazo.niu.adapter;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.core.util.StringUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OptionAdapter extends BaseAdapter {

    /**
     * The constructor replaces this list with the caller's list. A null list gives a count of 0.
     */
    private List<JSONObject> data = new ArrayList<>();
    /**
     * Resolved once, when the adapter is built. It is used for unselected rows, and for the
     * selected row when no selected colour is set.
     */
    private int unSelectedColor = UIUtil.getColor(R.color.text_gray);
    /**
     * 0 means no selected colour, so the selected row keeps unSelectedColor.
     */
    private int selectedColor = 0;
    /**
     * 0 keeps the layout's text size; any other value is applied in dp.
     */
    private float textSize = 0;
    private boolean showSelectedImg = true;
    /**
     * 0 means the padding is taken from the first bound row's layout and then reused for every
     * later row.
     */
    private int paddingLeft = 0;
    private int paddingRight = 0;
    private String selectedId;
    /**
     * These are key names, not values. For example, with optionId "id" and optionName "name", the
     * item {"id":"3","name":"Red"} reads as id "3" with the label Red.
     */
    private String optionId;
    private String optionName;

    public OptionAdapter(List<JSONObject> data) {
        this.data = data;
    }

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public String getOptionName() {
        return optionName;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }


    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public JSONObject getItem(int position) {
        // Returns null only when there is no list; in that case getCount is 0, so getView is not
        // called.
        return data != null ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OptionAdapter.ViewHolder viewHolder;
        // A row layout is inflated only when there is no recycled view; otherwise the cached
        // holder is reused.
        if (convertView == null) {
            convertView = UIUtil.inflate(R.layout.item_option);
            viewHolder = new OptionAdapter.ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OptionAdapter.ViewHolder) convertView.getTag();
        }
        viewHolder.setOption(data.get(position), optionId, optionName);
        return convertView;
    }

    public class ViewHolder {
        private RelativeLayout optionLayout;
        private ImageView selectedView;
        private TextView optionView;

        public ViewHolder(View convertView) {
            optionLayout = (RelativeLayout) convertView.findViewById(R.id.ll_option_layout);
            optionView = (TextView) convertView.findViewById(R.id.tv_option);
            selectedView = (ImageView) convertView.findViewById(R.id.img_selected);
        }

        public void setOption(JSONObject item, String optionIdTag, String optionNameTag) {
            String id = JsonUtil.getString(item, optionIdTag);
            String name = JsonUtil.getString(item, optionNameTag);

            optionView.setText(name);
            // The comparison ignores case, so the id "a1" matches a selectedId of "A1".
            if (id.equalsIgnoreCase(StringUtil.toString(selectedId))) {
                // The check image is made visible only when showSelectedImg is true.
                if (showSelectedImg) {
                    selectedView.setVisibility(View.VISIBLE);
                }
                if (selectedColor != 0) {
                    optionView.setTextColor(selectedColor);
                } else {
                    optionView.setTextColor(unSelectedColor);
                }
            } else {
                selectedView.setVisibility(View.GONE);
                optionView.setTextColor(unSelectedColor);
            }
            if (textSize != 0) {
                optionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            }

            // Keeps the option id on the text view under R.id.tage_id, so code holding the view
            // can read which option it shows.
            optionView.setTag(R.id.tage_id, id);

            // Padding set through the setters wins. Otherwise it is copied from this row's layout
            // once, and vertical padding is always forced to 0.
            if (paddingLeft == 0) {
                paddingLeft = optionLayout.getPaddingLeft();
            }
            if (paddingRight == 0) {
                paddingRight = optionLayout.getPaddingRight();
            }
            optionLayout.setPadding(paddingLeft, 0, paddingRight, 0);
        }
    }

    public void setSelected(String selected) {
        this.selectedId = selected;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setUnSelectedColor(int unSelectedColor) {
        this.unSelectedColor = unSelectedColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public void setShowSelectedImg(boolean showSelectedImg) {
        this.showSelectedImg = showSelectedImg;
    }
}
