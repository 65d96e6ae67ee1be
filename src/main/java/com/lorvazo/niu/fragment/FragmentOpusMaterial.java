/*
 * A material panel whose two text views act as tabs for a non-swipeable pager of two
 * FragmentOpusMaterialSub pages: page 0 is built with customFlag false and page 1 with true. Both
 * pages get this fragment's arguments and the drag view set through setDragView, so that setter
 * must run before initData. Switching pages and opening the camera or album all end the host
 * OpusDesignActivity's edit mode through stopEdit.
 */
package com.lorvazo.niu.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorvazo.core.base.BaseLazyFragment;
import com.lorvazo.core.base.BaseViewPagerFragmentAdapter;
import com.lorvazo.core.plug.XViewPager;
import com.lorvazo.core.util.SoundPoolUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.R;
import com.lorvazo.niu.activity.OpusDesignActivity;

public class FragmentOpusMaterial extends BaseLazyFragment {
    @BindView(R.id.tv_server_material)
    TextView mServerView;
    @BindView(R.id.tv_self_material)
    TextView mSelfView;
    @BindView(R.id.pic_pager)
    XViewPager mViewPager;

    /**
     * Handed to each sub page when initTab runs; it stays null for both pages if setDragView was
     * not called first.
     */
    private ImageView mDragView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_material;
    }

    @Override
    protected void initView() {
        mViewPager.setCanScroll(false);
    }

    @Override
    protected void initEvent() {
        mServerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPoolUtil.getInstance(UIUtil.getContext()).play();
                switchMaterial(0);
            }
        });
        mSelfView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPoolUtil.getInstance(UIUtil.getContext()).play();
                switchMaterial(1);
            }
        });
    }

    @Override
    protected void initData() {
        initTab();
    }

    // 初始tab标签栏
    private void initTab() {
        // initData can run when the fragment is no longer attached; building child pages then
        // would fail, so it returns early.
        if (!isAdded()) {
            return;
        }
        // Clears old page views before the new adapter is attached.
        mViewPager.removeAllViews();

        BaseViewPagerFragmentAdapter adapter = new BaseViewPagerFragmentAdapter(this);
        FragmentOpusMaterialSub fragmentOpusMaterialSub;
        for (int i = 0; i < 2; i++) {
            fragmentOpusMaterialSub = new FragmentOpusMaterialSub();
            // Both pages receive the same arguments, which carry the "sceneId" and
            // "materialCategoryId" the sub page reads.
            fragmentOpusMaterialSub.setArguments(getArguments());
            fragmentOpusMaterialSub.setDragView(mDragView);
            // i = 0 gives false and i = 1 gives true, so only the second page loads the user's own
            // materials.
            fragmentOpusMaterialSub.setCustomFlag(i > 0);
            adapter.addFragment(fragmentOpusMaterialSub);
        }
        mViewPager.setAdapter(adapter);

        // Starts on page 0 and sets the matching text colors.
        switchMaterial(0);
    }

    private void switchMaterial(int position) {
        // The selected label gets R.color.menu_selected and the other label gets the fixed gray.
        if (position == 1) {
            mServerView.setTextColor(UIUtil.parseColor("#CACACA"));
            mSelfView.setTextColor(UIUtil.getColor(R.color.menu_selected));
        } else {
            mServerView.setTextColor(UIUtil.getColor(R.color.menu_selected));
            mSelfView.setTextColor(UIUtil.parseColor("#CACACA"));
        }

        // After the page moves, the host activity leaves edit mode; UIUtil.getActivity() must
        // return an OpusDesignActivity here or the cast throws.
        mViewPager.setCurrentItem(position);
        ((OpusDesignActivity) UIUtil.getActivity()).stopEdit();
    }

    @OnClick(R.id.tv_open_camera)
    public void openCamera(View view) {
        // Delegates to the host activity, then ends its edit mode as a page switch does.
        OpusDesignActivity activity = (OpusDesignActivity) UIUtil.getActivity();
        activity.openCamera(view);
        activity.stopEdit();
    }

    @OnClick(R.id.tv_open_album)
    public void openAlbum(View view) {
        OpusDesignActivity activity = (OpusDesignActivity) UIUtil.getActivity();
        activity.openAlbum(view);
        activity.stopEdit();
    }


    @OnClick(R.id.lin_open_camera_album)
    public void openCameraAlbum(View view) {

    }

    public void setDragView(ImageView dragView) {
        this.mDragView = dragView;
    }

    /**
     * Gives callers direct access to the pager, for example to read or change the current page.
     */
    public ViewPager getViewPager() {
        return mViewPager;
    }

}
