/*
 * Keeps the login screen's phone and code boxes and its login button in step with LoginViewModel.
 * Typing flows from each EditText through a FieldWatcher into the static ObservableFields
 * LoginViewModel.phone and LoginViewModel.password. A change to either field sets a dirty bit in
 * onFieldChange, and executeBindings later copies the value back into its box. setLogin and
 * invalidateAll also only set bits and request a rebind. executeBindings takes the flags under the
 * lock, clears them, and applies only the parts that changed.
 */
package com.selvanix.repairg.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fz.you.basetool.BR;
import com.selvanix.repairg.R;
import com.selvanix.repairg.ui.viewmodel.LoginViewModel;

/**
 * activity_login 的绑定类（data binding 编译器通常生成此类；布局是普通布局，绑定写在代码里）：
 * et_phone / et_code 与 LoginViewModel.phone / password 双向绑定，bt_login 点击调用 login.onLoginClicked。
 */
public class ActivityLoginBinding extends ViewDataBinding {
    /** 本地观察字段：0 = LoginViewModel.phone，1 = LoginViewModel.password */
    private static final int FIELD_PHONE = 0;
    private static final int FIELD_PASSWORD = 1;
    /**
     * One bit per thing to refresh, so DIRTY_ALL is 0b111 = 7.
     */
    private static final long DIRTY_PHONE = 1L;
    private static final long DIRTY_PASSWORD = 1L << 1;
    private static final long DIRTY_LOGIN = 1L << 2;
    private static final long DIRTY_ALL = DIRTY_PHONE | DIRTY_PASSWORD | DIRTY_LOGIN;

    public final EditText etPhone;
    public final EditText etCode;
    public final Button btLogin;
    private LoginViewModel mLogin;
    private long mDirtyFlags;

    /**
     * Installed only while a view model is set, and it reads mLogin when the click happens, so it
     * always calls the model set most recently.
     */
    private final View.OnClickListener loginClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mLogin.onLoginClicked(v);
        }
    };

    public ActivityLoginBinding(DataBindingComponent bindingComponent, View root) {
        // The 2 is the number of local observable fields, matching FIELD_PHONE (0) and
        // FIELD_PASSWORD (1).
        super(bindingComponent, root, 2);
        etPhone = (EditText) root.findViewById(R.id.et_phone);
        etCode = (EditText) root.findViewById(R.id.et_code);
        btLogin = (Button) root.findViewById(R.id.bt_login);
        // view -> field
        etPhone.addTextChangedListener(new FieldWatcher(LoginViewModel.phone));
        etCode.addTextChangedListener(new FieldWatcher(LoginViewModel.password));
        // Tags the root so the data binding library can find this binding again from the view.
        setRootTag(root);
        // Marks all three bits, so the first executeBindings fills both boxes from the fields and
        // sets the button listener.
        invalidateAll();
    }

    /**
     * Stores the model, marks only DIRTY_LOGIN and requests a rebind; the button listener is
     * swapped later, in executeBindings.
     */
    public void setLogin(LoginViewModel login) {
        mLogin = login;
        synchronized (this) {
            mDirtyFlags |= DIRTY_LOGIN;
        }
        notifyPropertyChanged(BR.login);
        super.requestRebind();
    }

    public LoginViewModel getLogin() {
        return mLogin;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == BR.login) {
            setLogin((LoginViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = DIRTY_ALL;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        long bit = localFieldId == FIELD_PHONE ? DIRTY_PHONE : localFieldId == FIELD_PASSWORD ? DIRTY_PASSWORD : 0;
        if (bit == 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= bit;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirty;
        // The flags are copied and cleared in one locked step, so a change that arrives while the
        // views update sets a fresh bit and gets its own pass.
        synchronized (this) {
            dirty = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field -> view
        if ((dirty & DIRTY_PHONE) != 0) {
            // Re-registering keeps this binding observing the field, so later set calls reach
            // onFieldChange.
            updateRegistration(FIELD_PHONE, LoginViewModel.phone);
            // Example: the user types "138", FieldWatcher sets phone to "138", and onFieldChange
            // marks the field dirty; here setText finds the same text and leaves the box alone.
            setText(etPhone, LoginViewModel.phone.get());
        }
        if ((dirty & DIRTY_PASSWORD) != 0) {
            updateRegistration(FIELD_PASSWORD, LoginViewModel.password);
            setText(etCode, LoginViewModel.password.get());
        }
        if ((dirty & DIRTY_LOGIN) != 0) {
            // A null model clears the click listener.
            btLogin.setOnClickListener(mLogin == null ? null : loginClick);
        }
    }

    /** 文字相同时不重设，避免光标跳动和回环 */
    private static void setText(EditText et, String value) {
        // A null field is shown as an empty box.
        String v = value == null ? "" : value;
        if (!v.equals(et.getText().toString())) {
            et.setText(v);
        }
    }

    /** 输入框文字变化写回字段 */
    private static class FieldWatcher implements TextWatcher {
        private final ObservableField<String> field;

        FieldWatcher(ObservableField<String> field) {
            this.field = field;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Writes only when the text differs from the field (null counts as ""), so the echo
            // from setText does not set the field again.
            String cur = field.get();
            if (!s.toString().equals(cur == null ? "" : cur)) {
                field.set(s.toString());
            }
        }
    }
}
