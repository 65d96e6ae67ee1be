/*
 * Hosts five tab fragments in one container (R.id.fl_content) and switches between them from a
 * bottom menu, highlighting the matching icon. showFragment hides every fragment it already holds,
 * then adds or shows the chosen one in one transaction. It records that fragment in the
 * showFragment field, which permission results, activity results and back presses are forwarded
 * to. The current index and mOpusMeFlag are saved across recreation. On restore, the fragments are
 * found again by the tags "0" to "4" they were added with, and this must happen before
 * showFragment runs. Leaving the app takes two exit-eligible back presses within 2000 ms.
 */
package com.lorvazo.niu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.lorvazo.core.base.BaseActivity;
import com.lorvazo.core.base.BaseFragment;
import com.lorvazo.core.util.LanguageUtil;
import com.lorvazo.core.util.NumberUtil;
import com.lorvazo.core.util.SoundPoolUtil;
import com.lorvazo.core.util.ToastUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.R;
import com.lorvazo.niu.fragment.FragmentDesign;
import com.lorvazo.niu.fragment.FragmentHome;
import com.lorvazo.niu.fragment.FragmentMe;
import com.lorvazo.niu.fragment.FragmentOpus;
import com.lorvazo.niu.fragment.FragmentTV;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set by the first exit-eligible back press and cleared by a Timer after 2000 ms; a back press
     * while it is true closes the activity.
     */
    private boolean isExit = false;
    @BindView(R.id.rl_home)
    View mHomeLayout;
    @BindView(R.id.rl_opus)
    View mOpusLayout;
    @BindView(R.id.ll_design)
    View mDesignLayout;
    @BindView(R.id.rl_tv)
    View mTvLayout;
    @BindView(R.id.rl_me)
    View mMeLayout;
    @BindView(R.id.img_home)
    ImageView mHomeImage;
    @BindView(R.id.img_opus)
    ImageView mOpusImage;
    @BindView(R.id.img_design)
    ImageView mDesignImage;
    @BindView(R.id.img_tv)
    ImageView mTvImage;
    @BindView(R.id.img_me)
    ImageView mMeImage;
    /**
     * Each slot stays null until its tab is first shown or re-linked on restore; null decides
     * between add and show, and whether hideFragment touches it.
     */
    private BaseFragment mHomeFragment;
    private BaseFragment mOpusFragment;
    private BaseFragment mDesignFragment;
    private BaseFragment mTvFragment;
    private BaseFragment mMeFragment;
    /**
     * Read from the intent extra "opusMeFlag" or the saved key "OpusMeFlag", and applied only when
     * FragmentOpus is created here.
     */
    private boolean mOpusMeFlag; // 是否查看我的创作表示
    private static final String PREV_SELF_INDEX = "PREV_SELF_INDEX";
    /**
     * Tab index 0 to 4; stays 0 (home) when neither saved state nor intent extras supply one.
     */
    private int selfIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The FragmentManager restores fragments by itself, so the fields are re-linked by tag;
        // without this, showFragment would add a second copy over each restored fragment.
        if(savedInstanceState!=null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            selfIndex = savedInstanceState.getInt(PREV_SELF_INDEX);
            mOpusMeFlag = savedInstanceState.getBoolean("OpusMeFlag", false);
            mHomeFragment = (BaseFragment) fragmentManager.findFragmentByTag("0");
            mOpusFragment = (BaseFragment) fragmentManager.findFragmentByTag("1");
            mDesignFragment = (BaseFragment) fragmentManager.findFragmentByTag("2");
            mTvFragment = (BaseFragment) fragmentManager.findFragmentByTag("3");
            mMeFragment = (BaseFragment) fragmentManager.findFragmentByTag("4");
        }else {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Bundle.getInt returns 0 for a missing key, so an intent without "fragmentIndex"
                // opens the home tab.
                selfIndex = NumberUtil.toInt(bundle.getInt("fragmentIndex"));
                mOpusMeFlag = bundle.getBoolean("opusMeFlag");
            }
        }
        showFragment(selfIndex);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keys must match those read in onCreate; note "OpusMeFlag" here differs in case from the
        // intent extra "opusMeFlag".
        outState.putInt(PREV_SELF_INDEX, selfIndex);
        outState.putBoolean("OpusMeFlag", mOpusMeFlag);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initEvent() {
        mHomeLayout.setOnClickListener(this);
        mOpusLayout.setOnClickListener(this);
        mDesignLayout.setOnClickListener(this);
        mTvLayout.setOnClickListener(this);
        mMeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // 引导状态下不响应菜单点击
        if(FragmentHome.GUIDE_FLAG){
            return;
        }

        SoundPoolUtil.getInstance(UIUtil.getContext()).play();
        // Each menu view maps to a fixed index, e.g. tapping rl_tv calls showFragment(3).
        switch (v.getId()) {
            case R.id.rl_home:
                showFragment(0);
                break;
            case R.id.rl_opus:
                showFragment(1);
                break;
            case R.id.ll_design:
                showFragment(2);
                break;
            case R.id.rl_tv:
                showFragment(3);
                break;
            case R.id.rl_me:
                showFragment(4);
                break;
            default:
                break;
        }
    }

    /**
     * The fragment made visible by the last showFragment call; null before the first call.
     */
    private BaseFragment showFragment;

    public void showFragment(int selfIndex) {
        showFragment(selfIndex, null);
    }

    /**
     * The supplied fragment is used only when the slot for that index is still empty; otherwise it
     * is ignored and the existing one is shown. An index outside 0 to 4 still stores the index,
     * leaves every icon inactive and hides every fragment, and leaves the showFragment field
     * unchanged.
     */
    public void showFragment(int selfIndex, BaseFragment fragment) {
        this.selfIndex = selfIndex;
        menuSelected(selfIndex);

        FragmentManager fragmentManager =
                getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 隐藏显示的Fragment
        hideFragment(transaction);
        switch (selfIndex) {
            case 0:
                if (mHomeFragment == null) {
                    if(fragment==null) {
                        mHomeFragment = new FragmentHome();
                    }else{
                        mHomeFragment = fragment;
                    }
                    // The tag is the index as a string, e.g. "0", which is what onCreate looks up
                    // after recreation.
                    transaction.add(R.id.fl_content, mHomeFragment, "" + selfIndex);
                } else {
                    transaction.show(mHomeFragment);
                }
                showFragment = mHomeFragment;
                break;
            case 1:
                if (mOpusFragment == null) {
                    if(fragment==null) {
                        mOpusFragment = new FragmentOpus();
                        ((FragmentOpus)mOpusFragment).setMeFlag(mOpusMeFlag);
                    }else{
                        mOpusFragment = fragment;
                    }
                    transaction.add(R.id.fl_content, mOpusFragment, ""+selfIndex);
                } else {
                    transaction.show(mOpusFragment);
                }
                showFragment = mOpusFragment;
                break;
            case 2:
                if (mDesignFragment == null) {
                    if(fragment==null) {
                        mDesignFragment = new FragmentDesign();
                    }else{
                        mDesignFragment = fragment;
                    }
                    transaction.add(R.id.fl_content, mDesignFragment, "" + selfIndex);
                } else {
                    transaction.show(mDesignFragment);
                }
                showFragment = mDesignFragment;
                break;
            case 3:
                if (mTvFragment == null) {
                    if(fragment==null) {
                        mTvFragment = new FragmentTV();
                    }else{
                        mTvFragment = fragment;
                    }
                    transaction.add(R.id.fl_content, mTvFragment, "" + selfIndex);
                } else {
                    transaction.show(mTvFragment);
                }
                showFragment = mTvFragment;
                break;
            case 4:
                if (mMeFragment == null) {
                    if(fragment==null) {
                        mMeFragment = new FragmentMe();
                    }else{
                        mMeFragment = fragment;
                    }
                    transaction.add(R.id.fl_content, mMeFragment, "" + selfIndex);
                } else {
                    transaction.show(mMeFragment);
                }
                showFragment = mMeFragment;
                break;
            default:
                break;
        }
        // commit schedules the transaction rather than running it at once, but the fields above
        // are already updated.
        transaction.commit();
    }

    /**
     * Resets all five icons to the normal image and then sets at most one active image, so index 2
     * leaves only the design icon highlighted.
     */
    private void menuSelected(int index) {
        mHomeImage.setBackgroundResource(R.mipmap.ic_menu_home);
        mOpusImage.setBackgroundResource(R.mipmap.ic_menu_opus);
        mDesignImage.setBackgroundResource(R.mipmap.ic_menu_design);
        mTvImage.setBackgroundResource(R.mipmap.ic_menu_tv);
        mMeImage.setBackgroundResource(R.mipmap.ic_menu_me);

        if (index == 0) {
            // 首页
            mHomeImage.setBackgroundResource(R.mipmap.ic_menu_home_active);
        } else if(index==1){
            // 创作
            mOpusImage.setBackgroundResource(R.mipmap.ic_menu_opus_active);
        }else if(index==2){
            // 设计
            mDesignImage.setBackgroundResource(R.mipmap.ic_menu_design_active);
        }else if(index==3){
            // TV
            mTvImage.setBackgroundResource(R.mipmap.ic_menu_tv_active);
        }else if(index==4){
            // 我
            mMeImage.setBackgroundResource(R.mipmap.ic_menu_me_active);
        }
    }

    private void hideFragment(FragmentTransaction transaction) {
        if (mHomeFragment != null) {
            transaction.hide(mHomeFragment);
        }
        if (mOpusFragment != null) {
            transaction.hide(mOpusFragment);
        }
        if (mDesignFragment != null) {
            transaction.hide(mDesignFragment);
        }
        if (mTvFragment != null) {
            transaction.hide(mTvFragment);
        }
        if (mMeFragment != null) {
            transaction.hide(mMeFragment);
        }
    }

    /**
     * Only index 4 has an effect: it removes the Me fragment and clears its field, so the next
     * showFragment(4) builds a fresh FragmentMe; other indexes commit an empty transaction.
     */
    public void removeFragment(int index) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (index) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                if (mMeFragment != null) {
                    transaction.remove(mMeFragment);
                    mMeFragment = null;
                }
                break;
            default:
                break;
        }
        transaction.commit();
    }

    /**
     * Only the currently shown fragment gets the result; hidden tabs do not.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(showFragment!=null){
            showFragment.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(showFragment!=null){
            showFragment.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    public void onBackPressed() {
        // A popped back-stack entry consumes the press before any exit logic runs.
        if(getSupportFragmentManager().popBackStackImmediate()){
            return;
        }
        // 当前Fragmnet是否可关闭Activity
        boolean canExit = true;
        if (showFragment != null) {
            // The current fragment returns whether the activity may close; false consumes the
            // press with no toast.
            canExit = showFragment.onBackPressed();
        }
        if(canExit) {
            // The toast appears on every exit-eligible press, including the one that closes the
            // app.
            ToastUtil.showShort(LanguageUtil.map(UIUtil.getString(R.string.tip_exit_app)));
            if (!isExit) {
                isExit = true;
                // Example: a press at 0 s sets the flag and a press at 1.5 s closes; a press at
                // 2.5 s instead shows the toast again and restarts the window.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        isExit = false;
                    }
                }, 2000);// 2秒内再次按返回键才退出

            } else {
                UIUtil.closeActivity();
            }
        }
    }

    /**
     * Returns null until the Opus tab has been shown or restored.
     */
    public BaseFragment getOpusFragment() {
        return mOpusFragment;
    }
}
