/*
 * A configurable dialog built through chained setters: callers register click listeners, texts and
 * visibilities keyed by view id, plus width, dim, placement and dismissal options, and then call
 * show. The stored settings are applied in two phases. onViewCreated sets the full-screen flags,
 * gravity, cancel rules and key listener, then walks the three SparseArrays over the inflated
 * view. onStart sizes the window and sets the dim. The settings are read when these callbacks run,
 * so set them before show.
 */
package com.meta.metaxsdk.ui.dialog;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.meta.metaxsdk.MetaX;
import com.meta.metaxsdk.R;
import com.meta.metaxsdk.utils.DisplayUtil;

/**
 * 简单显示一个对话框，提供一些api:
 * 1.布局xml
 * 2.给xml元素设置文本内容
 * 3.给xml元素设置点击事件
 * 4.最大宽度
 * 5.高度自适应
 * 6.宽度的比率
 * 7.居中
 * 8.顶部
 * 9.底部
 */
public class SimpleDialogFragment extends BaseStyledDialogFragment implements View.OnClickListener {
    /**
     * Maps a view id to the listener run when that view is clicked; putClickDismiss stores this
     * fragment, whose onClick dismisses.
     */
    public SparseArray<View.OnClickListener> listenerMap = new SparseArray<>();
    public SparseArray<CharSequence> textMap = new SparseArray<>();
    /**
     * Values are View visibility constants such as View.GONE, applied as-is.
     */
    public SparseArray<Integer> visibleMap = new SparseArray<>();
    public boolean isTransparent = false;
    public boolean isMaxWidth = true;
    /**
     * When true, and no ratio or margin is set, the window fills the screen in both directions.
     */
    public boolean isMaxWidthHeight = false;
    public boolean isAnimate = true;
    /**
     * After a registered listener runs, the dialog is dismissed unless this is turned off.
     */
    public boolean isAutoDismiss = true;
    /**
     * Default layout, replaced through setLayoutId before show and inflated by the base
     * onCreateView.
     */
    public int layoutId = R.layout.meta_sdk_dialog_common;
    public int marginLeftRight = 0;
    /**
     * Fraction of the screen width; 1 means unused, and any other value overrides every other
     * width setting.
     */
    public float widthRatio = 1;

    public int style = STYLE_CENTER;

    public static SimpleDialogFragment newInstance() {
        return new SimpleDialogFragment();
    }

    /**
     * Hides the status and navigation bars and lets the content lay out beneath the navigation
     * area; IMMERSIVE keeps the bars hidden while the user interacts with the dialog.
     */
    private static final int FLAG_HIDE_NAVIGATION =
            View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

