// Stand-in for SwipeMenuListView: a ListView whose rows swipe left to reveal a menu of items.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * Each row is a {@link SwipeRow}: a FrameLayout holding the adapter's row view (child 0) and,
 * just past its right edge, a horizontal LinearLayout (child 1) whose children are the menu item
 * views in index order. Opening a row scrolls it left by the menu width.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private final int touchSlop;

    private SwipeRow openRow;
    private SwipeRow touchRow;
    private float downX;
    private float downY;
    private int startOffset;
    private boolean swiping;
    private boolean swallowing;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
        // Rows already built get their menus on the next layout.
        invalidateViews();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        openRow = null;
        touchRow = null;
        swiping = false;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                swiping = false;
                swallowing = false;
                downX = x;
                downY = y;
                touchRow = rowAt(x, y);
                if (openRow != null) {
                    boolean onOpenMenu = touchRow == openRow
                            && x >= openRow.getRight() - openRow.getScrollX();
                    if (!onOpenMenu) {
                        // A touch anywhere but the open menu just closes it.
                        closeRow(openRow);
                        touchRow = null;
                        swallowing = true;
                        return true;
                    }
                }
                startOffset = touchRow == null ? 0 : touchRow.getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (swallowing) {
                    return true;
                }
                if (touchRow != null && touchRow.menuWidth > 0) {
                    float dx = x - downX;
                    if (!swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(y - downY)) {
                        swiping = true;
                        getParent().requestDisallowInterceptTouchEvent(true);
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    if (swiping) {
                        int offset = (int) (startOffset - dx);
                        touchRow.scrollTo(Math.max(0, Math.min(touchRow.menuWidth, offset)), 0);
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swallowing) {
                    swallowing = false;
                    return true;
                }
                if (swiping) {
                    swiping = false;
                    // In this stub the row jumps straight to open or closed with scrollTo, and
                    // only the drag position past half the menu width decides which. The library
                    // instead animates the menu with a scroller and also opens it on a fling.
                    if (touchRow.getScrollX() > touchRow.menuWidth / 2) {
                        touchRow.scrollTo(touchRow.menuWidth, 0);
                        openRow = touchRow;
                    } else {
                        closeRow(touchRow);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private SwipeRow rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeRow ? (SwipeRow) child : null;
    }

    private void closeRow(SwipeRow row) {
        row.scrollTo(0, 0);
        if (openRow == row) {
            openRow = null;
        }
    }

    /** A row: the adapter's view plus the menu laid out just past its right edge. */
    private class SwipeRow extends FrameLayout {

        View content;
        final LinearLayout menuLayout;
        SwipeMenu menu;
        int position;
        int menuWidth;

        SwipeRow(Context context) {
            super(context);
            menuLayout = new LinearLayout(context);
            menuLayout.setOrientation(LinearLayout.HORIZONTAL);
        }

        void bind(int position, View newContent) {
            this.position = position;
            closeRow(this);
            if (content != newContent) {
                removeAllViews();
                if (newContent.getParent() instanceof ViewGroup) {
                    ((ViewGroup) newContent.getParent()).removeView(newContent);
                }
                content = newContent;
                ViewGroup.LayoutParams lp = newContent.getLayoutParams();
                int height = lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height;
                addView(newContent, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, height));
                addView(menuLayout);
            }
            menu = new SwipeMenu(getContext());
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            menuLayout.removeAllViews();
            menuWidth = 0;
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                menuLayout.addView(createItemView(item, i), new LinearLayout.LayoutParams(
                        item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
                menuWidth += item.getWidth();
            }
            // A negative right margin puts the menu just outside the row's right edge.
            FrameLayout.LayoutParams menuLp = new FrameLayout.LayoutParams(
                    menuWidth, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
            menuLp.rightMargin = -menuWidth;
            menuLayout.setLayoutParams(menuLp);
        }

        private View createItemView(SwipeMenuItem item, final int index) {
            TextView view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setBackground(item.getBackground());
            if (item.getTitle() != null) {
                view.setText(item.getTitle());
                view.setTextColor(item.getTitleColor());
                if (item.getTitleSize() > 0) {
                    view.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                }
            }
            if (item.getIcon() != 0) {
                view.setCompoundDrawablesWithIntrinsicBounds(0, item.getIcon(), 0, 0);
            }
            view.setContentDescription(item.getTitle() != null ? item.getTitle() : "item " + index);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean keepOpen = menuItemClickListener != null
                            && menuItemClickListener.onMenuItemClick(position, menu, index);
                    if (!keepOpen) {
                        closeRow(SwipeRow.this);
                    }
                }
            });
            return view;
        }
    }

    /** Hands out the wrapped adapter's items unchanged; only getView wraps the row. */
    private class MenuAdapter implements WrapperListAdapter {

        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeRow row = convertView instanceof SwipeRow
                    ? (SwipeRow) convertView : new SwipeRow(parent.getContext());
            row.bind(position, adapter.getView(position, row.content, parent));
            return row;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
