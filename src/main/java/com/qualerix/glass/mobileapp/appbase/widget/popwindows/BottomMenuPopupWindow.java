/*
 * Bottom menu that lists MenuItem entries in a ListView and reports the tapped position to an
 * IPopupWindowClickListen. This class is also the adapter's view creator: PopupMenuAdapter calls
 * createHolder and bindData to build and fill each row. The base constructor runs before the menu
 * list is stored, so initViews does nothing. The list setup happens in init(), called at the end
 * of this constructor.
 */
package com.qualerix.glass.mobileapp.appbase.widget.popwindows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.qualerix.glass.mobileapp.appbase.R;
import com.qualerix.glass.mobileapp.appbase.widget.adapter.BaseListAdapter;
import com.qualerix.glass.mobileapp.appbase.widget.adapter.PopupMenuAdapter;
import com.qualerix.glass.mobileapp.appbase.widget.adapter.holder.PopupMenuItemHolder;
import com.qualerix.mobile.lib.base.util.SizeUtils;

import java.util.List;

/**
 * 底部提示菜单 PopupWindow
 */
public class BottomMenuPopupWindow extends BasePopupWindow
        implements BaseListAdapter.ViewCreator<MenuItem, PopupMenuItemHolder> {

    /**
     * 底部弹出窗口点击事件
     */
    private IPopupWindowClickListen mListen;

    private ListView mListView;
    /**
     * 菜单列表 item
     */
    private List<MenuItem> mMenus;
    /**
     * Kept here for inflating rows, since PopupWindow's own context field is private.
     */
    private Context mContext;

    /**
     * @param context
     *            上下文
     * @param mListen
     *            点击接口回调
     * @param mMenus
     *            菜单 item 数据
     */
    public BottomMenuPopupWindow(Context context, IPopupWindowClickListen mListen, List<MenuItem> mMenus) {
        super(context);
        // These fields must be set before init(), which reads mMenus and passes this as the
        // adapter's creator.
        this.mContext = context;
        this.mListen = mListen;
        this.mMenus = mMenus;

        init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_bottom_popup_menu;
    }

    /**
     * Only the animation is set here; the height is set later in init() once the item count is
     * known.
     */
    @Override
    protected void setPopupWindowConfig() {
        setAnimationStyle(R.style.toggle_dialog_anim);
    }

    /**
     * 初始化数据
     */
    private void init() {
        // 设置 PopupWindow 的高
        int height = SizeUtils.dp2px(59.0f);
        // Height grows with the item count at 59dp per row, so three items give 177dp. A null list
        // throws here.
        setHeight(height * mMenus.size());

        mListView = (ListView) mRootView.findViewById(R.id.list_bottom_popup_window);
        //创建PopupMenuAdapter
        PopupMenuAdapter adapter = new PopupMenuAdapter(mMenus, this);
        // 设置适配器
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // 设置listView的每个item的点击监听
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            if (null != mListen) {
                // The position is the row index in mMenus. The popup is not dismissed here, so the
                // listener decides when to close it.
                mListen.onPopupWindowClick(position);
            }
        });
    }

    @Override
    protected void initViews() {

    }

    @Override
    public PopupMenuItemHolder createHolder(int position, int viewType, ViewGroup parent) {
        // View type 0 inflates the icon row and type 1 the cancel row; any other type returns
        // null.
        if(viewType == 0){
            View convertView = LayoutInflater.from(mContext).inflate(R.layout.common_popup_menu_item, null);
            PopupMenuItemHolder menuItemHolder = new PopupMenuItemHolder(convertView);
            return  menuItemHolder;
        }else if(viewType == 1){
            View convertView = LayoutInflater.from(mContext).inflate(R.layout.common_popup_menu_item_cancel, null);
            PopupMenuItemHolder menuItemHolder = new PopupMenuItemHolder(convertView);
            return  menuItemHolder;
        }
        return null;
    }

    @Override
    public void bindData(int position, int viewType, PopupMenuItemHolder holder, MenuItem menuItem) {
        // Only type-0 rows get an icon; cancel rows show just the name.
        if(viewType == 0){
            holder.icon.setImageResource(menuItem.getIconId());
        }
        holder.name.setText(menuItem.getNameId());
    }
}