    private void setFullScreen() {

        // The window stays unfocusable until it is shown so the system bars do not appear with it;
        // onShow clears that flag after the full-screen flags are set.
        if (getDialog() != null) {
            final Window window = getDialog().getWindow();
            if (window != null) {
                // Set the dialog to not focusable.
                window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

                // Apply the fullscreen mode once the dialog is shown.
                getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // Clear the not focusable flag from the window.
                        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                        // The flags go on the dialog's own window and decor view, which are
                        // separate from the activity's.
                        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        View decorView = window.getDecorView();
                        decorView.setSystemUiVisibility(FLAG_HIDE_NAVIGATION);
                    }
                });
            }
        }
    }

    /**
     * Only top and bottom change the window; center leaves its gravity as it already is.
     */
    private void setGravity() {
        Window window = getDialog().getWindow();
        switch (style) {
            case STYLE_CENTER:
                break;
            case STYLE_TOP:
                if (window == null) {
                    return;
                }
                WindowManager.LayoutParams topParams = window.getAttributes();
                topParams.gravity = Gravity.TOP;
                window.setAttributes(topParams);
                break;
            case STYLE_BOTTOM:
                if (window == null) {
                    return;
                }
                WindowManager.LayoutParams bottomParams = window.getAttributes();
                bottomParams.gravity = Gravity.BOTTOM;
                window.setAttributes(bottomParams);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // safety check
        Window window = getDialog().getWindow();
        if (window != null) {
            // Width priority: a ratio other than 1 wins, then a side margin, then full-screen
            // size, then full width or 280dp. E.g. a ratio of 0.8 on a 1080px screen gives 864px,
            // with the height wrapping the content.
            if (widthRatio != 1) {
                //需要按比例来
                int width = (int) (DisplayUtil.getScreenWidth(getActivity()) * widthRatio);
                window.setLayout(width,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                if (marginLeftRight == 0)//没有设置左右margin
                {
                    if (isMaxWidthHeight) {
                        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    } else {
                        int width = ViewGroup.LayoutParams.MATCH_PARENT;
                        if (!isMaxWidth) {
                            width = DisplayUtil.dip2px(getActivity(), 280);
                        }
                        window.setLayout(width,
                                ViewGroup.LayoutParams.WRAP_CONTENT);

                    }
                } else {//设置了左右margin
                    // E.g. a 1080px screen with marginLeftRight 40 gives 1000px; the margin is in
                    // pixels, not dp.
                    int width = DisplayUtil.getScreenWidth(getActivity()) - 2 * marginLeftRight;
                    window.setLayout(width,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                }

            }
            // set transparent
            WindowManager.LayoutParams lp = window.getAttributes();
            // dimAmount 0 leaves what is behind the dialog undimmed; 0.7 darkens it strongly.
            if (isTransparent) {
                lp.dimAmount = 0;
            } else {
                lp.dimAmount = 0.7f;
            }
            window.setAttributes(lp);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Flags and gravity are applied before super notifies the listener, so the listener sees
        // an already configured window.
        setFullScreen();
        setGravity();
        super.onViewCreated(view, savedInstanceState);
        // One flag drives both back-press cancel and outside-touch cancel; the key listener below
        // can still consume back on its own.
        getDialog().setCancelable(isClickOutsideDismiss);
        getDialog().setCanceledOnTouchOutside(isClickOutsideDismiss);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // consume the back key when back dismissal is disabled
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    // Returning true consumes the back press and keeps the dialog open when
                    // clickBackDismiss is false; repeats of a held key fall through.
                    return !clickBackDismiss;
                } else {
                    return false;
                }
            }
        });
        initEvent(view);
        initText(view);
        initVisible(view);
    }

    private void initEvent(View view) {
        for (int i = 0; i < listenerMap.size(); i++) {
            final int id = listenerMap.keyAt(i);
            // Each stored listener is wrapped so auto-dismiss runs after it; the lookup by id
            // happens at click time, so a listener replaced in listenerMap later still takes
            // effect.
            view.findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listenerMap.get(id).onClick(v);
                    if (isAutoDismiss) {
                        dismiss();
                    }
                }
            });
        }
    }

    private void initText(View view) {
        for (int i = 0; i < textMap.size(); i++) {
            int id = textMap.keyAt(i);
            View v = view.findViewById(id);
            // A null or non-TextView result is skipped, so a wrong id just leaves the text unset.
            if (v instanceof TextView) {
                ((TextView) v).setText(textMap.get(id));
            }
        }
    }

    private void initVisible(View view) {
        for (int i = 0; i < visibleMap.size(); i++) {
            int id = visibleMap.keyAt(i);
            int visibility = visibleMap.valueAt(i);
            View v = view.findViewById(id);
            v.setVisibility(visibility);
        }
    }


    @Override
    public int getLayoutId() {
        return layoutId;
    }

    public SimpleDialogFragment setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }


    public SimpleDialogFragment setClickBackDismiss(boolean clickBackDismiss){
        this.clickBackDismiss = clickBackDismiss;
        return this;
    }

    /**
     * Makes the view with this id close the dialog by registering this fragment's own onClick as
     * its listener.
     */
    public SimpleDialogFragment putClickDismiss(int id) {
        listenerMap.put(id, this);
        return this;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    public SimpleDialogFragment putClickListener(int id, View.OnClickListener listener) {
        listenerMap.put(id, listener);
        return this;
    }

    public SimpleDialogFragment putText(int id, int strId) {
        // Resolves the resource at once through the application held by MetaX, so this works
        // before the fragment is attached.
        textMap.put(id, MetaX.INSTANCE.getApplication().getString(strId));
        return this;
    }

    public SimpleDialogFragment putText(int id, CharSequence text) {
        textMap.put(id, text);
        return this;
    }


    public SimpleDialogFragment putTextFormat(int id, int strId, Object... formatArgs) {
        String format = MetaX.INSTANCE.getApplication().getString(strId);
        // E.g. the format "%d left" with the argument 3 stores "3 left"; String.format uses the
        // default locale.
        textMap.put(id, String.format(format, formatArgs));
        return this;
    }

    public SimpleDialogFragment putTextFormat(int id, String format, Object... formatArgs) {
        textMap.put(id, String.format(format, formatArgs));
        return this;
    }

    public SimpleDialogFragment putVisible(int id, int visible) {
        visibleMap.put(id, visible);
        return this;
    }

    public SimpleDialogFragment setMaxWidth(boolean maxWidth) {
        isMaxWidth = maxWidth;
        return this;
    }

    public SimpleDialogFragment setMaxWidthHeight(boolean maxWidthHeight) {
        isMaxWidthHeight = maxWidthHeight;
        return this;
    }

    public SimpleDialogFragment setAnimate(boolean animate) {
        isAnimate = animate;
        return this;
    }

    public SimpleDialogFragment setMarginLeftRight(int margin) {
        marginLeftRight = margin;
        return this;
    }

    public SimpleDialogFragment setWidthRatio(float ratio) {
        widthRatio = ratio;
        return this;
    }

    public SimpleDialogFragment setAutoDismiss(boolean autoDismiss) {
        isAutoDismiss = autoDismiss;
        return this;
    }

    public SimpleDialogFragment setCenter() {
        style = STYLE_CENTER;
        return this;
    }

    public SimpleDialogFragment setTop() {
        style = STYLE_TOP;
        return this;
    }

    public SimpleDialogFragment setBottom() {
        style = STYLE_BOTTOM;
        return this;
    }

    public SimpleDialogFragment setTransparent(boolean transparent) {
        isTransparent = transparent;
        return this;
    }

    public SimpleDialogFragment setOnDialogLifeListener(OnDialogLifeListener onDialogLifeListener) {
        this.onDialogLifeListener = onDialogLifeListener;
        return this;
    }


    /**
     * Overridden to return SimpleDialogFragment, so chained calls keep the subclass type.
     */
    @Override
    public SimpleDialogFragment setClickOutsideDismiss(boolean clickOutsideDismiss) {
        isClickOutsideDismiss = clickOutsideDismiss;
        return this;
    }

    public SimpleDialogFragment show(FragmentManager fragmentManager) {
        // Uses a fixed tag, so every dialog shown this way shares it in the FragmentManager.
        show(fragmentManager, "simple dialog");
        return this;
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // Exceptions from show, such as an IllegalStateException after the host has saved its
        // state, are printed and swallowed, so the dialog simply does not appear.
        try {
            super.show(fragmentManager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // If the normal dismiss throws, it falls back to dismissAllowingStateLoss, which commits
        // even after the state has been saved.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            super.dismissAllowingStateLoss();
        }
    }


    @Override
    public void dismissAllowingStateLoss() {
        // A failure here is printed and ignored, so the exception does not reach the caller.
        try {
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
