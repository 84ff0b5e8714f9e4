/*
 * Login screen. It lists saved accounts from the "user" table, newest login first, and prefills
 * the form from the first one. On a valid submit it cancels the LogoutService alarm, shows
 * progress and calls ApiClient.login. LoginCallback then calls fetchUserInfo, and UserInfoCallback
 * saves the account and closes the activity. Buttons for back, register and recovery send messages
 * through the handler given by setHandler, and LoginActivity's LoginHandler swaps the screens. The
 * accounts list is shared with AccountAdapter, so deleteAccount refills that same list object and
 * then notifies the adapter.
 */
package com.welrazo.comicpi.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welrazo.comicpi.R;
import com.welrazo.comicpi.app.App;
import com.welrazo.comicpi.data.ExhibitionDao;
import com.welrazo.comicpi.data.entity.User;
import com.welrazo.comicpi.manager.LogoutService;
import com.welrazo.comicpi.network.ApiClient;
import com.welrazo.comicpi.util.AlarmUtil;
import com.welrazo.comicpi.util.AppUtils;
import com.welrazo.comicpi.util.ImageFileUtil;
import com.welrazo.comicpi.view.CircularImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LoginFragment extends Fragment implements
        View.OnClickListener, View.OnFocusChangeListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Host activity, used for toasts, progress and database access. The callbacks and watchers in
     * this package read it directly.
     */
    LoginActivity activity;

    /**
     * Must be set through setHandler before any navigation button is pressed, because onClick uses
     * it without a null check.
     */
    private Handler handler;

    private View expandDivider;

    /**
     * Visibility is kept in step by EmailWatcher on text changes and by onFocusChange on focus
     * changes.
     */
    View clearEmailButton;

    View clearPasswordButton;

    private ImageView avatarImage;

    EditText emailInput;

    EditText passwordInput;

    private ImageView expandButton;

    /**
     * Read by UserInfoCallback when the login reply arrives, to decide whether the password is
     * stored with the account.
     */
    CheckBox rememberCheck;

    private RecyclerView avatarList;

    private LinearLayout.LayoutParams listLayoutParams;

    /**
     * Replaced in loadAccounts by the query result, and afterwards only cleared and refilled in
     * place so that accountAdapter keeps seeing it.
     */
    private List<User> accounts = new ArrayList<User>();

    /**
     * Mirrors the adapter's own editMode flag. Both are flipped together in onItemLongClick and
     * reset together in onItemClick.
     */
    private boolean editMode = false;

    private AccountAdapter accountAdapter;

    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        // getActivity() already returns the attaching activity here, so activity is set before
        // onCreateView uses it.
        this.activity = (LoginActivity)getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);

        // initViews must run first, because loadAccounts uses expandButton and avatarList.
        initViews(view);
        loadAccounts();

        return view;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Email and password each get both a text watcher and a focus listener. Between them the clear
     * buttons react to typing and to focus moving away or back.
     */
    private void initViews(View view) {
        clearEmailButton = view.findViewById(R.id.img_clear_email);

        clearPasswordButton = view.findViewById(R.id.img_clear_pwd);

        clearEmailButton.setOnClickListener(this);

        clearPasswordButton.setOnClickListener(this);

        avatarImage = (ImageView) view.findViewById(R.id.img_avater);
        emailInput = (EditText) view.findViewById(R.id.activity_login_et_login_email);

        emailInput.addTextChangedListener(new EmailWatcher(this));

        passwordInput = (EditText) view.findViewById(R.id.activity_login_et_login_password);

        passwordInput.addTextChangedListener(new PasswordWatcher(this));

        emailInput.setOnFocusChangeListener(this);
        passwordInput.setOnFocusChangeListener(this);

        view.findViewById(R.id.login_fragment_b_forget).setOnClickListener(this);
        view.findViewById(R.id.b_login_frag_back).setOnClickListener(this);
        view.findViewById(R.id.login_fragment_register).setOnClickListener(this);
        view.findViewById(R.id.activity_login_btn_login).setOnClickListener(this);

        expandButton = (ImageView)view.findViewById(R.id.img_expand);
        expandButton.setOnClickListener(this);
        rememberCheck = (CheckBox) view.findViewById(R.id.chx_rember_pwd);
        expandDivider = view.findViewById(R.id.scrollview_divder);
        avatarList = (RecyclerView) view.findViewById(R.id.avater_container);

        // A horizontal layout manager places the saved account avatars in a single row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        avatarList.setLayoutManager(layoutManager);
        avatarList.setItemAnimator(new DefaultItemAnimator());
    }

    private void loadAccounts() {
        // the adapter keeps this same list, so later changes to it show up in the list view
        accounts = ExhibitionDao.queryList(activity,
                "user", User.class, User.COLUMNS, null,
                null, null, null, "user_last_login DESC", null);

        // A null or empty result leaves accountAdapter unset and hides the expand button, so the
        // saved-account list cannot be opened.
        if(accounts != null && accounts.size() != 0) {
            expandButton.setVisibility(View.VISIBLE);

            updateListLayout(accounts.size());

            accountAdapter = new AccountAdapter(activity, accounts);
            avatarList.setAdapter(accountAdapter);
            accountAdapter.setOnItemClickListener(this);
            accountAdapter.setOnItemLongClickListener(this);

            // Because the query sorts by user_last_login DESC, index 0 is the most recently used
            // account.
            showAccount(accounts.get(0));
        } else {
            expandButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sizes the avatar row to fit fewer than four accounts, using 110dp per account, and centres
     * it. For example, 3 accounts give 330dp by 110dp. With four or more, the existing layout
     * params are left unchanged.
     */
    private void updateListLayout(int accNum) {
        if(accNum < 4) {
            int w = AppUtils.dpToPx(activity, accNum * 110);
            int h = AppUtils.dpToPx(activity, 110.0F);
            listLayoutParams = new LinearLayout.LayoutParams(w, h);
            listLayoutParams.gravity = Gravity.CENTER;
            avatarList.setLayoutParams(listLayoutParams);
        }
    }

    @Override
    public void onClick(View source) {
        switch (source.getId()) {
            case R.id.b_login_frag_back:
                handler.sendEmptyMessage(LoginActivity.MSG_CLOSE);
                break;
            case R.id.login_fragment_register:
                handler.sendEmptyMessage(LoginActivity.MSG_REGISTER);
                break;
            case R.id.img_expand:
                // The divider's visibility serves as the open/closed state. Both the divider and
                // the list are toggled together, and the icon swaps between icon_expand and
                // icon_collect.
                if (expandDivider.getVisibility() == View.VISIBLE) {
                    expandDivider.setVisibility(View.GONE);
                    avatarList.setVisibility(View.GONE);
                    expandButton.setImageResource(R.drawable.icon_expand);
                } else {
                    expandDivider.setVisibility(View.VISIBLE);
                    avatarList.setVisibility(View.VISIBLE);
                    expandButton.setImageResource(R.drawable.icon_collect);
                }
                break;
            case R.id.img_clear_email:
                // setText("") also fires the watcher, which hides the button for empty text;
                // hiding it here as well gives the same result directly.
                emailInput.setText("");
                clearEmailButton.setVisibility(View.INVISIBLE);
                break;
            case R.id.img_clear_pwd:
                passwordInput.setText("");
                clearPasswordButton.setVisibility(View.INVISIBLE);
                break;
            case R.id.activity_login_btn_login:
                login();
                break;
            case R.id.login_fragment_b_forget:
                handler.sendEmptyMessage(LoginActivity.MSG_FORGET);
                break;

        }
    }

    /**
     * Covers focus moves that change no text, which the watchers never see. Leaving a field always
     * hides its clear button.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == emailInput) {
            if (emailInput.getText().length() > 0 && hasFocus) {
                clearEmailButton.setVisibility(View.VISIBLE);
            } else {
                clearEmailButton.setVisibility(View.INVISIBLE);
            }
        } else if (v == passwordInput) {
            if (passwordInput.getText().length() > 0 && hasFocus) {
                clearPasswordButton.setVisibility(View.VISIBLE);
            } else {
                clearPasswordButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Checks run in order: an empty email, an email failing isValidEmail, then an empty password.
     * Each shows its own toast, and only input passing all three is sent.
     */
    private void login() {
        final String email = emailInput.getText().toString();
        String password = passwordInput.getText().toString();

        if (TextUtils.isEmpty(email)) {
            Toast.makeText(activity, R.string.email_null, Toast.LENGTH_SHORT).show();
        } else if (!AppUtils.isValidEmail(email)) {
            Toast.makeText(activity, R.string.email_err, Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(activity, R.string.user_pwd_null, Toast.LENGTH_SHORT).show();
        } else {
            // The LogoutService alarm is cancelled before the request. LoginCallback.onError and
            // UserInfoCallback.onSuccess schedule it again when the logout queue is still
            // non-empty.
            AlarmUtil.cancelScheduled(activity, LogoutService.class, LogoutService.ACTION);
            activity.showProgress();
            // The stored "device_indentity" preference may be null and is passed to
            // ApiClient.login as it is.
            String deviceIndentity = App.getInstance().getStringPref("device_indentity", null);
            ApiClient.login(email, deviceIndentity, password,
                    new LoginCallback(this, password));
        }
    }

    /**
     * Second step of login, called by LoginCallback with the token from the login reply. The
     * password travels on to UserInfoCallback only for the "remember password" option.
     */
    final void fetchUserInfo(String newToken, String password) {
        ApiClient.fetchMember(newToken, new UserInfoCallback(this, newToken, password));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
        // Long-pressing any avatar toggles delete mode for the whole row. The adapter rebinds
        // every item to show or hide the delete buttons, and returning true consumes the long
        // press.
        accountAdapter.setEditMode(!editMode);

        editMode = !editMode;
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // getAccount returns null for a position outside the list, in which case the tap is
        // ignored.
        User account = accountAdapter.getAccount(position);
        if(account != null) {
            // Choosing an account also leaves delete mode, keeping both editMode flags false.
            if(editMode) {
                editMode = !editMode;
                accountAdapter.setEditMode(false);
            }

            if(!AppUtils.isNullOrEmpty(account.fileAvatar)) {
                Bitmap bitmap = ImageFileUtil.decodeSampledFile(account.fileAvatar, 150, 150);
                avatarImage.setImageBitmap(bitmap);
            } else {
                avatarImage.setImageResource(R.drawable.icondefault);
            }

            // Unlike showAccount, userName is set here without an empty check.
            emailInput.setText(account.userName);

            // The password is restored only when rememberPassword is 1 and a password was stored.
            // Every other case clears the field and unchecks the box, so an account flagged 1 with
            // no password shows unchecked.
            if(account.rememberPassword == 1) {
                if(!TextUtils.isEmpty(account.password)) {
                    passwordInput.setText(account.password);
                    rememberCheck.setChecked(true);
                } else {
                    passwordInput.setText("");
                    rememberCheck.setChecked(false);
                }
            } else {
                passwordInput.setText("");
                rememberCheck.setChecked(false);
            }
        }
    }

    /**
     * Deletes the row matching the account's user_id, then reloads all remaining rows in
     * last-login order. Clearing and refilling the shared accounts list, followed by
     * notifyDataSetChanged, keeps the adapter pointing at the same list.
     */
    public void deleteAccount(User account) {
        ExhibitionDao.deleteWhere(activity, "user", "user_id=?",
                new String[] { String.valueOf(account.userId) });

        accounts.clear();

        avatarList.removeAllViews();

        List<User> list = ExhibitionDao.queryList(activity,
                "user", User.class, User.COLUMNS, null,
                null, null, null, "user_last_login DESC", null);

        // If rows remain, the newest one is shown in the form. If the list is now empty, the panel
        // is hidden and the form reset through showAccount(null).
        if(list != null && list.size() != 0) {
            updateListLayout(list.size());
            accounts.addAll(list);
            accountAdapter.notifyDataSetChanged();
            showAccount(list.get(0));
        } else {
            accountAdapter.notifyDataSetChanged();
            hideAccountPanel();
            showAccount(null);
        }
    }

    public void hideAccountPanel() {
        expandDivider.setVisibility(View.GONE);
        expandButton.setVisibility(View.GONE);
    }

    /**
     * Fills the form from a saved account. A null account gives the default avatar, empty fields
     * and a checked remember box. The avatar comes only from fileAvatar, decoded with a 150 by 150
     * target. The password rule is the same as in onItemClick.
     */
    public void showAccount(User acc) {
        if(acc == null) {
            avatarImage.setImageResource(R.drawable.icondefault);
            emailInput.setText("");
            passwordInput.setText("");
            rememberCheck.setChecked(true);
        } else {
            if(!AppUtils.isNullOrEmpty(acc.fileAvatar)) {
                Bitmap bitmap = ImageFileUtil.decodeSampledFile(acc.fileAvatar, 150, 150);
                avatarImage.setImageBitmap(bitmap);
            } else {
                avatarImage.setImageResource(R.drawable.icondefault);
            }

            if(!AppUtils.isNullOrEmpty(acc.userName)) {
                emailInput.setText(acc.userName);
            } else {
                emailInput.setText("");
            }

            if(acc.rememberPassword == 1) {
                if(!TextUtils.isEmpty(acc.password)) {
                    passwordInput.setText(acc.password);
                    rememberCheck.setChecked(true);
                } else {
                    passwordInput.setText("");
                    rememberCheck.setChecked(false);
                }
            } else {
                passwordInput.setText("");
                rememberCheck.setChecked(false);
            }
        }
    }

    /**
     * Adapter for the avatar row. Its accounts list is the fragment's own list object, so changes
     * made in deleteAccount appear after a notify. Its editMode is kept separately from the
     * fragment's flag and decides whether each row shows a delete button.
     */
    public class AccountAdapter extends RecyclerView.Adapter {

        final LoginFragment fragment = LoginFragment.this;
        AdapterView.OnItemClickListener itemClickListener;
        AdapterView.OnItemLongClickListener itemLongClickListener;
        private LayoutInflater inflater;
        private List<User> accounts;
        private boolean editMode;

        public AccountAdapter(Context context, List<User> accounts) {
            this.inflater = LayoutInflater.from(context);
            this.accounts = accounts;
        }

        /**
         * Bounds-checked lookup. For example, position 3 in a list of 3 returns null rather than
         * throwing.
         */
        public User getAccount(int position) {
            if(accounts == null || position >= accounts.size() || position < 0) {
                return null;
            }
            return accounts.get(position);
        }

        /**
         * Notifying all items makes every bound row run bindAccountViewHolder again, which sets
         * the delete button visibility from the new mode.
         */
        public void setEditMode(boolean mode) {
            this.editMode = mode;

            notifyDataSetChanged();
        }
        @Override
        public int getItemCount() {
            return accounts.size();
        }

        /**
         * Inflates item_avater and caches the avatar and delete views in the holder so that
         * binding needs no further lookups.
         */
        public AccountViewHolder newAccountViewHolder(ViewGroup vg, int viewType) {
            View v = inflater.inflate(R.layout.item_avater, vg, false);
            AccountViewHolder vh = new AccountViewHolder(v);
            vh.avatarView = (CircularImage) v.findViewById(R.id.img_avater);
            vh.deleteButton = (ImageView)v.findViewById(R.id.account_avater_del);
            return vh;
        }

        /**
         * Avatar source order: a local fileAvatar first, then the cached copy of httpAvatar if
         * that file exists and is non-empty, otherwise the default icon.
         */
        public void bindAccountViewHolder(AccountViewHolder vh, final int position) {
            final User user = accounts.get(position);
            if(!TextUtils.isEmpty(user.fileAvatar)) {
                Bitmap bitmap = ImageFileUtil.decodeSampledFile(user.fileAvatar, 150, 150);
                vh.avatarView.setImageBitmap(bitmap);
            } else if(!TextUtils.isEmpty(user.httpAvatar)){
                File cacheFile = ImageFileUtil.getCacheFile(user.httpAvatar, true);
                if(cacheFile != null && cacheFile.length() > 0) {
                    Bitmap bitmap = ImageFileUtil.decodeSampledFile(cacheFile.getAbsolutePath(), 150, 150);
                    vh.avatarView.setImageBitmap(bitmap);
                } else {
                    vh.avatarView.setImageResource(R.drawable.icondefault);
                }
            } else {
                vh.avatarView.setImageResource(R.drawable.icondefault);
            }

            // Holders are recycled, so the delete listener and the delete button visibility are
            // set on every bind, for both edit states.
            vh.deleteButton.setOnClickListener(new DeleteAccountListener(this, user));
            if(editMode) {
                vh.deleteButton.setVisibility(View.VISIBLE);
            } else {
                vh.deleteButton.setVisibility(View.GONE);
            }


            // Click handlers are attached only if listeners were registered before this row was
            // bound, and each one captures the position at bind time.
            if (itemClickListener != null) {
                vh.itemView.setOnClickListener(
                        new ItemClickListener(this, vh, position));
            }

            if (itemLongClickListener != null) {
                vh.itemView.setOnLongClickListener(
                        new ItemLongClickListener(this, vh, position));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, int viewType) {
            return newAccountViewHolder(vg, viewType);
        }

        /**
         * The cast holds because onCreateViewHolder always returns an AccountViewHolder.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
            bindAccountViewHolder((AccountViewHolder)vh, position);
        }

        public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener itemLongClickListener) {
            this.itemLongClickListener = itemLongClickListener;
        }

    }

    /**
     * Holds the avatar and delete views for one account row. Both are assigned by
     * newAccountViewHolder right after construction.
     */
    public static class AccountViewHolder extends RecyclerView.ViewHolder {

        private CircularImage avatarView;

        public ImageView deleteButton;

        public AccountViewHolder(View v) {
            super(v);
        }
    }


}
