/*
 * Groups the callback interfaces CusListViewGroup reports to, each identifying the list by its
 * view id, together with a minimal generic adapter base.
 */
package com.belsalix.liveapp.widget.cusGroupWidget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class ListCallbacks {
    public interface OnDpadListener{
        /**
         *
         * @param id list id
         * @param where from left(1), right(2), or up/down(3)
         */
        void onDpad(int id, int where);
    }
    public interface OnItemSelectListener{
        void onItemSelected(int id, View view, int position, boolean focus);
    }
    /**
     * getView returns null because CusListViewGroup binds into the view it passes and ignores the
     * result, so subclasses fill that view. getCount reads items, so setItems must be called
     * before the list refreshes.
     */
    public static class ListDataAdapter<T> extends BaseAdapter {
        public int index;
        protected List<T> items;
        public void setItems(List<T> items) {
            this.items = items;
        }
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            return null;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0L;
        }
    }
    public interface OnGroupTouchListener {
        void onTouch(int listGroupId);
    }

    public interface OnItemClickListener {

        void onItemClick(View v, int listGroupId, int position);
    }

}
