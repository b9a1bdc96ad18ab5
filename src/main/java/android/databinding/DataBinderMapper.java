/*
 * Maps a layout resource id or root-view tag to its generated binding class. Only
 * R.layout.activity_login is known, so a lookup for any other id or tag falls through to null or
 * 0.
 */
package android.databinding;

import android.view.View;

import com.selvanix.repairg.R;
import com.selvanix.repairg.databinding.ActivityLoginBinding;

/**
 * 布局 id 到绑定类的映射（data binding 编译器通常生成此类）。DataBindingUtil 在类加载时
 * new 一个实例，setContentView/inflate/bind 都经由 getDataBinder 得到绑定对象。
 */
class DataBinderMapper {
    /** ViewDataBinding 据此选择用 R.id.dataBinding 作为根视图的 tag key（>= 14） */
    static final int TARGET_MIN_SDK = 14;

    private static final String[] BR_NAMES = {"_all", "confirm", "login"};

    public DataBinderMapper() {
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // A view inflated from the login layout gets an ActivityLoginBinding. Any other layout id
        // yields null, so callers must check the result.
        if (layoutId == R.layout.activity_login) {
            return new ActivityLoginBinding(bindingComponent, view);
        }
        return null;
    }

    /**
     * 多根视图的布局（merge）：本应用没有。
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    /**
     * DataBindingUtil.bind(View) 按根视图的 tag（形如 "layout/activity_login_0"）找布局 id，未知时为 0。
     */
    int getLayoutId(String tag) {
        if ("layout/activity_login_0".equals(tag)) {
            return R.layout.activity_login;
        }
        return 0;
    }

    String convertBrIdToString(int id) {
        // The bounds check keeps unknown ids out of the array: id 1 gives "confirm", while id 3 or
        // -1 gives null.
        return id >= 0 && id < BR_NAMES.length ? BR_NAMES[id] : null;
    }
}
