/*
 * Main screen that hosts a slide-out menu and swaps the content fragment behind it. onCreate sets
 * up an edge-to-edge window, injects the menu layout, fills the user header from stored login data
 * and builds the menu list from divider and item rows. Item rows share the field mSelectedFocus,
 * which points at the focus indicator view of the selected row. The first item row bound claims it
 * and loads its fragment. Later clicks move it, open the menu fully, swap the fragment and close
 * the menu once the fragment's animation ends.
 */
package com.selsara.boss.activity.content;

import android.animation.Animator;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsara.boss.R;
import com.selsara.boss.activity.fragment.SelsaraFragment;
import com.selsara.boss.api.Auth;
import com.selsara.boss.data.preferences.CurrentUserData;
import com.selsara.boss.item.content.ContentFragment;
import com.selsara.boss.item.content.ContentFragmentActivity;
import com.selsara.boss.item.content.about.AboutFragment;
import com.selsara.boss.item.content.home.HomeFragment;
import com.selsara.boss.item.setting.SettingFragment;
import com.selsara.boss.widget.util.DiversifyAdapter;
import com.selsara.boss.widget.util.ResideMenu;
import com.squareup.picasso.Picasso;

public class ContentActivity extends ContentFragmentActivity {
    private ResideMenu resideMenu;
    private RecyclerView mRecyclerView;
    private DiversifyAdapter mDiversifyAdapter;
    /**
     * Focus indicator view of the selected menu row; it stays null until the first item row is
     * bound, and that first bind triggers the initial content.
     */
    private View mSelectedFocus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs ahead of
        // super.onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // Lets content lay out under the status and navigation bars; the colours below give a
            // status bar about 20% black (alpha 51 of 255) and a transparent navigation bar.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.argb(51,0,0,0));
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        super.onCreate(savedInstanceState);

        resideMenu = ResideMenu.injection(this, R.layout.menu);

        initUserData();

        initMenuList();
    }

    private void initUserData() {
        // Reads the signed-in user's data from stored preferences; Picasso loads the portrait into
        // the icon view asynchronously, after this method returns.
        Auth.Login.Data data = CurrentUserData.get(this).getData();

        Picasso.with(this).load(data.portrait).into((ImageView) findViewById(R.id.img_icon));
        findViewById(R.id.tv_name, TextView.class).setText(data.name);
        findViewById(R.id.tv_info, TextView.class).setText(data.position);
    }

    private void initMenuList() {
        mRecyclerView = findViewById(R.id.recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mDiversifyAdapter = new DiversifyAdapter(this, mRecyclerView));

        // Rows appear in the order they are added: a divider, two items, a second divider and the
        // settings item; dividers carry no data, so null is passed for them.
        mDiversifyAdapter.addItem(MenuDividerViewHolder.class, null);

        mDiversifyAdapter.addItem(MenuItemViewHolder.class, new MenuItemBean("Selsara", false, HomeFragment.class));
        mDiversifyAdapter.addItem(MenuItemViewHolder.class, new MenuItemBean("关于我们", false, AboutFragment.class));
        mDiversifyAdapter.addItem(MenuDividerViewHolder.class, null);
        mDiversifyAdapter.addItem(MenuItemViewHolder.class, new MenuItemBean("设置", false, SettingFragment.class));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass gets the first chance at the item; only if it declines is the home button
        // handled here, and it opens the menu only when the menu is closed.
        if (super.onOptionsItemSelected(item)) {
            return true;
        }

        switch (item.getItemId()) {
            case android.R.id.home:
                if (!resideMenu.isOpen()) {
                    resideMenu.open();
                }
                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * Row for one menu entry; a click on it selects that entry. Its view fields are never assigned
     * here: they are set outside this class, matched by the view ids in their ID annotations.
     */
    public class MenuItemViewHolder extends DiversifyAdapter.DiversifyHolder<MenuItemBean> implements View.OnClickListener {
        /**
         * Entry most recently bound to this reused row, read by onClick to find which fragment to
         * show.
         */
        private MenuItemBean mMenuItem;
        @DiversifyAdapter.DiversifyHolder.ID(R.id.v_focus)
        private View mFocus;
        @DiversifyAdapter.DiversifyHolder.ID(R.id.v_redot)
        private View mRedot;
        @DiversifyAdapter.DiversifyHolder.ID(R.id.tv_name)
        private TextView mName;

        public MenuItemViewHolder(RecyclerView recyclerView) {
            super(recyclerView, R.layout.menu_item);
            itemView.setOnClickListener(this);
        }

        @Override
        protected void bindData(int i, MenuItemBean menuItem) {
            // The first item row bound claims the selection and loads its fragment; with
            // top-to-bottom binding and a divider at position 0, that is the Selsara row showing
            // HomeFragment.
            if (mSelectedFocus == null) {
                mSelectedFocus = mFocus;
                setContentView(menuItem.getContentClass());
            }

            // Selection is tracked by the indicator view, not by the entry, so each rebind
            // compares this row's own view with the stored one.
            mFocus.setVisibility(mFocus == mSelectedFocus ? View.VISIBLE : View.INVISIBLE);

            mRedot.setVisibility(menuItem.hasRedot() ? View.VISIBLE : View.INVISIBLE);

            mName.setText(menuItem.getName());

            mMenuItem = menuItem;
        }

        @Override
        public void onClick(View v) {
            // Tapping the row that is already selected only closes the menu.
            if (mFocus == mSelectedFocus) {
                resideMenu.close();
            } else {
                // The indicator moves at once; the content is swapped only when openToAll calls
                // back, and the menu closes only after the new fragment's animation ends.
                mSelectedFocus.setVisibility(View.INVISIBLE);
                mSelectedFocus = mFocus;
                mSelectedFocus.setVisibility(View.VISIBLE);
                resideMenu.openToAll(new Runnable() {
                    @Override
                    public void run() {
                        ContentActivity.this.setContentView(mMenuItem.getContentClass(), new SelsaraFragment.SelsaraFragmentAnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Posting with zero delay defers closeFromAll to a later pass of
                                // this thread's message loop instead of running it inside the
                                // animation callback.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        resideMenu.closeFromAll();
                                    }
                                }, 0);
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Row for a divider; it shows only its layout and binds no data.
     */
    public class MenuDividerViewHolder extends DiversifyAdapter.DiversifyHolder<Object> {
        public MenuDividerViewHolder(RecyclerView recyclerView) {
            super(recyclerView, R.layout.menu_divider);
        }

        @Override
        protected void bindData(int i, Object o) {

        }
    }

    /**
     * Data for one menu entry: its label, whether to show the red dot and the fragment class to
     * show when it is chosen. As an inner class, each instance holds a reference to this activity.
     */
    public class MenuItemBean {
        private String name;
        private boolean redot;
        private Class<? extends ContentFragment> contentClass;

        public MenuItemBean() {
        }

        public MenuItemBean(String name, boolean redot, Class<? extends ContentFragment> contentClass) {
            this.name = name;
            this.redot = redot;
            this.contentClass = contentClass;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean hasRedot() {
            return redot;
        }

        public void setRedot(boolean redot) {
            this.redot = redot;
        }

        public Class<? extends ContentFragment> getContentClass() {
            return contentClass;
        }

        public void setContentClass(Class<? extends ContentFragment> contentClass) {
            this.contentClass = contentClass;
        }
    }
}
