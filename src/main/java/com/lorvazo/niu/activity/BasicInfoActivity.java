/*
 * Shows and edits the user's profile: avatar, user name, nickname, area, sex and birth date.
 * initData loads the current values from AppBridge on a worker thread through ThreadUtil. It keeps
 * the structured form of each editable value in that view's tag: sex as a sexCode/sexName JSON,
 * area as a province/city map, and the avatar path under tage_code. Each click handler reads that
 * tag to preselect its dialog, sends the change through AppBridge, and updates the text and the
 * tag only on a success response. The avatar comes either from a server material list or from a
 * picked or camera photo that is compressed, base64-encoded and uploaded; nickname and avatar
 * successes send the broadcast.task.user.info broadcast.
 */
package com.lorvazo.niu.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorvazo.core.plug.AreaView;
import com.lorvazo.core.plug.FlowLayout;
import com.lorvazo.core.plug.LoopView;
import com.lorvazo.core.plug.dialog.AreaDialog;
import com.lorvazo.core.plug.dialog.DateDialog;
import com.lorvazo.core.plug.dialog.LoopDialog;
import com.lorvazo.core.plug.dialog.PhotoDialog;
import com.lorvazo.core.util.ConstantUtil;
import com.lorvazo.core.util.DateUtil;
import com.lorvazo.core.util.DialogUtil;
import com.lorvazo.core.util.DrawableUtil;
import com.lorvazo.core.util.FileUtil;
import com.lorvazo.core.util.GlideUtil;
import com.lorvazo.core.util.HttpUtil;
import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.core.util.LanguageUtil;
import com.lorvazo.core.util.LubanUtil;
import com.lorvazo.core.util.NumberUtil;
import com.lorvazo.core.util.PhoneUtil;
import com.lorvazo.core.util.SoundPoolUtil;
import com.lorvazo.core.util.StringUtil;
import com.lorvazo.core.util.ThreadUtil;
import com.lorvazo.core.util.ToastUtil;
import com.lorvazo.core.util.ToolUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.imagepicker.ImagePicker;
import com.lorvazo.imagepicker.bean.ImageItem;
import com.lorvazo.niu.AppBridge;
import com.lorvazo.niu.AppConstant;
import com.lorvazo.niu.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import top.zibin.luban.OnCompressListener;

public class BasicInfoActivity extends BaseFullActivity {


    @BindView(R.id.img_user_avatar)
    ImageView mUserAvatarView;
    @BindView(R.id.tv_user_name)
    TextView mUserNameView;
    @BindView(R.id.tv_nick_name)
    TextView mNickNameView;
    @BindView(R.id.tv_area)
    TextView mAreaView;
    @BindView(R.id.tv_sex)
    TextView mSexView;
    @BindView(R.id.tv_birth_day)
    TextView mBirthDayView;

