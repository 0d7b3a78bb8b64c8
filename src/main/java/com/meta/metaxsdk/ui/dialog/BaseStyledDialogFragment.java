/*
 * Base class for the SDK's dialogs, built on the platform DialogFragment: subclasses supply a
 * layout id that is inflated as the content, and every instance gets the SDK dialog style when it
 * is created. An optional OnDialogLifeListener is told about view creation, resume, pause, view
 * destruction and dismissal, so callers can hook the lifecycle without subclassing. setGravity
 * places the window at the center, top or bottom.
 */
package com.meta.metaxsdk.ui.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.meta.metaxsdk.R;

/**
 * 所有dialog统一继承该父类
 * 默认点击外部会dismiss
 */
public abstract class BaseStyledDialogFragment extends DialogFragment {
    /**
     * Not read in this class; SimpleDialogFragment consumes the back key when this is false.
     */
    public boolean clickBackDismiss = true;
    /**
     * Not applied in this class; SimpleDialogFragment uses it for both cancelable and
     * cancel-on-touch-outside.
     */
    public boolean isClickOutsideDismiss = true;
    public OnDialogLifeListener onDialogLifeListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect if it is called before the dialog is created, which is why it
        // happens in onCreate.
        setCustomStyle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onDestroyView() {
        if (onDialogLifeListener != null) {
            // The listener runs before super, so it can still reach the view before teardown.
            onDialogLifeListener.onDestroyView();
        }
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (onDialogLifeListener != null) {
            onDialogLifeListener.onDismiss(dialog);
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onPause() {
        if (onDialogLifeListener != null) {
            onDialogLifeListener.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (onDialogLifeListener != null) {
            onDialogLifeListener.onResume();
        }
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (onDialogLifeListener != null) {
            // Runs after super.onViewCreated, so the listener gets the inflated view and this
            // fragment.
            onDialogLifeListener.onViewCreate(view, BaseStyledDialogFragment.this);
        }
    }

    public BaseStyledDialogFragment setClickOutsideDismiss(boolean clickOutsideDismiss) {
        isClickOutsideDismiss = clickOutsideDismiss;
        return this;
    }

    /**
     * The values accepted by setGravity; any other value leaves the window unchanged.
     */
    public static final int STYLE_CENTER = 0;
    public static final int STYLE_TOP = 1;
    public static final int STYLE_BOTTOM = 2;

    public abstract int getLayoutId();

    public void setCustomStyle() {
        setStyle(DialogFragment.STYLE_NORMAL,R.style.MetaSDKDialogFragmentStyle);
    }
    public void setGravity(int where) {
        // getDialog() must already return the created dialog, so call this from onViewCreated or
        // later.
        Window window = getDialog().getWindow();
        switch (where) {
            case STYLE_CENTER:
                if (window == null) {
                    return;
                }
                WindowManager.LayoutParams centerParams = window.getAttributes();
                centerParams.gravity = Gravity.CENTER;
                window.setAttributes(centerParams);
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

    public interface OnDialogLifeListener {
        void onViewCreate(View v, BaseStyledDialogFragment dialog);

        void onResume();

        void onPause();

        void onDestroyView();

        void onDismiss(DialogInterface dialog);
    }

    /**
     * No-op implementation, so callers can override only the callbacks they need.
     */
    public static class SimpleOnDialogLifeListener implements OnDialogLifeListener {
        @Override
        public void onViewCreate(View v, BaseStyledDialogFragment dialog) {

        }

        @Override
        public void onResume() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onDestroyView() {

        }

        @Override
        public void onDismiss(DialogInterface dialog) {

        }
    }
}