    /**
     * Photo source dialog, built in initView; initEvent attaches its option listener, so initView
     * must have run first or that call meets a null.
     */
    private PhotoDialog.Builder mPhotoBuilder;
    /**
     * Picker set to single selection with cropping; uploadPhoto calls removeTakePic on it before
     * every upload, for photos and materials alike.
     */
    private ImagePicker mImagePicker;
    /**
     * Cached province list whose items carry their cities under children; filled on the first
     * province load and reused afterwards, and the city wheel is looked up only from this cache.
     */
    private List<JSONObject> mAreas;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_basic_info;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes share handlePhoto, and the code is carried through to uploadPhoto so
        // that only a camera shot's source file is deleted after upload.
        switch (requestCode) {
            case ConstantUtil.REQUEST_CODE_SELECT_IMAGE:
                handlePhoto(requestCode, resultCode, data);
                break;

            case ConstantUtil.REQUEST_CODE_TAKE_PHOTO:
                handlePhoto(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    protected void initView() {
        //标题栏
        setCommonTitleBar("宝贝档案");
        //照相机
        mPhotoBuilder = new PhotoDialog.Builder(this);
        //选择器设置
        mImagePicker = PhotoDialog.Builder.initImagePicker();
        //是否是单选
        mImagePicker.setMultiMode(false);
        //是否裁剪
        mImagePicker.setCrop(true);
    }

    @Override
    protected void initEvent() {

        // Choosing the dialog's option fetches a material list off the UI thread; only a success
        // response opens avatarOption with its dataList, and any other result shows nothing.
        mPhotoBuilder.setOptionListener(new PhotoDialog.OptionSelectListener() {

            @Override
            public void optionSelect() {
                ThreadUtil.run(new ThreadUtil.ThreadRunable() {

                    @Override
                    public Object runData() {
                        return AppBridge.getMaterialList(0, 10, 0, false);
                    }

                    @Override
                    public void runUI(Object data) {
                        JSONObject map = (JSONObject) data;
                        if (AppBridge.handleResponse(map) == AppConstant.RESULT_CODE_SUCCESS) {
                            BasicInfoActivity.this.avatarOption(JsonUtil.toList(JsonUtil.getJsonArray(map, "dataList")));
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void initData() {
        // The caller must pass userPhoto in the extras; the same path goes into the tage_code tag
        // so avatarOption can ring the matching material.
        Bundle bundle = getIntent().getExtras();
        String path = bundle.getString("userPhoto");

        GlideUtil.loadCircle(this, path, mUserAvatarView, R.mipmap.ic_avatar, true);
        mUserAvatarView.setTag(R.id.tage_code, path);

        ThreadUtil.run(new ThreadUtil.ThreadRunable() {
            @Override
            public Object runData() {
                return AppBridge.getBasicInfo();
            }

            @Override
            public void runUI(Object data) {
                JSONObject map = (JSONObject) data;
                if (AppBridge.handleResponse(map) == AppConstant.RESULT_CODE_SUCCESS) {
                    String userName = JsonUtil.getString(map, "userName");
                    String trueName = JsonUtil.getString(map, "trueName");
                    String birthDate = JsonUtil.getString(map, "birthDate");
                    int sexFlag = JsonUtil.getInt(map, "sexFlag");

                    // Area text is the province name, a space, then the city name, so a province
                    // "P" and city "C" give "P C"; with no city it ends in a space, and with
                    // neither it is empty.
                    StringBuffer areaName = new StringBuffer();

                    // This map becomes the area tag: editArea reads its province and city to
                    // preselect the wheels, and a confirmed change overwrites both keys in place.
                    Map<String, JSONObject> provinceMap = new HashMap<>();

                    JSONObject province = JsonUtil.getJsonObject(map, "province");
                    JSONObject city = JsonUtil.getJsonObject(map, "city");

                    if (!JsonUtil.isEmpty(province)) {
                        provinceMap.put("province", province);
                        areaName.append(JsonUtil.getString(province, "areaName")).append(" ");
                    }

                    if (!JsonUtil.isEmpty(city)) {
                        provinceMap.put("city", city);
                        areaName.append(JsonUtil.getString(city, "areaName"));
                    }

                    mUserNameView.setText(userName);
                    mNickNameView.setText(trueName);
                    mAreaView.setText(areaName.toString());
                    mBirthDayView.setText(birthDate);

                    mAreaView.setTag(provinceMap);

                    // A sexFlag matching none of the three constants leaves the view's current
                    // text, and the tag below then records that text as sexName.
                    if (sexFlag == AppConstant.SEX_FLAG_MALE) {
                        mSexView.setText("男");
                    } else if (sexFlag == AppConstant.SEX_FLAG_FEMALE) {
                        mSexView.setText("女");
                    }else if(sexFlag == AppConstant.SEX_FLAG_NONE){
                        mSexView.setText("保密");
                    }

                    // The tag uses the same sexCode/sexName keys as the items built in modifySex,
                    // so LoopDialog can preselect it.
                    JSONObject sex = new JSONObject();
                    JsonUtil.put(sex, "sexCode", sexFlag);
                    JsonUtil.put(sex, "sexName", mSexView.getText().toString());

                    mSexView.setTag(sex);
                }
            }
        });
    }

    /**
     * 修改昵称
     */
    @OnClick(R.id.ll_nick_name)
    public void modifyNick() {
        SoundPoolUtil.getInstance(UIUtil.getContext()).play();

        String nickName = mNickNameView.getText().toString();

        final Dialog dialog = DialogUtil.getDialog(this, R.layout.dialog_basic_info_nick_name);
        final EditText clearEditText = (EditText) dialog.findViewById(R.id.plug_clear_nick_name);
        clearEditText.setText(nickName);
        // Cursor goes to the end of the nickname but is capped by the integer read from the
        // field's tag: a 12-character name with tag "10" puts it at 10, a 5-character name at 5.
        clearEditText.setSelection(nickName.length() > NumberUtil.toInt(clearEditText.getTag()) ? NumberUtil.toInt(clearEditText.getTag()) : nickName.length());
        UIUtil.setEditCursor(clearEditText);
        ImageView mConfirm = (ImageView) dialog.findViewById(R.id.img_confirm);
        //确认
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPoolUtil.getInstance(UIUtil.getContext()).play();

                final String fieldValue = clearEditText.getText().toString();
                // An empty entry keeps the dialog open with a toast; otherwise the dialog closes
                // before the request, and a failed request leaves the old nickname shown.
                if (StringUtil.isEmpty(fieldValue)) {
                    ToastUtil.showShort("请输入昵称");
                } else {
                    DialogUtil.closeDialog(dialog);
                    ThreadUtil.run(new ThreadUtil.ThreadRunable() {
                        @Override
                        public Object runData() {
                            return AppBridge.modifyNickName(fieldValue);
                        }

                        @Override
                        public void runUI(Object data) {
                            if (AppBridge.handleResponse((JSONObject) data) == AppConstant.RESULT_CODE_SUCCESS) {
                                BasicInfoActivity.this.mNickNameView.setText(fieldValue);
                                UIUtil.sendBroadCast("broadcast.task.user.info");
                            }
                        }
                    });
                }
            }
        });

        // Dialog sits at the bottom of the screen, full width and as tall as its content.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        dialog.show();
    }

    /**
     * 修改头像
     */
    @OnClick(R.id.img_user_avatar)
    public void modifyAvatar() {
        SoundPoolUtil.getInstance(UIUtil.getContext()).play();


        mPhotoBuilder.show();
    }

    /**
     * 修改性别
     */
    @OnClick(R.id.ll_user_sex)
    public void modifySex() {

        SoundPoolUtil.getInstance(UIUtil.getContext()).play();

        // The three options carry the same key names as the tag made in initData, which lets
        // setSelected match the current one.
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONObject js1 = new JSONObject();
        JsonUtil.put(js1, "sexCode", AppConstant.SEX_FLAG_NONE);
        JsonUtil.put(js1, "sexName", "保密");
        list.add(js1);
        JSONObject js2 = new JSONObject();
        JsonUtil.put(js2, "sexCode", AppConstant.SEX_FLAG_MALE);
        JsonUtil.put(js2, "sexName", "男");
        list.add(js2);
        JSONObject js3 = new JSONObject();
        JsonUtil.put(js3, "sexCode", AppConstant.SEX_FLAG_FEMALE);
        JsonUtil.put(js3, "sexName", "女");
        list.add(js3);

        // These keys are static and shared with editArea, which sets them to id/areaName; they
        // must be reset here before the wheel is built or it reads the keys left by the last
        // dialog.
        LoopView.DATA_CODE = "sexCode";
        LoopView.DATA_NAME = "sexName";

        LoopDialog.Builder builder = new LoopDialog.Builder(this);
        builder.addData(list);
        builder.setSelected((JSONObject) mSexView.getTag());
        builder.setOnSelectListener(new LoopDialog.OnSelectListener() {
            @Override
            public void onSelected(JSONObject data) {
                final JSONObject item = data;
                ThreadUtil.run(new ThreadUtil.ThreadRunable() {
                    @Override
                    public Object runData() {
                        // The code is sent as a string; text and tag change only after success, so
                        // a failed request keeps the previous choice.
                        return AppBridge.modifySex(JsonUtil.getString(item,"sexCode"));
                    }

                    @Override
                    public void runUI(Object data) {
                        JSONObject map = (JSONObject) data;
                        if (AppBridge.handleResponse(map) == AppConstant.RESULT_CODE_SUCCESS) {
                            mSexView.setText(JsonUtil.getString(item, "sexName"));
                            mSexView.setTag(item);
                        }
                    }
                });
            }
        });
        builder.show();
    }

    /**
     * 修改生日
     */
    @OnClick(R.id.ll_birth_day)
    public void modifyBirthDay(View view) {
        SoundPoolUtil.getInstance(UIUtil.getContext()).play();

        // Fallback start date is the start of today in short form, used only when the birth date
        // view is empty.
        String date = DateUtil.formatDateShort(DateUtil.getBeginDateByDay());
        String birthDate = StringUtil.notEmpty(StringUtil.toString(mBirthDayView.getText())) ? StringUtil.toString(mBirthDayView.getText()) : date;

        DateDialog.Builder builder = new DateDialog.Builder(this);
        builder.setIsLoop(false);
        builder.setResultListener(new DateDialog.ResultListener() {
            @Override
            public void handle(String data) {
                // Only the text before the first space is sent and displayed, which drops any time
                // part the dialog appends.
                final String selectedDate  = data.split(" ")[0];
                ThreadUtil.run(new ThreadUtil.ThreadRunable() {
                    @Override
                    public Object runData() {
                        return AppBridge.modifyBirthDate(selectedDate);
                    }

                    @Override
                    public void runUI(Object data) {
                        JSONObject map = (JSONObject) data;
                        if (AppBridge.handleResponse(map) == AppConstant.RESULT_CODE_SUCCESS) {
                            mBirthDayView.setText(selectedDate);
                        }
                    }
                });
            }
        });
        builder.show(birthDate);
    }

    /**
     * 编辑地区
     */
    @OnClick(R.id.ll_area)
    public void editArea() {
        SoundPoolUtil.getInstance(UIUtil.getContext()).play();

        // Confirm and the city lookup below read keys through LoopView.DATA_CODE and DATA_NAME, so
        // they rely on these values still being set when the callbacks run.
        LoopView.DATA_CODE = "id";
        LoopView.DATA_NAME = "areaName";

        // Null when initData has not succeeded; then no province or city is preselected and a
        // confirmed change is not written back to a tag.
        final Map<String, JSONObject> areaMap = (Map<String, JSONObject>) mAreaView.getTag();

        AreaDialog.Builder builder = new AreaDialog.Builder(this);
        // Only province and city wheels are shown; confirm ignores the district and street
        // arguments.
        builder.setShowLabel(false);
        builder.setShowDistrict(false);
        if (areaMap != null) {
            builder.setProvinceSelected(areaMap.get("province"));
            builder.setCitySelected(areaMap.get("city"));
        }
        builder.setAreaListener(new AreaDialog.AreaListener() {
            @Override
            public void confirm(final JSONObject provinceArea, final JSONObject cityArea, JSONObject districtArea, JSONObject streetArea) {
                ThreadUtil.run(new ThreadUtil.ThreadRunable() {
                    @Override
                    public Object runData() {
                        // Only the city's id is sent to the server; the province is kept just for
                        // display and the tag.
                        return AppBridge.modifyArea(JsonUtil.getString(cityArea,LoopView.DATA_CODE));
                    }

                    @Override
                    public void runUI(Object data) {
                        JSONObject map = (JSONObject) data;
                        if (AppBridge.handleResponse(map) == AppConstant.RESULT_CODE_SUCCESS) {
                            // The existing map is updated in place, so the next editArea call
                            // preselects the new province and city.
                            Map<String, JSONObject> tag = (Map<String, JSONObject>) mAreaView.getTag();

                            if (tag != null) {
                                tag.put("province", provinceArea);
                                tag.put("city", cityArea);
                            }

                            mAreaView.setTag(tag);
                            mAreaView.setText(JsonUtil.getString(provinceArea,LoopView.DATA_NAME) + " " + JsonUtil.getString(cityArea, LoopView.DATA_NAME));
                        }
                    }
                });
            }

            @Override
            public void selected(final AreaView view, final JSONObject selectedArea, String code) {

                // Called for each wheel whose parent selection changes; a null view is ignored.
                if (view == null) {
                    return;
                }
                view.setLoading(true);
                if (view.getId() == R.id.plug_province) {

                    // Province data is fetched from the server only while mAreas is empty;
                    // otherwise runData hands the cached list straight to runUI.
                    ThreadUtil.run(new ThreadUtil.ThreadRunable(500) {

                        @Override
                        public Object runData() {
                            if (ToolUtil.isEmpty(mAreas)) {
                                return AppBridge.getAreaList();
                            } else {
                                return mAreas;
                            }
                        }

                        @Override
                        public void runUI(Object data) {
                            // fetched marks a fresh load: only then is the response parsed and
                            // performSelect called on the province view; with the cache, data and
                            // selection are set without it.
                            boolean fetched = false;
                            if (ToolUtil.isEmpty(mAreas)) {
                                fetched = true;
                                JSONObject map = (JSONObject) data;
                                if (AppBridge.handleResponse(map) == AppConstant.RESULT_CODE_SUCCESS) {
                                    mAreas = JsonUtil.toList(JsonUtil.getJsonArray(map, "dataList"));
                                }
                            }
                            view.setData(mAreas);
                            view.setSelected(selectedArea);

                            if (fetched) {
                                view.performSelect();
                            }
                        }
                    });
                } else if (view.getId() == R.id.plug_city) {

                    // City data is taken synchronously from the cache: the province whose id
                    // equals code supplies its children list. With no cache the wheel is cleared,
                    // and with no match it is left unchanged.
                    if (ToolUtil.isEmpty(mAreas)) {
                        view.setData(null);
                    } else {
                        for (JSONObject item : mAreas) {
                            if (JsonUtil.getString(item, LoopView.DATA_CODE).equals(code)) {
                                view.setData(JsonUtil.toList(JsonUtil.getJsonArray(item, "children")));
                                // The city preselected is always the one from the tag captured
                                // when the dialog opened, whichever province is now chosen.
                                if (areaMap != null) {
                                    JSONObject city = areaMap.get("city");
                                    view.setSelected(city);
                                }
                                break;
                            }
                        }
                    }
                }
            }
        });
        builder.show();
    }

    /**
     * 头像
     */
    private void avatarOption(List<JSONObject> list) {
        // Current avatar path; the material whose materialImage equals it gets a blue circle, and
        // every other item gets a circle drawable made with colour 0.
        final String avatar = StringUtil.toString(mUserAvatarView.getTag(R.id.tage_code));

        final Dialog dialog = DialogUtil.getDialog(this, R.layout.dialog_basic_avatar);
        FlowLayout flowLayout = (FlowLayout) dialog.findViewById(R.id.plug_flow_layout);
        for (int i = 0; i < list.size(); i++) {

            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.setPadding(6, 6, 6, 6);

            String data = JsonUtil.getString(list.get(i), "materialImage");

            ImageView imageView = new ImageView(this);

            GlideUtil.loadCircle(this, data, imageView);
            if (data.equals(avatar)) {
                linearLayout.setBackground(DrawableUtil.createCircleDrawable(UIUtil.getColor(R.color.line_blue_2)));
            } else {
                linearLayout.setBackground(DrawableUtil.createCircleDrawable(0));
            }

            final String avatarData = data;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundPoolUtil.getInstance(UIUtil.getContext()).play();
                    DialogUtil.closeDialog(dialog);
                    // A material is uploaded by passing its image string with no files, so runData
                    // sends that string in place of base64 data with an empty suffix, and
                    // requestCode 0 skips the source-file deletion.
                    uploadPhoto(null, null, avatarData, 0);
                }
            });
            linearLayout.addView(imageView);
            flowLayout.addView(linearLayout);
        }
        GradientDrawable drawable = DrawableUtil.createDrawable(UIUtil.getColor(R.color.white));
        // GradientDrawable radii come in top-left, top-right, bottom-right, bottom-left pairs, so
        // only the two bottom corners are rounded by 6dp.
        drawable.setCornerRadii(new float[]{0, 0, 0, 0, PhoneUtil.dip2px(6), PhoneUtil.dip2px(6), PhoneUtil.dip2px(6), PhoneUtil.dip2px(6)});
        flowLayout.setBackground(drawable);

        ImageView titleView = (ImageView) dialog.findViewById(R.id.img_title);
        GlideUtil.load(this, "2131492872", titleView);

        ImageView closeView = (ImageView) dialog.findViewById(R.id.img_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPoolUtil.getInstance(UIUtil.getContext()).play();
                DialogUtil.closeDialog(dialog);
            }
        });

        // Dialog width is 80 percent of the screen width with integer division, for example 1080
        // px gives 864 px.
        int width = (PhoneUtil.getScreenWidth() * 8) / 10;
        dialog.getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private void handlePhoto(int requestCode, int resultCode, Intent data) {
        // Any other result code or a missing intent is ignored; otherwise only the first returned
        // image is used, which matches single-selection mode.
        if (resultCode != 1004 || data == null) {
            return;
        }

        ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
        if (!ToolUtil.isEmpty(images)) {
            compressFile(requestCode, images.get(0).path);
        }
    }

    private void compressFile(final int requestCode, String path) {
        // With no network the user gets a toast and nothing is compressed; a path that is not an
        // existing file is skipped silently.
        if (!HttpUtil.checkNewWork()) {
            ToastUtil.showNoNetwork();
            return;
        }

        final File takeFile = new File(path);
        if (takeFile.isFile() && takeFile.exists()) {

            LubanUtil.compress(takeFile, new OnCompressListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(File file) {
                    // The original file is kept as srcFile so the camera shot can be deleted after
                    // the upload.
                    uploadPhoto(takeFile, file, "", requestCode);
                }

                @Override
                public void onError(Throwable e) {
                    // If compression fails, the original file is uploaded in its place.
                    uploadPhoto(takeFile, takeFile, "", requestCode);
                }
            });
        }
    }

    private void uploadPhoto(final File srcFile, final File compressFile, final String avatar, final int requestCode) {
        mImagePicker.removeTakePic(this);

        ThreadUtil.run(new ThreadUtil.ThreadRunable() {
            @Override
            public Object runData() {
                String base64 = "";
                String fileSuffix = "";
                // A usable file is sent as base64 with its suffix; otherwise the avatar string
                // from a material is sent as is with an empty suffix.
                if (compressFile != null && compressFile.isFile() && compressFile.exists()) {
                    base64 = FileUtil.toBase64(compressFile);
                    fileSuffix = FileUtil.getFileSuffix(compressFile);
                } else {
                    base64 = avatar;
                }

                return AppBridge.uploadAvatar(base64, fileSuffix);
            }

            @Override
            public void runUI(Object data) {
                JSONObject map = (JSONObject) data;

                if (AppBridge.handleResponse(map) == AppConstant.RESULT_CODE_SUCCESS) {
                    // After a file upload the view shows the local compressed file and its
                    // tage_code tag is left unchanged; a material upload updates the tag so the
                    // next material list highlights it.
                    if (compressFile != null && compressFile.isFile() && compressFile.exists()) {
                        GlideUtil.loadCircle(BasicInfoActivity.this, compressFile, mUserAvatarView, true);
                    } else {
                        mUserAvatarView.setTag(R.id.tage_code, avatar);
                        GlideUtil.loadCircle(BasicInfoActivity.this, avatar, mUserAvatarView, true);
                    }
                    UIUtil.sendBroadCast("broadcast.task.user.info");
                } else {
                    ToastUtil.showShort(LanguageUtil.map(UIUtil.getString(R.string.tip_upload_error)));
                }
                //删除原文件
                if (requestCode == ConstantUtil.REQUEST_CODE_TAKE_PHOTO) {
                    // Camera shots are deleted whether or not the upload succeeded, and the path
                    // is then rescanned through FileUtil.scanFileAsync.
                    if (srcFile != null && srcFile.exists()) {
                        srcFile.delete();
                        FileUtil.scanFileAsync(srcFile.getAbsolutePath());
                    }
                }
            }
        });

    }
}
